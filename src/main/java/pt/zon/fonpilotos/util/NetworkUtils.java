package pt.zon.fonpilotos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.URL;

import pt.zon.fonpilotos.model.HostnamesListRequest;
import pt.zon.fonpilotos.model.SSIDsListRequest;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;

public class NetworkUtils {

    /**
     * Android reports the SSID of a named network in double quotes; this drops them.
     */
    public static String cleanSSID(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The clean SSID of the connected Wi-Fi network, or null when there is none.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String ssid = info == null ? null : cleanSSID(info.getSSID());
        if (ssid == null || ssid.isEmpty() || ssid.equals("<unknown ssid>")) {
            return null;
        }
        return ssid;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WiFi", "2G", "3G" or "4G" for the active network, its type name for any other kind, or null
     * when there is no active network.
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return info.getTypeName();
        }
    }

    /**
     * True when the clean SSID is in the supported list the bootstrap stored. With no list stored
     * no network is supported.
     */
    public static boolean isSupportedNetwork(Context context, String ssid) {
        if (ssid == null) {
            return false;
        }
        SSIDsListRequest supported = SimplePreferenceUtils.getJsonSSIDs(context);
        return supported != null && supported.getSuportedSSIDs() != null
                && supported.getSuportedSSIDs().contains(cleanSSID(ssid));
    }

    /**
     * As above, for an access point seen in a scan: callers track it by its BSSID, so one without
     * a BSSID does not count.
     */
    public static boolean isSupportedNetwork(Context context, String ssid, String bssid) {
        return bssid != null && isSupportedNetwork(context, ssid);
    }

    /**
     * True when the url's host is one of the supported hostnames the bootstrap stored; only there
     * are the credentials sent.
     */
    public static boolean isSafeUrl(URL url, Context context) {
        HostnamesListRequest hostnames = SimplePreferenceUtils.getJsonHostNames(context);
        return hostnames != null && hostnames.getSuportedHostnames() != null
                && hostnames.getSuportedHostnames().contains(url.getHost());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
