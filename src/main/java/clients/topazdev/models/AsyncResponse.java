/*
 * Callback that receives a LatLng when an asynchronous lookup finishes.
 */
package clients.topazdev.models;

import com.google.android.gms.maps.model.LatLng;

public interface AsyncResponse {
    void processFinish(LatLng latLng);
}
