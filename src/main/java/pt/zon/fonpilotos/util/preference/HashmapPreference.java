/*
 * Stores a string-to-string map as one JSON string under a fixed key in the app's default
 * SharedPreferences, encoding and decoding with the Gson instance passed in. set() encodes and
 * writes with apply(), and get() decodes. exists() and destroy() act on the same entry. The key is
 * used as is, with no "3" prefix.
 */
package pt.zon.fonpilotos.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HashmapPreference {
    public final static String KEY_HOTSPOT_LOCATIONS = "hotspot_locations";
    public final static String KEY_PING_SERVER = "ping_server";
    public final static String KEY_RESET_PASSWORD_URL = "reset_password_url";
    public final static String KEY_HELP_URL = "help_url";

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * The whole map lives under this one entry, so set() replaces every pair rather than merging
     * new keys into the old ones.
     */
    private final String key = "key_hash_map_preferences";
    private Gson gson;


    public HashmapPreference(Context context, Gson gson){
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.gson = gson;
    }

    public Map<String, String> get(){
        return deserialize(this.preferences.getString(this.key, "{}"));
    }

    public boolean exists(){
        return this.preferences.contains(this.key);
    }

    public void set(Map<String, String> value){
        this.preferences.edit().putString(this.key, this.serialize(value)).apply();
    }

    public void destroy(){
        this.preferences.edit().remove(this.key).apply();
    }

    private String serialize(Map<String, String> value){
        // A null map is stored as "{}", which get() turns back into an empty map.
        return (value != null ? this.gson.toJson(value) : "{}");
    }

    private Map<String, String> deserialize(String value){
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type that erasure
        // would otherwise lose, so Gson decodes the values as strings.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // get() passes "{}" when the entry is missing, so on that path value is non-null and Gson
        // decodes it.
        return (value != null ? this.gson.<Map<String, String>>fromJson(value, type) : new HashMap<String, String>());
    }

}
