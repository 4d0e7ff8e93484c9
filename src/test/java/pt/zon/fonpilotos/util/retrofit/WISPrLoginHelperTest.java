package pt.zon.fonpilotos.util.retrofit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.wispr.LoggerResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WISPrLoginHelperTest extends AppTestCase {

    private final List<String> events = new ArrayList<String>();

    @Test
    public void logsInWithFormEncodedCredentialsAndLogsOut() throws Exception {
        bootstrap();
        saveUser("rui+test@example.org", "p@ss&w=rd+1");
        WISPrLoginHelper helper = new WISPrLoginHelper(app, new Recorder(), new LoggerResult("", ""));

        helper.forceLogIn(new UserPreference(app));
        waitFor("finishLogin 50 " + servers.baseUrl() + "portal/logoff");
        assertTrue(servers.loggedIn());
        assertTrue(events.contains("updateStatus"));

        helper.logout(servers.baseUrl() + "portal/logoff");
        waitFor("finishLogout 150 null");
        assertFalse(servers.loggedIn());
    }

    private void waitFor(final String event) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    private class Recorder implements WISPrLoginHelper.WISPrLoginListener {
        @Override
        public void onFinishLogin(LoggerResult result) {
            events.add("finishLogin " + result.getResult() + " " + result.getLogOffUrl());
        }

        @Override
        public void onErrorLogin(LoggerResult result) {
            events.add("errorLogin " + result.getResult() + " " + result.getLogOffUrl());
        }

        @Override
        public void onErrorLogout(LoggerResult result) {
            events.add("errorLogout " + result.getResult());
        }

        @Override
        public void onFinishLogout(LoggerResult result) {
            events.add("finishLogout " + result.getResult() + " " + result.getLogOffUrl());
        }

        @Override
        public void onUpdateStatus() {
            events.add("updateStatus");
        }
    }
}
