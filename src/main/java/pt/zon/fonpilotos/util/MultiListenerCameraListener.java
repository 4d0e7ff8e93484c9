package pt.zon.fonpilotos.util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The map takes a single camera listener; this one passes each change on to every listener
 * registered, in registration order.
 */
public class MultiListenerCameraListener implements GoogleMap.OnCameraChangeListener {

    private final List<GoogleMap.OnCameraChangeListener> listeners = new ArrayList<>();

    public void registerListener(GoogleMap.OnCameraChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (GoogleMap.OnCameraChangeListener listener : listeners) {
            listener.onCameraChange(cameraPosition);
        }
    }
}
