/*
 * Fragment that shows the device's current connection state and lets the user force a hotspot
 * login or log out and turn Wi-Fi off. Each refresh sends an HTTP probe to a ping server and sets
 * the status icon, texts, network name and button visibility from the answer and from
 * NetworkUtils. A force-login tap either starts a WISPr login through WISPrLoginHelper when
 * already on a supported network, or joins the strongest supported access point in the scan
 * results first. Two broadcast receivers registered on the activity drive refreshes and repeat
 * logins, and WISPrLoginHelper reports results back through the listener methods, which refresh
 * the screen again.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.xml.sax.SAXException;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.analytics.GAEvent;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.handler.WISPrInfoHandler;
import pt.zon.fonpilotos.notifications.NotificationHelper;
import pt.zon.fonpilotos.services.WISPrLoggerService;
import pt.zon.fonpilotos.util.NetworkUtils;
import pt.zon.fonpilotos.util.Utils;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.retrofit.APIRequests;
import pt.zon.fonpilotos.util.retrofit.WISPrLoginHelper;
import pt.zon.fonpilotos.util.wispr.LoggerResult;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;
import pt.zon.fonpilotos.util.wispr.WISPrUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the login listener so WISPrLoginHelper can report login and logout outcomes to this
 * screen.
 */
public class ConnectionStatusFragment extends Fragment implements WISPrLoginHelper.WISPrLoginListener {

    private static final String TAG = ConnectionStatusFragment.class.getName();

    /**
     * Built in onCreateView with this fragment as listener; every login and logout goes through
     * it.
     */
    private WISPrLoginHelper wisprLoginHelper;

    /**
     * Filled by the generated binder from the view ids; non-null only between binding and
     * unbinding.
     */
    @BindView(R.id.connection_status_connection_type_text) TextView connectionype;
    @BindView(R.id.connection_status_connection_name_text) TextView networkName;
    @BindView(R.id.connection_status_img) ImageView imgViewConnectionStatus;
    @BindView(R.id.connection_status_info_on_off) TextView connectionText;
    @BindView(R.id.connection_status_force_connection) Button forceLogin;
    @BindView(R.id.connection_status_logout) Button logout;

    /**
     * Reassigned by each Wi-Fi method before use; fixSupplicant relies on the value set by the
     * connect routine.
     */
    private WifiManager wifi;

    private UserPreference userPreference;
    private HashmapPreference hashPref;
    @BindString(R.string.connection_status_screen_name)
    String stringConnectionStatusScreenName;
    private AppSettingsPreference appSettingsPreference;

    public ConnectionStatusFragment() {
    }

    /**
     * Takes no arguments, so there is nothing to place in a bundle.
     */
    public static ConnectionStatusFragment newInstance() {
        ConnectionStatusFragment connectionStatusFragment = new ConnectionStatusFragment();
        return connectionStatusFragment;
    }

    /**
     * Binding must come first: everything below, and every later refresh, reads the bound views.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connection_status_v2, container, false);
        ButterKnife.bind(this, rootView);

        userPreference = new UserPreference(getActivity());
        hashPref = new HashmapPreference(getActivity(), new Gson());
        wisprLoginHelper = new WISPrLoginHelper(getActivity(), this, new LoggerResult("", ""));
        appSettingsPreference = new AppSettingsPreference(getActivity());

        // Refreshes one second after any matching broadcast; the delay leaves time for the
        // connection change to settle before probing.
        broadcastUpdateStatus = new BroadcastReceiver() {
            @Override public void onReceive(final Context context, Intent intent) {
                Log.e(TAG, "broadcastUpdateStatus onReceive");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectionInfo();
                    }
                }, 1000);
            }
        };

        // Any Wi-Fi state change while registered triggers a new login attempt with the stored
        // user credentials.
        broadcastLoginReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "broadcastLoginReceiver onReceive");
                wisprLoginHelper.forceLogIn(userPreference);
            }
        };

        Typeface azoSansBold = Typeface.createFromAsset(getActivity().getAssets(), "AzoSans-Bold.otf");

        forceLogin.setTypeface(azoSansBold);
        logout.setTypeface(azoSansBold);

        GAnalytics.createScreenView((AppInstance) getActivity().getApplication(), GAScreen.Screen.CONNECTION_STATUS);

        // Asking from here means the request is repeated each time the view is recreated while a
        // permission is still missing.
        showPermissionDialog();
        return rootView;
    }

    /**
     * Collects only the permissions not yet granted; with both missing the array holds two
     * entries, with none no request is made. The result goes to the hosting activity's permission
     * callback.
     */
    private void showPermissionDialog() {
        ArrayList<String> permissionsNeededList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeededList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeededList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionsNeededList.isEmpty()) {
            String stringPermission[] = new String[permissionsNeededList.size()];
            for (int i = 0; i < permissionsNeededList.size(); i++)
                stringPermission[i] = permissionsNeededList.get(i);
            ActivityCompat.requestPermissions(
                getActivity(), // don't care which Activity
                stringPermission,
                8420);
        }
    }


    /**
     * Status is refreshed and the status receiver registered on every resume; the login receiver
     * is added only when a pause was recorded earlier.
     */
    @Override public void onResume() {
        super.onResume();
        updateConnectionInfo();
        registerStatusReceiver();

        // The flag is stored in preferences by onPause, so it is cleared here before registering
        // to avoid re-triggering on the next resume.
        if (SimplePreferenceUtils.wasInPause(getContext())) {
            SimplePreferenceUtils.setWasInPause(getActivity(), false);
            registerLoginReceiver();
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHelp();
            ((MainActivity) getActivity()).setActioBarName(stringConnectionStatusScreenName);
        }

    }

    @Override public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // Persisted rather than held in a field, so it is read through SimplePreferenceUtils on
        // the next resume.
        SimplePreferenceUtils.setWasInPause(getActivity(), true);
    }

    /**
     * Both receivers were registered on the hosting activity, so they are unregistered through it
     * with the view they were built with. The running flags make a repeat call a no-op.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        unregisterStatusReceiver();
        unregisterLoginReceiver();
    }

    /**
     * Three result codes count as a credentials problem: the user sees a toast and a notification
     * and is sent to the credentials screen. Any other non-null result stores the log-off URL,
     * notifies with the current SSID, refreshes the screen and logs an analytics event.
     */
    @Override public void onFinishLogin(LoggerResult loggerResult) {
        try {
            if (loggerResult != null && loggerResult.getResult() != null && (loggerResult.getResult().equals(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS) ||
                loggerResult.getResult().equals(WISPrConstants.INVALID_CREDENTIALS) ||
                loggerResult.getResult().equals(WISPrConstants.WISPR_MESSAGE_TYPE_INITIAL))) {


                String message902 = getResources().getString(R.string.notification_error_902);
                Toast.makeText(getActivity(), message902, Toast.LENGTH_SHORT).show();

                NotificationHelper.notifyConnectionResult(getContext(), loggerResult, null, appSettingsPreference.get());
                startActivity(new Intent(getActivity(), UserCredentialsActivity.class));
            } else {
                // Kept both in the field and in preferences; logout tries the field first, then
                // the stored value.
                logOffUrl = loggerResult.getLogOffUrl();
                SimplePreferenceUtils.setLogoutURL(getActivity(), logOffUrl);
                LoggerResult finalResult = new LoggerResult(loggerResult.getResult(), logOffUrl);

                Log.e(TAG, "final login result: " + finalResult.toString());
                NotificationHelper.notifyConnectionResult(getContext(), finalResult, NetworkUtils.getCurrentSsid(getActivity()),
                    appSettingsPreference.get());

                updateConnectionInfo();

                GAnalytics.createEvent((AppInstance) getActivity().getApplication(), GAEvent.Category.FORCE_CONNECT, GAEvent.Action.PRESS, GAEvent.Label.PRESS_FORCE_CONNECT);
            }
            // Releases the tap guard set in forceLoginClick so another force-login can start.
            isAutenticationProcessOngoing = false;


        } catch (Exception e) {

        }
    }

    /**
     * A finished logout just redraws the status from a fresh probe.
     */
    @Override public void onFinishLogout(LoggerResult loggerResult) {
        updateConnectionInfo();

    }

    @Override public void onErrorLogout(LoggerResult loggerResult) {

    }

    /**
     * The helper asks for a redraw, which goes through the same probe as every other refresh.
     */
    @Override public void onUpdateStatus() {
        updateConnectionInfo();
    }

    /**
     * A failed login only releases the tap guard; the screen is not redrawn here.
     */
    @Override public void onErrorLogin(LoggerResult loggerResult) {
        isAutenticationProcessOngoing = false;
    }

    /**
     * The button is hidden at once; a later refresh decides whether it comes back.
     */
    @OnClick(R.id.connection_status_logout) protected void logoutClick() {
        logout.setVisibility(View.GONE);

        logoutNOSNetwork();
    }

    /**
     * Bound to the force-login button through the debounced listener of the binder.
     */
    @OnClick(R.id.connection_status_force_connection) protected void forceLoginClick() {
        try {

            GAnalytics.createEvent((AppInstance) getActivity().getApplication(), GAEvent.Category.FORCE_CONNECT,
                GAEvent.Action.PRESS, GAEvent.Label.PRESS_FORCE_CONNECT_CLICK);

            // Ignores taps while an attempt is running and shows a toast instead. The flag is
            // cleared in forceConnectionToNOSWifi, onFinishLogin, onErrorLogin or the catch below.
            if (!isAutenticationProcessOngoing) {
                isAutenticationProcessOngoing = true;
                startForceLogin();
                // Hidden after the attempt starts; disableWifi or a refresh can make it visible
                // again.
                forceLogin.setVisibility(View.GONE);
            } else {
                Toast.makeText(getActivity(), "A ligar", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An attempt that fails to start releases the guard, so a later tap can try again.
            isAutenticationProcessOngoing = false;
        }
    }

    /**
     * Set by onFinishLogin; null until a login on this instance has succeeded.
     */
    private String logOffUrl = null;

    /**
     * Logs out only when the displayed network name is a supported network, choosing the log-off
     * URL from the field, then the stored preference, then a fixed default. Wi-Fi is turned off
     * afterwards in every case.
     */
    private void logoutNOSNetwork() {
        Log.e(TAG, "logoutNOSNetwork(): ");

        if (NetworkUtils.isSupportedNetwork(getActivity(), networkName.getText().toString())) {

            if (logOffUrl != null && !logOffUrl.isEmpty()) {
                wisprLoginHelper.logout(logOffUrl);
            } else {
                // Assumes the preference helper returns a non-null string, since trim is called on
                // it directly.
                String lastLogoutUrl = SimplePreferenceUtils.getLastLogoutURL(getActivity());
                if (!lastLogoutUrl.trim().isEmpty()) {
                    wisprLoginHelper.logout(lastLogoutUrl);
                } else {
                    wisprLoginHelper.logout("http://192.168.3.1:80/logoff");
                }
            }
        } else {
            Toast.makeText(getActivity(), "Não se encontra ligado à rede NOS Wi-Fi", Toast.LENGTH_SHORT).show();
        }
        // Runs even when no logout request was sent.
        disableWifi();
    }

    /**
     * Clears notifications and turns Wi-Fi off if it is on; the force-login button is shown again
     * whether or not a Wi-Fi manager was available.
     */
    private void disableWifi() {
        if (getActivity() != null && getActivity().getSystemService(Context.WIFI_SERVICE) != null) {
            wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            boolean wifiEnabled = wifi.isWifiEnabled();
            NotificationHelper.clearNotifications(getActivity());
            if (wifiEnabled) {
                wifi.setWifiEnabled(false);
            }
        }
        forceLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the displayed network name, not the SSID itself; the SSID only has to be non-null.
     * Otherwise a supported access point is joined first.
     */
    private void startForceLogin() {
        Log.e("TAG DEV", "force login");
        String currentSsid = NetworkUtils.getCurrentSsid(getActivity());
        if (currentSsid != null && NetworkUtils.isSupportedNetwork(getActivity(), networkName.getText().toString())) {
            wisprLoginHelper.forceLogIn(userPreference);
        } else {
            forceConnectionToNOSWifi();
        }
    }

    /**
     * Answers whether the last scan results hold any supported SSID; the level comparison only
     * changes which result is kept, not the answer. Wi-Fi off, no activity or any exception gives
     * false.
     */
    private boolean areHotspotsAroundMe() {
        boolean found;
        try {
            if (getActivity() != null) {
                wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                boolean wifiEnabled = wifi.isWifiEnabled();
                if (!wifiEnabled) {
                    found = false;
                } else {
                    found = false;
                    List<ScanResult> results = wifi.getScanResults();
                    ScanResult bestApAvailable = null;
                    if (results != null) {
                        for (ScanResult scanResult : results) {
                            if (NetworkUtils.isSupportedNetwork(getActivity(), scanResult.SSID)) {
                                if (bestApAvailable == null) {
                                    bestApAvailable = scanResult;
                                } else if (scanResult.level < bestApAvailable.level) {
                                    bestApAvailable = scanResult;
                                }
                            }
                        }
                    }
                    if (bestApAvailable != null) {
                        found = true;
                    }
                }
            } else {
                found = false;
            }
        } catch (Exception e) {
            found = false;
        }
        return found;
    }


    /**
     * Guard against overlapping force-login attempts, set by forceLoginClick.
     */
    private boolean isAutenticationProcessOngoing = false;

    /**
     * Turns Wi-Fi on if needed, then picks the supported access point with the highest signal
     * level from the scan results. Example: levels of -70 and -55 dBm give the -55 one.
     */
    private void forceConnectionToNOSWifi() {
        wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifi.isWifiEnabled();
        if (!wifiEnabled) {
            wifi.setWifiEnabled(true);
        }

        List<ScanResult> results = wifi.getScanResults();
        ScanResult bestApAvailable = null;

        Log.e("forceConToNOSWifi", "results: " + results);
        if (results != null) {
            for (ScanResult scanResult : results) {
                if (NetworkUtils.isSupportedNetwork(getActivity(), scanResult.SSID)) {
                    if (bestApAvailable == null) {
                        bestApAvailable = scanResult;
                    } else if (scanResult.level > bestApAvailable.level) {
                        bestApAvailable = scanResult;
                    }
                }
            }
        }

        // Nothing to join, so the guard is released right away.
        if (bestApAvailable == null) {
            Toast.makeText(getActivity(), "No FON_ZON_FREE_INTERNET available!", Toast.LENGTH_SHORT).show();
            isAutenticationProcessOngoing = false;

        } else {
            // Builds an open network entry with no key management, pinned to the chosen BSSID.
            WifiConfiguration wc = new WifiConfiguration();
            wc.allowedAuthAlgorithms.clear();
            wc.allowedGroupCiphers.clear();
            wc.allowedKeyManagement.clear();
            wc.allowedPairwiseCiphers.clear();
            wc.allowedProtocols.clear();
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // WifiConfiguration expects a plain SSID wrapped in double quotes.
            wc.SSID = "\"" + bestApAvailable.SSID + "\"";
            wc.hiddenSSID = false;
            wc.priority = 1;
            wc.BSSID = bestApAvailable.BSSID;
            wc.status = WifiConfiguration.Status.ENABLED;


            int savedNetworkId = -1;

            // Above API 21 an already saved network with the same SSID is reused; if several
            // match, the last one in the list wins.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Log.e("forceConToNOSWifi", "Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP");
                List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();
                for (WifiConfiguration wifiConf : configuredNetworks) {
                    if (wifiConf.SSID != null) {
                        Log.d(TAG, "NetworkUtils.cleanSSID(wifiConf.SSID).equals(ssid): " +
                            NetworkUtils.cleanSSID(wifiConf.SSID).equals(bestApAvailable.SSID));
                    }
                    if (wifiConf.SSID != null && NetworkUtils.cleanSSID(wifiConf.SSID).equals(bestApAvailable.SSID)) {

                        savedNetworkId = wifiConf.networkId;
                    }
                }
            }

            int netId;
            if (savedNetworkId >= 0) {
                netId = savedNetworkId;
            } else {
                // Only when no saved entry matched; addNetwork returns a negative id on failure.
                netId = wifi.addNetwork(wc);
            }


            if (netId < 0) {
                Log.e("forceConToNOSWifi", "Failed to configure " + wc.SSID);

            } else {

                // Disconnecting first, then enabling with the second argument true, makes the
                // chosen network the one the device tries to join.
                wifi.disconnect();

                boolean status = wifi.enableNetwork(netId, true);
                if (status) {

                    // The login receiver then fires on later Wi-Fi state changes, so the login is
                    // retried once the connection moves on.
                    registerLoginReceiver();
                    fixSupplicant();

                    Log.e("forceConToNOSWifi", "start connect to AP");
                } else {
                    Log.e("forceConToNOSWifi", "failed || status != true");
                }

            }

            // Cleared on every path that found an access point, including a failed configuration.
            isAutenticationProcessOngoing = false;

        }
    }

    /**
     * Needs the wifi field set by the caller; the login is started only if reconnect reports
     * success.
     */
    private void fixSupplicant() {
        boolean result = wifi.reconnect();
        if (result) wisprLoginHelper.forceLogIn(userPreference);
    }

    private BroadcastReceiver broadcastUpdateStatus;
    private BroadcastReceiver broadcastLoginReceiver;
    /**
     * These flags let the unregister methods run safely when nothing is registered.
     */
    private boolean isBroadcastStatusReceiverRunning = false;
    private boolean isBroadcastLoginReceiverRunning = false;

    /**
     * Called on every onResume. It is unregistered only in onDestroyView.
     */
    private void registerStatusReceiver() {
        // Network state and Wi-Fi state changes, plus the login-update broadcast of
        // WISPrLoggerService, all lead to the same delayed refresh.
        final IntentFilter filters = new IntentFilter();
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_UPDATE);
        getActivity().registerReceiver(broadcastUpdateStatus, filters);
        isBroadcastStatusReceiverRunning = true;

    }

    private void unregisterStatusReceiver() {
        if (isBroadcastStatusReceiverRunning && broadcastUpdateStatus != null) {
            getActivity().unregisterReceiver(broadcastUpdateStatus);
            isBroadcastStatusReceiverRunning = false;
        }
    }

    /**
     * Called from onResume and from the connect routine; the single flag only records that at
     * least one registration happened.
     */
    private void registerLoginReceiver() {
        getActivity().registerReceiver(broadcastLoginReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        isBroadcastLoginReceiverRunning = true;
    }

    private void unregisterLoginReceiver() {
        if (isBroadcastLoginReceiverRunning && broadcastLoginReceiver != null) {
            getActivity().unregisterReceiver(broadcastLoginReceiver);
            isBroadcastLoginReceiverRunning = false;
        }
    }


    /**
     * Adds nothing to the saved state; the screen is rebuilt from a fresh probe.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The Wi-Fi request of the last refresh on API 23, replaced by the next one.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Picks the ping URL: the stored ping server when present and non-empty, otherwise the
     * default. On API 23 with write-settings permission it first requests a Wi-Fi network with
     * internet capability and probes once that network is available; otherwise it probes at once.
     */
    private void updateConnectionInfo() {
        final String pingUrl;

        if (!hashPref.exists()) {
            pingUrl = "http://cm.fon.mobi/";
        } else if (hashPref.get().get(HashmapPreference.KEY_PING_SERVER) == null || hashPref.get().get(HashmapPreference.KEY_PING_SERVER).isEmpty()) {
            pingUrl = "http://cm.fon.mobi/";
        } else {
            pingUrl = hashPref.get().get(HashmapPreference.KEY_PING_SERVER);
        }


        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {


            if (Settings.System.canWrite(getContext())) {

                final ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                // Each refresh replaces the previous request, so requests do not pile up.
                if (networkCallback != null) {
                    manager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override public void onAvailable(Network network) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            // Binding the process sends the probe, and all later traffic of the
                            // app, through the Wi-Fi network.
                            manager.bindProcessToNetwork(network);
                        }

                        try {
                            connectAndNotifies(pingUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The callback fires on a system thread, so the probe is started from there.
                manager.requestNetwork(builder.build(), networkCallback);

            } else {
                connectAndNotifies(pingUrl);
            }
        } else {
            connectAndNotifies(pingUrl);
        }
    }

    /**
     * Fills the screen from NetworkUtils alone, without any HTTP probe.
     */
    private void updateConnectionInfo2Try() {
        Log.e(TAG, "updateConnectionInfo2Try");

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Log.e(TAG, "isNetworkAvailable");

            String currentSsid = NetworkUtils.getCurrentSsid(getActivity());
            String currentConnectionType = NetworkUtils.getNetworkClass(getActivity());

            imgViewConnectionStatus.setSelected(true);
            connectionText.setText(R.string.connection_status_connected_WIFI);
            if (areHotspotsAroundMe()) {
                forceLogin.setVisibility(View.VISIBLE);
            } else {
                forceLogin.setVisibility(View.GONE);
            }
            connectionype.setText(currentConnectionType);
            // The SSID is shown only for a connection class exactly equal to "WiFi".
            if (currentConnectionType == null || !currentConnectionType.equals("WiFi")) {
                networkName.setText("N/A");
            } else if (currentSsid != null) {
                networkName.setText(currentSsid);
            }

        } else {
            Log.e(TAG, "isNetworkAvailable NOT NOT NOT");

            imgViewConnectionStatus.setSelected(false);
            connectionText.setText(R.string.connection_status_disconnected);
            if (areHotspotsAroundMe()) {
                forceLogin.setVisibility(View.VISIBLE);
            } else {
                forceLogin.setVisibility(View.GONE);
            }
            connectionype.setText("N/A");
            networkName.setText("N/A");
        }
    }


    @BindString(R.string.connection_status_connected_WIFI) String connectedToWifi;
    @BindString(R.string.connection_status_connected_NOS_WIFI) String connectedToNOSWifi;
    @BindString(R.string.connection_status_connected_2G) String connectedTo2G;
    @BindString(R.string.connection_status_connected_3G) String connectedTo3G;
    @BindString(R.string.connection_status_connected_4G) String connectedTo4G;

    /**
     * Retrofit requires baseUrl to end with a slash; the default ping URL does. The call is
     * asynchronous and its callbacks update the views.
     */
    public void connectAndNotifies(String baseUrl) {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        Call<ResponseBody> call = retrofit.create(APIRequests.class).wisprFirstCallToValidate(8420);

        call.enqueue(new Callback<ResponseBody>() {

            // Callbacks arrive on the main thread, so views are changed directly.
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer reaching a fragment that has left its activity changes nothing.
                if (!isAdded()) return;

                if (response != null && response.body() != null) {

                    String html = Utils.convertStreamToString(response.body().byteStream());
                    Log.e(TAG, "updateConnectionInfo() onResponse() html2: " + html);

                    // A body of CONNECTED, with or without one trailing newline, means open
                    // internet. Otherwise embedded WISPr XML marks a hotspot needing login, and no
                    // XML means disconnected.
                    if (!html.equalsIgnoreCase("CONNECTED") && !html.equalsIgnoreCase("CONNECTED\n")) {

                        String WISPrXML = WISPrUtils.getWISPrXML(html);
                        if (WISPrXML != null) {

                            String currentSsid = NetworkUtils.getCurrentSsid(getActivity());

                            imgViewConnectionStatus.setSelected(true);
                            connectionText.setText("Connected, no internet");
                            WISPrInfoHandler wisprInfo = new WISPrInfoHandler();
                            try {
                                // Parses the embedded XML so its response code can be shown in the
                                // notification.
                                Xml.parse(WISPrXML, wisprInfo);
                                NotificationHelper.notifyConnectionResult(getContext(), new LoggerResult(wisprInfo.getResponseCode(), ""), currentSsid, appSettingsPreference.get());
                            } catch (SAXException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            imgViewConnectionStatus.setSelected(false);
                            connectionText.setText(R.string.connection_status_disconnected);

                            if (areHotspotsAroundMe()) {
                                forceLogin.setVisibility(View.VISIBLE);
                            } else {
                                forceLogin.setVisibility(View.GONE);
                            }

                            NotificationHelper.clearNotifications(getContext());

                        }

                    } else {

                        String currentSsid = NetworkUtils.getCurrentSsid(getActivity());

                        imgViewConnectionStatus.setSelected(true);
                        connectionText.setText(R.string.connection_status_connected_WIFI);
                        if (areHotspotsAroundMe()) {
                            forceLogin.setVisibility(View.VISIBLE);
                        } else {
                            forceLogin.setVisibility(View.GONE);
                        }

                        // A success notification is shown only for Wi-Fi on a supported SSID; any
                        // other connection clears notifications.
                        if (NetworkUtils.getNetworkClass(getContext()).equalsIgnoreCase("WiFi") && currentSsid != null &&
                            NetworkUtils.isSupportedNetwork(getActivity(), currentSsid)) {
                            NotificationHelper.notifyConnectionResult(getContext(),
                                new LoggerResult(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED, ""), currentSsid, appSettingsPreference.get());
                        } else {
                            NotificationHelper.clearNotifications(getContext());
                        }

                    }

                    // Applied after the body checks and overrides their text: mobile classes get
                    // the 2G, 3G or 4G text and an unselected icon, while Wi-Fi hides logout here
                    // and the SSID check below may show it again.
                    String currentConnectionType = NetworkUtils.getNetworkClass(getActivity());
                    if (currentConnectionType != null) {
                        connectionype.setText(currentConnectionType);
                        if (!currentConnectionType.equals("WiFi")) {
                            imgViewConnectionStatus.setSelected(false);
                        } else {
                            logout.setVisibility(View.GONE);
                        }
                        if (currentConnectionType.equals("2G")) {
                            connectionText.setText(connectedTo2G);
                        } else if (currentConnectionType.equals("3G")) {
                            connectionText.setText(connectedTo3G);
                        } else if (currentConnectionType.equals("4G")) {
                            connectionText.setText(connectedTo4G);
                        }

                    } else {
                        connectionype.setText("N/A");
                    }

                    // A supported SSID shows the dedicated text and the logout button and hides
                    // force-login; another Wi-Fi network shows force-login only when a supported
                    // hotspot is in the scan results.
                    if (currentConnectionType == null || !currentConnectionType.equals("WiFi")) {
                        networkName.setText("N/A");
                    } else {
                        String currentSsid = NetworkUtils.getCurrentSsid(getActivity());
                        if (currentSsid != null) {
                            networkName.setText(currentSsid);
                        }
                        if (NetworkUtils.isSupportedNetwork(getActivity(), currentSsid)) {
                            connectionText.setText(connectedToNOSWifi);
                            logout.setVisibility(View.VISIBLE);
                            forceLogin.setVisibility(View.GONE);
                        } else {
                            connectionText.setText(connectedToWifi);
                            if (areHotspotsAroundMe()) {
                                forceLogin.setVisibility(View.VISIBLE);
                            } else {
                                forceLogin.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure");
                Log.e(TAG, "Throwable " + t.toString());
                // Checked after logging so the failure is still recorded when the fragment is
                // gone.
                if (!isAdded()) return;
                imgViewConnectionStatus.setSelected(false);
                connectionText.setText(R.string.connection_status_disconnected);

                networkName.setText("N/A");
                if (areHotspotsAroundMe()) {
                    forceLogin.setVisibility(View.VISIBLE);
                } else {
                    forceLogin.setVisibility(View.GONE);
                }
            }
        });

    }

}
