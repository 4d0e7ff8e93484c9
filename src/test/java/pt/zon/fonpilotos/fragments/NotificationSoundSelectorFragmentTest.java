/*
 * Opens the notification sound picker from settings, with a content provider serving the sound
 * list, and checks which sound is marked. It then taps another sound and checks that it is marked,
 * stored and played, and goes back to settings to see its name. Sounds are addressed as SOUNDS
 * plus an index, and that index matches the row position because row 0 is a header: stored "2"
 * marks row 2, and tapping row 3 stores "3". A listener records every media player created, so
 * playback can be inspected afterwards.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.host.NotificationSounds;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSoundSelectorFragmentTest extends AppTestCase {

    private static final String SOUNDS = NotificationSounds.SOUNDS;

    @Test
    public void marksTheCurrentSoundAndPlaysAndSavesTheTappedOne() throws Exception {
        // Registers NotificationSounds as the provider for the "media" authority, so the picker's
        // queries resolve to the four names asserted below.
        Robolectric.setupContentProvider(NotificationSounds.class, "media");
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects each MediaPlayer as the shadow creates it; the player is made inside the
        // fragment, so this listener is how the test reaches it.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // Robolectric's media player shadow needs registered media info for a source before it can
        // play it; here sound 3 lasts 500 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUNDS + "3")), new ShadowMediaPlayer.MediaInfo(500, 0));
        bootstrap();
        saveUser(USER, PASSWORD);
        AppSettings settings = new AppSettingsPreference(app).get();
        // Stored before the activity starts, so settings shows "Dupla Gota" and the picker marks
        // row 2.
        settings.setNotificationsWithSoundUri(SOUNDS + "2");
        new AppSettingsPreference(app).set(settings);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The ringer is not muted, so a ringtone plays.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_menu_item_3).performClick();
        idleFor(100);
        assertEquals("Dupla Gota", ((TextView) main.get().findViewById(R.id.notification_sound_name)).getText().toString());
        main.get().findViewById(R.id.notification_sound_arrow).performClick();
        idleFor(100);
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.sounds_recycler_view);
        assertEquals(Arrays.asList("Seleccione o tom de notifica\u00e7\u00e3o preferido", "Bolha", "Dupla Gota", "Gota", "Sino"), names(list));
        assertEquals(Arrays.asList(false, false, true, false, false), marks(list));

        list.getChildAt(3).findViewById(R.id.main_view_sound_item).performClick();
        idleFor(100);
        assertEquals(Arrays.asList(false, false, false, true, false), marks(list));
        assertEquals(SOUNDS + "3", new AppSettingsPreference(app).get().getNotificationsWithSoundUri());
        // Exactly one player is created: the tap plays the sound once, and opening the list played
        // nothing.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(Uri.parse(SOUNDS + "3"), shadowOf(players.get(0)).getSourceUri());

        // Back returns to settings, whose label now follows the stored sound 3.
        main.get().onBackPressed();
        idleFor(100);
        assertEquals("Gota", ((TextView) main.get().findViewById(R.id.notification_sound_name)).getText().toString());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.sound_name)).getText().toString());
        }
        return names;
    }

    /**
     * A row without the check-box view, such as the header, counts as unmarked instead of failing
     * on null.
     */
    private static List<Boolean> marks(RecyclerView list) {
        List<Boolean> marks = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.network_manager_item_check_box);
            marks.add(mark != null && mark.getVisibility() == View.VISIBLE);
        }
        return marks;
    }
}
