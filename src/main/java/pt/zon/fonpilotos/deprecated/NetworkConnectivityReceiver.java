/*
 * A broadcast receiver whose onReceive body is empty, so each intent delivered to it is dropped
 * without any action.
 */
package pt.zon.fonpilotos.deprecated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;

/**
 * Receiver that ignores every broadcast it gets.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    private static String TAG = NetworkConnectivityReceiver.class.getName();

    private UserPreference userPreference;
    private AppSettingsPreference appSettingsPreference;


    /**
     * Android creates receivers declared in the manifest through a public no-argument constructor,
     * so this constructor must stay.
     */
    public NetworkConnectivityReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
