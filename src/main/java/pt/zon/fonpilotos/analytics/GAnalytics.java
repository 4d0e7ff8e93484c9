package pt.zon.fonpilotos.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pt.zon.fonpilotos.AppInstance;

/**
 * Sends and records all the screens and events that are sent to Google Analytics
 */

public class GAnalytics {


    /***
     * Google Analytics. Records the applications screens.
     *
     * @param appInstance Used to get the instance of the the tracker (On AppInstance)
     * @param screen      Holder of the all existent screens
     */
    public static void createScreenView(AppInstance appInstance, GAScreen.Screen screen) {
        // While analytics is not ready the screen view is dropped, not queued.
        if (appInstance.isAnalyticsReady()) {
            Tracker tracker = appInstance.getDefaultTracker();
            // The tracker can be null even when analytics is ready. In that case the hit is only
            // logged.
            if (tracker != null) {
                // The screen name stays on the tracker, so later hits from the same tracker carry
                // it too.
                tracker.setScreenName(screen.getScreenString());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                Log.d("ganalytics", "[NGGA] Screen: " + screen.getScreenString());
            }else{
                Log.d("ganalytics", "TRACKER IS NULL");
            }


        }
    }


    /***
     *
     * @param appInstance Used to get the instance of the the tracker (On AppInstance)
     * @param category    Category of the event
     * @param action      Action of the event
     * @param label       Label of the event
     */
    public static void createEvent(AppInstance appInstance, GAEvent.Category category, GAEvent.Action action,
                                   GAEvent.Label label) {
        // Unlike createScreenView, this does not check isAnalyticsReady. Without a tracker the
        // event is only logged.
        Tracker tracker = appInstance.getDefaultTracker();
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category.getCategoryString())
                    .setAction(action.getActionString())
                    .setLabel(label.getLabelString())
                    .build());
        }

        // Logs the enum constant names, not the strings that are sent.
        Log.d("ganalytics", "[NGGA] Event: " + category + " | " + action + " | " + label);
    }


    /***
     *
     * @param appInstance Used to get the instance of the the tracker (On AppInstance)
     * @param category    Category of the event
     * @param action      Action of the event
     * @param ssid        Label of the event
     */
    public static void createEventString(AppInstance appInstance, GAEvent.Category category, GAEvent.Action action,
                                         String ssid) {
        // Same preconditions as createEvent. The label is free text taken directly from ssid.
        Tracker tracker = appInstance.getDefaultTracker();

        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category.getCategoryString())
                    .setAction(action.getActionString())
                    .setLabel(ssid)
                    .build());
        }

        Log.d("ganalytics", "[NGGA] Event: " + category + " | " + action + " | " + ssid);
    }


}
