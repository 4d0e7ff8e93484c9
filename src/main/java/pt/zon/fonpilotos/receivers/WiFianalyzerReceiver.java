/*
 * Decides, on each broadcast it receives, whether the device should move from its current network
 * to a stronger supported hotspot or to a configured private network. onReceive reads the saved
 * settings. When auto-connect is on, silent mode is off, credentials are valid and a network is
 * active, it starts studyWifiSignals; with auto-connect off it only posts a connecting
 * notification for a supported network. studyWifiSignals uses a one-thread executor as a timer
 * that posts to a Handler, which runs lookForBetterNOSNetwork repeatTimes times to gather signal
 * levels into per-BSSID caches, then calls analiseCachedNetworks once. The analysis prefers a
 * private network over a free hotspot, acts on the winner, and resets currentNetwork and both
 * caches, which the instance fields share between messages.
 */
package pt.zon.fonpilotos.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orhanobut.bee.BeeLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.model.ConfigurationSettings;
import pt.zon.fonpilotos.model.ScoredNetwork;
import pt.zon.fonpilotos.notifications.NotificationHelper;
import pt.zon.fonpilotos.util.NetworkUtils;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

/**
 * Holds the state of one signal study in instance fields, because the scans and the final analysis
 * run in separate Handler messages; settings are copied into these fields again on every
 * onReceive.
 */
public class WiFianalyzerReceiver extends BroadcastReceiver {

    private static String TAG = "WiFiAnalyzerReceiver";

    /**
     * Counts the Handler messages handled by this instance; comparing it with repeatTimes chooses
     * between another scan and the final analysis.
     */
    private int controller = 0;
    /**
     * Supported hotspots other than the connected one, keyed by BSSID, so several access points
     * with one SSID are scored separately.
     */
    private HashMap<String,ScoredNetwork> networkScoreCache;
    /**
     * Private networks that match a saved configuration, keyed by BSSID; filled only when
     * priorityToPrivateNetworks is true.
     */
    private HashMap<String,ScoredNetwork> knownNetworkScoreCache;
    /**
     * Only times the study; each new study shuts down the previous executor and replaces it.
     */
    private ScheduledExecutorService executor;
    private Handler mHandler;

    /**
     * The connection being judged, which gathers its own signal samples; it is nulled after
     * analysis so the next broadcast rebuilds it from the live connection info.
     */
    private ScoredNetwork currentNetwork;


    /**
     * Despite the name, used as the period in milliseconds by scheduleAtFixedRate, which throws
     * IllegalArgumentException if it is zero or negative.
     */
    private int readWifiDataEveryXSeconds;
    private int repeatTimes;

    /**
     * Margin a hotspot's average must exceed over the current network's average to be chosen.
     */
    private int minDifRssidToTradeFreeHotspot;
    private int minDifRssidToTradePrivateAps;

    /**
     * Floor that any candidate's average must exceed, whatever the margins say.
     */
    private int minStrengthValueForConnection;
    private boolean priorityToPrivateNetworks;

    /**
     * Threshold that lets a private network replace a supported hotspot without beating it by a
     * margin.
     */
    private int minStrenghValueToPreferPrivateNetwork;

    /**
     * Minutes added to the current time and stored in NetworkScanReceiver.lastCalled after a
     * private network is enabled.
     */
    private static final int DELAY_MINUTS_IF_FIND_PRIVATE_NETWORKS = 2;//Minuts



    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both caches are rebuilt on every broadcast, so samples never carry over from an earlier
        // one.
        networkScoreCache = new HashMap<String, ScoredNetwork>();

        knownNetworkScoreCache = new HashMap<String, ScoredNetwork>();


        // The timestamp only feeds the log lines below.
        DateFormat df = new SimpleDateFormat("yyyy.MM.dd G 'at' HH:mm:ss z");
        String date = df.format(Calendar.getInstance().getTime());

        Log.e(TAG, "------------------------------------------------------------------");
        Log.e(TAG, "WiFiAnalyzerReceiver onReceive");
        Log.e(TAG, "date: "+date);
        Log.e(TAG, "Action Received: " + intent.getAction() + " From intent: " + intent);
        BeeLog.e(TAG, "WiFiAnalyzerReceiver running");


        final AppSettingsPreference appSettingsPreference = new AppSettingsPreference(context);
        final UserPreference userPreference = new UserPreference(context);
        final ConfigurationsPreference confPreference = new ConfigurationsPreference(context);
        final AppSettings appSettings = appSettingsPreference.get();
        final ConfigurationSettings confSettings = confPreference.get();



        readWifiDataEveryXSeconds = confSettings.getReadWifiDataEveryXSeconds();
        repeatTimes = confSettings.getRepeatTimesReadWifiDataEveryXSeconds(); //repetition read signal info times, with the delay of settings.getReadWifiDataEveryXSeconds()

        minDifRssidToTradeFreeHotspot = confSettings.getMinDifBetweenFreeHotSpot();
        minDifRssidToTradePrivateAps = confSettings.getMinDifBetweenPrivateAp();

        minStrengthValueForConnection =  confSettings.getMinStrengthValueForConnection();

        minStrenghValueToPreferPrivateNetwork = confSettings.getMinStrenghValueToPreferPrivateNetwork();

        Log.e(TAG,"readWifiDataEveryXMilisecondsSeconds: "+ readWifiDataEveryXSeconds+"; repeatTimes: "+ repeatTimes +"; minDifRssidToTradeFreeHotspot: "+ minDifRssidToTradeFreeHotspot);

        final boolean autoConnectEnabled = appSettings.getAutomaticConnection();
        final boolean areCredentialsConfigured = userPreference.isValid();

        priorityToPrivateNetworks = appSettings.getPriorityToPrivateConnections();

        final boolean silentModeEnabled = appSettings.getSilentMode();


        Log.w(TAG,"autoConnectEnabled=" + autoConnectEnabled +", silentModeEnabled=" + silentModeEnabled +", areCredentialsConfigured=" + areCredentialsConfigured + ", priorityToPrivateNetworks="+priorityToPrivateNetworks);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Log.d(TAG,"cm.getActiveNetworkInfo(): "+cm.getActiveNetworkInfo());

        // A study runs only with silent mode off, auto-connect on, valid credentials and some
        // active network; getActiveNetworkInfo returns null when nothing is connected.
        if ((!silentModeEnabled && autoConnectEnabled && areCredentialsConfigured) && (cm.getActiveNetworkInfo() != null)) {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wm.getConnectionInfo();

            Log.e(TAG, "Connected to Internet, SSID: " + connectionInfo.getSSID() + ", BSSID: " + connectionInfo.getBSSID() +", RSSID: "+connectionInfo.getRssi());

            // An existing currentNetwork is kept; otherwise it starts from the raw SSID and BSSID
            // reported by WifiInfo.
            if(currentNetwork == null )currentNetwork = new ScoredNetwork(connectionInfo.getSSID(),connectionInfo.getBSSID());
            NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID());

            // For a supported connection the cleaned SSID and the BSSID are passed on, so scan
            // entries with that BSSID feed currentNetwork rather than the hotspot cache.
            if (NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID())) {
                studyWifiSignals(context, wm,NetworkUtils.cleanSSID( connectionInfo.getSSID()),connectionInfo.getBSSID() ,connectionInfo.getRssi());

            } else {
                // No supported scan carries an unsupported network's signal, so the connection's
                // own reading is the one the hotspots must beat.
                currentNetwork.addRssidToList(connectionInfo.getRssi());
                // With private priority off, free hotspots are weighed against this private
                // connection; with it on, only the check below can start a study.
                if(!priorityToPrivateNetworks){
                    //study the level of signal to see is there any free connection better in that place
                    studyWifiSignals(context, wm,NetworkUtils.cleanSSID( connectionInfo.getSSID()),connectionInfo.getBSSID() ,connectionInfo.getRssi());
                }
                // When the network class is anything but "WiFi" while the supplicant is still
                // associating or connected, the study runs with no identity, so every supported
                // scan result lands in the hotspot cache.
                if (!NetworkUtils.getNetworkClass(context).equals("WiFi")) {
                    if (isAlreadyConnected(wm)) {
                        studyWifiSignals(context, wm,null,null,0 );
                    }

                }
            }
        } else {
            BeeLog.w(TAG, "Not configured or not connected.");
            // With auto-connect off, nothing is scanned; a connecting notification is shown only
            // if the current SSID is supported.
            if( (!silentModeEnabled && !autoConnectEnabled && areCredentialsConfigured)&& (cm.getActiveNetworkInfo() != null) ){
                final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = wm.getConnectionInfo();

                Log.e(TAG, "Connected to Internet, SSID: " + connectionInfo.getSSID() + ", BSSID: " + connectionInfo.getBSSID() +", RSSID: "+connectionInfo.getRssi());

                if(currentNetwork == null )currentNetwork = new ScoredNetwork(connectionInfo.getSSID(),connectionInfo.getBSSID());
                NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID());
                if(NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID())){
                    NotificationHelper.notifyConnecting(context, connectionInfo.getSSID(), appSettingsPreference.get());
                }

            }
        }

    }

    /**
     * Starts a timed run of repeatTimes scans followed by one analysis; ssid, bssid and rssi
     * identify the connected access point in the scan results and may be null or zero.
     */
    private void studyWifiSignals(final Context context,final WifiManager wm, final String ssid,final String bssid,final int rssi ){


        // A second study in the same broadcast takes over from the first, whose executor stops.
        if (executor != null) executor.shutdown();
        executor = Executors.newScheduledThreadPool(1);
        // A Handler built without a Looper binds to the calling thread's looper, so scans and
        // analysis run on the thread that called onReceive, not on the executor's thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                BeeLog.e(TAG, "Analyse number " + controller + " of " + repeatTimes + " times.");

                // With repeatTimes = 3, messages with controller 0, 1 and 2 scan and the one with
                // controller 3 analyses, so the analysis comes one period after the last scan.
                if (controller >= repeatTimes) {
                    Log.e(TAG, "executor shutdown");
                    // Analysis runs only when currentNetwork exists and its average differs from
                    // ScoredNetwork.DEFAULT_BAD_VALUE.
                    if((currentNetwork != null) && (currentNetwork.getRssidAverage() != ScoredNetwork.DEFAULT_BAD_VALUE) )analiseCachedNetworks(context, wm);
                    // Stops further periodic ticks once the analysis step has been reached.
                    executor.shutdown();
                } else {
                    lookForBetterNOSNetwork(context, wm,ssid,bssid,rssi );
                }
                // Incremented after either branch, so a scan that fails still uses up one of the
                // repeatTimes slots.
                controller ++;
            }
        };


        // An initial delay of 0 makes the first scan start at once; with a period of 1000 and
        // repeatTimes 5, scans fall at 0 to 4 s and analysis at 5 s.
        executor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, 0, readWifiDataEveryXSeconds, TimeUnit.MILLISECONDS);
    }

    /**
     * Picks the strongest qualifying private network and the strongest qualifying hotspot from the
     * caches, enables the private one if found or else connects to the hotspot, then resets the
     * study state.
     */
    private void analiseCachedNetworks(final Context context,final WifiManager wm){

        ScoredNetwork newBestNetworkFound = null;
        ScoredNetwork newBestPrivateNetworkFound = null;

        BeeLog.e(TAG,"current network ssid: "+currentNetwork.getSSID()+";  RssidAverage: "+currentNetwork.getRssidAverage());

        Log.d(TAG,"check for the best free and private network");

        for (String key: networkScoreCache.keySet()) {
            ScoredNetwork networkInfo = networkScoreCache.get(key);

            Log.d(TAG,"free network found| ssid: "+networkInfo.getSSID()+";  RssidAverage: "+networkInfo.getRssidAverage());

            BeeLog.e(TAG,"network " + networkInfo.getSSID() + ", mac " + networkInfo.getBSSID() + ", average strenght : " + networkInfo.getRssidAverage());

            // Example: current average -70, free margin 10, floor -80; a hotspot averaging -55
            // qualifies because it is above -60, while one at -62 does not.
            if((networkInfo.getRssidAverage() > minStrengthValueForConnection) &&  (networkInfo.getRssidAverage() >  (currentNetwork.getRssidAverage() + minDifRssidToTradeFreeHotspot))){
                // Keeps the strongest qualifying hotspot; on a tie the first one met stays.
                if (newBestNetworkFound == null || networkInfo.getRssidAverage() > newBestNetworkFound.getRssidAverage()){
                    newBestNetworkFound = networkInfo;
                }
            }
        }

        for (String key: knownNetworkScoreCache.keySet()) {
            ScoredNetwork networkInfo = knownNetworkScoreCache.get(key);

            BeeLog.e(TAG,"private network ssid: "+networkInfo.getSSID()+";  RssidAverage: "+networkInfo.getRssidAverage());

            // Same test as for hotspots, but with the private-network margin.
            if((networkInfo.getRssidAverage() > minStrengthValueForConnection) &&  (networkInfo.getRssidAverage() >  (currentNetwork.getRssidAverage() + minDifRssidToTradePrivateAps))){
                Log.e(TAG,"new good privat network found, ssid: "+networkInfo.getSSID());

                if(newBestPrivateNetworkFound == null) newBestPrivateNetworkFound = networkInfo;
                if (networkInfo.getRssidAverage() > newBestPrivateNetworkFound.getRssidAverage()){
                    newBestPrivateNetworkFound = networkInfo;
                }
            }

            // A second way in: while on a supported hotspot, an unsupported network averaging
            // above minStrenghValueToPreferPrivateNetwork qualifies with no margin over the
            // current average.
            if(NetworkUtils.isSupportedNetwork(context, currentNetwork.getSSID())  //connected on a free connection
                    && networkInfo.getRssidAverage() > minStrenghValueToPreferPrivateNetwork  //good strength value
                    && !NetworkUtils.isSupportedNetwork(context, networkInfo.getSSID())){  // IT IS A PRIVATE CONNECTION
                Log.e(TAG,"FOUND NEW NETWORK BETTER THAN A FREE HOTSPOT minStrenghValueToPreferPrivateNetwork :"+minStrenghValueToPreferPrivateNetwork);
                if(newBestPrivateNetworkFound == null) newBestPrivateNetworkFound = networkInfo;
                if (networkInfo.getRssidAverage() > newBestPrivateNetworkFound.getRssidAverage()){
                    newBestPrivateNetworkFound = networkInfo;
                }

            }else{
                Log.d(TAG,
                                "currentNetwork.getSSID(): " + currentNetwork.getSSID()
                                        + "privateNetworkInfo.getRssidAverage():" + networkInfo.getRssidAverage()
                                        +"privateNetworkInfo.getSSID(): " + networkInfo.getSSID()

                        );
            }
        }


        // A private winner always takes precedence over a free one.
        if(newBestPrivateNetworkFound != null ) {
            BeeLog.e(TAG, "§ " + newBestPrivateNetworkFound.getBSSID());

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<WifiConfiguration> cfgs = wifiManager.getConfiguredNetworks();
                // The list is null while Wi-Fi is off; nothing is enabled then.
                if (cfgs != null) {
                    for (WifiConfiguration configuration : cfgs) {
                        // Cached private entries keep the SSID exactly as stored in the
                        // configuration, so this plain equals matches the saved entry.
                        if (configuration.SSID.equals(newBestPrivateNetworkFound.getSSID())) {
                            int netId = configuration.networkId;
                            // enableNetwork with disableOthers true turns off the other saved
                            // networks so the system tries this one; every configuration with this
                            // SSID is enabled in turn.
                            wifiManager.enableNetwork(netId, true);
                        }
                    }
                }
            }
            // The time two minutes ahead is written to NetworkScanReceiver's static lastCalled.
            long in2Minuts = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(DELAY_MINUTS_IF_FIND_PRIVATE_NETWORKS);
            NetworkScanReceiver.lastCalled = in2Minuts;

        }else if(newBestNetworkFound != null ) {
            BeeLog.e(TAG, "Better free connection: " + currentNetwork.getBSSID());
            // Both SSID and BSSID of the strongest hotspot are passed to
            // ReceiversHelper.connectToWifi.
            ReceiversHelper.connectToWifi(wm, newBestNetworkFound.getSSID(), newBestNetworkFound.getBSSID());
        }
        else{
            BeeLog.e(TAG,"There is no better connection");
        }
        // Clearing this state makes the next study start from fresh samples and a fresh
        // currentNetwork.
        currentNetwork = null;
        networkScoreCache.clear();
        knownNetworkScoreCache.clear();

    }

    /**
     * Runs one scan tick: matches the connected access point by BSSID and adds its level to
     * currentNetwork, adds other supported access points to networkScoreCache, and, with private
     * priority on, adds access points of saved networks to knownNetworkScoreCache.
     */
    private void lookForBetterNOSNetwork(final Context context,final WifiManager wm, final String ssid,final String bssid,final int rssi  ){

        Log.e(TAG,"lookForBetterNOSNetwork");
        // Read once per tick, before the scan, and reused for every unsupported result.
        List<WifiConfiguration> configuredNetworks = wm.getConfiguredNetworks();
        // If startScan returns false nothing is recorded this tick.
        boolean newScan = wm.startScan();
        if(newScan){

            // Results are read right after the request, so they are whatever the system last
            // stored, not necessarily those of the scan just asked for.
            List<ScanResult> scanResults = wm.getScanResults();
            if (scanResults != null) {
                for (ScanResult scan : scanResults) {
                    Log.e(TAG, "-----------------------");
                    Log.e(TAG,"scan result ssid : "+scan.SSID+", scan.BSSID: "+scan.BSSID );
                    if (NetworkUtils.isSupportedNetwork(context, scan.SSID, scan.BSSID)) {
                        String scanSsid = NetworkUtils.cleanSSID(scan.SSID);

                        // With a null bssid no result matches, so every supported access point
                        // goes to the hotspot cache.
                        if(scan.BSSID.equals(bssid)){
                            currentNetwork.setSsid(ssid);
                            currentNetwork.setBssid(scan.BSSID);
                            currentNetwork.addRssidToList(scan.level);
                            Log.e("badjoras","ssid: "+ssid+" scan.BSSID: "+scan.BSSID+" currentNetwork addRssidToList(scan.level) add to average "+scan.level);
                            Log.e("badjoras","currentNetwork addRssidToList(scan.level) current average "+currentNetwork.getRssidAverage());
                        }else{
                            Log.e(TAG, "found new supported network, bssid: " + scan.BSSID);
                            // Levels build up across ticks under the same BSSID, so the average
                            // covers every tick in which it was seen.
                            ScoredNetwork wifiNetworkCach = networkScoreCache.get(scan.BSSID);

                            if (wifiNetworkCach == null) {
                                wifiNetworkCach = new ScoredNetwork(scanSsid, scan.BSSID);
                            }

                            wifiNetworkCach.addRssidToList(scan.level);
                            networkScoreCache.put(scan.BSSID, wifiNetworkCach );
                        }

                    } else {
                        Log.e(TAG,"private networks");
                        if(priorityToPrivateNetworks){

                            // With no saved networks nothing private is recorded this tick; the
                            // list is read again on the next tick.
                            if ((configuredNetworks == null) || configuredNetworks.isEmpty()) {
                                BeeLog.e(TAG,"Problems accessing privat configured networks");
                                //trying again
                            }else{
                                for (WifiConfiguration wc : configuredNetworks) {
                                    if ((wc.SSID != null) && !wc.SSID.isEmpty()) {
                                        // Configured SSIDs carry surrounding quotes that scan SSIDs
                                        // lack, so the quotes are dropped before the names are
                                        // compared.
                                        if ((NetworkUtils.cleanSSID(wc.SSID).equals(scan.SSID))) {

                                            Log.e(TAG, "private networks found new private network, bssid: " + scan.BSSID+ " scan.SSID: "+scan.SSID);
                                            ScoredNetwork wifiNetworkCach = knownNetworkScoreCache.get(scan.BSSID);
                                            if (wifiNetworkCach == null) {
                                                // The configuration's raw SSID is stored, not the
                                                // scan SSID, so the analysis can compare it directly
                                                // with saved configurations.
                                                wifiNetworkCach = new ScoredNetwork(wc.SSID, scan.BSSID);
                                            }

                                            wifiNetworkCach.addRssidToList(scan.level);

                                            knownNetworkScoreCache.put(scan.BSSID, wifiNetworkCach );


                                        }
                                    }
                                }
                            }

                        } else {
                            BeeLog.e(TAG,"Private networks have no power here");
                        }
                    }
                }
            } else {
                Log.e(TAG, "no scan results");
                BeeLog.e(TAG,"no scan results");
            }

            Log.e(TAG,"finish lookForBetterNOSNetwork");

        }else {
            Log.e(TAG,"finish NO NEW SCAN AVAILABLE");
        }
    }

    /**
     * Reports whether the supplicant is associating, associated, in a handshake or completed;
     * returns false when the connection info or its state is null.
     */
    private boolean isAlreadyConnected(WifiManager wm) {
        boolean alreadyConnected = false;
        WifiInfo connectionInfo = wm.getConnectionInfo();
        if (connectionInfo != null) {
            SupplicantState supplicantState = connectionInfo.getSupplicantState();
            if (supplicantState != null) {
                if (supplicantState.equals(SupplicantState.ASSOCIATING) ||
                        supplicantState.equals(SupplicantState.ASSOCIATED) ||
                        supplicantState.equals(SupplicantState.COMPLETED) ||
                        supplicantState.equals(SupplicantState.FOUR_WAY_HANDSHAKE) ||
                        supplicantState.equals(SupplicantState.GROUP_HANDSHAKE)) {
                    alreadyConnected = true;
                } else {
                    alreadyConnected = false;
                }
                if (alreadyConnected) {
                    Log.w(TAG, "alreadyConnected, ssid: " + connectionInfo.getSSID());
                }
            }

        }
        return alreadyConnected;
    }

}
