/*
 * Stores one ConfigurationSettings object as a JSON string under a single entry in the app's
 * default SharedPreferences, keyed "3" followed by the key constant. set() writes seven integer
 * fields with apply(), and get() rebuilds the object, using a fallback for each field that is
 * missing or not numeric. exists() and destroy() act on the same entry. Some JSON key names differ
 * from the getter names: getRepeatTimesReadWifiDataEveryXSeconds is saved as
 * "repeat_read_wifi_data_every_x_seconds". Renaming a key in one method and not the other makes
 * saved values unreadable.
 */
package pt.zon.fonpilotos.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import pt.zon.fonpilotos.model.ConfigurationSettings;

public class ConfigurationsPreference {
    private static final String KEY_APP_CONFIGURATION_PREFERENCE = "key_app_configurations_preference";
    /**
     * An empty JSON object, which deserialize turns into settings built entirely from fallbacks.
     */
    private static final String defaultAppConfigurationsValue = "{}";

    private Context context;
    private SharedPreferences sharedPreferences;

    public ConfigurationsPreference(Context context){
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean exists(){
        return sharedPreferences.contains("3"+KEY_APP_CONFIGURATION_PREFERENCE);
    }

    public void destroy(){
        sharedPreferences.edit().remove("3"+KEY_APP_CONFIGURATION_PREFERENCE).apply();
    }

    public ConfigurationSettings get(){
        return deserialize(sharedPreferences.getString("3"+KEY_APP_CONFIGURATION_PREFERENCE, defaultAppConfigurationsValue));
    }

    public void set(ConfigurationSettings value){
        sharedPreferences.edit().putString("3"+KEY_APP_CONFIGURATION_PREFERENCE, serialize(value)).apply();
    }

    private String serialize(ConfigurationSettings value){
        // Kept when value is null or a put throws, so set() never stores text that fails to parse.
        String serialized = defaultAppConfigurationsValue; // Default value
        if(value != null) {
            try {
                JSONObject object = new JSONObject();
                // These key spellings must match the ones in deserialize exactly; if they differ,
                // the saved value is ignored and its fallback is used instead.
                object.put("analize_wifi_every_x_seconds", value.getAnalizeWiFiEveryXSeconds());
                object.put("read_wifi_data_every_x_seconds", value.getReadWifiDataEveryXSeconds());
                object.put("repeat_read_wifi_data_every_x_seconds", value.getRepeatTimesReadWifiDataEveryXSeconds());
                object.put("min_diference_between_free_hotspot_rssid", value.getMinDifBetweenFreeHotSpot());
                object.put("min_diference_between_private_ap", value.getMinDifBetweenPrivateAp());
                object.put("min_strength_value_for_connection", value.getMinStrengthValueForConnection());
                object.put("min_strength_value_to_prefer_privatenetwork", value.getMinStrenghValueToPreferPrivateNetwork());

                serialized = object.toString();
            } catch (JSONException e) {
            }
        }
        return serialized;
    }

    private ConfigurationSettings deserialize(String value){
        // Stays null only when the stored text is not a JSON object.
        ConfigurationSettings appconfigurations = null; // Default value
        try{
            JSONObject object = new JSONObject(value);
            // optInt returns the fallback when the key is absent or its value can't be read as a
            // number. For the stored "{}", the seven fields become 60000, 5000, 3, 11, 21, -85 and
            // -60, in constructor order.
            int analize_wifi_every_x_seconds = object.optInt("analize_wifi_every_x_seconds", 60000);
            int read_wifi_data_every_x_seconds = object.optInt("read_wifi_data_every_x_seconds", 5000);
            int repeat_read_wifi_data_every_x_seconds = object.optInt("repeat_read_wifi_data_every_x_seconds", 3);
            int min_diference_between_free_hotspot_rssid = object.optInt("min_diference_between_free_hotspot_rssid", 11);
            int min_diference_between_private_ap = object.optInt("min_diference_between_private_ap", 21);
            int min_strength_value_for_connection = object.optInt("min_strength_value_for_connection", -85);
            int min_strength_value_to_prefer_privatenetwork = object.optInt("min_strength_value_to_prefer_privatenetwork", -60);

            // All seven arguments are int and positional, so a swapped pair still compiles; the
            // order has to follow the constructor's parameters.
            appconfigurations =
                    new ConfigurationSettings(analize_wifi_every_x_seconds, read_wifi_data_every_x_seconds,
                            repeat_read_wifi_data_every_x_seconds, min_diference_between_free_hotspot_rssid,
                            min_diference_between_private_ap, min_strength_value_for_connection,
                            min_strength_value_to_prefer_privatenetwork);
        } catch(JSONException e){}
        return appconfigurations;
    }

}
