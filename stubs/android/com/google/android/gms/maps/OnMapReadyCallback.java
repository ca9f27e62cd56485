// Stand-in for the map library's OnMapReadyCallback (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
