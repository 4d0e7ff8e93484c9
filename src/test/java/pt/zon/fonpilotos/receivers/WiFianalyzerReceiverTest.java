/*
 * Runs WiFianalyzerReceiver on scripted scans and polls until it enables a network or logs that
 * there is no better connection. setUp stores a fast configuration: 120000 ms between analyses,
 * three reads 20 ms apart, margins of 12 for hotspots and 15 for private networks, a floor of -80
 * and a private-preference strength of -65. Against it, the tests check that the strongest hotspot
 * far enough above the current one is joined, that a strong saved private network wins and holds
 * off NetworkScanReceiver, and that weak or close candidates are left alone.
 */
package pt.zon.fonpilotos.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.telephony.TelephonyManager;
import android.util.Pair;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.model.ScoredNetwork;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WiFianalyzerReceiverTest extends AppTestCase {

    private static final String AP1 = "00:11:22:33:44:01";
    private static final String AP2 = "00:11:22:33:44:02";
    private static final String AP3 = "00:11:22:33:44:03";
    private static final String HOME = "00:11:22:33:44:09";

    @Test
    public void switchesToTheStrongestOfTheClearlyStrongerHotspots() throws Exception {
        setUp();
        connectWifi(SSID, AP1, -78);
        // AP2 is 26 and AP3 18 stronger than the current -78, both past the margin of 12, so the
        // stronger AP2 is joined; "Casa" at -30 is not saved and is not chosen.
        analyse(scan(SSID, AP1, -78), scan(SSID, AP2, -52), scan(SSID, AP3, -60), scan("Casa", HOME, -30));
        waitUntilSwitched();
        WifiConfiguration joined = wifi().getConfiguredNetworks().get(0);
        assertEquals(AP2, joined.BSSID);
        assertEquals(Pair.create(joined.networkId, true), shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void prefersAStrongSavedPrivateNetworkAndHoldsOffTheScanReceiver() throws Exception {
        setUp();
        wifi().addNetwork(saved("\"Casa Nova\""));
        int home = wifi().addNetwork(saved("\"Casa\""));
        connectWifi(SSID, AP1, -78);
        // Saved "Casa" at -64 is above the -65 preference strength and is enabled, although
        // hotspot AP2 is stronger at -60.
        analyse(scan(SSID, AP1, -78), scan(SSID, AP2, -60), scan("Casa", HOME, -64));
        waitUntilSwitched();
        assertEquals(Pair.create(home, true), shadowOf(wifi()).getLastEnabledNetwork());
        // Still two configurations: the saved entry is enabled rather than a new one being added.
        assertEquals(2, wifi().getConfiguredNetworks().size());
        // lastCalled is moved more than 110 s ahead, so scans within that time fall inside
        // NetworkScanReceiver's throttle.
        assertTrue(NetworkScanReceiver.lastCalled > System.currentTimeMillis() + 110000);
    }

    @Test
    public void leavesAWeakUnsupportedNetworkForAStrongHotspotInOneStudy() throws Exception {
        setUp();
        // Private first is off here, so the home network gets no preference.
        new AppSettingsPreference(app).set(new AppSettings(true, false, false, true, false, "", false));
        // Associated with the home network while mobile data is the active one: two studies start.
        connectWifi("Casa", HOME, -75);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        analyse(scan("Casa", HOME, -75), scan(SSID, AP2, -52));
        waitUntilSwitched();
        assertEquals(AP2, wifi().getConfiguredNetworks().get(0).BSSID);

        // Once the analysis has run, no sampling goes on.
        idleFor(200);
        // Both the real clock (the sleep) and the looper clock move on, so a sampler left running
        // on either would add log lines.
        int ticks = ShadowLog.getLogsForTag("WiFiAnalyzerReceiver").size();
        Thread.sleep(200);
        idleFor(200);
        assertEquals(ticks, ShadowLog.getLogsForTag("WiFiAnalyzerReceiver").size());
    }

    @Test
    public void staysUnlessACandidateBeatsTheMarginsAndTheFloor() throws Exception {
        setUp();
        wifi().addNetwork(saved("\"Casa\""));
        connectWifi(SSID, AP1, -75);
        // AP2 is exactly 12 stronger, equal to the hotspot margin, and "Casa" is 10 stronger,
        // under the private margin of 15, so the first analysis stays put.
        analyse(scan(SSID, AP1, -75), scan(SSID, AP2, -63), scan("Casa", HOME, -65));
        waitUntilAnalysed(1);
        connectWifi(SSID, AP1, -95);
        // AP2 is 14 stronger here, past the margin, but -81 is below the -80 floor.
        analyse(scan(SSID, AP1, -95), scan(SSID, AP2, -81));
        // Waits for a total of two "no better connection" lines, counting the first analysis.
        waitUntilAnalysed(2);
        assertNull(shadowOf(wifi()).getLastEnabledNetwork());
    }

    @Test
    public void averagesTruncateAndAMissingReadingSpoilsThem() {
        ScoredNetwork network = new ScoredNetwork(SSID, AP1);
        assertEquals(ScoredNetwork.DEFAULT_BAD_VALUE, network.getRssidAverage());
        network.addRssidToList(-70);
        network.addRssidToList(-71);
        // -70 and -71 sum to -141; halved, that is -70.5, which truncates toward zero to -70.
        assertEquals(-70, network.getRssidAverage());
        // One bad reading turns the whole average into the bad value.
        network.addRssidToList(ScoredNetwork.DEFAULT_BAD_VALUE);
        assertEquals(ScoredNetwork.DEFAULT_BAD_VALUE, network.getRssidAverage());
    }

    @Test
    public void aFreshInstallAnalysesWithTheDefaultConfiguration() {
        ConfigurationSettings conf = new ConfigurationsPreference(app).get();
        // The defaults give one analysis a minute, three reads 5 s apart, margins of 11 and 21, a
        // floor of -85 and a private preference at -60.
        assertEquals(60000, conf.getAnalizeWiFiEveryXSeconds());
        assertEquals(5000, conf.getReadWifiDataEveryXSeconds());
        assertEquals(3, conf.getRepeatTimesReadWifiDataEveryXSeconds());
        assertEquals(11, conf.getMinDifBetweenFreeHotSpot());
        assertEquals(21, conf.getMinDifBetweenPrivateAp());
        assertEquals(-85, conf.getMinStrengthValueForConnection());
        assertEquals(-60, conf.getMinStrenghValueToPreferPrivateNetwork());
    }

    /** The stored configuration with 20 ms between three reads, margins 12 (free) and 15 (private). */
    private void setUp() throws Exception {
        // setUp is called by hand in the tests that need it rather than run by JUnit; resetting
        // the static lastCalled keeps an earlier test's throttle time out.
        NetworkScanReceiver.lastCalled = -1;
        bootstrap();
        saveUser(USER, PASSWORD);
        new ConfigurationsPreference(app).set(new ConfigurationSettings(120000, 20, 3, 12, 15, -80, -65));
    }

    /** As the alarm does: a new receiver for each broadcast. */
    private void analyse(ScanResult... results) {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
        new WiFianalyzerReceiver().onReceive(app, new Intent(app, WiFianalyzerReceiver.class));
    }

    private void waitUntilSwitched() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wifi()).getLastEnabledNetwork() != null;
            }
        });
    }

    private void waitUntilAnalysed(final int times) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int count = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WiFiAnalyzerReceiver")) {
                    count += "There is no better connection".equals(item.msg) ? 1 : 0;
                }
                return count == times;
            }
        });
    }

    /**
     * Only the SSID is set, already in quotes, as WifiConfiguration holds SSIDs.
     */
    private static WifiConfiguration saved(String ssid) {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = ssid;
        return conf;
    }
}
