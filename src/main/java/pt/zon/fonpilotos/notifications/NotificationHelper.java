/*
 * Posts the status notifications for a hotspot login. notifyConnecting shows a connecting message,
 * notifyConnectionResult shows success or a specific failure, and clearNotifications asks
 * NotificationCleaningService to remove them. Both notify methods post under id 1, so each
 * notification replaces the previous one. The static lastNotification records which result was
 * shown last, so a repeated result does not vibrate again. clearNotifications resets it, so the
 * next result vibrates.
 */
package pt.zon.fonpilotos.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.model.AppSettings;
import pt.zon.fonpilotos.services.NotificationCleaningService;
import pt.zon.fonpilotos.util.preference.AppSettingsPreference;
import pt.zon.fonpilotos.util.wispr.LoggerResult;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;

public class NotificationHelper {


	// static field to hold last notification
	public static String lastNotification = "";
	
	
	/**
	 * Extra key put on the MainActivity intent. Its value is the same result key that is stored in
	 * lastNotification.
	 */
	public static final String EXTRA_NOTIFICATION_CLICK = "extra_notification_click";
	
	private static final String TAG = NotificationHelper.class.getName();

	/**
	 * Sends the action "CLEAN" to NotificationCleaningService instead of cancelling here. A null
	 * context does nothing and leaves lastNotification unchanged.
	 */
	public static void clearNotifications(Context context){

		if(context !=  null){

			Intent clearIntent = new Intent(context, NotificationCleaningService.class);
			clearIntent.setAction("CLEAN");
			context.startService(clearIntent);
			
			// reset last notification
			lastNotification = "";
		}
	}

	/**
	 * Builds the connecting notification with the failure icon and a short vibration, without
	 * auto-cancel. Unlike the result path, it vibrates every time vibration is on, ignores
	 * lastNotification, and reads its sound URI from stored preferences. appSettings must be
	 * non-null, and so must context once notifications are on.
	 */
	public static void notifyConnecting(Context context, String ssid, AppSettings appSettings) {


		int smallIcon = R.drawable.icon_wifi_ko;

		// Load application preferences
		boolean notificationsActive = appSettings.getNotifications();
		boolean useRingtone = appSettings.getNotificationsWithSound();
		boolean useVibration = appSettings.getNotificationsWithVibration();

		Log.e(TAG, "notificationsActive=" + notificationsActive + ", useRingtone=" + useRingtone + ", useVibration=" + useVibration);
		
		if(notificationsActive){
			
			/* Get an instance of the NotificationManager service */
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// get network ssid
			String networkSSID = (ssid == null) ? context.getString(R.string.notification_default_ssid) : ssid;

			// Instantiate the Builder
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);

			String title = context.getString(R.string.notification_title);
			// networkSSID falls back to a default string when ssid is null, and is inserted into
			// the connecting text.
			String text = context.getString(R.string.notification_text_connecting, networkSSID);

			Intent resultIntent = new Intent(context, MainActivity.class);
			// Read as an off/on pattern: wait 100 ms, then vibrate for 250 ms.
			long[] vibrationPattern = {100, 250};

			// Creates a PendingIntent for the Activity
			PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// The pending intent uses request code 1 with FLAG_CANCEL_CURRENT, as
			// notifyConnectionResult does. Each call therefore cancels the earlier intent, and a
			// tap here opens MainActivity with no result extra.
			Notification notification = mNotifyBuilder.setContentIntent(notifyPendingIntent).setSmallIcon(smallIcon).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).build();

			
			if(resultIntent != null){

				if(useVibration){

					notification.vibrate = vibrationPattern;
				}

				if(useRingtone){

					AppSettingsPreference settingsPreference = new AppSettingsPreference(context);
					
					// The sound URI comes from stored preferences, not from appSettings. Null or
					// empty (no sound picked) falls back to the default sound.
					String notificationsWithSoundUri = settingsPreference.get().getNotificationsWithSoundUri();
					
					if(notificationsWithSoundUri == null || notificationsWithSoundUri.isEmpty())
						notification.defaults |= Notification.DEFAULT_SOUND;
					else
						notification.sound = Uri.parse(notificationsWithSoundUri);
				}

				// Id 1 is shared with notifyConnectionResult, so a later result notification
				// replaces this one in place.
				notificationManager.notify(1, notification);

			}
		}
	}


	/**
	 * Turns a LoggerResult into the result notification. Success gets the OK icon, a short
	 * vibration and the key ALREADY_CONNECTED. A failure is matched by its result string against
	 * known WISPr codes and gets the failure icon, an error text, a longer vibration and
	 * auto-cancel. An unmatched failure string, or a result that neither succeeded nor failed,
	 * posts nothing and leaves lastNotification unchanged. loggerResult and appSettings must be
	 * non-null; a null context posts nothing.
	 */
	public static void notifyConnectionResult(Context context, LoggerResult loggerResult, String ssid, AppSettings appSettings) {

		Notification notification = null;

		int smallIcon = R.drawable.icon_wifi_ok;
		
		long[] vibrationPattern = null;

		// Load LogResult
		String stringLog = loggerResult.getResult();
		
		// Load application preferences
		boolean notificationsActive = appSettings.getNotifications();
		boolean useRingtone = appSettings.getNotificationsWithSound();
		// Here the sound URI comes from appSettings, whereas notifyConnecting reads it from stored
		// preferences.
		String ringtone = appSettings.getNotificationsWithSoundUri();
		boolean useVibration = appSettings.getNotificationsWithVibration();

		Log.e(TAG, "notificationsActive=" + notificationsActive + ", useRingtone=" + useRingtone + ", useVibration=" + useVibration);
		
		if(notificationsActive && context != null){

			/* Get an instance of the NotificationManager service */
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// get network ssid
			String networkSSID = (ssid == null) ? context.getString(R.string.notification_default_ssid) : ssid;

			// Instantiate the Builder
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);

			Intent resultIntent = null;

			String title = "";
			String text = "";
			
			// local field to hold new operation notification
			String newNotification = "";
			
			
			// Success is checked first, so a result that also reports a failure is treated as
			// success.
			if(loggerResult.hasSucceded()){

				title = context.getString(R.string.notification_title);

				text = context.getString(R.string.notification_text_ok, networkSSID);

				resultIntent = new Intent(context, MainActivity.class);

				resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.ALREADY_CONNECTED);
				
				newNotification = WISPrConstants.ALREADY_CONNECTED;
				
				vibrationPattern = new long[] {100, 250};

				// Creates a PendingIntent for the Activity
				PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);


				// No auto-cancel flag is set on success, so this notification stays after a tap
				// until it is replaced or cleared.
				notification = mNotifyBuilder.setContentIntent(notifyPendingIntent).setSmallIcon(smallIcon).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).build();


			}else if(loggerResult.hasFailedNOS() || loggerResult.hasFailed()){
				
				// Becomes true only when the result string matches one of the codes below;
				// otherwise no notification is built.
				boolean valid = false;
				
				smallIcon = R.drawable.icon_wifi_ko;
				
				resultIntent = new Intent(context, MainActivity.class);

				// equals is called on stringLog, so on this path getResult must not return null.
				if(stringLog.equals(WISPrConstants.WISPR_NOS_DEFAULT)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOS_DEFAULT);
					
					text = context.getString(R.string.notification_error_302);
					
					newNotification = WISPrConstants.WISPR_NOS_DEFAULT;
					
				} else if(stringLog.equals(WISPrConstants.WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR) || stringLog.equals(WISPrConstants.WISPR_NOS_TIME_OUT_AFTER_LOGICAL_CONNECTOR) || stringLog.equals(WISPrConstants.WISPR_NOS_TIME_OUT_FE_RADIUS)){
					
					// All three timeout codes collapse into the single key
					// WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR. Timeouts of different kinds in a row
					// therefore count as the same result and vibrate only once.
					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR);
					
					text = context.getString(R.string.notification_error_time_out);
					
					newNotification = WISPrConstants.WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR;
					
				} else if(stringLog.equals(WISPrConstants.WISPR_NOS_USER_LIMIT_IN_SPE)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOS_USER_LIMIT_IN_SPE);
					
					text = context.getString(R.string.notification_error_201);
					
					newNotification = WISPrConstants.WISPR_NOS_USER_LIMIT_IN_SPE;
				}else if(stringLog.equals(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS);
					
					text = context.getString(R.string.notification_error_902);
					
					newNotification = WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS;
					
				}else if(stringLog.equals(WISPrConstants.WISPR_NOS_USER_NOT_AUTHORIZED)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOS_USER_NOT_AUTHORIZED);
					
					text = context.getString(R.string.notification_error_102);
					
					newNotification = WISPrConstants.WISPR_NOS_USER_NOT_AUTHORIZED;
					
				}else if(stringLog.equals(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_FAILED)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_FAILED);
					
					text = context.getString(R.string.notification_error_100);
					
					newNotification = WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_FAILED;
				}else if(stringLog.equals(WISPrConstants.WISPR_NOT_PRESENT)){

					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_NOT_PRESENT);
					
					text = context.getString(R.string.notification_error_1024);
					
					newNotification = WISPrConstants.WISPR_NOT_PRESENT;
				}
				else if(stringLog.equals(WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR)){
				
					valid = true;
					
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR);
					
					text = context.getString(R.string.notification_error_255, networkSSID);
					
					newNotification = WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR;
					
				}
				else if(stringLog.equals(WISPrConstants.INVALID_CREDENTIALS)){

					valid = true;
					
					// Uses the same error_902 text as WISPR_NOS_CREDENIALS_PROBLEMS but keeps its
					// own key, so switching between the two still counts as a new result for
					// vibration.
					resultIntent.putExtra(EXTRA_NOTIFICATION_CLICK, WISPrConstants.INVALID_CREDENTIALS);
					
					text = context.getString(R.string.notification_error_902);
					
					newNotification = WISPrConstants.INVALID_CREDENTIALS;
					
				}
				
				
				// The title, failure vibration and pending intent are prepared even when valid
				// stays false. The pattern 100, 250, 100, 500 means wait 100 ms, vibrate 250 ms,
				// pause 100 ms, then vibrate 500 ms.
				title = context.getString(R.string.notification_title);
				
				
				
				// prepare notification vibration pattern
				vibrationPattern = new long[] {100, 250, 100, 500};

				// Creates a PendingIntent for the Activity
				PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

				if(valid){
					
					notification = mNotifyBuilder.setContentIntent(notifyPendingIntent).setSmallIcon(smallIcon).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).build();
					
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}

			}

			
			// A null resultIntent means no branch ran, and a null notification also covers an
			// unmatched failure code. In either case nothing is posted and lastNotification keeps
			// its value.
			if(resultIntent != null && notification != null){

				Log.e(TAG, "newNotification: " + newNotification);
				Log.e(TAG, "lastNotification: " + lastNotification);
				
				// if vibration notifications active and previous notification is different than the current one
				if(useVibration && !newNotification.equals(lastNotification)){

					// Vibrates only when the key differs from the last one shown. Two
					// WISPR_NOT_PRESENT results in a row vibrate once, but a success followed by a
					// failure vibrates both times.
					notification.vibrate = vibrationPattern;
				}
				
				// set last notification as the new one
				lastNotification = newNotification;

				// lastNotification is updated above even when vibration is off, so turning
				// vibration on later still suppresses a repeat of the current result.
				if(useRingtone){

					if(ringtone == null || ringtone.isEmpty())
						notification.defaults |= Notification.DEFAULT_SOUND;
					else
						notification.sound = Uri.parse(ringtone);
				}

				notificationManager.notify(1, notification);

			}
		}
	}


}
