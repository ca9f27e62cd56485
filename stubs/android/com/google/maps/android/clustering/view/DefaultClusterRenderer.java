// Stand-in for the map clustering utilities' DefaultClusterRenderer (the real maps client cannot run under Robolectric).
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Puts one marker on the map for each item, made from options that subclasses fill in
 * onBeforeClusterItemRendered.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Called by ClusterManager.cluster(): markers of items that are gone are removed, new items
     * get a marker, and items already shown keep theirs.
     */
    public void renderItems(Collection<T> items) {
        Iterator<Map.Entry<T, Marker>> shown = markers.entrySet().iterator();
        while (shown.hasNext()) {
            Map.Entry<T, Marker> entry = shown.next();
            if (!items.contains(entry.getKey())) {
                entry.getValue().remove();
                shown.remove();
            }
        }
        for (T item : items) {
            if (!markers.containsKey(item)) {
                MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, markerOptions);
                markers.put(item, map.addMarker(markerOptions));
            }
        }
    }

    /**
     * The item whose marker this is, or null.
     */
    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : markers.entrySet()) {
            if (entry.getValue() == marker) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The item's marker, or null while it has none.
     */
    public Marker getMarker(T item) {
        return markers.get(item);
    }

    /**
     * markerOptions already holds the item's position; subclasses add the rest.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Subclasses fill in the options of a cluster's marker. Not called here: items are never
     * grouped.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }
}
