/*
 * Runs a forced WISPr hotspot login in the background for each intent it receives, then reports
 * the outcome through notifications and a broadcast. onHandleIntent builds a login helper with
 * this service as its listener and calls forceLogIn, and the helper answers through onErrorLogin
 * or onFinishLogin. A login error is retried until the attempt counter reaches three, and the
 * final failure is reported. A completed login stores or clears the logout URL, may open the
 * credentials screen, and broadcasts the result string. On success, or on an ALREADY_CONNECTED
 * result, it sends delayed analytics events and fetches remote app state, saving Wi-Fi chooser
 * thresholds, supported SSIDs, analytics settings and service URLs into preferences.
 */
package pt.zon.fonpilotos.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.analytics.GAEvent;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.AppStateResponse;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.model.CustomSetting;
import pt.zon.fonpilotos.model.GoogleAnalytics;
import pt.zon.fonpilotos.model.SSIDsListRequest;
import pt.zon.fonpilotos.model.Service;
import pt.zon.fonpilotos.model.WifiChoserConfig;
import pt.zon.fonpilotos.notifications.NotificationHelper;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.retrofit.APIRequests;
import pt.zon.fonpilotos.util.retrofit.WISPrLoginHelper;
import pt.zon.fonpilotos.util.wispr.LoggerResult;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WISPrLoggerService extends IntentService implements WISPrLoginHelper.WISPrLoginListener {

    /**
     * Action of the broadcast sent by updateBoardcast, so receivers must register a filter for
     * this exact string.
     */
    public static String CUSTOM_TAG_BROADCAST_LOGIN_UPDATE = "pt.zon.fonpilotos.custom_tag_broadcast_login_update";
    /**
     * Extra key under which updateBoardcast puts the LoggerResult's result string.
     */
    public static String CUSTOM_TAG_BROADCAST_LOGIN_RESULT = "pt.zon.fonpilotos.custom_tag_broadcast_login_result";

    /**
     * Also passed to the IntentService constructor as the name of its worker thread.
     */
    private static String TAG = WISPrLoggerService.class.getName();

    private WISPrLoginHelper wisprLoginHelper;
    private UserPreference userPreference;
    private AppSettingsPreference appSettingsPreference;

    public WISPrLoggerService() {
        super(TAG);
    }

    /**
     * The helper and both preference objects are rebuilt for every intent before forceLogIn runs,
     * because the listener callbacks below use these fields and would fail if they were still
     * null.
     */
    protected void onHandleIntent(Intent intent) {
        wisprLoginHelper = new WISPrLoginHelper(this, this, new LoggerResult("", ""));
        userPreference = new UserPreference(getApplicationContext());
        appSettingsPreference = new AppSettingsPreference(getApplicationContext());
        wisprLoginHelper.forceLogIn(userPreference);
    }

    private void updateBoardcast(LoggerResult result) {
        Intent intent = new Intent(CUSTOM_TAG_BROADCAST_LOGIN_UPDATE);
        intent.putExtra(CUSTOM_TAG_BROADCAST_LOGIN_RESULT, result.getResult());
        sendBroadcast(intent);
    }

    @Override
    public void onErrorLogin(LoggerResult loggerResult) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wm.getConnectionInfo();
        String ssid = connectionInfo.getSSID();
        String bssid = connectionInfo.getBSSID();

        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Only logged; it does not decide whether a retry happens.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        Log.e(TAG, "isConnected" + isConnected);

        Log.e(TAG, "onErrorLogin to SSID:" + ssid + ", bssid:" + bssid + ", supplicantState:" + connectionInfo.getSupplicantState());
        // The counter is bumped before the check, so the check sees the updated value: any value
        // below 3 calls forceLogIn again, and 3 or more ends the retries.
        loggerResult.oneMoreAttempt();
        if (loggerResult.getAttemptNumber() < 3) {
            Log.e(TAG, "RETRY NUMBER: " + loggerResult.getAttemptNumber());
            wisprLoginHelper.forceLogIn(userPreference);
        } else {
            // After the last failed attempt the user is notified with the current SSID, and the
            // stored logout URL is cleared so that no earlier session's URL stays behind.
            NotificationHelper.notifyConnectionResult(getApplicationContext(),
                    loggerResult,
                    ssid,
                    appSettingsPreference.get());
            SimplePreferenceUtils.setLogoutURL(getApplicationContext(), "");
            updateBoardcast(loggerResult);
        }


    }

    @Override
    public void onFinishLogin(LoggerResult result) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wm.getConnectionInfo();
        // A notification is posted for every finished login, whether it succeeded or failed.
        NotificationHelper.notifyConnectionResult(getApplicationContext(),
                result,
                connectionInfo.getSSID(),
                appSettingsPreference.get());

        // A logout URL is kept only when the login succeeded and returned a non-empty log-off URL.
        // Every other outcome stores an empty string.
        if (result != null && result.hasSucceded() && result.getLogOffUrl() != null && result.getLogOffUrl().length() > 0) {
            SimplePreferenceUtils.setLogoutURL(getApplicationContext(), result.getLogOffUrl());
        } else {
            SimplePreferenceUtils.setLogoutURL(getApplicationContext(), "");
            // Credential-related results, plus the initial message type, send the user to the
            // credentials screen to enter new details.
            if (result != null &&
                    result.getResult() != null &&
                    (
                            result.getResult().equals(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS)
                            || result.getResult().equals(WISPrConstants.INVALID_CREDENTIALS)
                            || result.getResult().equals(WISPrConstants.WISPR_MESSAGE_TYPE_INITIAL)

                    )) {
                Intent intent = new Intent(this, UserCredentialsActivity.class);
                // NEW_TASK is required here because the activity is started from a service
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        updateBoardcast(result);


        // Only a successful login or an ALREADY_CONNECTED result leads to analytics events and the
        // remote settings refresh.
        if (result.getResult().equals(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED) || result.getResult().equals(WISPrConstants.ALREADY_CONNECTED)) {
            Handler handler = new Handler();
            // The two analytics events fire 5000 ms later and read the SSID from the WifiInfo
            // captured when the login finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GAnalytics.createEventString(((AppInstance) getApplication()), GAEvent.Category.FORCE_CONNECT, GAEvent.Action.AUTOMATIC, connectionInfo.getSSID());
                    GAnalytics.createEvent(((AppInstance) getApplication()), GAEvent.Category.FORCE_CONNECT, GAEvent.Action.AUTOMATIC, GAEvent.Label.RECEIVER_CONNECT);

                }
            }, 5000);

            updateSSIDs();
        }




    }



    @Override
    public void onFinishLogout(LoggerResult loggerResult) {
        NotificationHelper.clearNotifications(getApplicationContext());
    }

    @Override
    public void onErrorLogout(LoggerResult loggerResult) {

    }

    @Override
    public void onUpdateStatus() {

    }


    /**
     * A new Retrofit client is built on every call, using the bootstrap base URL stored in
     * preferences. The request runs asynchronously, and a failure is ignored, so the values saved
     * earlier stay in place.
     */
    private void updateSSIDs(){
        // == FORCED UPDATES: START ==
        final Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SimplePreferenceUtils.getBootstrapBaseUrl(getApplicationContext())).build();

        APIRequests apiService = retrofit.create(APIRequests.class);
        Call<AppStateResponse> call = apiService.updateAppStateProperties();
        call.enqueue(new Callback<AppStateResponse>() {
            @Override
            public void onResponse(Call<AppStateResponse> call, Response<AppStateResponse> response) {
                // body() is null for a non-successful HTTP response, and saveValues skips that
                // case.
                saveValues(response.body());
            }

            @Override
            public void onFailure(Call<AppStateResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Saves the sections in a fixed order, and any exception ends the whole sequence. For example,
     * a non-numeric threshold makes Integer.parseInt throw inside saveWifiAnaliseValues, so the
     * SSIDs, analytics settings and service URLs are not saved either.
     */
    private void saveValues(AppStateResponse appDefaultValues) {


        if (appDefaultValues != null) {
            try {
                this.saveWifiAnaliseValues(appDefaultValues.getWifiChoserConfig());
                this.saveSupportedSSIDs(appDefaultValues.getSuportedSSIDs());
                this.saveGoogleAnalyticsInfo(appDefaultValues.getGoogleAnalytics());
                saveNamedParValues(appDefaultValues.getServices(), appDefaultValues.getCustomSettings());
            } catch (Exception e) {
                // When there are problems on stored data.
            }
        }

    }





    /**
     * Merges remote values into the stored string map instead of replacing it. An empty map is
     * written first if none exists, so keys not touched here keep their stored values.
     */
    private void saveNamedParValues(List<Service> services, List<CustomSetting> customSettings)
    {
        Gson gson = new Gson();
        HashmapPreference hashPref =  new HashmapPreference(this,gson);
        if(!hashPref.exists())
        {
            Map<String, String> hashStore = new HashMap<String, String>();
            hashPref.set(hashStore);
        }
        Map<String, String> hashStore = hashPref.get();

        // Names are matched exactly and are case-sensitive. Unknown names are ignored, and if a
        // name appears twice the later entry wins. A null list throws here, and saveValues catches
        // it.
        for (Service serv : services){
            if( serv.getName().equals("ping_server")) {
                hashStore.put(HashmapPreference.KEY_PING_SERVER, serv.getUrl());
            }
            if( serv.getName().equals("hotspot_locations")) {
                hashStore.put(HashmapPreference.KEY_HOTSPOT_LOCATIONS, serv.getUrl());
            }
        }

        // Uses the same matching rules as the services loop, applied to custom settings, which
        // supply values instead of URLs.
        for (CustomSetting custSett : customSettings) {
            if (custSett.getName().equals("reset_password_url")) {
                hashStore.put(HashmapPreference.KEY_RESET_PASSWORD_URL, custSett.getValue());
            }
            if (custSett.getName().equals("help_url")) {
                hashStore.put(HashmapPreference.KEY_HELP_URL, custSett.getValue());
            }
        }

        // The whole map is written back once, after both loops have run.
        hashPref.set(hashStore);
    }



    /**
     * The flag and the tracking id are written only when the remote object exists and reports
     * itself valid. Otherwise both keep their stored values.
     */
    private void saveGoogleAnalyticsInfo(GoogleAnalytics googleAnalytics) {
        if (googleAnalytics != null && googleAnalytics.isValid()) {
            SimplePreferenceUtils.setGoogleAnalyticsFlag(getApplicationContext(), googleAnalytics.getEnabled());
            SimplePreferenceUtils.setGoogleAnalyticsId(getApplicationContext(), googleAnalytics.getGaTrackingId());
        }
    }

    /**
     * A null or empty list leaves the previously stored SSID JSON unchanged.
     */
    private void saveSupportedSSIDs(List<String> suportedSSIDs) {
        if (suportedSSIDs != null && !suportedSSIDs.isEmpty()) {
            SSIDsListRequest newSSIDList = new SSIDsListRequest();
            newSSIDList.setSuportedSSIDs(suportedSSIDs);

            Gson gson = new Gson();
            // Serializes the list wrapped in an SSIDsListRequest, so the stored JSON has that
            // object's shape rather than being a bare array.
            Type listType = new TypeToken<SSIDsListRequest>() {}.getType();
            String saveSSIDs = gson.toJson(newSSIDList, listType);

            SimplePreferenceUtils.setNewJsonSSIDs(getApplicationContext(), saveSSIDs);
        }
    }

    /**
     * Reads the stored configuration, overwrites seven numeric fields with the remote values, and
     * writes it back. Settings not listed here keep their stored values.
     */
    private void saveWifiAnaliseValues(WifiChoserConfig wifiChoserConfig) {
        if (wifiChoserConfig != null && wifiChoserConfig.isValid()) {
            ConfigurationsPreference confPreference = new ConfigurationsPreference(this);

            ConfigurationSettings conf = confPreference.get();

            // Every remote value arrives as a string and goes through Integer.parseInt. If any one
            // fails, set is never reached and none of the seven values are stored.
            conf.setAnalizeWiFiEveryXSeconds(Integer.parseInt(wifiChoserConfig.getMillisecondsBetweenAnalises()));
            conf.setRepeatTimesReadWifiDataEveryXSeconds(Integer.parseInt(wifiChoserConfig.getNumberOfReadsInEachAnalise()));
            conf.setReadWifiDataEveryXSeconds(Integer.parseInt(wifiChoserConfig.getMillisecondsBetweenEachRead()));
            conf.setMinDifBetweenPrivateAp(Integer.parseInt(wifiChoserConfig.getThresholdForPrivateNetworks()));
            conf.setMinDifBetweenFreeHotSpot(Integer.parseInt(wifiChoserConfig.getThresholdForOpenNetworks()));
            conf.setMinStrengthValueForConnection(Integer.parseInt(wifiChoserConfig.getMinStrenghValueToConnect()));
            conf.setMinStrenghValueToPreferPrivateNetwork(Integer.parseInt(wifiChoserConfig.getMinStrenghValueToPreferPrivateNetwork()));

            confPreference.set(conf);
        }
    }

}
