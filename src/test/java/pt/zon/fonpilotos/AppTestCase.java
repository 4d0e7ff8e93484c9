package pt.zon.fonpilotos;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.activities.SplashScreenActivity;
import pt.zon.fonpilotos.host.StandInServers;
import pt.zon.fonpilotos.model.User;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.preference.UserPreference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the stand-in servers on this machine and the bootstrap setting pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String SSID = "Hotspot-Livre";
    protected static final String USER = "ana@example.org";
    protected static final String PASSWORD = "segredo1";

    protected Application app;
    protected StandInServers servers;

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = new StandInServers();
        SimplePreferenceUtils.setBootstrapBaseUrl(app, servers.start());
    }

    @After
    public void stopServers() {
        // Lets what the test's last click posted run (ButterKnife re-enables clicks that way).
        shadowOf(Looper.getMainLooper()).idle();
        servers.stop();
    }

    /** Runs the main looper, giving the servers real time to answer, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Runs what the main looper has due in the next millis milliseconds. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Stores the bootstrap values as the app does: the splash screen fetches them from the server. */
    protected void bootstrap() throws Exception {
        final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash.get()).peekNextStartedActivity() != null;
            }
        });
        splash.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Signs the device in at the stand-in portal beforehand, as the user ana. */
    protected void portalLogin() throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(servers.baseUrl() + "portal/login").post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), "UserName=NOS/ana%40example.org&Password=segredo1")).build()).execute().close();
    }

    /** Opens the main screen for a saved user with permissions granted; waits for the status probe's answer. */
    protected ActivityController<MainActivity> openMainScreen(Intent intent) throws Exception {
        saveUser(USER, PASSWORD);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.get().findViewById(R.id.connection_status_connection_type_text)).length() > 0;
            }
        });
        return main;
    }

    protected void saveUser(String email, String password) {
        new UserPreference(app).set(new User(null, null, email, password));
    }

    /** Connects the device to the given Wi-Fi network, or to none when ssid is null. */
    protected void connectWifi(String ssid, String bssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setRssi(rssi);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        shadowOf(wifi()).setConnectionInfo(info);
    }

    protected WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    protected static ScanResult scan(String ssid, String bssid, int level) {
        return ShadowScanResult.newInstance(ssid, bssid, "[ESS]", level, 2412);
    }
}
