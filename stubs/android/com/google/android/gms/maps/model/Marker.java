// Stand-in for the map library's Marker (the real maps client cannot run under Robolectric).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the stand-in map: it keeps the values of its options and belongs to its map's
 * marker list until removed. Made by GoogleMap.addMarker.
 */
public final class Marker {
    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
