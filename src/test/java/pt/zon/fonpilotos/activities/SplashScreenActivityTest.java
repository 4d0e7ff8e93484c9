/*
 * Checks with Robolectric which screen the splash screen opens next, and what it stores first. In
 * the first test no user is stored: once a start is queued, the test expects the credentials
 * screen, plus the SSIDs, hostnames, analytics settings, URLs and Wi-Fi thresholds now held in
 * preferences. In the second test a user is saved and servers.stop() runs first. Nothing may start
 * during the first stretch of time; later the main screen opens, the splash finishes and no SSID
 * list has been stored.
 */
package pt.zon.fonpilotos.activities;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends AppTestCase {

    @Test
    public void storesTheBootstrapAndOpensTheCredentialsScreenForANewUser() throws Exception {
        // setup() runs create, start and resume, so whatever the screen launches there is already
        // under way before the wait begins.
        final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity
                // call after the wait still finds it.
                return shadowOf(splash.get()).peekNextStartedActivity() != null;
            }
        });

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(UserCredentialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("Hotspot-Livre", "Hotspot-Livre-Teste"), SimplePreferenceUtils.getJsonSSIDs(app).getSuportedSSIDs());
        assertEquals(Arrays.asList("127.0.0.1"), SimplePreferenceUtils.getJsonHostNames(app).getSuportedHostnames());
        assertTrue(SimplePreferenceUtils.getGoogleAnalyticsFlag(app));
        assertEquals("UA-00000000-1", SimplePreferenceUtils.getGoogleAnalyticsId(app));
        assertEquals(servers.baseUrl() + "portal/", new HashmapPreference(app, new Gson()).get().get("ping_server"));
        assertEquals("https://www.example.org/help", new HashmapPreference(app, new Gson()).get().get("help_url"));
        // All three thresholds come from one stored ConfigurationSettings object, read once here.
        ConfigurationSettings conf = new ConfigurationsPreference(app).get();
        assertEquals(120000, conf.getAnalizeWiFiEveryXSeconds());
        assertEquals(-80, conf.getMinStrengthValueForConnection());
        assertEquals(-65, conf.getMinStrenghValueToPreferPrivateNetwork());
    }

    @Test
    public void opensTheMainScreenAfterTwoSecondsForAStoredUserEvenWhenTheServerIsDown() throws Exception {
        saveUser(USER, PASSWORD);
        servers.stop();
        final ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The real sleep lets work off the main thread run, and idleFor(1000) moves the main
        // looper on; if a start were queued this early, the assertNull below would fail.
        Thread.sleep(300);
        idleFor(1000);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll idles another 100 ms, so the delayed switch to the main screen can
                // come due while the test waits.
                idleFor(100);
                return shadowOf(splash.get()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The main screen opens although no SSID list was ever stored, so this path does not wait
        // for a stored bootstrap.
        assertNull(SimplePreferenceUtils.getJsonSSIDs(app));
    }
}
