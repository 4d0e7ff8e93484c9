/*
 * Settings screen that mirrors stored preferences. On each resume it fills six switches, the
 * username and password fields, and the sound label from AppSettingsPreference and UserPreference.
 * On each pause it writes the switch states back and saves the credentials only if they changed,
 * showing a toast when it does. Help icons open HelpDialogFragment with the bound strings. The
 * arrows replace the contents of frame_container with the network priority screen, or with the
 * sound selector once READ_EXTERNAL_STORAGE is granted. A result carrying request code
 * TAG_SELECT_SOUND stores the chosen sound URI, and everything depends on the bind and preference
 * setup done in onCreateView.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.model.User;
import pt.zon.fonpilotos.util.Utils;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.views.RegularEditText;

/**
 * Settings screen shown inside {@link pt.zon.fonpilotos.activities.MainActivity}.
 */
public class SettingsFragment extends Fragment {

    /**
     * The fully qualified class name is used as the log tag in onActivityResult.
     */
    public static final String TAG = SettingsFragment.class.getName();
    /**
     * Request code that onActivityResult matches to recognise a sound-selection result; any other
     * code is only logged and passed to super.
     */
    public static final int TAG_SELECT_SOUND = 21;

    /**
     * The bound fields are package-private rather than private because the binder class in this
     * package assigns them directly.
     */
    @BindView(R.id.automatic_connection_switch)
    SwitchCompat automaticConnection;

    @BindView(R.id.priority_private_networks_switch)
    SwitchCompat priorityToPrivateNetworks;

    @BindView(R.id.silent_mode_switch)
    SwitchCompat silentMode;

    @BindView(R.id.notifications_mode_switch)
    SwitchCompat notifications;

    @BindView(R.id.notifications_with_sound_switch)
    SwitchCompat notificationsWithSound;

    @BindView(R.id.notifications_with_vibration_switch)
    SwitchCompat notificationsWithVibration;

    @BindView(R.id.settings_screen_user_username_value)
    RegularEditText editTextUserName;

    @BindView(R.id.settings_screen_user_password_value)
    RegularEditText editTextPassWord;

    @BindView(R.id.notification_sound_name)
    TextView notificationSoundName;

    /**
     * These strings are filled in at bind time from resources and passed as dialog messages by the
     * help click handlers.
     */
    @BindString(R.string.settings_screen_automatic_connection_help)
    String helpAutomaticconenctionString;

    @BindString(R.string.settings_screen_priority_private_networks_help)
    String helpPriorityPrivateNetworksString;

    @BindString(R.string.settings_screen_silent_mode_help)
    String helpSilentModeString;

    @BindString(R.string.settings_screen_notifications_help)
    String helpNotificationsString;

    @BindString(R.string.settings_screen_name)
    String stringSettingsScreenName;

    /**
     * Both preference helpers are created in onCreateView, and onResume, onPause and
     * onActivityResult all rely on them existing.
     */
    private AppSettingsPreference appSettingsPreference;
    private UserPreference userPreference;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before any field use below, since the views and strings are null until
        // this call fills them.
        ButterKnife.bind(this, rootView);

        appSettingsPreference = new AppSettingsPreference(getActivity());
        userPreference = new UserPreference(getActivity());
        // remove focus from edittext when open the screen
        editTextUserName.clearFocus();
        editTextPassWord.clearFocus();
        // The screen view is reported each time the view is created, not on every resume.
        GAnalytics.createScreenView((AppInstance) getActivity().getApplication(), GAScreen.Screen.SETTINGS);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fill steps run on every resume, so returning from the network or sound screen shows
        // the values most recently stored.
        prepareViews();
        prepareUserInfoIfExist();
        // The instanceof guard lets this fragment be hosted elsewhere, in which case the help
        // button and action bar title are left untouched.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHelp();
            ((MainActivity) getActivity()).setActioBarName(stringSettingsScreenName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save Switches
        AppSettings newAppSettings = appSettingsPreference.get();
        newAppSettings.setAutomaticConnection(automaticConnection.isChecked());
        newAppSettings.setPriorityToPrivateConnections(priorityToPrivateNetworks.isChecked());
        newAppSettings.setSilentMode(silentMode.isChecked());
        newAppSettings.setNotifications(notifications.isChecked());
        newAppSettings.setNotificationsWithSound(notificationsWithSound.isChecked());
        newAppSettings.setNotificationsWithVibration(notificationsWithVibration.isChecked());
        appSettingsPreference.set(newAppSettings);

        // Save User Info
        if (editTextUserName != null && editTextPassWord != null) {
            String newUserName = editTextUserName.getText().toString();
            String newPassword = editTextPassWord.getText().toString();

            // If some information changed, then save changes
            if (!userPreference.get().getEmail().equals(newUserName) || !userPreference.get().getPassword().equals(newPassword)) {
                // A fresh User is read and only its two credentials are changed, keeping its other
                // stored data.
                User user = userPreference.get();
                user.setEmail(newUserName);
                user.setPassword(newPassword);
                userPreference.set(user);

                Toast.makeText(getActivity(), R.string.user_profile_save_credentials_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the credential fields with values saved on {@link UserPreference}
     */
    private void prepareUserInfoIfExist() {
        // When the stored user is not valid, the fields keep whatever text they already hold.
        if (userPreference.isValid()) {
            if (editTextUserName != null) {
                editTextUserName.setText(userPreference.get().getEmail());
            }
            if (editTextPassWord != null) {
                editTextPassWord.setText(userPreference.get().getPassword());
            }
        }
    }

    /**
     * Prepare views with values saved on {@link AppSettingsPreference}
     */
    private void prepareViews() {
        // Each line calls appSettingsPreference.get() again instead of reusing one AppSettings
        // object.
        automaticConnection.setChecked(appSettingsPreference.get().getAutomaticConnection());
        priorityToPrivateNetworks.setChecked(appSettingsPreference.get().getPriorityToPrivateConnections());
        silentMode.setChecked(appSettingsPreference.get().getSilentMode());
        notifications.setChecked(appSettingsPreference.get().getNotifications());
        notificationsWithSound.setChecked(appSettingsPreference.get().getNotificationsWithSound());
        // An empty URI skips the lookup so the label keeps its current text; the stored URI must
        // be non-null for isEmpty to be called.
        if (!appSettingsPreference.get().getNotificationsWithSoundUri().isEmpty()) {
            notificationSoundName.setText(getMusicNameFromUri(appSettingsPreference.get().getNotificationsWithSoundUri()));
        }
        notificationsWithVibration.setChecked(appSettingsPreference.get().getNotificationsWithVibration());
    }

    /**
     * Gets sound name from uri stored on app settings.
     *
     * @param stringUri string to uri of sound
     *
     * @return {@link String} sound name
     */
    private String getMusicNameFromUri(String stringUri) {
        // Scans the notification ringtones and rebuilds each one's URI as base URI plus "/" plus
        // id. For example, base ".../media" with id 42 gives ".../media/42", which is compared
        // with the stored string. The first match returns its title, and no match returns "".
        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        String name;
        while (cursor.moveToNext()) {
            name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String notificationId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            String newUriString = notificationUri + "/" + notificationId;
            if (newUriString.equals(stringUri)) {
                return name;
            }
        }
        return "";
    }

    /**
     * show {@link HelpDialogFragment} with the automatic connection message
     */
    @OnClick(R.id.automatic_connection_help_img)
    protected void clickHelpAutomaticConnectionHelp() {
        showHelpDialog(helpAutomaticconenctionString);
    }


    @OnClick(R.id.priority_private_networks_help_img)
    protected void clickPriorityPrivateNetworksHelp() {
        showHelpDialog(helpPriorityPrivateNetworksString);
    }

    @OnClick(R.id.silent_mode_help_img)
    protected void clickSilentModeHelp() {
        showHelpDialog(helpSilentModeString);
    }

    @OnClick(R.id.configure_notifications_help_img)
    protected void clickNotificationsHelp() {
        showHelpDialog(helpNotificationsString);
    }

    /**
     * Shows a {@link HelpDialogFragment}
     *
     * @param message message that will be showed on {@link HelpDialogFragment}
     */
    private void showHelpDialog(String message) {
        HelpDialogFragment dialog = HelpDialogFragment.newInstance(message);
        // Each help dialog is shown on the activity's fragment manager under the same tag.
        dialog.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @OnClick(R.id.priority_private_networks_arrow)
    protected void goManageNetworks() {
        // Replacing this fragment runs its onPause, which saves the switches and credentials
        // before the next screen opens. addToBackStack lets Back return here, and onResume then
        // reloads the stored values.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, ManageNetworksPriorityFragment.newInstance());
        ft.addToBackStack(null);
        ft.commit();
    }

    @OnClick(R.id.notification_sound_arrow)
    protected void clickSelectSound() {
        // Verify permissions
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Only ask for these permissions when running Android 4.1 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showPermissionDialog();
            }
        } else {
            goSoundMenu();
        }
    }

    private void goSoundMenu() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The label currently shown is passed to the selector as its starting value.
        ft.replace(R.id.frame_container, NotificationSoundSelectorFragment.newInstance(notificationSoundName.getText().toString()));
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Requests {@link Manifest.permission#READ_EXTERNAL_STORAGE} if it is not granted.
     */
    private void showPermissionDialog() {
        // Identify missing permissions
        ArrayList<String> permissionsNeededList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeededList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissionsNeededList.isEmpty()) {
            String[] stringPermission = new String[permissionsNeededList.size()];
            for (int i = 0; i < permissionsNeededList.size(); i++) {
                stringPermission[i] = permissionsNeededList.get(i);
            }
            // Ask for permissions
            ActivityCompat.requestPermissions(getActivity(), stringPermission, 8420);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult");
        Log.e(TAG, "requestCode: " + requestCode);
        Log.e(TAG, "resultCode: " + resultCode);

        // Only an OK result for the sound request is handled, and data must then be non-null
        // because getData is called on it.
        if (requestCode == TAG_SELECT_SOUND && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Save audio selection on app preferences
            AppSettings newAppSettings = appSettingsPreference.get();
            newAppSettings.setAutomaticConnection(automaticConnection.isChecked());
            newAppSettings.setPriorityToPrivateConnections(priorityToPrivateNetworks.isChecked());
            newAppSettings.setSilentMode(silentMode.isChecked());
            newAppSettings.setNotifications(notifications.isChecked());
            newAppSettings.setNotificationsWithSound(notificationsWithSound.isChecked());
            // The full picked URI string is stored, and prepareViews later matches it against the
            // base-plus-id form built by getMusicNameFromUri.
            newAppSettings.setNotificationsWithSoundUri(uri.toString());
            newAppSettings.setNotificationsWithVibration(notificationsWithVibration.isChecked());
            appSettingsPreference.set(newAppSettings);
            // The label is set from the file name that Utils derives from the URI, not from the
            // ringtone title lookup.
            notificationSoundName.setText(Utils.getFileName(getActivity(), uri));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
