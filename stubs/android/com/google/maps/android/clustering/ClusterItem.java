// Stand-in for the map clustering utilities' ClusterItem (the real maps client cannot run under Robolectric).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
