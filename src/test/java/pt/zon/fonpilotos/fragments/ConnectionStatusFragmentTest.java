/*
 * Checks the connection status part of the main screen. setUp() runs bootstrap(), saves a user and
 * grants coarse location and storage permissions. Each test then fakes the Wi-Fi connection and
 * scan results, opens the screen with open() and drives it. Covered cases are a hotspot going from
 * not logged in to logged in (notification 1) to disconnected after servers.stop(); the force
 * button joining the strongest supported hotspot and logging in; a wrong password leading to the
 * credentials screen; and logout turning Wi-Fi off and starting NotificationCleaningService.
 * refreshUntil() broadcasts a network change so the screen rechecks its state.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.services.NotificationCleaningService;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionStatusFragmentTest extends AppTestCase {

    /**
     * Set by open(); text() reads views from it, so open() must run before any text() call.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void showsCaptivePortalThenConnectedThenDisconnected() throws Exception {
        // Connected and in range but not logged in to the portal: the screen already shows the
        // hotspot with logout visible and force hidden, yet no notification exists.
        connectWifi(SSID, "00:00:00:00:00:01", -50);
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, "00:00:00:00:00:01", -50)));
        open();
        assertEquals(SSID, text(R.id.connection_status_connection_name_text));
        assertEquals(app.getString(R.string.connection_status_connected_NOS_WIFI), text(R.id.connection_status_info_on_off));
        assertEquals("WiFi", text(R.id.connection_status_connection_type_text));
        assertTrue(activity.findViewById(R.id.connection_status_img).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_logout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.connection_status_force_connection).getVisibility());
        assertNull(notification());

        // After portalLogin(), notification 1 is only awaited after a network change broadcast,
        // which refreshUntil sends.
        portalLogin();
        refreshUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notification() != null;
            }
        });
        assertEquals(app.getString(R.string.notification_text_ok, SSID), shadowOf(notification()).getContentText());

        // With the servers stopped, a later refresh must bring the screen to disconnected: name
        // "N/A", an unselected icon and the force button back.
        servers.stop();
        refreshUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.connection_status_info_on_off).equals(app.getString(R.string.connection_status_disconnected));
            }
        });
        assertEquals("N/A", text(R.id.connection_status_connection_name_text));
        assertFalse(activity.findViewById(R.id.connection_status_img).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_force_connection).getVisibility());
    }

    @Test
    public void forceLoginJoinsTheStrongestHotspotAndLogsIn() throws Exception {
        // The device is on "Casa" at -40 dBm, and the scan also lists SSID at -70 and
        // Hotspot-Livre-Teste at -55. Force connect must skip Casa, though it is strongest, and
        // pick -55 over -70, hence BSSID 00:00:00:00:00:02 below.
        connectWifi("Casa", "00:00:00:00:00:09", -40);
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, "00:00:00:00:00:01", -70),
                scan("Hotspot-Livre-Teste", "00:00:00:00:00:02", -55), scan("Casa", "00:00:00:00:00:09", -40)));
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_force_connection).getVisibility());

        activity.findViewById(R.id.connection_status_force_connection).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notification() != null;
            }
        });
        // Joining, login and the notification all happen before the screen's name text catches up,
        // which the wait below covers.
        assertEquals("00:00:00:00:00:02", wifi().getConnectionInfo().getBSSID());
        assertTrue(servers.loggedIn());
        // The logout URL stored by the login is the logoff path on the test server.
        assertEquals(servers.baseUrl() + "portal/logoff", SimplePreferenceUtils.getLastLogoutURL(app));
        assertEquals(app.getString(R.string.notification_text_ok, "Hotspot-Livre-Teste"), shadowOf(notification()).getContentText());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.connection_status_connection_name_text).equals("Hotspot-Livre-Teste");
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_logout).getVisibility());
    }

    @Test
    public void forceLoginWithAWrongPasswordOpensTheCredentialsScreen() throws Exception {
        // Saved after setUp's user, so this wrong password is the one the forced login sends.
        saveUser(USER, "errada");
        // Nulls and level 0 leave the device on no hotspot, so only the scan offers SSID.
        connectWifi(null, null, 0);
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, "00:00:00:00:00:01", -50)));
        open();

        activity.findViewById(R.id.connection_status_force_connection).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(UserCredentialsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A rejected login gives two messages: a toast with error 902 and a notification with
        // error 100. The server must record no login.
        assertEquals(app.getString(R.string.notification_error_902), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.notification_error_100), shadowOf(notification()).getContentText());
        assertFalse(servers.loggedIn());
    }

    @Test
    public void logoutLogsOffClearsTheNotificationAndTurnsWifiOff() throws Exception {
        // The login and the logout URL are set before open(), so the screen starts out logged in
        // with logout visible.
        portalLogin();
        SimplePreferenceUtils.setLogoutURL(app, servers.baseUrl() + "portal/logoff");
        connectWifi(SSID, "00:00:00:00:00:01", -50);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_logout).getVisibility());

        activity.findViewById(R.id.connection_status_logout).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !servers.loggedIn();
            }
        });
        // The logoff is checked by the exact request line the test server recorded.
        assertTrue(servers.requests().contains("GET /portal/logoff"));
        assertFalse(wifi().isWifiEnabled());
        // The notification is cleared by starting NotificationCleaningService with the action
        // "CLEAN".
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCleaningService.class.getName(), clean.getComponent().getClassName());
        assertEquals("CLEAN", clean.getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_status_force_connection).getVisibility());
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name text is empty until the screen has shown a first status, so tests never read
        // the bare layout.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(R.id.connection_status_connection_name_text).isEmpty();
            }
        });
    }

    private void refreshUntil(Callable<Boolean> condition) throws Exception {
        // After the broadcast, 1000 ms of idle lets receivers and posted updates run before the
        // condition is polled.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idleFor(1000);
        waitUntil(condition);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        // Notification id 1 is the one every test here reads; null means it is not posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
