// Stand-in for the map clustering utilities' Cluster (the real maps client cannot run under Robolectric).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Several items shown as one marker. The stand-in ClusterManager never groups items, so it makes
 * none.
 */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();
}
