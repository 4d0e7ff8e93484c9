/*
 * Schedules, on each broadcast it receives, a repeating alarm that broadcasts to
 * WiFianalyzerReceiver, starting at once and repeating at the interval stored in the
 * configuration.
 */
package pt.zon.fonpilotos.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;

public class DeviceBootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.e("DeviceBootReceiver","------------------------------------------------------------------");

		// preference
		ConfigurationsPreference confPreference = new ConfigurationsPreference(context);

		Intent intentAnaliser = new Intent(context, WiFianalyzerReceiver.class);

		PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context, 0, intentAnaliser, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP with the current time fires the first broadcast immediately and wakes the
		// device; the configured value is passed unchanged, and setRepeating reads it as
		// milliseconds.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), confPreference.get().getAnalizeWiFiEveryXSeconds(), pendingIntentBroadcast);
	}
}
