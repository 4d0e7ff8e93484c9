// Stand-in for Google Maps' Projection (not served by any registry here): web-mercator bounds of the view, 256-dp tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, float width, float height) {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        LatLng southwest = toLatLng(x - width / 2, y + height / 2, world);
        LatLng northeast = toLatLng(x + width / 2, y - height / 2, world);
        visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static LatLng toLatLng(double x, double y, double world) {
        // Out-of-world points are clamped, so bounds never cross the antimeridian as Google Maps'
        // do.
        x = Math.max(0, Math.min(world, x));
        y = Math.max(0, Math.min(world, y));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, x / world * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
