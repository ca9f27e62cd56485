// Stand-in for the map library's BitmapDescriptor (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the drawable resource it comes from; the stand-in map draws no markers.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
