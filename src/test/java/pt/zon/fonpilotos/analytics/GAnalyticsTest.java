/*
 * Checks the analytics wiring. Opening the credentials screen after bootstrap() adds one
 * Crashlytics kit to Fabric and leaves a screen-view hit for "User credentials" as the tracker's
 * latest sent hit. Without bootstrap(), events only go to the "ganalytics" log tag. A broadcast to
 * WiFianalyzerReceiver writes its error and warning lines under its own tag.
 */
package pt.zon.fonpilotos.analytics;

import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.receivers.WiFianalyzerReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GAnalyticsTest extends AppTestCase {

    @Test
    public void aScreenSendsItsViewToTheTrackerAndStartsCrashReporting() throws Exception {
        bootstrap();
        // Counting the kits first makes the check relative, so kits added earlier don't matter;
        // the new kit must sit at index kits, at the end of the list.
        int kits = Fabric.getKits().size();
        Robolectric.setupActivity(UserCredentialsActivity.class);

        assertEquals(kits + 1, Fabric.getKits().size());
        assertTrue(Fabric.getKits().get(kits) instanceof Crashlytics);
        List<Map<String, String>> hits = ((AppInstance) app).getDefaultTracker().getSentHits();
        // Only the last hit is read, since it is the one sent for this screen.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("screenview", hit.get(HitBuilders.TYPE));
        assertEquals("User credentials", hit.get(HitBuilders.SCREEN));
    }

    @Test
    public void eventsBeforeAnyTrackingIdAreOnlyLogged() {
        // No bootstrap() runs in this test, so both calls happen with no stored tracking setup.
        GAnalytics.createEvent((AppInstance) app, GAEvent.Category.FORCE_CONNECT, GAEvent.Action.PRESS, GAEvent.Label.PRESS_FORCE_CONNECT_CLICK);
        GAnalytics.createEventString((AppInstance) app, GAEvent.Category.FORCE_CONNECT, GAEvent.Action.AUTOMATIC, SSID);
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ganalytics")) {
            lines.add(item.msg);
        }
        // Each line is the "[NGGA] Event: " prefix followed by category, action and label joined
        // by " | ", with the given string taking the label's place for createEventString; lines
        // appear in the order the events were sent.
        assertEquals(Arrays.asList("[NGGA] Event: FORCE_CONNECT | PRESS | PRESS_FORCE_CONNECT_CLICK",
                "[NGGA] Event: FORCE_CONNECT | AUTOMATIC | " + SSID), lines);
    }

    @Test
    public void debugLogLinesReachTheLog() {
        app.sendBroadcast(new Intent(app, WiFianalyzerReceiver.class));
        idleFor(100);
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WiFiAnalyzerReceiver")) {
            // Prefixing the priority lets the checks tell the error line from the warning line.
            lines.add(item.type + " " + item.msg);
        }
        assertTrue(lines.contains(Log.ERROR + " WiFiAnalyzerReceiver running"));
        assertTrue(lines.contains(Log.WARN + " Not configured or not connected."));
    }
}
