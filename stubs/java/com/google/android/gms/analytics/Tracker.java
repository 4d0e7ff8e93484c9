// Stand-in for Google Analytics' Tracker (not served by any registry here): keeps and logs the hits, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private static final String TAG = Tracker.class.getName();

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setSessionTimeout(long seconds) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Every hit carries the screen name set last, if any.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put(HitBuilders.SCREEN, screenName);
        }
        sentHits.add(hit);
        Log.d(TAG, trackingId + " " + hit);
    }

    /**
     * The hits sent so far, for tests.
     */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
