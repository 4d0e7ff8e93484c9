/*
 * Shows a map of hotspots grouped into clusters and keeps it centred near the user. onCreateView
 * binds the views and starts the MapView. It builds a location client and a Retrofit service whose
 * base URL comes from a stored preference or a default, and once the map is ready it restores the
 * last saved position and installs the camera listeners. On resume the client connects, and
 * onConnected checks GPS and centres the map from the last fix or by subscribing to updates;
 * onPause unsubscribes and disconnects. Each camera move fetches hotspots for the visible box,
 * capped at 20 km across, and replaces the cluster items, unless a request is still pending.
 */
package pt.zon.fonpilotos.fragments;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.geometry.Point;
import com.orhanobut.bee.BeeLog;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.ClusterItemModel;
import pt.zon.fonpilotos.model.HotspotAddResponseModel;
import pt.zon.fonpilotos.model.HotspotResponseModel;
import pt.zon.fonpilotos.util.GeodesicUtils;
import pt.zon.fonpilotos.util.MultiListenerCameraListener;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.retrofit.APIRequests;
import pt.zon.fonpilotos.util.retrofit.Endpoints;
import pt.zon.fonpilotos.util.views.CustomClusterRenderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Fragment showing the map with the available hotspots grouped in clusters
 */
public class HotspotMapFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = HotspotMapFragment.class.getName();

    /**
     * Request code sent with the resolution intent in onConnectionFailed, so the result that comes
     * back to the activity can be told apart.
     */
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Filled by ButterKnife.bind in onCreateView; this fragment must forward its lifecycle calls
     * to the MapView.
     */
    @BindView(R.id.mapView)
    MapView mMapView;
    /**
     * Set from the map title resource when the fragment is bound and used as the action bar title
     * on resume.
     */
    @BindString(R.string.hotspot_map_title)
    String stringHotspotMapScreenName;

    /**
     * Created in prepareCameraListener once the map is ready; camera events only reach
     * onCameraMoved after that, so the response handler can use it.
     */
    private ClusterManager<ClusterItemModel> mClusterManager;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Null until onMapReady runs; centerUserMap checks it before moving the camera.
     */
    private GoogleMap mGoogleMap;

    /**
     * Zoom level used both when restoring the saved position and when centring on a fresh fix.
     */
    private static int DEFAULT_CLOSE_ZOOM = 16;
    /**
     * Compared against the diagonal of the visible region in onCameraMoved.
     */
    private static int MAX_DISTANCE_HOTSPOT_REQUEST = 20000; //roughly 20Km (in meters)
    /**
     * Set when a hotspot request is sent and cleared in both response branches and on failure, so
     * camera moves during a pending request are dropped.
     */
    private boolean isUpdatingHotspots = false;
    /**
     * Last fix read in centerUserMap; it is also saved to preferences so the next map opens there.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * True while the map still has to be centred on the user. centerUserMap clears it after its
     * camera move, and onResume sets it again after the GPS dialog.
     */
    private boolean updateUserPos = true;
    /**
     * GPS settings dialog shown by checkGPSOnOrOff; onResume dismisses it and clears the field.
     */
    private SettingsDialogFragment dialog;

    // Hotspot filter values/variables to be changeable
    private static int HOTSPOT_VAR_FORCEREFRESH = 1;
    /**
     * Sent unchanged with every hotspot request, as are the constants on the lines around it.
     */
    private static int HOTSPOT_VAR_FILTERS = 4095;
    private static int HOTSPOT_VAR_STATUS = 1;

    private APIRequests apiService;
    private Retrofit retrofit;
    /**
     * The most recent hotspot call, reassigned on each request from onCameraMoved.
     */
    private Call<HotspotResponseModel> callForHotspots;
    private boolean hasGpsProvider;
    private boolean hasNetwrokProvider;
    private Location location;

    public static HotspotMapFragment newInstance() {
        return new HotspotMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_hotspots, container, false);

        ButterKnife.bind(this, rootView);

        // The MapView must receive lifecycle calls itself: onCreate gets the saved state here, and
        // onResume is called again from the fragment's own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // Gets to GoogleMap from the MapView and does initialization stuff
        try {
            // The maps library is initialised before map classes are used; a failure is only
            // printed and setup carries on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client reports back to this fragment through onConnected and onConnectionFailed; it
        // is connected in onResume and disconnected in onPause.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // Built with the client, so centerUserMap has it whether or not the map is ready or
        // permission was granted by then. Updates come about every 10 s (10 * 1000 ms) and no
        // faster than every 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);

        // The callback can run after onCreateView returns, so other code must not assume that
        // mGoogleMap is set.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                if (mMap != null) {
                    mGoogleMap = mMap;

                    // Restores the position saved by centerUserMap. A stored 0 in either
                    // coordinate counts as no saved position, so a saved latitude of 0 skips the
                    // move whatever the longitude.
                    double lat = SimplePreferenceUtils.getLastLat(getActivity());
                    double longi = SimplePreferenceUtils.getLastLong(getActivity());
                    if (lat != 0 && longi != 0) {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                lat,
                                longi), DEFAULT_CLOSE_ZOOM));
                    }

                    // Application has permissions; we start requesting location
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // The map's own location layer is turned on only when a location
                        // permission is held; without one the call throws a SecurityException.
                        mGoogleMap.setMyLocationEnabled(true);
                    }

                    UiSettings settings = mMap.getUiSettings();
                    settings.setAllGesturesEnabled(true);

                    // The cluster manager and the camera listeners need the ready map, so they are
                    // set up here.
                    prepareCameraListener();
                }
            }
        });

        // look for the base URL under shared preferences
        HashmapPreference hashPref = new HashmapPreference(getActivity(), new Gson());
        String baseUrl;
        // Falls back to the default endpoint when no preference map is stored or when it lacks a
        // non-empty hotspot-locations entry.
        if (!hashPref.exists()) {
            baseUrl = Endpoints.HOTSPOT_BASE_URL;
        } else {
            baseUrl = hashPref.get().get(HashmapPreference.KEY_HOTSPOT_LOCATIONS);
            if (baseUrl == null || baseUrl.isEmpty())
                baseUrl = Endpoints.HOTSPOT_BASE_URL;
        }

        // Responses are parsed with Gson, and onCameraMoved uses the service created from this
        // instance for every hotspot request.
        retrofit = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create()).
                baseUrl(baseUrl).
                build();
        apiService = retrofit.create(APIRequests.class);
        GAnalytics.createScreenView((AppInstance) getActivity().getApplication(), GAScreen.Screen.HOTSPOT_MAP);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog still held here means the GPS prompt was shown. It is dismissed and centring is
        // switched back on, so the next fix recentres the map.
        if (dialog != null) {
            updateUserPos = true;
            dialog.dismiss();
            dialog = null;
        }
        mMapView.onResume();
        // Connecting leads to onConnected, so the GPS check and the centring run again on every
        // resume.
        mGoogleApiClient.connect();

        // Only a MainActivity host gets the help view and the screen title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHelp();
            ((MainActivity) getActivity()).setActioBarName(stringHotspotMapScreenName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

        // Stop the location request
        if (mGoogleApiClient.isConnected()) {
            // Remove the automatic location updates from GMS
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            // Updates are removed before disconnecting, because removal needs a connected client.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded because the MapView depends on the host to pass on destroy and low-memory
        // events.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Must run after mGoogleMap is set; onMapReady calls it. The map takes a single camera-change
     * listener, so the cluster manager and onCameraMoved are both registered on one
     * MultiListenerCameraListener.
     */
    public void prepareCameraListener() {
        mClusterManager = new ClusterManager<>(getContext(), mGoogleMap);

        MultiListenerCameraListener ml = new MultiListenerCameraListener();
        ml.registerListener(mClusterManager);
        ml.registerListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                onCameraMoved(cameraPosition);
            }
        });

        mGoogleMap.setOnCameraChangeListener(ml);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mGoogleMap.setOnMarkerClickListener(mClusterManager);

        // We remove the Render and add te CustomClusterRenderer
        mClusterManager.setRenderer(new CustomClusterRenderer(getActivity(), mGoogleMap, mClusterManager));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkGPSOnOrOff();
        centerUserMap();
    }

    /**
     * Does nothing without location permission. With a last known fix it stores the position and
     * moves the camera once while updateUserPos is set and the map is ready; a map that is not
     * ready yet centres on the stored position in onMapReady. With no fix it subscribes to updates
     * and waits for onLocationChanged.
     */
    private void centerUserMap() {
        // Application has permissions; we start requesting location
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Returns null when no fix is cached yet.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (location == null) {
                // Subscribes with the request built in onCreateView; fixes then arrive in
                // onLocationChanged until onPause removes the subscription.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                Log.e("TAG DEV", "location == null");
            } else {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                Log.e("TAG DEV", "current lat: " + currentLatitude);
                SimplePreferenceUtils.setLastLat(getActivity(), currentLatitude);
                SimplePreferenceUtils.setLastLong(getActivity(), currentLongitude);
                if (updateUserPos && mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            currentLatitude,
                            currentLongitude), DEFAULT_CLOSE_ZOOM));
                    updateUserPos = false;
                }
            }
        }
    }

    /**
     * Only the GPS provider is checked. When it is off, the settings dialog is shown and kept in
     * dialog so that onResume can dismiss it when the user returns.
     */
    private void checkGPSOnOrOff() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            dialog = SettingsDialogFragment.newInstance(getResources().getString(R.string.hotspot_gps_alert));
            dialog.show(getActivity().getSupportFragmentManager(), "TAG");
        } else {
            centerUserMap();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (updateUserPos) {
            centerUserMap();
        }


    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure starts the Play services resolution screen with the request code.
        // Otherwise only the error code is logged and the client stays disconnected until the next
        // resume.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        getActivity(),
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            // If no resolution is available, log the error code.
            Log.e("Error", "Location services connection failed with code "
                    + connectionResult.getErrorCode());
        }
    }

    /**
     * Runs on every camera change through the multi-listener, including moves made by this
     * fragment's own moveCamera calls.
     */
    private void onCameraMoved(CameraPosition position) {
        Log.e(TAG, "isUpdatingHotspots: " + isUpdatingHotspots);
        // Just to make sure that we dont bombard the server with requests
        if (!isUpdatingHotspots) {
            // Set before the asynchronous request, so camera changes that arrive before the
            // response are dropped, not queued.
            isUpdatingHotspots = true;

            LatLngBounds latLng = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            // dist is the length of the SW–NE diagonal of the visible region, which is compared
            // with the metre limit.
            float dist = GeodesicUtils.distFrom((float) latLng.southwest.latitude,
                    (float) latLng.southwest.longitude,
                    (float) latLng.northeast.latitude,
                    (float) latLng.northeast.longitude);

            // Point holds latitude in x and longitude in y, and the request keeps that order.
            Point bottomLeft = new Point(latLng.southwest.latitude, latLng.southwest.longitude);
            Point topRight = new Point(latLng.northeast.latitude, latLng.northeast.longitude);

            // TODO for now this is HACK
            // the distance is bigger than maxximum that we should have
            // recalculate to make it as big as we need it
            if (dist > MAX_DISTANCE_HOTSPOT_REQUEST) {
                Log.e(TAG, "TO BIG; CALCULATE NEW POINTS");
                Point center = GeodesicUtils.midPoint(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y);
                Log.e(TAG, "center: " + center.toString());

                // Replaces the box with a fixed one around the centre. Its corners lie at bearings
                // 225° (SW) and 45° (NE), each 10000 m out, so the diagonal is the 20 km maximum,
                // roughly a 14 km square (20 / √2). For example, a view with a 100 km diagonal is
                // cut to that square.
                bottomLeft = GeodesicUtils.extrapolate(center.x, center.y, 225.0, (float) MAX_DISTANCE_HOTSPOT_REQUEST / 2);
                topRight = GeodesicUtils.extrapolate(center.x, center.y, 45.0, (float) MAX_DISTANCE_HOTSPOT_REQUEST / 2);
            }

            // Sends the SW and NE corners as latitude/longitude pairs, the current camera zoom and
            // the three fixed filter values.
            callForHotspots = apiService.getHotspotLocations(bottomLeft.x, bottomLeft.y, // SW point
                    topRight.x, topRight.y, // NE point
                    position.zoom,
                    HOTSPOT_VAR_FORCEREFRESH,
                    HOTSPOT_VAR_FILTERS,
                    HOTSPOT_VAR_STATUS);
            // On Android, Retrofit delivers these callbacks on the main thread, so the cluster
            // manager is updated on the UI thread.
            callForHotspots.enqueue(new Callback<HotspotResponseModel>() {
                @Override
                public void onResponse(Call<HotspotResponseModel> call, Response<HotspotResponseModel> response) {

                    if (response != null
                            && response.body() != null
                            && response.body().getAdd() != null) {
                        // A usable body replaces every cluster item: the old items are cleared,
                        // each hotspot becomes an item at its coordinates with fixed title and
                        // snippet text, and cluster() then recomputes the groups.
                        mClusterManager.clearItems();
                        Log.e(TAG, "clearItems");
                        Log.e(TAG, "size: " + response.body().getAdd().size());
                        for (HotspotAddResponseModel v : response.body().getAdd()) {
                            mClusterManager.addItem(new ClusterItemModel(v.getLat(), v.getLon(), "title", "snippet"));
                        }

                        mClusterManager.cluster();
                        isUpdatingHotspots = false;
                    } else {
                        // A missing body or missing add list keeps the current markers and only
                        // frees the flag.
                        BeeLog.e(TAG, "problems getting hotspots");
                        isUpdatingHotspots = false;
                    }
                }

                @Override
                public void onFailure(Call<HotspotResponseModel> call, Throwable t) {
                    // A network or parse failure also frees the flag, so the next camera move
                    // tries again.
                    isUpdatingHotspots = false;
                }
            });
        }
    }

}
