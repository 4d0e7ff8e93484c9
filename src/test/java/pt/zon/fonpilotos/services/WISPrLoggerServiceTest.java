/*
 * Runs WISPrLoggerService under Robolectric against the test servers from AppTestCase. Each test
 * checks what one start command leaves behind: the login-update broadcast, notification 1, the
 * stored logout URL and, after a good login, the refreshed configuration. setUp calls bootstrap()
 * and joins the test SSID before every test. The service finishes its work off the test thread. So
 * each test starts it once and then polls with waitUntil for a sign that the work is done before
 * asserting.
 */
package pt.zon.fonpilotos.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.model.SSIDsListRequest;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WISPrLoggerServiceTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        bootstrap();
        connectWifi(SSID, "00:00:00:00:00:01", -50);
    }

    @Test
    public void logsInNotifiesKeepsTheLogoutUrlBroadcastsAndRefreshesTheBootstrap() throws Exception {
        saveUser(USER, PASSWORD);
        // Seeds a supported-SSID list of one entry and a fresh ConfigurationSettings, so the wait
        // below can only end once the service has stored a new list, which the test expects to
        // hold two SSIDs.
        SSIDsListRequest ssids = new SSIDsListRequest();
        ssids.setSuportedSSIDs(Collections.singletonList(SSID));
        SimplePreferenceUtils.setNewJsonSSIDs(app, new Gson().toJson(ssids));
        new ConfigurationsPreference(app).set(new ConfigurationSettings());
        start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SimplePreferenceUtils.getJsonSSIDs(app).getSuportedSSIDs().size() == 2;
            }
        });
        assertTrue(servers.loggedIn());
        // The logout URL kept is the one the gateway sent in its login reply, under the servers'
        // base URL.
        assertEquals(servers.baseUrl() + "portal/logoff", SimplePreferenceUtils.getLastLogoutURL(app));
        assertEquals(app.getString(R.string.notification_text_ok, wifi().getConnectionInfo().getSSID()), shadowOf(notification()).getContentText());
        // 50 is the WISPr code for a successful login.
        assertEquals("50", lastBroadcast().getStringExtra(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_RESULT));
        assertEquals(-80, new ConfigurationsPreference(app).get().getMinStrengthValueForConnection());
        assertEquals(-65, new ConfigurationsPreference(app).get().getMinStrenghValueToPreferPrivateNetwork());
    }

    @Test
    public void aBlockedAccountIsNotifiedAndOpensTheCredentialsScreen() throws Exception {
        saveUser("blocked@example.org", "segredo2");
        // A logout URL is stored first so the last assertion shows that a refused login clears it.
        SimplePreferenceUtils.setLogoutURL(app, servers.baseUrl() + "portal/logoff");
        startAndWaitForTheResult();
        assertEquals("902", lastBroadcast().getStringExtra(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_RESULT));
        assertEquals(app.getString(R.string.notification_error_902), shadowOf(notification()).getContentText());
        assertEquals(UserCredentialsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SimplePreferenceUtils.getLastLogoutURL(app));
    }

    @Test
    public void triesThreeTimesThenNotifiesTheLastResult() throws Exception {
        saveUser(USER, PASSWORD);
        portalLogin();
        SimplePreferenceUtils.setLogoutURL(app, servers.baseUrl() + "portal/logoff");
        startAndWaitForTheResult();
        // After the first two recorded requests, the test expects exactly three probe requests and
        // nothing else. The service retries the probe three times, never posts credentials, and
        // then reports the last result.
        assertEquals(Collections.nCopies(3, "GET /portal/android.txt?t=8420"), servers.requests().subList(2, servers.requests().size()));
        assertEquals(WISPrConstants.ALREADY_CONNECTED, lastBroadcast().getStringExtra(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_RESULT));
        assertEquals(app.getString(R.string.notification_text_ok, wifi().getConnectionInfo().getSSID()), shadowOf(notification()).getContentText());
        // A stored logout URL is cleared here too, although the result counts as connected.
        assertEquals("", SimplePreferenceUtils.getLastLogoutURL(app));
    }

    private void start() {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1, as one startService call would.
        Robolectric.buildService(WISPrLoggerService.class, new Intent(app, WISPrLoggerService.class)).create().startCommand(0, 1);
    }

    private void startAndWaitForTheResult() throws Exception {
        start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastBroadcast() != null;
            }
        });
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest intent back, so the latest login update wins and other actions are
        // skipped. null means none has been sent yet, which is what startAndWaitForTheResult polls
        // on.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private Notification notification() {
        // The tests expect the service to post its status under notification id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
