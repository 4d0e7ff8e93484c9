/*
 * Shows a full-screen splash, then fetches remote app settings from the bootstrap server each time
 * the screen resumes, stores them in preferences and routes the user onward. onCreate only sets up
 * crash reporting, the layout and a screen-view event; the network work is in onResume. Both
 * Retrofit callbacks end in validateUserCredentialsAndProced, so navigation does not depend on a
 * usable response. saveValues hands each section of the response to its own saver, and a section
 * missing from the response leaves the value stored by an earlier run untouched.
 */
package pt.zon.fonpilotos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.AppStateResponse;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.model.CustomSetting;
import pt.zon.fonpilotos.model.GoogleAnalytics;
import pt.zon.fonpilotos.model.HostnamesListRequest;
import pt.zon.fonpilotos.model.SSIDsListRequest;
import pt.zon.fonpilotos.model.Service;
import pt.zon.fonpilotos.model.WifiChoserConfig;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.retrofit.APIRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreenActivity extends BaseActivity{

    /**
     * Delay in milliseconds, passed to postDelayed, before MainActivity opens when the stored
     * credentials are valid.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        ButterKnife.bind(this);

        GAnalytics
                .createScreenView((AppInstance) getApplication(), GAScreen.Screen.ENTRY_LOADING_SCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new client is built on every resume, with the base URL read from preferences at that
        // moment, so a changed bootstrap URL is used the next time the screen resumes.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SimplePreferenceUtils.getBootstrapBaseUrl(this))
                .build();

        APIRequests apiService =
                retrofit.create(APIRequests.class);

        Call<AppStateResponse> call = apiService.updateAppStateProperties();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can start activities and create a Handler
        // directly.
        call.enqueue(new Callback<AppStateResponse>() {
            @Override
            public void onResponse(Call<AppStateResponse> call, Response<AppStateResponse> response) {
                // body() is null for an unsuccessful HTTP status, which saveValues treats as
                // nothing to save, so the app continues with previously stored settings.
                saveValues(response.body());
                validateUserCredentialsAndProced();
            }

            @Override
            public void onFailure(Call<AppStateResponse> call, Throwable t) {
                // A network failure does not stop the app; it continues with whatever settings
                // earlier runs stored.
                validateUserCredentialsAndProced();
            }
        });

    }

    private void saveValues(AppStateResponse appDefaultValues){
        if(appDefaultValues !=  null){
            // The savers run in this order and share one catch, so an exception in one (such as a
            // non-numeric Wi-Fi value) skips every saver after it, while sections already written
            // stay saved.
            try{
                saveWifiAnaliseValues(appDefaultValues.getWifiChoserConfig());
                saveSupportedSSIDs(appDefaultValues.getSuportedSSIDs());
                saveSupportedHostnames(appDefaultValues.getSuportedHostnames());
                saveGoogleAnalyticsInfo(appDefaultValues.getGoogleAnalytics());
                saveNamedParValues(appDefaultValues.getServices(), appDefaultValues.getCustomSettings());
            }catch(Exception e){
                //TODO: report errors
            }
        }
    }

    /**
     * Merges service URLs and custom settings into the stored string map. Names are matched
     * exactly, and only ping_server, hotspot_locations, reset_password_url and help_url are kept,
     * each under its own key. Keys absent from the response keep their old values, and a name
     * listed twice leaves the later value.
     */
    private void saveNamedParValues(final List<Service> services, final List<CustomSetting> customSettings) {
        Gson gson = new Gson();
        HashmapPreference hashPref = new HashmapPreference(this, gson);

        // On a first run an empty map is stored, so the read below has a stored map to merge into.
        if(!hashPref.exists()){
            Map<String,String> hashStore = new HashMap<String,String>();
            hashPref.set(hashStore);
        }

        Map<String,String> hashStore = hashPref.get();

        for (Service serv : services) {
            if(serv.getName().equals("ping_server"))
                hashStore.put(HashmapPreference.KEY_PING_SERVER, serv.getUrl());

            if(serv.getName().equals("hotspot_locations"))
                hashStore.put(HashmapPreference.KEY_HOTSPOT_LOCATIONS, serv.getUrl());
        }

        for (CustomSetting custSett: customSettings) {
            if(custSett.getName().equals("reset_password_url"))
                hashStore.put(HashmapPreference.KEY_RESET_PASSWORD_URL, custSett.getValue());

            if(custSett.getName().equals("help_url"))
                hashStore.put(HashmapPreference.KEY_HELP_URL, custSett.getValue());
        }

        hashPref.set(hashStore);
    }

    private void saveGoogleAnalyticsInfo(final GoogleAnalytics googleAnalytics) {
        if(googleAnalytics != null){
            if(googleAnalytics.isValid()){
                SimplePreferenceUtils.setGoogleAnalyticsFlag(getApplicationContext(), googleAnalytics.getEnabled());
                SimplePreferenceUtils.setGoogleAnalyticsId(getApplicationContext(), googleAnalytics.getGaTrackingId());
            }
        }
    }

    /**
     * A null or empty list keeps the previously stored SSID list; otherwise the list is wrapped in
     * SSIDsListRequest and stored as JSON.
     */
    private void saveSupportedSSIDs(final List<String> suportedSSIDs) {
        if(suportedSSIDs != null){
            if(!suportedSSIDs.isEmpty()){
                SSIDsListRequest newSSIDList = new SSIDsListRequest();
                newSSIDList.setSuportedSSIDs(suportedSSIDs);
                Gson gson = new Gson();
                Type listType = new TypeToken<SSIDsListRequest>() {}.getType();
                String saveSSIDs = gson.toJson(newSSIDList, listType);
                SimplePreferenceUtils.setNewJsonSSIDs(getApplicationContext(), saveSSIDs);
            }
        }
    }

    /**
     * Same pattern as the SSID list, for hostnames, stored under a separate preference.
     */
    private void saveSupportedHostnames(final List<String> suportedHostnames) {
        if(suportedHostnames != null){
            if(!suportedHostnames.isEmpty()){
                HostnamesListRequest newHostnameList = new HostnamesListRequest();
                newHostnameList.setSuportedHostnames(suportedHostnames);
                Gson gson = new Gson();
                Type listType = new TypeToken<HostnamesListRequest>() {}.getType();
                String saveHostnames = gson.toJson(newHostnameList, listType);
                SimplePreferenceUtils.setNewJsonHostNames(getApplicationContext(), saveHostnames);
            }
        }
    }

    /**
     * Loads the current configuration, overwrites seven tuning fields and writes it back, so any
     * other fields keep their values. Each value arrives as a string and is parsed as a decimal
     * int, e.g. "5000" becomes 5000. A non-numeric string throws before set is called, which
     * leaves the stored configuration unchanged.
     */
    private void saveWifiAnaliseValues(final WifiChoserConfig wifiChoserConfig) {
        if(wifiChoserConfig != null && wifiChoserConfig.isValid()) {
            ConfigurationsPreference confPreference = new ConfigurationsPreference(this);
            ConfigurationSettings conf = confPreference.get();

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

    /**
     * Missing or invalid credentials open the credentials screen at once, and this activity is not
     * finished on that path. Otherwise MainActivity opens after SPLASH_TIME_OUT and the splash
     * finishes, so Back does not return to it.
     */
    private void validateUserCredentialsAndProced(){
        // user preferences missing or not valid?
        if(areUserPreferencesMissing()){
            startActivity(new Intent(SplashScreenActivity.this, UserCredentialsActivity.class));
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainActivityIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(mainActivityIntent);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * True when no user preferences are stored or the stored ones fail isValid.
     */
    private boolean areUserPreferencesMissing(){
        UserPreference userPreference = new UserPreference(this);
        return (!userPreference.exists() || !userPreference.isValid());
    }

}
