/*
 * Reacts to a connectivity broadcast by choosing one of three paths from the stored app settings
 * and whether the user's credentials are valid. With silent mode off, automatic connection on and
 * valid credentials, it starts WISPrLoggerService when the current SSID is a supported network;
 * otherwise it clears notifications and, unless private networks have priority, checks again 500
 * ms later and asks ReceiversHelper to join the strongest supported network. With automatic
 * connection off it only shows a connecting notification on a supported network, and in any other
 * case it clears notifications.
 */
package pt.zon.fonpilotos.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.notifications.NotificationHelper;
import pt.zon.fonpilotos.services.WISPrLoggerService;
import pt.zon.fonpilotos.util.NetworkUtils;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

public class NetworkConnectedReceiver extends BroadcastReceiver
{

	private static String TAG = NetworkConnectedReceiver.class.getName();

	/**
	 * Loaded again on every onReceive; the delayed analiseConnection later reads the settings
	 * loaded by the call that scheduled it.
	 */
	private AppSettings appSettings;
	private UserPreference userPreference;

	@Override
	public void onReceive(final Context context, Intent intent)
	{

		String action = intent.getAction();
		Log.e(TAG, "------------------------------------------------------------------");
		Log.e(TAG, "Network CONNECTED Receiver onReceive");
		Log.e(TAG, "Action Received: " + action + " From intent: " + intent);

		AppSettingsPreference appSettingsPreference = new AppSettingsPreference(context);
		appSettings = appSettingsPreference.get();
		userPreference = new UserPreference(context);

		boolean autoConnectEnabled = appSettings.getAutomaticConnection();
		boolean areCredentialsConfigured = userPreference.isValid();
		boolean priorityToPrivateNetworks = appSettings.getPriorityToPrivateConnections();
		boolean silentModeEnabled = appSettings.getSilentMode();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (!silentModeEnabled && autoConnectEnabled && areCredentialsConfigured)
		{
			// Verifies if device is connected to internet
			if (cm.getActiveNetworkInfo() != null)
			{
				// it's connect check ssid
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo connectionInfo = wm.getConnectionInfo();

				Log.i(TAG, "---------------------> Connected to Internet, SSID: " + connectionInfo.getSSID() + ", BSSID: " + connectionInfo.getBSSID());

				Log.i(TAG, "autoConnectEnabled=" + autoConnectEnabled + ", areCredentialsConfigured=" + areCredentialsConfigured + ", priorityToPrivateNetworks=" + priorityToPrivateNetworks);

				if (NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID()))
				{
					Log.i(TAG, "connectionInfo.getSSID(): " + connectionInfo.getSSID());

					// It's a FON spot... proceed with login
					if (appSettings.getAutomaticConnection())
					{
						if (userPreference.isValid())
						{
							Intent logIntent = new Intent(context, WISPrLoggerService.class);
							context.startService(logIntent);
						}
						else
						{
							Log.i(TAG, "Username & Password not available");
						}
					}
					else
					{
						Log.i(TAG, "Automatic Connection inactive");
					}
				}
				else
				{
					Log.i(TAG, "Not a FON Access Point");
					NotificationHelper.clearNotifications(context);

					// Handler() binds to the looper of the thread running onReceive, so
					// analiseConnection runs on that thread 500 ms later, after onReceive has
					// returned.
					if (priorityToPrivateNetworks == false)
					{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run()
							{
								analiseConnection(context);
							}
						}, 500);
					}
				}
			}
			else
			{
				Log.i(TAG, "---------------------> Internet Disconnected. ");
				NotificationHelper.clearNotifications(context);
			}

		}
		else if ( !silentModeEnabled
				  && !autoConnectEnabled
				  && areCredentialsConfigured)
		{
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo connectionInfo = wm.getConnectionInfo();
			if (NetworkUtils.isSupportedNetwork(context, connectionInfo.getSSID()))
			{
				NotificationHelper.notifyConnecting(context, connectionInfo.getSSID(), appSettings);
			}

		}
		else
		{
			Log.i(TAG, "Silent mode ON or not configured to auto connect, not connecting.");
			NotificationHelper.clearNotifications(context);
		}
	}

	/**
	 * Rechecks the SSID after the delay, since the connection may have changed; only if it is
	 * still unsupported and private networks still lack priority does it switch to the strongest
	 * supported network in the scan results.
	 */
	private void analiseConnection(Context context)
	{
		if (context != null)
		{
			String analiseSSID = NetworkUtils.getCurrentSsid(context);
			if (analiseSSID != null)
			{
				Log.e(TAG, "network " + analiseSSID);

				if ( !NetworkUtils.isSupportedNetwork(context, analiseSSID)
					 && !appSettings.getPriorityToPrivateConnections())
				{
					// connect if there is a signal available
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					ReceiversHelper.connectToWifi(context, wm);
					Log.e(TAG, "private network " + analiseSSID + ", connecting to NOS");
				}
				else
				{
					Log.e(TAG, "nothing");
				}
			}
			else
			{
				Log.e(TAG, "ssid null");
			}
		}
		else
		{
			Log.e(TAG, "context null");
		}
	}
}
