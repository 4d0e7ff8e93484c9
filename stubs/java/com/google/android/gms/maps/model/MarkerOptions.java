// Stand-in for Google Maps' MarkerOptions (not served by any registry here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Icons are not drawn on the host.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
