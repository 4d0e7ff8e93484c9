/*
 * Stores one User (id, name, email, password) as a JSON string under "3" followed by the key
 * constant, in the app's default SharedPreferences. set() writes it with apply(), and get()
 * rebuilds it. isValid() uses exists() and get() together to report whether a stored user has a
 * non-empty email and password. destroy() removes the entry.
 */
package pt.zon.fonpilotos.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import pt.zon.fonpilotos.model.User;

public class UserPreference {
    private static final String KEY_USER_PREFERENCE = "key_user_preference";
    private static final String defaultUserValue = "{}";

    private Context context;
    private SharedPreferences sharedPreferences;

    public UserPreference(Context context){
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean exists(){
        return sharedPreferences.contains("3"+KEY_USER_PREFERENCE);
    }

    public boolean isValid(){
        boolean isValid = false;
        // A missing entry reports false right away, without parsing anything.
        if(exists()){
            User user = get();

            // Both fields must be non-null and non-empty. For example, email "x" with password ""
            // gives false.
            if(user.getEmail() != null && !user.getEmail().isEmpty()
                    && user.getPassword() != null && !user.getPassword().isEmpty()){
                isValid = true;
            }
        }
        return isValid;
    }

    public void destroy(){
        sharedPreferences.edit().remove("3"+KEY_USER_PREFERENCE).apply();
    }

    public User get(){
        return deserialize(sharedPreferences.getString("3"+KEY_USER_PREFERENCE, defaultUserValue));
    }

    public void set(User value){
        sharedPreferences.edit().putString("3"+KEY_USER_PREFERENCE, serialize(value)).apply();
    }

    private String serialize(User value){
        String serialized = defaultUserValue; // Default value
        if(value != null) {
            try {
                JSONObject object = new JSONObject();
                // Android's JSONObject.put removes the key when the value is null, so null fields
                // are left out of the stored JSON.
                object.put("id", value.getId());
                object.put("name", value.getName());
                object.put("email", value.getEmail());
                object.put("password", value.getPassword());

                serialized = object.toString();
            } catch (JSONException e) {
            }
        }
        return serialized;
    }

    private User deserialize(String value){
        // Stays null only when the stored text is not a JSON object.
        User user = null; // Default value
        try{
            JSONObject object = new JSONObject(value);
            // The null fallback brings a field that was left out on save back as null rather than
            // "", so null values survive the round trip.
            String id = object.optString("id", null);
            String name = object.optString("name", null);
            String email = object.optString("email", null);
            String password = object.optString("password", null);

            user = new User(id, name, email, password);
        } catch(JSONException e){}
        return user;
    }

}
