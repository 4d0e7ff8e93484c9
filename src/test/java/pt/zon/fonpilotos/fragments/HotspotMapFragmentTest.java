/*
 * Checks the hotspot map screen of the main activity, with faked location and the Play Services
 * map. openMap() builds the main activity and taps the second menu item, and map() fetches the
 * GoogleMap once the main looper is idle. waitForMarkers() polls until the test server has seen a
 * given number of getNodes requests and the map shows a given number of markers. The tests cover
 * centring on a GPS fix and clustering when zoomed out, falling back to the stored position with a
 * GPS dialog, a connection callback before the map is ready, and a permission granted after the
 * map opened.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotspotMapFragmentTest extends AppTestCase {

    /**
     * Rebuilt by openMap() or by a test; pause() and resume() on it drive the lifecycle steps the
     * screen reacts to.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
    }

    @Test
    public void centresOnTheCurrentLocationAndShowsTheHotspotsAroundInClusters() throws Exception {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(38.7461, -9.1068));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openMap();
        // First load: one request and two markers at exactly these positions, so at this zoom the
        // two hotspots stay apart.
        waitForMarkers(map, 1, 2, hotspots(38.74771, -9.10575, 38.74439, -9.10777));

        assertEquals(new LatLng(38.7461, -9.1068), map.getCameraPosition().target);
        // Zoom 16, plus a stored last position equal to the fix, show the fix is both used and
        // saved.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(38.7461, SimplePreferenceUtils.getLastLat(app), 0);
        assertEquals(-9.1068, SimplePreferenceUtils.getLastLong(app), 0);
        // No dialog fragment tagged "TAG" may exist while GPS is on.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("TAG"));

        // The user zooms out to the whole city: the request keeps to a box with a 20 km diagonal
        // around the centre, and its hotspots show as one cluster.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.7461, -9.1068), 10));
        // A second request and a single marker mean the two hotspots have merged into one cluster.
        waitForMarkers(map, 2, 1, null);
        // Index 1 is the request made after the zoom to 10.
        Uri box = nodeRequests().get(1);
        double swLat = Double.parseDouble(box.getQueryParameter("swLat"));
        double swLng = Double.parseDouble(box.getQueryParameter("swLng"));
        double neLat = Double.parseDouble(box.getQueryParameter("neLat"));
        double neLng = Double.parseDouble(box.getQueryParameter("neLng"));
        float[] diagonal = new float[1];
        // distanceBetween writes the distance in metres into diagonal[0]; 20000 ± 200 is the 20 km
        // diagonal.
        Location.distanceBetween(swLat, swLng, neLat, neLng, diagonal);
        assertEquals(20000, diagonal[0], 200);
        // These coarse bounds only check that the box lies around the centre and not somewhere
        // else.
        assertTrue(swLat > 38.4 && neLat < 39 && swLng > -9.6 && neLng < -8.9);
    }

    @Test
    public void usesTheStoredPositionAndAsksForGpsUntilItIsOn() throws Exception {
        // With a stored position and GPS off, the map must centre on the stored values and load
        // the hotspots around them.
        SimplePreferenceUtils.setLastLat(app, 38.7170);
        SimplePreferenceUtils.setLastLong(app, -9.1060);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = openMap();
        waitForMarkers(map, 1, 2, hotspots(38.71677, -9.10837, 38.71736, -9.10385));
        assertEquals(new LatLng(38.7170, -9.1060), map.getCameraPosition().target);

        // The GPS prompt is the dialog fragment tagged "TAG"; its settings button must open the
        // location source settings.
        Dialog gps = ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        assertEquals(app.getString(R.string.hotspot_gps_alert), ((TextView) gps.findViewById(R.id.dialog_message)).getText().toString());
        gps.findViewById(R.id.dialog_go_settings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The user turns GPS on in the settings and comes back with a fix.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(38.7461, -9.1068));
        // The resume makes the screen check GPS again. A second request, the new hotspots, the
        // closed dialog and the camera on the fix are all expected after it.
        main.pause().resume();
        waitForMarkers(map, 2, 2, hotspots(38.74771, -9.10575, 38.74439, -9.10777));
        assertFalse(gps.isShowing());
        assertEquals(new LatLng(38.7461, -9.1068), map.getCameraPosition().target);
    }

    @Test
    public void aClientThatConnectsBeforeTheMapCentresItOnceReady() throws Exception {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(38.7461, -9.1068));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Centring here relies on the last known location alone, with no simulated update.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_menu_item_2).performClick();
        // Running the pending transactions puts the map fragment in the frame container now, so
        // findFragmentById finds it.
        main.get().getSupportFragmentManager().executePendingTransactions();
        // Play services may report the connection before the map is ready.
        ((HotspotMapFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)).onConnected(null);
        // map() idles the looper, so the map becomes ready after onConnected; the camera must
        // still end up on the fix.
        GoogleMap map = map();
        assertEquals(new LatLng(38.7461, -9.1068), map.getCameraPosition().target);
    }

    @Test
    public void permissionGrantedAfterTheMapOpenedCentresItOnTheNextFix() throws Exception {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GoogleMap map = openMap();
        // The permission arrives only after the map opened; the resume that follows gives the
        // screen its chance to react.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.pause().resume();
        shadowOf(getMainLooper()).idle();
        // simulateLocation hands the fix to the registered listeners, and the idle after it runs
        // what they post.
        locations().simulateLocation(fix(38.7461, -9.1068));
        shadowOf(getMainLooper()).idle();
        assertEquals(new LatLng(38.7461, -9.1068), map.getCameraPosition().target);
    }

    private GoogleMap openMap() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_menu_item_2).performClick();
        return map();
    }

    /** The map of the open map screen, once what is due has run. */
    private GoogleMap map() {
        // Idling first lets pending fragment and map setup run before getMapAsync is called.
        shadowOf(getMainLooper()).idle();
        // A one-element array lets the anonymous callback hand back the map; it stays null if the
        // callback has not run by the second idle.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.get().findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /** Waits for the given number of hotspot requests and markers, at the given hotspots if any. */
    private void waitForMarkers(final GoogleMap map, final int requests, final int count, final Set<LatLng> at) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idleFor(100);
                // All three conditions must hold at once. A null at skips the position check, as
                // for the single cluster marker.
                return nodeRequests().size() == requests && map.getMarkers().size() == count && (at == null || at.equals(positions(map)));
            }
        });
    }

    private List<Uri> nodeRequests() {
        List<Uri> nodes = new ArrayList<Uri>();
        for (String request : servers.requests()) {
            if (request.startsWith("GET /ajax/getNodes?")) {
                // substring(4) drops "GET " so Uri.parse gets the path with its query, for example
                // "/ajax/getNodes?swLat=…", from which getQueryParameter reads the box.
                nodes.add(Uri.parse(request.substring(4)));
            }
        }
        return nodes;
    }

    private static HashSet<LatLng> hotspots(double... latLng) {
        HashSet<LatLng> set = new HashSet<LatLng>();
        // Values are read in pairs, (latLng[0], latLng[1]), (latLng[2], latLng[3]), each becoming
        // one LatLng.
        for (int i = 0; i < latLng.length; i += 2) {
            set.add(new LatLng(latLng[i], latLng[i + 1]));
        }
        return set;
    }

    private static HashSet<LatLng> positions(GoogleMap map) {
        HashSet<LatLng> set = new HashSet<LatLng>();
        // Comparing sets makes the marker check ignore order.
        for (Marker marker : map.getMarkers()) {
            set.add(marker.getPosition());
        }
        return set;
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The time is set to now, so each fix carries a current timestamp.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
