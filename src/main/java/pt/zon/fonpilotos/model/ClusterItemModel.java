/*
 * Map-clustering item that builds its LatLng once from the given latitude and longitude; the
 * cluster library reads it through getPosition, and the title and snippet are stored alongside.
 */
package pt.zon.fonpilotos.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A hotspot marker handed to the map's ClusterManager.
 */
public class ClusterItemModel implements ClusterItem {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public ClusterItemModel(double lat, double lon, String title, String snippet) {
        this.position = new LatLng(lat, lon);
        this.title = title;
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

}
