package pt.zon.fonpilotos.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.fragments.ConnectionStatusFragment;
import pt.zon.fonpilotos.fragments.HelpFragment;
import pt.zon.fonpilotos.fragments.SettingsFragment;
import pt.zon.fonpilotos.receivers.WiFianalyzerReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * ARGB text colour of the selected drawer item; BLACK is the colour of the other items.
     */
    private static final int SELECTED = 0xFF00A0DF;
    private static final int BLACK = 0xFF000000;

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static TextView item(MainActivity main, int id) {
        // Looks up the label inside the item's own view, under navigation_item_name.
        return (TextView) main.findViewById(id).findViewById(R.id.navigation_item_name);
    }

    private void clickNavigation(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Finds the navigation button as the first ImageButton among the toolbar's children, then
        // clicks it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        settle(main);
    }

    /** Lets the drawer finish sliding: it moves only when the view tree is drawn. */
    private void settle(MainActivity main) {
        // Two rounds of idling and drawing let the slide progress; the last idle runs whatever the
        // finished slide posts.
        for (int i = 0; i < 2; i++) {
            idleFor(500);
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        }
        idleFor(500);
    }

    @Test
    public void showsTheToolbarTheDrawerItemsTheVersionAndTheHelpScreenWithTheUpArrow() throws Exception {
        bootstrap();
        MainActivity main = openMainScreen(new Intent(app, MainActivity.class)).get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertEquals("Estado da ligação", text(main, R.id.toolbar_title));
        assertEquals("Versão 1.5.0", text(main, R.id.navigation_drawer_app_version));
        assertEquals("Estado da ligação", item(main, R.id.navigation_menu_item_1).getText().toString());
        assertEquals("Mapa de hotspots", item(main, R.id.navigation_menu_item_2).getText().toString());
        assertEquals("Definições", item(main, R.id.navigation_menu_item_3).getText().toString());
        // Only the item of the shown screen has the selected colour; the status screen is selected
        // at start.
        assertEquals(SELECTED, item(main, R.id.navigation_menu_item_1).getCurrentTextColor());
        assertEquals(BLACK, item(main, R.id.navigation_menu_item_3).getCurrentTextColor());

        clickNavigation(main);
        // While a top-level screen is shown, the navigation button opens the drawer.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.navigation_menu_item_3).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
        assertEquals("Definições", text(main, R.id.toolbar_title));
        assertEquals(BLACK, item(main, R.id.navigation_menu_item_1).getCurrentTextColor());
        assertEquals(SELECTED, item(main, R.id.navigation_menu_item_3).getCurrentTextColor());

        // Help replaces the frame's fragment, hides its own toolbar button and turns the
        // navigation button into an up arrow.
        main.findViewById(R.id.help_action_bar).performClick();
        idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HelpFragment);
        assertEquals("Ajuda", text(main, R.id.toolbar_title));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.help_action_bar).getVisibility());
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // With help shown, the same button acts as up. It returns to settings instead of opening
        // the drawer, leaves no back-stack entry, and restores the help button, the title and the
        // plain navigation icon.
        clickNavigation(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.help_action_bar).getVisibility());
        assertEquals("Definições", text(main, R.id.toolbar_title));
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void aCredentialsNotificationClickOpensTheCredentialsScreenOnce() throws Exception {
        bootstrap();
        // 902 is the operator's credentials-problem code; a click carrying it starts
        // UserCredentialsActivity.
        ActivityController<MainActivity> main = openMainScreen(new Intent(app, MainActivity.class)
                .putExtra("extra_notification_click", "902"));
        assertEquals(UserCredentialsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        final TextView type = (TextView) main.get().findViewById(R.id.connection_status_connection_type_text);
        // Clearing the type text gives the wait below a fresh sign that the probe after resume has
        // answered.
        type.setText("");
        main.pause().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.length() > 0;
            }
        });
        // Pause and resume must not act on the notification extra a second time, so no further
        // activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSuccessNotificationClickShowsTheStatusOnceEveryProbeHasAnswered() throws Exception {
        bootstrap();
        connectWifi(SSID, "00:00:00:00:00:01", -50);
        // 1025 is the app's already-connected result.
        MainActivity main = openMainScreen(new Intent(app, MainActivity.class).putExtra("extra_notification_click", "1025")).get();
        // The status screen counts as shown only after both probes have reached the server.
        waitForProbes(2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ConnectionStatusFragment);
        assertEquals(SSID, text(main, R.id.connection_status_connection_name_text));
    }

    @Test
    public void theStatusScreenLeftThroughHelpAndSettingsNoLongerProbesOnWifiChanges() throws Exception {
        bootstrap();
        MainActivity main = openMainScreen(new Intent(app, MainActivity.class)).get();
        main.findViewById(R.id.help_action_bar).performClick();
        idleFor(100);
        clickNavigation(main);
        // Two probes are expected once the status screen has been shown twice, at launch and after
        // going up from help.
        waitForProbes(2);
        main.findViewById(R.id.navigation_menu_item_3).performClick();
        idleFor(100);
        // Once settings has replaced status, a Wi-Fi state broadcast must add no probe, so the
        // count stays at two.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idleFor(1000);
        waitForProbes(2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
    }

    /** Lets the status probes reach the server and their answers come back; there must be count of them. */
    private void waitForProbes(int count) throws Exception {
        // Twenty-five rounds of 20 ms give the server about half a second; idleFor(0) runs only
        // the main-looper work due now.
        for (int i = 0; i < 25; i++) {
            idleFor(0);
            Thread.sleep(20);
        }
        // Compares the exact request line, query string included, so probes sent to any other path
        // are not counted.
        assertEquals(count, Collections.frequency(servers.requests(), "GET /portal/android.txt?t=8420"));
    }

    @Test
    public void bootAndTheFirstLaunchScheduleTheRepeatingWiFiAnalysis() throws Exception {
        bootstrap();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The boot-completed broadcast alone must schedule the analysis alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(100);
        // getNextScheduledAlarm removes the alarm it returns, so each later check sees only alarms
        // set since then.
        assertAnalysisAlarm(alarms.getNextScheduledAlarm());

        openMainScreen(new Intent(app, MainActivity.class));
        assertAnalysisAlarm(alarms.getNextScheduledAlarm());
        // The first launch schedules the alarm again, but a second launch must not, which leaves
        // nothing to peek at.
        openMainScreen(new Intent(app, MainActivity.class));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static void assertAnalysisAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Repeats every 120000 ms, i.e. two minutes, as an RTC wakeup alarm aimed at
        // WiFianalyzerReceiver.
        assertEquals(120000, alarm.getIntervalMs());
        assertEquals(WiFianalyzerReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
