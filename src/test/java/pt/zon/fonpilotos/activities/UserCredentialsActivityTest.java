/*
 * Drives the credentials screen through its views. save() fills the e-mail and password fields and
 * taps save, touchEye() sends one touch action to the password eye icon, and clickReset() taps the
 * reset link. The tests check the toast for each empty or malformed field, and that nothing is
 * stored or started then. They also check that the eye shows the password only while pressed, that
 * a padded e-mail is stored trimmed before the main screen opens on a cleared task, and that the
 * reset page differs before and after bootstrap().
 */
package pt.zon.fonpilotos.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.util.preference.UserPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCredentialsActivityTest extends AppTestCase {

    private UserCredentialsActivity activity;
    private EditText email;

    /**
     * Runs before each test and is called again in the middle of the reset test, so activity and
     * email always point at the newest screen.
     */
    @Before
    public void openScreen() {
        activity = Robolectric.setupActivity(UserCredentialsActivity.class);
        email = (EditText) activity.findViewById(R.id.user_profile_user_name_edit_text_view);
    }

    private void save(String user, String password) {
        email.setText(user);
        ((EditText) activity.findViewById(R.id.user_profile_password_edit_text_view)).setText(password);
        // No view holds focus here, as when the keyboard was dismissed before the tap.
        activity.findViewById(R.id.user_profile_save_button).performClick();
        // Idling 100 ms lets the toast and any posted start happen before the caller reads them.
        idleFor(100);
    }

    private void touchEye(int action) {
        // The down time and the event time are both the current uptime; the event lands at (5, 5)
        // in the icon with no meta state.
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.user_profile_password_imageview)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void eachMissingOrBadFieldShowsItsToastAndNothingIsSaved() {
        save("", PASSWORD);
        assertEquals("Introduza o e-mail", ShadowToast.getTextOfLatestToast());
        save(USER, "");
        assertEquals("Introduza a palavra-passe", ShadowToast.getTextOfLatestToast());
        // An address with no @ gets the invalid e-mail toast rather than an empty-field one.
        save("ana.example.org", PASSWORD);
        assertEquals("E-mail inválido", ShadowToast.getTextOfLatestToast());
        // After all three rejections there must be neither a stored user nor a queued start.
        assertFalse(new UserPreference(app).exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savesTheUserOpensTheMainScreenAndTheEyeShowsThePasswordWhilePressed() {
        // The field starts with the hidden password variation. ACTION_DOWN switches it to the
        // visible variation, and ACTION_UP switches it back.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        EditText password = (EditText) activity.findViewById(R.id.user_profile_password_edit_text_view);
        assertEquals(hidden, password.getInputType());
        touchEye(MotionEvent.ACTION_DOWN);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        touchEye(MotionEvent.ACTION_UP);
        assertEquals(hidden, password.getInputType());

        // The spaces around the e-mail must be trimmed away, since the stored address has to equal
        // USER.
        save(" " + USER + " ", PASSWORD);
        assertEquals("Credenciais guardadas", ShadowToast.getTextOfLatestToast());
        assertEquals(USER, new UserPreference(app).get().getEmail());
        assertEquals(PASSWORD, new UserPreference(app).get().getPassword());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the intent leaves no credentials screen behind the main
        // screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private void clickReset() {
        activity.findViewById(R.id.user_profile_reset_password).performClick();
        idleFor(100);
    }

    @Test
    public void theResetLinkOpensTheResetPageAndClosesTheScreen() throws Exception {
        // Before bootstrap() the link opens one reset address. After bootstrap() and a fresh
        // screen it opens another, so the address depends on what bootstrap() leaves stored.
        clickReset();
        assertEquals("https://example.org/recuperar-palavra-passe", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        bootstrap();
        // A new activity is built because the first one is already finishing.
        openScreen();
        clickReset();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/reset-password", browser.getDataString());
        assertTrue(activity.isFinishing());
    }
}
