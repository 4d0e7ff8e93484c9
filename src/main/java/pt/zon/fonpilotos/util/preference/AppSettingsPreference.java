/*
 * Keeps one AppSettings object as a JSON string under a single entry in the app's default
 * SharedPreferences, so it survives restarts. set() turns the object into a JSON object of seven
 * named fields and writes it with apply(). get() reads the string back, or "{}" when nothing is
 * stored, and rebuilds the object, using a fallback for each missing field. exists() and destroy()
 * test for and remove that same entry, and every method builds the stored key as "3" followed by
 * the key constant.
 */
package pt.zon.fonpilotos.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import pt.zon.fonpilotos.model.AppSettings;

public class AppSettingsPreference {
    /**
     * The stored key is never this constant alone; every access puts "3" in front of it.
     */
    private static final String KEY_APP_SETTINGS_PREFERENCE = "key_app_settings_preference";
    /**
     * An empty JSON object: read back through deserialize, it gives an AppSettings whose fields
     * all take their fallbacks.
     */
    private static final String defaultAppSettingsValue = "{}";

    private Context context;
    private SharedPreferences sharedPreferences;

    public AppSettingsPreference(Context context){
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean exists(){
        return sharedPreferences.contains("3"+ KEY_APP_SETTINGS_PREFERENCE);
    }

    public void destroy(){
        sharedPreferences.edit().remove("3"+KEY_APP_SETTINGS_PREFERENCE).apply();
    }

    public AppSettings get(){
        return deserialize(sharedPreferences.getString("3"+KEY_APP_SETTINGS_PREFERENCE, defaultAppSettingsValue));
    }

    public void set(AppSettings value){
        sharedPreferences.edit().putString("3"+KEY_APP_SETTINGS_PREFERENCE, serialize(value)).apply();
    }

    private String serialize(AppSettings value){
        // Stays "{}" when value is null or a put throws, so the stored text is always a JSON
        // object that deserialize can parse.
        String serialized = defaultAppSettingsValue; // Default value
        if(value != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("automatic_connection", value.getAutomaticConnection());
                object.put("priority_to_private_connections", value.getPriorityToPrivateConnections());
                object.put("silent_mode", value.getSilentMode());
                object.put("notifications", value.getNotifications());
                object.put("notifications_with_sound", value.getNotificationsWithSound());
                // Android's JSONObject.put removes the key when given null, so a null URI is not
                // stored and comes back as "" from deserialize.
                object.put("notifications_with_sound_uri", value.getNotificationsWithSoundUri());
                object.put("notifications_with_vibration", value.getNotificationsWithVibration());

                serialized = object.toString();
            } catch (JSONException e) {
            }
        }
        return serialized;
    }

    private AppSettings deserialize(String value){
        // Stays null only when the text is not a JSON object; a missing field instead gets its
        // fallback below.
        AppSettings appsettings = null; // Default value
        try{
            JSONObject object = new JSONObject(value);
            boolean automatic_connection = object.optBoolean("automatic_connection", true);
            boolean priority_to_private_connections = object.optBoolean("priority_to_private_connections", true);
            boolean silent_mode = object.optBoolean("silent_mode", false);
            boolean notifications = object.optBoolean("notifications", true);
            boolean notifications_with_sound = object.optBoolean("notifications_with_sound", false);
            String notifications_with_sound_uri = object.optString("notifications_with_sound_uri", "");
            boolean notifications_with_vibration = object.optBoolean("notifications_with_vibration", false);

            // For the "{}" default the arguments are true, true, false, true, false, "", false;
            // they are positional, so their order must follow the constructor's parameters, or
            // booleans of the same type silently swap.
            appsettings = new AppSettings(automatic_connection,
                                          priority_to_private_connections,
                                          silent_mode,
                                          notifications,
                                          notifications_with_sound,
                                          notifications_with_sound_uri,
                                          notifications_with_vibration);
        } catch(JSONException e){}
        return appsettings;
    }

}
