/*
 * Exercises the settings screen. The @Before method bootstraps, saves a user and opens settings
 * through menu item 3, so each test starts there with a fresh activity. The tests check three
 * things: stored switches and credentials are shown and edits are saved on leaving, a sound picked
 * as a file is named and stored, and each help icon opens a dialog with its text. Helpers click a
 * view and drain the main looper, read a TextView's text, and render the switch states as one
 * string.
 */
package pt.zon.fonpilotos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTestCase {

    /**
     * Listed in the order of AppSettings' boolean constructor arguments, so switches() reads
     * automatic connection, private first, silent, notifications, sound, vibration.
     */
    private static final int[] SWITCHES = {R.id.automatic_connection_switch, R.id.priority_private_networks_switch,
            R.id.silent_mode_switch, R.id.notifications_mode_switch, R.id.notifications_with_sound_switch,
            R.id.notifications_with_vibration_switch};

    private ActivityController<MainActivity> main;

    @Before
    public void openSettings() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.navigation_menu_item_3);
    }

    @Test
    public void showsTheStoredSettingsAndSavesTheChangesOnLeaving() {
        assertEquals(app.getString(R.string.settings_screen_name), text(R.id.toolbar_title));
        // Matches the fresh-install defaults: automatic connection and private first on, silent
        // off, notifications on, sound and vibration off.
        assertEquals("[true, true, false, true, false, false]", switches());
        assertEquals(USER, text(R.id.settings_screen_user_username_value));
        assertEquals(PASSWORD, text(R.id.settings_screen_user_password_value));

        click(R.id.silent_mode_switch);
        click(R.id.notifications_with_vibration_switch);
        ((TextView) main.get().findViewById(R.id.settings_screen_user_password_value)).setText("segredo9");
        // Switching to another menu item leaves settings; the test expects the save toast and the
        // stored values at this point.
        click(R.id.navigation_menu_item_1);

        assertEquals(app.getString(R.string.user_profile_save_credentials_message), ShadowToast.getTextOfLatestToast());
        assertEquals("segredo9", new UserPreference(app).get().getPassword());
        assertEquals(USER, new UserPreference(app).get().getEmail());
        AppSettings stored = new AppSettingsPreference(app).get();
        assertTrue(stored.getSilentMode() && stored.getNotificationsWithVibration() && stored.getAutomaticConnection());
        assertFalse(stored.getNotificationsWithSound());

        click(R.id.navigation_menu_item_3);
        // Reopening settings reads the stored values back: silent and vibration are now on, and
        // sound is still off.
        assertEquals("[true, true, true, true, false, true]", switches());
        assertEquals("segredo9", text(R.id.settings_screen_user_password_value));
    }

    @Test
    public void showsAndStoresASoundPickedFromAFile() {
        SettingsFragment settings = (SettingsFragment) main.get().getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        // Delivers the picker's result straight to the fragment; the screen shows the last path
        // segment, while the full file URI is stored.
        settings.onActivityResult(SettingsFragment.TAG_SELECT_SOUND, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Notifications/campainha.ogg")));

        assertEquals("campainha.ogg", text(R.id.notification_sound_name));
        assertEquals("file:///sdcard/Notifications/campainha.ogg", new AppSettingsPreference(app).get().getNotificationsWithSoundUri());
    }

    @Test
    public void eachHelpButtonExplainsItsSetting() {
        int[][] helps = {{R.id.automatic_connection_help_img, R.string.settings_screen_automatic_connection_help},
                {R.id.priority_private_networks_help_img, R.string.settings_screen_priority_private_networks_help},
                {R.id.silent_mode_help_img, R.string.settings_screen_silent_mode_help},
                {R.id.configure_notifications_help_img, R.string.settings_screen_notifications_help}};
        for (int[] help : helps) {
            click(help[0]);
            // All four dialogs share the tag "TAG"; each is closed before the next click, so this
            // lookup returns the one just opened.
            Dialog dialog = ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
            assertEquals(app.getString(help[1]), ((TextView) dialog.findViewById(R.id.settings_dialog_message)).getText().toString());
            dialog.findViewById(R.id.settings_dialog_ok).performClick();
            // Draining the looper lets the dismissal from the OK click take effect before
            // isShowing is checked.
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Idles the main looper after each click, so posted fragment work has run before the next
     * assertion.
     */
    private void click(int id) {
        main.get().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private String switches() {
        StringBuilder checked = new StringBuilder();
        for (int id : SWITCHES) {
            // Writes "[" before the first value and ", " before the rest, giving the same shape as
            // List.toString.
            checked.append(checked.length() == 0 ? "[" : ", ").append(((Checkable) main.get().findViewById(id)).isChecked());
        }
        return checked.append("]").toString();
    }
}
