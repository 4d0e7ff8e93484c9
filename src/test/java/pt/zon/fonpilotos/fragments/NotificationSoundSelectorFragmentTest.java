package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSoundSelectorFragmentTest extends AppTestCase {

    private static final String SOUNDS = "content://media/internal/audio/media/";

    /** The device's notification sounds, as the media provider lists them. */
    public static class Sounds extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().equals(SOUNDS.substring(0, SOUNDS.length() - 1))) {
                String[] titles = {"Bolha", "Cristal", "Sino"};
                for (int i = 0; i < titles.length; i++) {
                    cursor.addRow(new Object[]{i + 1, titles[i], titles[i], titles[i].toLowerCase()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void marksTheCurrentSoundAndPlaysAndSavesTheTappedOne() throws Exception {
        Robolectric.setupContentProvider(Sounds.class, "media");
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUNDS + "2")), new ShadowMediaPlayer.MediaInfo(500, 0));
        bootstrap();
        saveUser(USER, PASSWORD);
        AppSettings settings = new AppSettingsPreference(app).get();
        settings.setNotificationsWithSoundUri(SOUNDS + "1");
        new AppSettingsPreference(app).set(settings);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The ringer is not muted, so a ringtone plays.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_menu_item_3).performClick();
        idleFor(100);
        assertEquals("Bolha", ((TextView) main.get().findViewById(R.id.notification_sound_name)).getText().toString());
        main.get().findViewById(R.id.notification_sound_arrow).performClick();
        idleFor(100);
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.sounds_recycler_view);
        assertEquals(Arrays.asList("Seleccione o tom de notifica\u00e7\u00e3o preferido", "Bolha", "Cristal", "Sino"), names(list));
        assertEquals(Arrays.asList(false, true, false, false), marks(list));

        list.getChildAt(2).findViewById(R.id.main_view_sound_item).performClick();
        idleFor(100);
        assertEquals(Arrays.asList(false, false, true, false), marks(list));
        assertEquals(SOUNDS + "2", new AppSettingsPreference(app).get().getNotificationsWithSoundUri());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(Uri.parse(SOUNDS + "2"), shadowOf(players.get(0)).getSourceUri());

        main.get().onBackPressed();
        idleFor(100);
        assertEquals("Cristal", ((TextView) main.get().findViewById(R.id.notification_sound_name)).getText().toString());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.sound_name)).getText().toString());
        }
        return names;
    }

    private static List<Boolean> marks(RecyclerView list) {
        List<Boolean> marks = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.network_manager_item_check_box);
            marks.add(mark != null && mark.getVisibility() == View.VISIBLE);
        }
        return marks;
    }
}
