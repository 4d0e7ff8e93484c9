/*
 * Customizes how a Google Maps ClusterManager draws markers by overriding the renderer hooks that
 * run before each marker is added. The two onBefore methods set the icon on the MarkerOptions. The
 * two after-render hooks only pass through to the superclass. The stored context supplies the
 * resources and the IconGenerator for each cluster icon.
 */
package pt.zon.fonpilotos.util.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.model.ClusterItemModel;

/**
 * Draws single items as default pins with hue 300 and clusters as their item count on the
 * R.drawable.marker background drawn by IconGenerator.
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<ClusterItemModel> {

    /**
     * Read only by onBeforeClusterRendered, for the drawable and the IconGenerator; set once in
     * the constructor.
     */
    private Context context;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterItemModel> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItemModel item, MarkerOptions markerOptions) {
        // 300 is a hue in degrees, inside the 0 to 360 range defaultMarker accepts. The item is
        // never read, so every single item gets the same pin.
        BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.defaultMarker(300);
        markerOptions.icon(markerDescriptor);
    }

    /**
     * Only delegates, leaving the superclass behaviour for placed item markers unchanged.
     */
    @Override
    protected void onClusterItemRendered(ClusterItemModel clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onClusterRendered(Cluster<ClusterItemModel> cluster, Marker marker) {
        super.onClusterRendered(cluster, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ClusterItemModel> cluster, MarkerOptions markerOptions) {
        // A new generator and drawable are built on every cluster render, so no icon state carries
        // over from one cluster to the next.
        IconGenerator clusterIconGenerator = new IconGenerator(context);
        Drawable clusterIcon = context.getResources().getDrawable(R.drawable.marker);
        clusterIconGenerator.setBackground(clusterIcon);

        // One-digit counts get a left padding of 40 and every count from 10 up gets 30. So a label
        // like 7 starts further right than 12.
        if (cluster.getSize() < 10)
            clusterIconGenerator.setContentPadding(40, 20, 0, 0);
        else
            clusterIconGenerator.setContentPadding(30, 20, 0, 0);
        // The bitmap is the background with the cluster's item count, placed by the padding set
        // above.
        final Bitmap icon = clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        // We render the icon for the cluster.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

}
