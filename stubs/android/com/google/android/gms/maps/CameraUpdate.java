// Stand-in for the map library's CameraUpdate (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, worked out on a Web Mercator world that is 256 pixels wide at zoom 0 and
 * doubles with each zoom level. Made by CameraUpdateFactory.
 */
public abstract class CameraUpdate {
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    private static final double WORLD_SIZE = 256;

    CameraUpdate() {
    }

    /**
     * Returns where the camera goes from current. mapView is the map's view (null when it has
     * none); only moves that need the map's size read it.
     */
    abstract CameraPosition apply(CameraPosition current, View mapView);

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double toWorldX(double longitude) {
        return (longitude + 180) / 360 * WORLD_SIZE;
    }

    static double toWorldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE;
        return Math.max(0, Math.min(WORLD_SIZE, y));
    }

    static LatLng fromWorld(double x, double y) {
        double n = Math.PI * (1 - 2 * y / WORLD_SIZE);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / WORLD_SIZE * 360 - 180);
    }
}
