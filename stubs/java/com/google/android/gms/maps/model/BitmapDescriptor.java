// Stand-in for Google Maps' BitmapDescriptor (not served by any registry here): a marker icon, never drawn on the host.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
