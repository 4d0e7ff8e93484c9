/*
 * Sends connectivity changes to NetworkConnectedReceiver over shadow Wi-Fi state and reads the
 * services it starts. On a supported network with a saved user, it starts WISPrLoggerService. When
 * it must not log in, it either posts a connecting notification (automatic connection off) or
 * starts NotificationCleaningService with "CLEAN" (silent mode, no Wi-Fi, no user, or private
 * first on an unsupported network). From an unsupported network with private first off, it clears
 * and then, 500 ms later, joins the strongest hotspot in the scan.
 */
package pt.zon.fonpilotos.receivers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.util.Pair;

import org.junit.Test;

import java.util.Arrays;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.services.NotificationCleaningService;
import pt.zon.fonpilotos.services.WISPrLoggerService;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkConnectedReceiverTest extends AppTestCase {

    private static final String AP1 = "00:11:22:33:44:01";
    private static final String AP2 = "00:11:22:33:44:02";
    private static final String HOME = "00:11:22:33:44:09";

    @Test
    public void startsTheLoginOnASupportedNetwork() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        connectWifi(SSID, AP1, -60);
        // Sent as a real broadcast, so this also checks that the receiver is registered for
        // CONNECTIVITY_ACTION; idleFor(0) lets the broadcast be delivered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertEquals(WISPrLoggerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchesFromAnUnsupportedNetworkToTheStrongestHotspotHalfASecondLater() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        settings(true, false, false);
        connectWifi("Casa", HOME, -40);
        // The -30 entry has no BSSID and is passed over. Of the rest, "Hotspot-Livre-Teste" at -55
        // beats the SSID at -75, and "Casa" is the current unsupported network.
        shadowOf(wifi()).setScanResults(Arrays.asList(scan("Casa", HOME, -40), scan(SSID, AP1, -75),
                scan("Hotspot-Livre-Teste", AP2, -55), scan(SSID, null, -30)));
        connectivityChanged();
        assertCleared();
        // At 499 ms nothing is enabled yet; the join happens on reaching the 500 ms mark.
        idleFor(499);
        assertNull(shadowOf(wifi()).getLastEnabledNetwork());
        idleFor(1);
        WifiConfiguration joined = wifi().getConfiguredNetworks().get(0);
        assertEquals("\"Hotspot-Livre-Teste\"", joined.SSID);
        assertEquals(AP2, joined.BSSID);
        assertEquals(Pair.create(joined.networkId, true), shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void onlyNotifiesOrClearsWhenItMustNotLogIn() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        connectWifi(SSID, AP1, -60);
        // With automatic connection off, no login service starts; the only result is the
        // connecting notification, formatted with the connection's SSID.
        settings(false, true, false);
        connectivityChanged();
        assertNull(shadowOf(app).getNextStartedService());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.notification_text_connecting, wifi().getConnectionInfo().getSSID()),
                shadowOf(shadowOf(nm).getNotification(1)).getContentText());

        settings(true, true, true);
        connectivityChanged();
        assertCleared();
        settings(true, true, false);
        connectWifi(null, null, 0);
        connectivityChanged();
        assertCleared();
        new UserPreference(app).destroy();
        connectWifi(SSID, AP1, -60);
        connectivityChanged();
        assertCleared();

        saveUser(USER, PASSWORD);
        // Same move from "Casa" to a strong hotspot as in the switching test, but with private
        // first on, the receiver only clears and, even a second later, joins nothing.
        connectWifi("Casa", HOME, -40);
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, AP1, -30)));
        connectivityChanged();
        assertCleared();
        idleFor(1000);
        assertNull(shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void aFreshInstallConnectsAutomaticallyAndPrefersPrivateNetworks() {
        AppSettings settings = new AppSettingsPreference(app).get();
        assertTrue(settings.getAutomaticConnection());
        assertTrue(settings.getPriorityToPrivateConnections());
        assertFalse(settings.getSilentMode());
        assertTrue(settings.getNotifications());
        assertFalse(settings.getNotificationsWithSound());
        assertEquals("", settings.getNotificationsWithSoundUri());
        assertFalse(settings.getNotificationsWithVibration());
    }

    private void settings(boolean autoConnect, boolean privateFirst, boolean silent) {
        new AppSettingsPreference(app).set(new AppSettings(autoConnect, privateFirst, silent, true, false, "", false));
    }

    private void connectivityChanged() {
        new NetworkConnectedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Takes the next started service and then requires none left, so each call expects exactly one
     * clean request since the previous check.
     */
    private void assertCleared() {
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCleaningService.class.getName(), next.getComponent().getClassName());
        assertEquals("CLEAN", next.getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
