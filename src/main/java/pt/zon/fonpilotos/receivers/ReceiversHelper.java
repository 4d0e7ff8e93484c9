package pt.zon.fonpilotos.receivers;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import pt.zon.fonpilotos.util.NetworkUtils;

/**
 * Helpers used by the receivers to connect to a supported Wi-Fi network.
 */
public class ReceiversHelper
{

	public static final String TAG = ReceiversHelper.class.getName();

	/**
	 * Connect to the given wifi on parameters
	 * 
	 * @param wm
	 * @param ssid
	 * @param bssid
	 */
	public static void connectToWifi(final WifiManager wm, String ssid, String bssid)
	{
		configureWifiAndConnect(wm, ssid, bssid);
	}

	/**
	 * Uses the strongest supported network from the last scan. Logs and does nothing when there is
	 * none.
	 */
	public static void connectToWifi(final Context context, final WifiManager wm)
	{
		ScanResult fonScanResult = getBestNosNetwork(context, wm);

		// configures the values for the connect
		if (fonScanResult != null)
		{	//This could also be always called even if it's already connected
			configureWifiAndConnect(wm, fonScanResult.SSID, fonScanResult.BSSID);
		}
		else
		{
			Log.w(TAG, "No NOS Signal Available");
		}
	}

	/**
	 * Configures and connects to the wifi
	 * 
	 * @param wm
	 * @param ssid
	 * @param bssid
	 */
	private static void configureWifiAndConnect(WifiManager wm, String ssid, String bssid)
	{
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		wifiConfiguration.allowedAuthAlgorithms.clear();
		wifiConfiguration.allowedGroupCiphers.clear();
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedPairwiseCiphers.clear();
		wifiConfiguration.allowedProtocols.clear();
		// Open network: only KeyMgmt.NONE is set, with no key or ciphers.
		wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		// WifiConfiguration expects the SSID in quotes, e.g. MyNet becomes "MyNet".
		wifiConfiguration.SSID = "\"" + ssid + "\"";
		wifiConfiguration.hiddenSSID = false;
		wifiConfiguration.priority = 1;
		// A null BSSID lets any access point with this SSID match.
		if (bssid != null)
		{
			wifiConfiguration.BSSID = bssid;
		}
		else
		{
			wifiConfiguration.BSSID = null;
		}
		wifiConfiguration.status = WifiConfiguration.Status.ENABLED;

		int savedNetworkId = -1;
		// Above SDK 21 a saved network with the same SSID is reused and the last match wins. At 21
		// and below a new configuration is always added.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			Log.e("forceConToNOSWifi", "Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP");
			List<WifiConfiguration> configuredNetworks = wm.getConfiguredNetworks();
			if (configuredNetworks != null)
			{
				for (WifiConfiguration wifiConf : configuredNetworks)
				{
					if (wifiConf.SSID != null)
					{
						Log.d(TAG, "NetworkUtils.cleanSSID(wifiConf.SSID).equals(ssid): " + NetworkUtils.cleanSSID(wifiConf.SSID).equals(ssid));
					}
					// cleanSSID is applied to the saved SSID only. ssid is compared as passed in.
					if (wifiConf.SSID != null && NetworkUtils.cleanSSID(wifiConf.SSID).equals(ssid))
					{
						savedNetworkId = wifiConf.networkId;
						Log.e("forceConToNOSWifi", "saveConfiguration Removed network: " + wifiConf.SSID + " with id:" + wifiConf.networkId);
					}
				}
			}
		}
		int netId = -1;
		// A reused network keeps its saved settings, and the BSSID set above applies only when
		// adding.
		if (savedNetworkId >= 0)
		{
			netId = savedNetworkId;
		}
		else
		{
			netId = wm.addNetwork(wifiConfiguration);
		}

		// addNetwork returns -1 on failure.
		if (netId < 0)
		{
			Log.e("TAG DEV", "Failed to configure " + wifiConfiguration.SSID);
		}
		else
		{
			// Disconnect from current network
			wm.disconnect();

			Log.e(TAG, "wifi.enableNetwork(netId, true)");
			// Passing true disables all other networks so the device attaches to netId. The
			// disconnect above runs whatever this returns.
			boolean status = wm.enableNetwork(netId, true);

			// Connect to the configured one
			if (status == true)
			{
				wm.reconnect();
				Log.e(TAG, "start connect to AP");
			}
			else
			{
				Log.e(TAG, "failed || status != true");
			}
		}
	}

	/**
	 * Finds the supported network with the strongest signal among the scan results.
	 * 
	 * @param context
	 * @param wm
	 * @return
	 */
	private static ScanResult getBestNosNetwork(Context context, WifiManager wm)
	{

		ScanResult scanResult = null;
		List<ScanResult> scanResults = wm.getScanResults();
		if (scanResults != null)
		{
			// Search for the best and wider range network and get the BSSID
			for (ScanResult scan : scanResults)
			{
				if (scan != null
					&& scan.SSID != null && !scan.SSID.isEmpty()
					&& NetworkUtils.isSupportedNetwork(context, scan.SSID, scan.BSSID))
				{

					// Ties keep the earlier result. Level is in dBm, so -55 beats -70.
					if (scanResult == null)
					{
						scanResult = scan;
					}
					else if (scanResult.level < scan.level)
					{
						scanResult = scan;
					}
				}
			}
			if (scanResult != null && scanResult.SSID != null && !scanResult.SSID.isEmpty())
			{
				Log.e(TAG, "-----> best one found SSID: " + scanResult.SSID
						   + ", BSSID: " + scanResult.BSSID
						   + ", level: " + scanResult.level);
			}
		}

		return scanResult;
	}

	/**
	 * Utility method to find a WifiConfiguration matching a ScanResult.
	 */
	private static WifiConfiguration lookupConfigurationByScanResult(
		final List<WifiConfiguration> configuredNetworks,
		final ScanResult scanResult)
	{
		// Returns the first saved network whose cleaned SSID equals the cleaned scan SSID, or
		// null. Entries with a null SSID are skipped.
		if (configuredNetworks == null)
		{
			return null;
		}

		boolean found = false;
		WifiConfiguration wifiConfiguration = null;

		Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
		while (!found && iterator.hasNext())
		{
			wifiConfiguration = iterator.next();

			if (wifiConfiguration.SSID != null)
			{
				found = NetworkUtils.cleanSSID(wifiConfiguration.SSID).equals(NetworkUtils.cleanSSID(scanResult.SSID));
			}
		}

		// wifiConfiguration holds the last entry visited, so only the found flag makes it a match.
		if (found)
		{
			return wifiConfiguration;
		}

		return null;
	}
}
