/*
 * Feeds scan-result broadcasts to NetworkScanReceiver, starting with Wi-Fi disconnected. It joins
 * the strongest supported hotspot, acts at most once per 5000 ms using the static lastCalled time,
 * and while connected adds no network. The WISPr login-update broadcasts it sends are counted
 * along the way.
 */
package pt.zon.fonpilotos.receivers;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.services.WISPrLoggerService;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The receivers' package is instrumented so that their clock is the looper's. */
@Config(instrumentedPackages = "pt.zon.fonpilotos.receivers")
public class NetworkScanReceiverTest extends AppTestCase {

    private static final String AP1 = "00:11:22:33:44:01";
    private static final String AP2 = "00:11:22:33:44:02";

    @Before
    public void setUp() throws Exception {
        // lastCalled is static; -1 drops any time left by an earlier test, so the first scan here
        // is not throttled.
        NetworkScanReceiver.lastCalled = -1;
        bootstrap();
        saveUser(USER, PASSWORD);
        connectWifi(null, null, 0);
    }

    @Test
    public void joinsTheStrongestHotspotWhenNotConnected() {
        // "Casa" is strongest at -30 but is not a hotspot; AP2 at -50 wins over AP1 at -70.
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, AP1, -70), scan("Hotspot-Livre-Teste", AP2, -50),
                scan("Casa", "00:11:22:33:44:09", -30)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idleFor(0);
        WifiConfiguration joined = wifi().getConfiguredNetworks().get(0);
        assertEquals(AP2, joined.BSSID);
        assertEquals(Pair.create(joined.networkId, true), shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void runsAtMostOnceInFiveSecondsAndLeavesAConnectionAlone() {
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, AP1, -70)));
        scanned();
        assertEquals(1, wifi().getConfiguredNetworks().size());
        long last = NetworkScanReceiver.lastCalled;

        shadowOf(wifi()).setScanResults(Arrays.asList(scan("Hotspot-Livre-Teste", AP2, -50)));
        // Advances the clock to exactly 5000 ms after the last run, and that scan is still
        // ignored; one more millisecond lets the next scan add AP2.
        idleFor(last + 5000 - ShadowSystem.currentTimeMillis());
        scanned();
        assertEquals(1, wifi().getConfiguredNetworks().size());
        assertEquals(1, loginUpdates());
        idleFor(1);
        scanned();
        assertEquals(2, wifi().getConfiguredNetworks().size());

        // A scan in silent mode followed by a normal one 5000 ms later raises the login-update
        // count from 1 to 2.
        new AppSettingsPreference(app).set(new AppSettings(true, true, true, true, false, "", false));
        idleFor(5001);
        scanned();
        new AppSettingsPreference(app).set(new AppSettings(true, true, false, true, false, "", false));
        idleFor(5000);
        scanned();
        assertEquals(2, loginUpdates());

        connectWifi(SSID, AP1, -70);
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(SSID, AP1, -70)));
        // Removing network 0 leaves one configuration; with a connection up, the scan below adds
        // none but still sends a login update.
        wifi().removeNetwork(0);
        idleFor(5001);
        scanned();
        assertEquals(1, wifi().getConfiguredNetworks().size());
        assertEquals(3, loginUpdates());
    }

    private void scanned() {
        new NetworkScanReceiver().onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Counts every broadcast sent with the login-update action since the test began.
     */
    private int loginUpdates() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_UPDATE.equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
