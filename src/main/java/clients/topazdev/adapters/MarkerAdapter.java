/*
 * Draws stations on a Google Map through a ClusterManager, with separate icons for single stations
 * and clusters, and lets the caller show or hide every station at once. loadMarkers stores the
 * list, adds it to the manager while the filter is ALL, reclusters, and rebuilds a
 * longitude/latitude rectangle around the stations. toggleStationsVisibility flips the filter
 * between ALL and NONE, and swapMarkers then adds or clears all items to match. getZoom gives
 * bounds enclosing every loaded station, and moveAnimateCamera animates the map to a point or
 * shows a toast when no point is given.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Toast;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.Station;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.List;

public class MarkerAdapter extends DefaultClusterRenderer<Station> {
    /**
     * Filter states; selectedFilter always holds one of these two and starts at ALL.
     */
    private static final int ALL = 1;
    private static final int NONE = 2;
    private ClusterManager<Station> clusterManager;
    /**
     * Last list given to loadMarkers; swapMarkers and setSearchBounds iterate it, so loadMarkers
     * must run before either.
     */
    private List<Station> stations;
    private GoogleMap map;
    /**
     * Left and right hold the smallest and largest longitude, bottom and top the smallest and
     * largest latitude.
     */
    private RectF searchBounds;
    private int selectedFilter = ALL;

    public MarkerAdapter(Context context, GoogleMap map, ClusterManager<Station> clusterManager) {
        super(context, map, clusterManager);
        this.clusterManager = clusterManager;
        this.map = map;
    }

    public void loadMarkers(List<Station> stations) {
        this.stations = stations;
        if (clusterManager != null) {
            // While the filter shows none, the items wait for the next toggle to ALL.
            if (stations != null && stations.size() > 0 && selectedFilter == ALL) {
                clusterManager.addItems(this.stations);
            }
            // Reclustering runs whether or not items were added here, so the map redraws from the
            // manager's current items.
            clusterManager.cluster();
        }
        setSearchBounds();
    }

    public void clearMarkers() {
        // Only the manager's items are removed; the stored list and the filter stay as they were,
        // and no recluster is requested.
        clusterManager.clearItems();
    }

    private RectF getSearchBounds() {
        return searchBounds;
    }

    public LatLng getMarkerPosition(final Station station) {
        // A station inside a cluster has no marker of its own; its marker would stand at its position.
        return station.getPosition();
    }

    /**
     * Returns null before any stations are loaded, and for an empty list, which LatLngBounds
     * rejects.
     */
    public LatLngBounds getZoom() {
        LatLngBounds bounds = null;
        if (stations != null && !stations.isEmpty()) {
            final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (Station station : stations) {
                boundsBuilder.include(station.getPosition());
            }
            // Example: stations at (51.5, -0.1) and (48.9, 2.3) give a south-west corner of (48.9,
            // -0.1) and a north-east corner of (51.5, 2.3).
            bounds = boundsBuilder.build();
        }
        return bounds;
    }

    /**
     * Swap markers when a filter has changed.
     * Each filter has no markers or all.
     */
    private void swapMarkers() {
        // Reached right after the filter flips; going back to ALL adds the whole stored list
        // again.
        if (selectedFilter == ALL) {
            // draw all markers
            clusterManager.addItems(stations);
            clusterManager.cluster();
            setSearchBounds();
        } else {
            // draw no markers
            clusterManager.clearItems();
            clusterManager.cluster();
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(Station station, MarkerOptions markerOptions) {
        // Draw a single station, with its name in the info window.
        super.onBeforeClusterItemRendered(station, markerOptions);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.station_marker_icon))
                .title(station.getName())
                .snippet(station.getName());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Station> cluster, MarkerOptions markerOptions) {
        // Draw a cluster of stations.
        super.onBeforeClusterRendered(cluster, markerOptions);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.cluster_marker_icon));
    }

    private void setSearchBounds() {


        // RectF takes (left, top, right, bottom), so the box starts inverted and the first station
        // collapses it onto itself; a station at longitude 10, latitude 50 gives left = right = 10
        // and bottom = top = 50. With an empty list it stays inverted.
        searchBounds = new RectF(180, -90, -180, 90);
        for (Station station : stations) {

            if (station.getLongitude() < searchBounds.left) {
                searchBounds.left = station.getLongitude();
            }

            if (station.getLongitude() > searchBounds.right) {
                searchBounds.right = station.getLongitude();
            }

            if (station.getLatitude() < searchBounds.bottom) {
                searchBounds.bottom = station.getLatitude();
            }

            if (station.getLatitude() > searchBounds.top) {
                searchBounds.top = station.getLatitude();
            }
        }
    }

    /**
     * zoomLevel is the map zoom and duration is the animation time in milliseconds; both callbacks
     * do nothing.
     */
    public void moveAnimateCamera(final LatLng latLng, final int zoomLevel, final int duration) {
        if (latLng != null) {
            // Animate to the location

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel),
                    duration, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // A null position is reported with a toast on the application context instead of
            // moving the camera.
            Toast.makeText(ApplicationController.getInstance().getBaseContext(), "No location found with name ", Toast.LENGTH_LONG).show();
        }
    }

    public void toggleStationsVisibility() {
        // The flip happens before swapMarkers, which acts on the new value.
        selectedFilter = (selectedFilter == ALL) ? NONE : ALL;
        swapMarkers();
    }

    public boolean areAllSelected() {
        return (selectedFilter == ALL);
    }
}
