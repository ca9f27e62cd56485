// Stand-in for the map library's UiSettings (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps;

/**
 * Keeps which built-in map controls are wanted; the placeholder map draws none of them.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
