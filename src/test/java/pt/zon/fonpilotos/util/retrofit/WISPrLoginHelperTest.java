/*
 * Exercises WISPrLoginHelper against the test servers, with a Recorder listener that turns every
 * callback into a short string in events. Each step is then checked by waiting for, or comparing,
 * the exact string. One test follows a successful login and logout. The other drives a failing
 * probe, a gateway error reply and an unreachable logout host, each of which must reach the
 * listener as an error.
 */
package pt.zon.fonpilotos.util.retrofit;

import com.google.gson.Gson;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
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
        // Both fields carry +, @, & or =, so the login only succeeds if the helper form-encodes
        // them; a raw & or = would split the posted pair.
        saveUser("rui+test@example.org", "p@ss&w=rd+1");
        WISPrLoginHelper helper = new WISPrLoginHelper(app, new Recorder(), new LoggerResult("", ""));

        helper.forceLogIn(new UserPreference(app));
        waitFor("finishLogin 50 " + servers.baseUrl() + "portal/logoff");
        assertTrue(servers.loggedIn());
        assertTrue(events.contains("updateStatus"));

        helper.logout(servers.baseUrl() + "portal/logoff");
        // 150 is the WISPr code for a successful logoff; the logout result carries no logoff URL.
        waitFor("finishLogout 150 null");
        assertFalse(servers.loggedIn());
    }

    @Test
    public void reportsEachFailureToTheListener() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        WISPrLoginHelper helper = new WISPrLoginHelper(app, new Recorder(), new LoggerResult("", ""));

        // The probe's page is missing: the answer is a 404 without a body.
        HashmapPreference urls = new HashmapPreference(app, new Gson());
        Map<String, String> values = urls.get();
        // Points the probe at a path the server does not serve, so the helper must report the
        // failed probe as errorLogin with result 1024.
        values.put(HashmapPreference.KEY_PING_SERVER, servers.baseUrl() + "missing/");
        urls.set(values);
        helper.forceLogIn(new UserPreference(app));
        waitFor("errorLogin 1024 null");

        // The gateway answers with an error code instead of a login offer.
        events.clear();
        helper.tryConection("<html><!--<WISPAccessGatewayParam><Redirect><MessageType>100</MessageType>"
                + "<ResponseCode>255</ResponseCode></Redirect></WISPAccessGatewayParam>--></html>", new UserPreference(app));
        // Compared at once with no wait: the test expects this path to call the listener
        // synchronously and exactly once.
        assertEquals(Arrays.asList("errorLogin 1024 null"), events);

        // The gateway cannot be reached to log out.
        helper.logout("http://127.0.0.1:" + closedPort() + "/portal/logoff");
        waitFor("errorLogout 255");
        // The unreachable logout must be reported only as a logout error, never also as a login
        // error with result 0.
        assertFalse(events.contains("errorLogin 0 null"));
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system choose a free port; once the socket is closed, nothing in this
        // test listens on it, so a connection there is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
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
