/*
 * Shows athletes as map pins, with a custom info window that opens when a pin is tapped. onCreate
 * starts two independent async tasks: loading the map and fetching the athlete list, whose JSON is
 * cached in SharedPreferences. Both completions call populateMap, which draws only when the map
 * and the athlete array are both available. Whichever task finishes last therefore draws the pins.
 * A list cached on an earlier run can appear as soon as the map is ready, before the network
 * answers. The info window adapter looks up athlete details through the same athletes array that
 * populateMap fills.
 */
package clients.topazdev.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.R;
import clients.topazdev.models.home.Athlete;
import clients.topazdev.models.home.Athletes;
import clients.topazdev.networkAPI.RequestApiManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AthletesMapsActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; populateMap does nothing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Holds the athletes most recently read from the cached JSON, and is read again by
     * MyInfoWindowAdapter to find the athlete behind a tapped marker.
     */
    private Athlete[] athletes;
    private static final String TAG = "ATHLETES_MAP";
    /**
     * Created on the first draw and cleared on later ones, so after each populateMap call it holds
     * only the options for the current pins.
     */
    private List<MarkerOptions> markers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athletes_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, not here, so mMap is still null when the
        // network request below starts.
        mapFragment.getMapAsync(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            // Clears the default activity label from the action bar.
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        // On success the response is cached and the map is redrawn. The error and cancel callbacks
        // do nothing, so any previously cached list stays on screen.
        RequestApiManager.getInstance(this).getAthletes(new RequestApiManager.OnRequestDoneListener<Athletes, String>() {
            @Override
            public void onSuccess(Athletes response) {

                if (response != null) {
                    Log.i(TAG, "onSuccess: got News");
                    Gson gson = new Gson();
                    // Round-tripping through JSON makes populateMap read the same stored copy
                    // whether the data is fresh or left over from an earlier run.
                    String json = gson.toJson(response, Athletes.class);
                    SharedPreferences prefs = getSharedPreferences("topazprefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ath_json", json);
                    // apply updates the in-memory preferences at once, so the populateMap call
                    // just below already reads the new JSON.
                    editor.apply();
                }

                // Runs even when the response is null, so cached data can still be drawn.
                populateMap();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onRequestCanceled() {

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the cached athlete JSON, replaces every pin with one per athlete, then animates the
     * camera to fit them all.
     */
    private void populateMap() {
        SharedPreferences prefs = getSharedPreferences("topazprefs", MODE_PRIVATE);
        String json = prefs.getString("ath_json", "");
        // An empty string means nothing has been cached, so athletes keeps whatever value it
        // already had.
        if (!json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            athletes = gson.fromJson(json, Athletes.class).getAthlete();
        }
        if (athletes != null) {

            if (mMap != null) {
                mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
                if (markers == null) {
                    markers = new ArrayList<>();
                } else {
                    markers.clear();
                }

                // Removes pins from any earlier call so that repeated draws do not stack duplicate
                // markers.
                mMap.clear();

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int ix = 0; ix < athletes.length; ix++) {
                    Athlete athlete = athletes[ix];
                    // Expects coordinates as "lat,lng"; for example "51.5,-0.12" gives lat 51.5
                    // and lng -0.12.
                    String[] lat_long = athlete.getCoordinates().split(",");
                    double lat = Double.parseDouble(lat_long[0]);
                    double lng = Double.parseDouble(lat_long[1]);
                    LatLng athleteLocation = new LatLng(lat, lng);
                    MarkerOptions options = new MarkerOptions()
                            .position(athleteLocation)
                            .title(athlete.getName())
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.pin_green));
                    markers.add(options);
                    // Widens the bounds so that every pin ends up inside them.
                    builder.include(options.getPosition());

                    mMap.addMarker(options);
                }
                // Bounds need at least one included point, so an empty athlete array moves no camera.
                if (markers.isEmpty()) {
                    return;
                }
                LatLngBounds bounds = builder.build();
                // For example, a 1080-pixel-wide screen gives a padding of 108 pixels.
                int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.10); // offset from edges of the map 10% of screen

                // The screen size is passed as the map size, so the bounds can be fitted without
                // waiting for the map view's own layout.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, padding);

                mMap.animateCamera(cu);

            }

        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Hides the map toolbar buttons that appear when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // If the athlete list is already cached, pins appear now; otherwise the network callback
        // draws them later.
        populateMap();
    }

    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            // One view is inflated once and refilled for every marker, so only the last tapped
            // athlete's data is shown in it.
            myContentsView = getLayoutInflater().inflate(R.layout.item_athlete_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            Athlete athlete = null;
            // Matches the marker title to an athlete name, ignoring case; if names repeat, the
            // last match in the array wins.
            for (int ix = 0; ix < athletes.length; ix++) {
                if (athletes[ix].getName().equalsIgnoreCase(marker.getTitle())) {
                    athlete = athletes[ix];
                }
            }

            if (athlete != null) {

                TextView name = ((TextView) myContentsView.findViewById(R.id.name));
                name.setText(athlete.getName());
                TextView hometown = ((TextView) myContentsView.findViewById(R.id.home));
                hometown.setText(athlete.getHometown());
                TextView type = ((TextView) myContentsView.findViewById(R.id.title));
                type.setText(athlete.getType());
                TextView sport = ((TextView) myContentsView.findViewById(R.id.sport));
                sport.setText(athlete.sport);

                ImageView logo = myContentsView.findViewById(R.id.map_logo);

                // The check is case-sensitive, so only types containing "Para" with that exact
                // casing get the para banner.
                if (athlete.getType().contains("Para")) {
                    logo.setImageResource(R.drawable.icon_banner_para);
                } else {
                    logo.setImageResource(R.drawable.icon_banner_olymp);
                }
            }


            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame and places getInfoContents' view
            // inside it.
            return null;
        }
    }

}
