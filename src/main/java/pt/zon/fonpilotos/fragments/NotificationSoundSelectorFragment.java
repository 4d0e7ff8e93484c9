/*
 * Shows the device's notification sounds in a list and saves the one the user picks. newInstance
 * stores the current sound's title in the arguments. onCreateView binds the views, reads that
 * title and attaches an empty SoundChooserAdapter. Each onResume fills the adapter from
 * RingtoneManager and marks the row whose title matches. The adapter calls musicSelected with a
 * URI string, which is written into the stored AppSettings.
 */
package pt.zon.fonpilotos.fragments;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.adapter.SoundChooserAdapter;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;

public class NotificationSoundSelectorFragment extends Fragment implements SoundChooserAdapter.SoundChooserAdapterInterface {

    private static final String CURRENT_MUSIC = "notificationsoundselectorfragment_current_music";
    @BindString(R.string.settings_screen_name)
    String stringSettingsScreenName;
    @BindView(R.id.sounds_recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager llManager;
    private SoundChooserAdapter soundAdapter;
    private String currentSelectedMusic;

    public static NotificationSoundSelectorFragment newInstance(String currentSelectedMusic) {
        NotificationSoundSelectorFragment f = new NotificationSoundSelectorFragment();
        Bundle args = new Bundle();
        args.putString(CURRENT_MUSIC, currentSelectedMusic);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_manage_notifications_sound, container, false);
        ButterKnife.bind(this, rootView);

        // A null argument becomes "", so the title comparison in prepareSoundsToAdapter matches no
        // row.
        currentSelectedMusic = getArguments().getString(CURRENT_MUSIC);
        if (currentSelectedMusic == null) {
            currentSelectedMusic = "";
        }

        // Set a fixed RecyclerView size configuration in order to improve performance
        recyclerView.setHasFixedSize(true);

        // Create a layout manager for RecyclerView
        llManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llManager);

        // The adapter starts with empty lists and must exist before prepareSoundsToAdapter calls
        // setSelected on it.
        soundAdapter = new SoundChooserAdapter(getActivity(), this,
                new ArrayList<String>(), new ArrayList<String>());
        recyclerView.setAdapter(soundAdapter);

        // Google Analytics
        GAnalytics.createScreenView(((AppInstance) getActivity().getApplication()), GAScreen.Screen.CHOOSE_NOTIFICATION_SOUND);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is rebuilt from RingtoneManager each time the fragment
        // comes back.
        prepareSoundsToAdapter();

        // Help and the bound screen title are applied only when the host is a MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHelp();
            ((MainActivity) getActivity()).setActioBarName(stringSettingsScreenName);
        }
    }

    /**
     * Builds two index-aligned lists of display names and URI strings, one pair per notification
     * sound plus a leading header, and hands both to the adapter in one call.
     */
    private void prepareSoundsToAdapter() {
        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();

        ArrayList<String> soundListNames = new ArrayList<>();
        ArrayList<String> soundListUris = new ArrayList<>();

        // Header entry shown at the top of the list
        soundListNames.add("Seleccione o tom de notifica\u00e7\u00e3o preferido");
        // The header gets "hidden" in the URI list so both lists keep the same length and
        // positions.
        soundListUris.add("hidden");

        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String notificationId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);

            soundListNames.add(notificationTitle);
            // Each sound's URI is its base URI plus "/" plus its id, so a base URI U with id 12
            // gives "U/12".
            soundListUris.add(notificationUri + "/" + notificationId);

            Log.e("TAG DEV", "notificationTitle: " + notificationTitle);

            // The row whose title is the current sound's name is marked.
            if (currentSelectedMusic != null && !currentSelectedMusic.isEmpty() && currentSelectedMusic.equals(notificationTitle)) {
                Log.e("TAG DEV", "pos da music selected: " + soundListNames.size());
                // size() - 1 is the index of the title just added. With the header at 0, a match
                // on the third sound gives size 4 and selects index 3.
                soundAdapter.setSelected(soundListNames.size() - 1);
            }
        }
        soundAdapter.addAllNewData(soundListNames, soundListUris);
    }

    @Override
    public void musicSelected(String uriString) {
        // Loads the stored settings, changes only the notification sound URI, and stores the whole
        // object back.
        AppSettingsPreference appSettingsPreference = new AppSettingsPreference(getActivity());
        AppSettings newAppSettings = appSettingsPreference.get();
        newAppSettings.setNotificationsWithSoundUri(uriString);
        appSettingsPreference.set(newAppSettings);
    }
}
