// Stand-in for Google Maps' UiSettings (not served by any registry here): the host has no gestures to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
