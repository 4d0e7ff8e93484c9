/*
 * Static getters and setters for single values in the app's default SharedPreferences: flags,
 * URLs, an analytics ID, raw JSON for the SSID and hostname lists, and the last latitude and
 * longitude. Each call fetches the preferences from the Context passed in, so the class holds no
 * state. Setters write with commit(), which runs synchronously, and return its result, which tells
 * whether the write succeeded. Most keys get a "3" prefix before use. The latitude and longitude
 * keys do not, so they live under their plain names.
 */
package pt.zon.fonpilotos.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pt.zon.fonpilotos.model.HostnamesListRequest;
import pt.zon.fonpilotos.model.SSIDsListRequest;
import pt.zon.fonpilotos.util.retrofit.Endpoints;

public class SimplePreferenceUtils {

    /**
     * Key constants: every access puts "3" in front of each of them, except the two location keys,
     * which are used bare.
     */
    private static final String PREFERENCES_FIRST_TIME_OPENING          = "preferences_first_time_opening";
    private static final String PREFERENCES_WAS_IN_PAUSE                = "preferenceutils_was_in_pause";
    private static final String PREFERENCES_WISPR_LOGOUT_URL            = "preferences_wispr_logout_url";
    private static final String PREFERENCES_SSIDS_CUSTOM                = "preferences_ssids_custom";
    private static final String PREFERENCES_HOSTNAMES_CUSTOM            = "preferences_hostnames_custom";
    private static final String PREFERENCES_GOOGLE_ANALYTICS_ID         = "preferences_google_analytics_id";
    private static final String PREFERENCES_GOOGLE_ANALYTICS_BOOLEAN    = "preferences_google_analytics_boolean";
    private static final String PREFERENCES_LAST_LATITUDE               = "preferences_last_latitude";
    private static final String PREFERENCES_LAST_LONGITUDE              = "preferences_last_longitude";
    private static final String PREFERENCES_BOOTSTRAP_BASE_URL          = "preferences_bootstrap_base_url";

    public static boolean isFirstTimeUse(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until setFirstTimeUSe stores a value, so a fresh install reports first
        // use.
        Boolean isFirstTime = prefs.getBoolean("3"+PREFERENCES_FIRST_TIME_OPENING, true);

        return isFirstTime;
    }

    public static boolean setFirstTimeUSe(Context context,Boolean isFirstTime){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // commit() returns only after the write finishes, and its true or false is passed straight
        // back to the caller.
        return prefs.edit().putBoolean("3"+PREFERENCES_FIRST_TIME_OPENING,isFirstTime).commit();
    }

    public static boolean wasInPause(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False when nothing has been stored yet.
        Boolean wasInPause = prefs.getBoolean("3"+PREFERENCES_WAS_IN_PAUSE, false);

        return wasInPause;
    }

    public static boolean setWasInPause(Context context,Boolean wasInPause){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.edit().putBoolean("3"+PREFERENCES_WAS_IN_PAUSE, wasInPause).commit();
    }

    public static String getLastLogoutURL(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives "" when no logout URL has been saved.
        String preferenceValue = prefs.getString("3"+PREFERENCES_WISPR_LOGOUT_URL, "");

        return preferenceValue;
    }

    public static boolean setLogoutURL(Context context,String value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.edit().putString("3"+PREFERENCES_WISPR_LOGOUT_URL, value).commit();
    }

    public static String getBootstrapBaseUrl(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Until a URL is saved, this returns Endpoints.APP_CONFIG_BASE_URL.
        return prefs.getString("3"+PREFERENCES_BOOTSTRAP_BASE_URL, Endpoints.APP_CONFIG_BASE_URL);
    }

    public static boolean setBootstrapBaseUrl(Context context,String value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Per SharedPreferences.Editor, putting null removes the entry, so the next
        // getBootstrapBaseUrl returns the Endpoints default again.
        return prefs.edit().putString("3"+PREFERENCES_BOOTSTRAP_BASE_URL, value).commit();
    }

    /*Others*/

    public static String getNewJsonSSIDs(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the raw stored text, or "" when there is none; getJsonSSIDs reads the same entry
        // and parses it instead.
        String preferenceValue = prefs.getString("3"+PREFERENCES_SSIDS_CUSTOM, "");

        return preferenceValue;
    }

    public static SSIDsListRequest getJsonSSIDs(Context context){

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String preferenceValue = prefs.getString("3"+PREFERENCES_SSIDS_CUSTOM, "");

        //Creating gson and specifying the type of the json string
        Gson gson = new Gson();
        // The TypeToken gives Gson the exact target class SSIDsListRequest to build.
        Type listType = new TypeToken<SSIDsListRequest>(){}.getType();
        //Creating obj from gson using the SSIDsListRequest type
        SSIDsListRequest obj = gson.fromJson(preferenceValue, listType);

        // With nothing stored, the "" default makes Gson return null, so callers get null.
        // Malformed stored text makes fromJson throw JsonSyntaxException.
        return obj;
    }

    public static boolean setNewJsonSSIDs(Context context,String value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Stores the text as given, without checking that it parses; getJsonSSIDs only parses it
        // when reading.
        return prefs.edit().putString("3"+PREFERENCES_SSIDS_CUSTOM, value).commit();
    }

    public static boolean setNewJsonHostNames(Context context,String value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Raw JSON text, parsed only later by getJsonHostNames.
        return prefs.edit().putString("3"+PREFERENCES_HOSTNAMES_CUSTOM, value).commit();
    }

    public static HostnamesListRequest getJsonHostNames(Context context){

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String preferenceValue = prefs.getString("3"+PREFERENCES_HOSTNAMES_CUSTOM, "");

        //Creating gson and specifying the type of the json string
        Gson gson = new Gson();
        Type listType = new TypeToken<HostnamesListRequest>(){}.getType();
        //Creating obj from gson using the Hostnamelist type
        HostnamesListRequest obj = gson.fromJson(preferenceValue, listType);

        // As with SSIDs, an empty or missing entry gives null, and malformed text throws
        // JsonSyntaxException from Gson.
        return obj;
    }

    public static boolean setGoogleAnalyticsId(Context context,String googleAnalId){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.edit().putString("3"+PREFERENCES_GOOGLE_ANALYTICS_ID, googleAnalId).commit();
    }

    public static String getGoogleAnalyticsId(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Gives "" when no ID has been stored.
        return prefs.getString("3"+PREFERENCES_GOOGLE_ANALYTICS_ID, "");
    }

    public static boolean setGoogleAnalyticsFlag(Context context,boolean value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.edit().putBoolean("3"+PREFERENCES_GOOGLE_ANALYTICS_BOOLEAN, value).commit();
    }

    public static boolean getGoogleAnalyticsFlag(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // False until setGoogleAnalyticsFlag stores a value.
        return prefs.getBoolean("3"+PREFERENCES_GOOGLE_ANALYTICS_BOOLEAN, false);
    }

    public static boolean setLastLat(Context context,double value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Stored as decimal text, e.g. 38.72 becomes "38.72" and is read back with Double.valueOf.
        // This key has no "3" prefix.
        return prefs.edit().putString(PREFERENCES_LAST_LATITUDE, String.valueOf(value) ).commit();
    }

    public static boolean setLastLong(Context context,double value){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.edit().putString(PREFERENCES_LAST_LONGITUDE, String.valueOf(value) ).commit();
    }

    public static double getLastLat(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The "0" default parses to 0.0, so a missing latitude reads the same as a stored 0.
        String value = prefs.getString(PREFERENCES_LAST_LATITUDE,"0");

        // Double.valueOf returns a Double that is unboxed to the return type. Stored text that is
        // not a number makes it throw NumberFormatException.
        return Double.valueOf(value);
    }

    public static double getLastLong(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(PREFERENCES_LAST_LONGITUDE,"0");

        // Same parsing as getLastLat: a missing entry gives 0.0, and non-numeric text throws
        // NumberFormatException.
        return Double.valueOf(value);
    }
}
