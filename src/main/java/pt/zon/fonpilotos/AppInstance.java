/*
 * Application subclass that installs multidex before anything else runs and lazily builds one
 * shared analytics tracker from a tracking id kept in simple preferences. The tracker is created
 * whenever the stored id is non-empty. The stored enabled flag is consulted only by
 * isAnalyticsReady.
 */
package pt.zon.fonpilotos;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.Tracker;

import pt.zon.fonpilotos.model.GoogleAnalytics;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;

public class AppInstance extends Application {
    private Tracker mTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so that classes in secondary dex files can be loaded before the
        // application's onCreate.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent callers share a single tracker; with no stored id it returns
     * null, and the next call retries.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics googleAnalyticsInfo = getGoogleAnalyticsInfo();
            com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);

            if((googleAnalyticsInfo != null) && (googleAnalyticsInfo.getGaTrackingId() != null) && !googleAnalyticsInfo.getGaTrackingId().isEmpty()) {
                mTracker = analytics.newTracker(googleAnalyticsInfo.getGaTrackingId());
                // The timeout is in seconds, so 300 means five minutes; with auto activity
                // tracking off, screen views must be sent explicitly.
                mTracker.setSessionTimeout(300);
                mTracker.enableAutoActivityTracking(false);
                mTracker.enableExceptionReporting(true);
            } else {
                mTracker = null;
            }
        }
        return mTracker;
    }

    private GoogleAnalytics getGoogleAnalyticsInfo() {
        GoogleAnalytics googleAnalytics = new GoogleAnalytics();
        googleAnalytics.setEnabled(SimplePreferenceUtils.getGoogleAnalyticsFlag(getApplicationContext()));
        googleAnalytics.setGaTrackingId(SimplePreferenceUtils.getGoogleAnalyticsId(getApplicationContext()));
        return googleAnalytics;
    }

    /**
     * Reads both preferences fresh on each call instead of relying on the cached tracker.
     */
    public boolean isAnalyticsReady() {
        boolean enabled = SimplePreferenceUtils.getGoogleAnalyticsFlag(getApplicationContext());
        String trackingId = SimplePreferenceUtils.getGoogleAnalyticsId(getApplicationContext());
        return enabled && trackingId != null && !trackingId.isEmpty();
    }
}
