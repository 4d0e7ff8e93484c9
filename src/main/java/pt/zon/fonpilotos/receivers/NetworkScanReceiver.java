/*
 * Handles a broadcast by trying to put the device on a supported Wi-Fi network, throttled by a
 * shared timestamp so that a burst of events within 5000 ms is collapsed into one. A throttled
 * call, or one that finds the device already associating or associated, only sends the login
 * update broadcast from WISPrLoggerService. Otherwise, with silent mode off, automatic connection
 * on and valid credentials, it hands the WifiManager to ReceiversHelper to join the strongest
 * supported network.
 */
package pt.zon.fonpilotos.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.services.WISPrLoggerService;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

public class NetworkScanReceiver extends BroadcastReceiver
{

	private static String TAG = NetworkScanReceiver.class.getName();

	/**
	 * Static, so the throttle is shared by every instance in the process; -1 means no call has
	 * been handled yet.
	 */
	public static long lastCalled = -1;
	private static final int MIN_PERIOD_BTW_CALLS = 5000;

	private AppSettings appSettings;
	private UserPreference userPreference;

	@Override
	public void onReceive(final Context context, Intent intent)
	{

		Log.w(TAG, "------------------------------------------------------------------");
		Log.w(TAG, "------------------------------------------------------------------");
		Log.w(TAG, "------------------NetworkScanReceiver onReceive-------------------");
		Log.w(TAG, "Action Received: " + intent.getAction() + " From intent: " + intent);

		AppSettingsPreference appSettingsPreference = new AppSettingsPreference(context);

		// Obtem as configurações da App
		appSettings = appSettingsPreference.get();
		userPreference = new UserPreference(context);

		long now = System.currentTimeMillis();

		// The bound is inclusive: with lastCalled at 10000, a call at 15000 (gap 5000) is ignored
		// and one at 15001 is handled.
		if (lastCalled != -1 && ( (now - lastCalled) <= MIN_PERIOD_BTW_CALLS))
		{
			context.sendBroadcast(new Intent(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_UPDATE));
			Log.w(TAG, "Events to close or must be delayed, ignoring.");
		}
		else
		{
			// Stamped before the settings check, so even a call that ends up doing nothing starts
			// a new window.
			lastCalled = now;

			boolean silentModeEnabled = appSettings.getSilentMode();
			boolean autoConnectEnabled = appSettings.getAutomaticConnection();
			boolean areCredentialsConfigured = userPreference.isValid();
			boolean priorityToPrivateNetworks = appSettings.getPriorityToPrivateConnections();

			Log.w(TAG, "silentModeEnabled=" + silentModeEnabled + ", autoConnectEnabled=" + autoConnectEnabled + ", areCredentialsConfigured=" + areCredentialsConfigured + ", priorityToPrivateNetworks=" + priorityToPrivateNetworks);

			if (!silentModeEnabled
				&& autoConnectEnabled
				&& areCredentialsConfigured)
			{

				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				if (isAlreadyConnected(wm))
				{
					Log.w(TAG, "It's already connected");
					context.sendBroadcast(new Intent(WISPrLoggerService.CUSTOM_TAG_BROADCAST_LOGIN_UPDATE));
				}
				else
				{
					Log.w(TAG, "connect or reconnect to Wifi()");

					// connect to NOS wifi
					ReceiversHelper.connectToWifi(context, wm);
				}

				// Stamped again after the connect attempt so the window counts from when that work
				// ended.
				lastCalled = System.currentTimeMillis();

			}
			else
			{
				Log.w(TAG, "App not active or not configured");
			}
		}
	}

	 /**
	  * Counts association in progress, both handshakes and COMPLETED as connected, to any network
	  * whether supported or not; a null connection info or supplicant state, or any other state,
	  * gives false.
	  */
	 private boolean isAlreadyConnected(WifiManager wm)
	 {
		 boolean alreadyConnected = false;
		 WifiInfo connectionInfo = wm.getConnectionInfo();
		 if (connectionInfo != null )
		 {
			 SupplicantState supplicantState = connectionInfo.getSupplicantState();
			 if (supplicantState != null)
			 {

				 if (supplicantState.equals(SupplicantState.ASSOCIATING)
					 || supplicantState.equals(SupplicantState.ASSOCIATED)
					 || supplicantState.equals(SupplicantState.COMPLETED)
					 || supplicantState.equals(SupplicantState.FOUR_WAY_HANDSHAKE)
					 || supplicantState.equals(SupplicantState.GROUP_HANDSHAKE))
				 {
					 alreadyConnected = true;
				 }
				 else {
					 alreadyConnected = false;
				 }
				 
				 if (alreadyConnected)
				 {
					 Log.w(TAG, "alreadyConnected, ssid: " + connectionInfo.getSSID());
				 }
			 }
		 }
		 
		 return alreadyConnected;
	 }
}
