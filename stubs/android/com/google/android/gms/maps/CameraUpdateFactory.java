// Stand-in for the map library's CameraUpdateFactory (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return new CameraPosition(current.target, clampZoom(current.zoom + 1));
            }
        };
    }

    /**
     * Moves the view by the given screen pixels at the current zoom; positive y moves it south.
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                double scale = Math.pow(2, current.zoom);
                double x = toWorldX(current.target.longitude) + xPixel / scale;
                double y = toWorldY(current.target.latitude) + yPixel / scale;
                return new CameraPosition(fromWorld(x, y), current.zoom);
            }
        };
    }

    /**
     * Fits the bounds into the map's view less padding on each side. Throws
     * IllegalStateException while the map's view has no size yet (not laid out).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                    throw new IllegalStateException("Map size can't be 0. The map view has not been laid out yet.");
                }
                return fit(bounds, mapView.getWidth(), mapView.getHeight(), padding);
            }
        };
    }

    /**
     * Fits the bounds into a map of the given size less padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
                                               final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return fit(bounds, width, height, padding);
            }
        };
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = CameraUpdate.toWorldX(bounds.southwest.longitude);
        double east = CameraUpdate.toWorldX(bounds.northeast.longitude);
        double south = CameraUpdate.toWorldY(bounds.southwest.latitude);
        double north = CameraUpdate.toWorldY(bounds.northeast.latitude);
        double zoom = CameraUpdate.MAX_ZOOM;
        // Bounds that cross the 180th meridian make west greater than east here. They get no
        // width-based zoom limit and a centre taken the long way round, unlike the real library,
        // whose LatLngBounds can span that meridian.
        if (east > west) {
            zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / (east - west)));
        }
        if (south > north) {
            zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / (south - north)));
        }
        LatLng center = CameraUpdate.fromWorld((west + east) / 2, (north + south) / 2);
        return new CameraPosition(center, CameraUpdate.clampZoom(zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
