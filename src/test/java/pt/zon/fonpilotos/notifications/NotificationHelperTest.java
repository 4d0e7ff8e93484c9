/*
 * Drives NotificationHelper's static methods against stored AppSettings and reads what the shadow
 * NotificationManager holds under id 1. A result code picks the text and the screen named in the
 * click intent's extra. Vibration is expected only when the notification differs from the last one
 * shown, which the static lastNotification tracks, and clearing through
 * NotificationCleaningService starts that over. The sound is the picked URI when one is stored,
 * otherwise the default-sound flag, and nothing is posted when notifications are off.
 */
package pt.zon.fonpilotos.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.services.NotificationCleaningService;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.wispr.LoggerResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationHelperTest extends AppTestCase {

    private static final String SOUND = "content://media/internal/audio/media/7";

    private NotificationManager nm;

    @Before
    public void setUp() {
        // lastNotification is static and outlives each test, so it is reset here; otherwise a
        // test's first notification could count as a repeat and not vibrate.
        NotificationHelper.lastNotification = "";
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void showsTheLoginResultVibratingOnceAndClearsItThroughTheCleaningService() throws Exception {
        settings(true, true, "", true);
        // Code "50" is a successful login whose click extra is "1025"; notifying "1025" right
        // after shows it again without vibrating.
        notifyResult("50");
        Notification shown = shown();
        assertEquals("Ligação Wi-Fi", shadowOf(shown).getContentTitle());
        assertEquals("Ligado a Hotspot-Livre", shadowOf(shown).getContentText());
        assertEquals("1025", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(NotificationHelper.EXTRA_NOTIFICATION_CLICK));
        // Success vibrates 100, 250; the failures below use the longer pattern 100, 250, 100, 500.
        assertArrayEquals(new long[] {100, 250}, shown.vibrate);
        assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0);
        notifyResult("1025");
        assertNull(shown().vibrate);

        NotificationHelper.clearNotifications(app);
        Intent clean = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the cleaning service is
        // built and started by hand with the recorded intent.
        Robolectric.buildService(NotificationCleaningService.class, clean).create().startCommand(0, 1);
        // Polls, because the notifications may be cleared after startCommand returns.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).size() == 0;
            }
        });
        notifyResult("50");
        assertArrayEquals(new long[] {100, 250}, shown().vibrate);
    }

    @Test
    public void eachFailureHasItsTextAndScreenAndOnlyANewOneVibrates() {
        settings(true, false, "", true);
        assertFailure("100", "100", R.string.notification_error_100, true);
        assertFailure("100", "100", R.string.notification_error_100, false);
        assertFailure("1024", "1024", R.string.notification_error_1024, true);
        // Code "1026" shares the text of "902" but keeps "1026" as its own click extra.
        assertFailure("1026", "1026", R.string.notification_error_902, true);
        assertFailure("902", "902", R.string.notification_error_902, true);
        assertFailure("102", "102", R.string.notification_error_102, true);
        assertFailure("201", "201", R.string.notification_error_201, true);
        assertFailure("302", "302", R.string.notification_error_302, true);
        assertFailure("903", "903", R.string.notification_error_time_out, true);
        // Codes "905" and then "904" show the same time-out text and "903" screen as "903", so
        // they count as repeats and do not vibrate.
        assertFailure("905", "903", R.string.notification_error_time_out, false);
        Notification before = shown();
        // Code "150" posts nothing: the same Notification object is still shown, and the next
        // repeat still does not vibrate.
        notifyResult("150");
        assertSame(before, shown());
        assertFailure("904", "903", R.string.notification_error_time_out, false);
        assertFailure("255", "255", R.string.notification_error_255, true);
        assertEquals(app.getString(R.string.notification_error_255, SSID), shadowOf(shown()).getContentText());
    }

    @Test
    public void playsThePickedSoundOrElseTheDefaultAndStaysQuietWhenNotificationsAreOff() {
        settings(true, true, SOUND, false);
        notifyResult("50");
        assertEquals(Uri.parse(SOUND), shown().sound);
        assertNull(shown().vibrate);
        NotificationHelper.notifyConnecting(app, SSID, new AppSettingsPreference(app).get());
        assertEquals(Uri.parse(SOUND), shown().sound);
        // The connecting notification carries no click extra, unlike the result notifications.
        assertNull(shadowOf(shown().contentIntent).getSavedIntent().getStringExtra(NotificationHelper.EXTRA_NOTIFICATION_CLICK));

        settings(true, true, "", false);
        NotificationHelper.notifyConnecting(app, SSID, new AppSettingsPreference(app).get());
        assertNull(shown().sound);
        assertTrue((shown().defaults & Notification.DEFAULT_SOUND) != 0);

        settings(false, true, "", true);
        // Cleared first, so notifications posted earlier in this test do not count toward the
        // size.
        nm.cancelAll();
        notifyResult("50");
        NotificationHelper.notifyConnecting(app, SSID, new AppSettingsPreference(app).get());
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * The first three AppSettings arguments stay fixed (automatic connection, private first, not
     * silent); the test varies only the notification ones.
     */
    private void settings(boolean notifications, boolean sound, String soundUri, boolean vibration) {
        new AppSettingsPreference(app).set(new AppSettings(true, true, false, notifications, sound, soundUri, vibration));
    }

    private void notifyResult(String code) {
        NotificationHelper.notifyConnectionResult(app, new LoggerResult(code, ""), SSID, new AppSettingsPreference(app).get());
    }

    private Notification shown() {
        // Every notification in these tests is read under id 1, so each new one replaces the last.
        return shadowOf(nm).getNotification(1);
    }

    private void assertFailure(String code, String screen, int text, boolean vibrates) {
        notifyResult(code);
        Notification shown = shown();
        assertEquals(app.getString(text, SSID), shadowOf(shown).getContentText());
        assertEquals(screen, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(NotificationHelper.EXTRA_NOTIFICATION_CLICK));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The code is the assertion message, so a failing case names itself; null means no
        // vibration pattern.
        assertArrayEquals(code, vibrates ? new long[] {100, 250, 100, 500} : null, shown.vibrate);
    }
}
