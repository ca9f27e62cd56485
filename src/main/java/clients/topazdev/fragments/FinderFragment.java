/*
 * Shows stations on a clustered Google map with a search bar, a my-location button and a small
 * info panel for a tapped station. onCreateView adds a SupportMapFragment and asks for the map,
 * onMapReady builds the ClusterManager and MarkerAdapter and registers the listeners, and the
 * station list is only fetched from onMapLoaded, so the adapter exists before the response can
 * load markers. Tapping a marker locks the map and search bar, hides the bottom buttons and pushes
 * a FinderSmallInfoFragment onto the activity back stack; that panel's callback closes it and
 * restores them. stationList keeps the full fetched list, so a search can narrow the markers and
 * the close button can bring them all back.
 */
package clients.topazdev.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import clients.topazdev.R;
import clients.topazdev.adapters.MarkerAdapter;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.Station;
import clients.topazdev.models.Stations;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public class FinderFragment extends Fragment
        implements GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnCameraChangeListener,
        ClusterManager.OnClusterItemClickListener<Station>,
        ClusterManager.OnClusterClickListener<Station>,
        FinderSmallInfoFragment.OnFragmentInteractionListener,
        OnMapReadyCallback {
    //region CONSTANTS
    private static final String TAG = "FinderFragment";
    /**
     * Marker-type code passed to closeInfoWindow; only this value makes closing the panel show the
     * bottom buttons again.
     */
    public static final int SMALL = 1;
    /**
     * Duration handed to MarkerAdapter.moveAnimateCamera for every animated camera move in this
     * class.
     */
    private static final int ANIMATION_TIME = 1000;
    //endregion

    //region MEMBERS

    private GoogleMap googleMap;
    /**
     * Host activity cast in onAttach and cleared in onDetach, so it can be null outside that
     * window and is null-checked before use.
     */
    private OnHomeFragmentInteractionListener mHomeListener;
    private OnHomeBackFragmentInteractionListener mBackListener;
    @BindView(R.id.map_container)
    LinearLayout mapContainer;
    @BindView(R.id.button_container)
    RelativeLayout buttonContainer;
    @BindView(R.id.search_bar)
    SearchView searchView;
    private ProgressDialog progressDialog;
    /**
     * Mirrors the last value applied by switchBottomButtonsVisibility and is written to the saved
     * state under "buttons".
     */
    private boolean buttonsVisible = true;
    /**
     * Set in onPause; onResume clears it again only while a station request is still running.
     */
    private boolean fromPause = false;
    /**
     * Cached vertical camera offset in pixels for the info panel; 0 means it has not been measured
     * yet.
     */
    private int infoWindowDeltaY;
    /**
     * True from the moment getStationsRequest is issued until its success or error callback runs.
     */
    private Boolean isRequestRunning = false;
    private Boolean stationsReceived = false;
    private Unbinder mUnbinder;
    /**
     * Created together with markerAdapter in setupMarkers once the map is ready; until then both
     * are null.
     */
    private ClusterManager<Station> clusterManager;
    private MarkerAdapter markerAdapter;
    /**
     * Kept on the fragment rather than the view, so a recreated view re-adds the same map fragment
     * and getMapAsync runs once per fragment instance.
     */
    private SupportMapFragment mapFragment;


    /**
     * Full list from the first successful response; searches filter it and the search close button
     * reloads it.
     */
    private ArrayList<Station> stationList;

    @BindView(R.id.my_location_button)
    ImageView locationButton;

    //endregion

    //region CONSTRUCTOR

    /**
     * required empty constructor.
     */
    public FinderFragment() {
    }

    public static FinderFragment newInstance() {
        return new FinderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_finder, container, false);

        // Casts the host to AppCompatActivity and tints the action bar and status bar red when an
        // action bar exists.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
            GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));
        }

        // onAttach runs before onCreateView, so the listener is normally set here and the title is
        // pushed to the host.
        if (mHomeListener != null) {
            mHomeListener.onSetTitleFragment(getString(R.string.topaz_finder));
        }

        // Binding must come before locationButton is used below; the Unbinder is released in
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, v);

        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        // replace clears whatever is already in the map container, so re-creating the view does
        // not stack a second map.
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        // Both coarse and fine permission are required; without them the button is hidden, and
        // setUpMap applies the same check before enabling the map's location layer.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    centerMapOnMyLocation(true);
                }
            });
        } else {
            locationButton.setVisibility(View.GONE);
        }
        return v;
    }

    private void getStations() {
        // Without Play services only the progress dialog is hidden; without an internet connection
        // nothing happens, and in both cases no request is made.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            if (progressDialog != null) {
                progressDialog.hide();
            }
        } else if (GeneralUtils.isInternetConnection(getActivity())) {
            RequestApiManager.getInstance(getContext()).getStationsRequest(new RequestApiManager.OnRequestDoneListener<Stations, String>() {
                @Override
                public void onSuccess(Stations stations) {
                    // stationsReceived lets only the first successful response load markers; later
                    // responses are ignored. A null markerAdapter means the map is not ready yet,
                    // so that response is dropped.
                    isRequestRunning = false;
                    if (!stationsReceived && markerAdapter != null) {
                        stationList = (ArrayList<Station>) stations.getStations();
                        markerAdapter.loadMarkers(stationList);
                        refineLocation();
                        switchBottomButtonsVisibility(true);
                    }
                    stationsReceived = true;
                }

                @Override
                public void onError(String error) {
                    isRequestRunning = false;
                    Log.d("Here", "Error on retrofit getStations call: " + error);
                    // The response can arrive after the fragment is detached, and getString below
                    // needs an attached activity, so the error is dropped then.
                    if (getActivity() == null) {
                        return;
                    }
                    GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() == null) {
                                dialog.dismiss();
                            } else {
                                // Confirming the error dialog leaves the finder by performing a
                                // back press on the host.
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }

                @Override
                public void onRequestCanceled() {

                }
            });
            isRequestRunning = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both interfaces must be implemented by the host; a failure of either cast is
            // rethrown as a ClassCastException naming the activity.
            mHomeListener = (OnHomeFragmentInteractionListener) activity;
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayOrParkFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeListener = null;
        mBackListener = null;
    }

    @Override
    public void onMapLoaded() {
        // Jumps to the user's position without animation, then starts the fetch; a successful
        // response later animates the camera again through refineLocation.
        centerMapOnMyLocation(false);
        getStations();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Forwarding is needed because setUpMap replaces the cluster manager's own camera listener
        // with this fragment, and the cluster manager re-clusters on camera changes.
        clusterManager.onCameraChange(position);
    }

    @Override
    public boolean onClusterClick(Cluster<Station> cluster) {
        // Centres on the cluster and zooms in one level so it splits; returning true stops the
        // default marker behaviour.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(cluster.getPosition()));
        googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        return true;
    }

    @Override
    public boolean onClusterItemClick(Station item) {
        // Locks the map and search bar and hides the bottom buttons while the panel is open;
        // closeInfoWindow undoes all three.
        mapClickable(false);
        searchViewClickable(false);
        switchBottomButtonsVisibility(false);

        // The camera is first centred on the tapped marker, then, after the panel is added,
        // scrolled by minus getInfoWindowDeltaY pixels on the y axis to offset the marker from the
        // panel.
        LatLng newLoc = markerAdapter.getMarkerPosition(item);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(newLoc));

        showInfoWindow(item);
        googleMap.moveCamera(CameraUpdateFactory.scrollBy(0, -getInfoWindowDeltaY()));

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The connectivity result is not used here.
        GeneralUtils.isInternetConnection(getActivity());

        setupSearchBar();

        // The only effect is clearing fromPause while a request is still in flight.
        if (isRequestRunning) {
            if (fromPause) {
                fromPause = false;
            }
        }

        // Gives the root view focus in touch mode.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
        }

        //Topaz Finder Map Screen DashBoard Event
        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.TOPAZ_FINDER_MAP_SCREEN);
    }

    /**
     * If the topmost visible fragment of the activity is the info panel, closes it, removes it and
     * returns true; otherwise returns false and changes nothing.
     */
    private boolean checkFinderFragments() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment lastFragment = GeneralUtils.getLastVisibleFragments(fragmentManager);
        if (lastFragment instanceof FinderSmallInfoFragment) {
            // closeInfoWindow pops the back stack and restores the locks and buttons, and the
            // explicit remove follows it.
            closeInfoWindow(SMALL);
            fragmentManager.beginTransaction().remove(lastFragment).commit();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        fromPause = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("buttons", buttonsVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the binding throws IllegalStateException if it is unbound
        // a second time.
        mUnbinder.unbind();
    }

    private void imagePressed(int id) {
    }

    private void mapClickable(boolean clickable) {
        // Fields are null after unbinding, so calls that arrive once the view is destroyed do
        // nothing.
        if (mapContainer != null) {
            mapContainer.setClickable(clickable);
        }
    }

    private void searchViewClickable(boolean clickable) {
        if (searchView != null) {
            searchView.setClickable(clickable);
            // Clearing focus also hides the search keyboard tied to the SearchView.
            searchView.clearFocus();
        }
    }

    /**
     * Reverses the locks applied in onClusterItemClick and pops the top back-stack entry of this
     * fragment's manager.
     */
    private void closeInfoWindow(int marker_type) {
        searchViewClickable(true);
        mapClickable(true);
        getFragmentManager().popBackStack();

        if (marker_type == SMALL) {
            switchBottomButtonsVisibility(true);
        }
    }

    /**
     * Measured lazily from the panel container's height: a height of 400 gives 400 / 4 - 12 = 88.
     * A height of 48 gives 0, so the value is measured again on the next call.
     */
    private float getInfoWindowDeltaY() {
        if (infoWindowDeltaY == 0) {
            RelativeLayout container = getActivity().findViewById(R.id.info_window_containter);
            infoWindowDeltaY = container.getHeight() / 4 - 12;
        }
        return infoWindowDeltaY;
    }

    private void showInfoWindow(Station station) {
        // Passes this fragment as the panel's listener, so the panel's interaction ends in
        // onFragmentInteraction and closeInfoWindow; the station may be null (see
        // setupEnvironment).
        FinderSmallInfoFragment fragment = FinderSmallInfoFragment.newInstance(this);
        Bundle args = new Bundle();
        args.putSerializable("station", station);
        fragment.setArguments(args);

        // Adding to the back stack lets Back or popBackStack remove the panel.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.info_window_containter, fragment, getString(R.string.finder_small_info_tag)).commit();
    }

    /**
     * A null map shows the panel with a null station instead of setting up markers.
     */
    private void setupEnvironment(GoogleMap googleMap) {
        if (googleMap != null) {
            this.googleMap = googleMap;
            setupMarkers();
            setUpMap();
        } else {
            showInfoWindow(null);
        }
    }

    private void setupMarkers() {
        // The adapter is set as renderer before the click listeners, so clusters and items are
        // drawn by MarkerAdapter.
        clusterManager = new ClusterManager<>(getActivity(), googleMap);
        markerAdapter = new MarkerAdapter(getActivity(), googleMap, clusterManager);
        clusterManager.setRenderer(markerAdapter);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    private void setUpMap() {
        // Marker, info-window and camera events go to the cluster manager, which dispatches to
        // onClusterClick and onClusterItemClick.
        googleMap.setOnInfoWindowClickListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnCameraChangeListener(clusterManager);
        googleMap.setOnMapLoadedCallback(this);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);//hide default "my-location" button
        googleMap.getUiSettings().setMapToolbarEnabled(false);//hide default map tool bar that appears after marker-click

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        } else {
            Log.d(TAG, "Current location is not enabled");
        }
        // Replaces the clusterManager camera listener set above; onCameraChange forwards to it.
        googleMap.setOnCameraChangeListener(this);
    }

    /**
     * Runs on every onResume, re-applying searchable info and listeners to the bound SearchView.
     */
    private void setupSearchBar() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);

        // Finds the platform close button inside the SearchView by resource name.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeBtn = searchView.findViewById(id);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v(TAG, "searching for " + query);
                List<Station> matches = searchByAddress(query);
                // No match shows a dialog; one match shows only that station and animates to it;
                // several show all matches and recentre through refineLocation.
                if (matches.size() == 0) {
                    GeneralUtils.showDialog(getActivity(), getString(R.string.finder_info_no_result), "", getString(R.string.ok));
                } else if (matches.size() == 1) {
                    markerAdapter.clearMarkers();
                    markerAdapter.loadMarkers(matches);
                    markerAdapter.moveAnimateCamera(new LatLng(matches.get(0).getLatitude(), matches.get(0).getLongitude()), 8, ANIMATION_TIME);
                } else if (matches.size() != 0) {
                    markerAdapter.clearMarkers();
                    markerAdapter.loadMarkers(matches);
                    refineLocation();
                }
                searchViewClickable(true);
                // Returning false lets the SearchView also perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores every fetched station; refineLocation below returns at once if the
                // adapter does not exist yet.
                if (markerAdapter != null) {
                    markerAdapter.clearMarkers();
                    markerAdapter.loadMarkers(stationList);
                }
                refineLocation();
                // Clears the query without submitting it, so onQueryTextSubmit does not run.
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });
    }

    /**
     * Moves to the user's location when location is enabled and the map has a fix, otherwise to
     * the fixed fallback position; checkIfLocationIsEnabled may show a dialog as a side effect.
     */
    private void refineLocation() {
        if (markerAdapter == null) {
            return;
        }
        boolean isAdapterMoved = false;
        if (checkIfLocationIsEnabled()) {
            Location myLocation = googleMap.getMyLocation();
            if (myLocation != null) {
                isAdapterMoved = true;
                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                markerAdapter.moveAnimateCamera(latLng, 8, ANIMATION_TIME);
            }
        }
        if (!isAdapterMoved) {
            markerAdapter.moveAnimateCamera(new LatLng(53.2734, -7.778320310000026), 8, ANIMATION_TIME);//Ireland
        }
    }

    /**
     * true animates through MarkerAdapter, false jumps the camera at once; with location off or no
     * fix the camera does not move.
     */
    private void centerMapOnMyLocation(boolean centerOfMarkerAdapter) {
        if (checkIfLocationIsEnabled()) {
            Location myLocation = googleMap.getMyLocation();
            if (myLocation != null) {
                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

                if (centerOfMarkerAdapter) {
                    if (markerAdapter != null) {
                        markerAdapter.moveAnimateCamera(latLng, 8, ANIMATION_TIME);
                    }
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }
        }
    }

    /**
     * Each call made while location is off shows a new dialog offering the location settings
     * screen, and returns false.
     */
    private boolean checkIfLocationIsEnabled() {
        if (!isLocationEnabled(getActivity())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("Your GPS seems to be disabled, do you want to enable it?");
            dialog.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * From KitKat on, reads LOCATION_MODE; a missing setting leaves 0, which equals
     * LOCATION_MODE_OFF and gives false, and a null context gives true. Older versions treat a
     * non-empty allowed-providers string as enabled.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (context != null) {
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            }
            return true;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void moveCamera(LatLngBounds bounds) {
        int padding = 150;
        try {
            // newLatLngBounds throws IllegalStateException when the map has not been laid out yet;
            // that case is only logged.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (IllegalStateException e) {
            Log.v(TAG, "moveCamera failed");
        }
    }

    private void switchMarkers(int markerType) {
        // Delegates the visibility toggle to MarkerAdapter.
        markerAdapter.toggleStationsVisibility();
        imagePressed(markerType);
    }

    private void switchBottomButtonsVisibility(boolean isVisible) {
        // The flag only changes while the container is bound, so after onDestroyView
        // buttonsVisible keeps its last value.
        if (buttonContainer != null) {
            buttonContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            buttonsVisible = isVisible;
        }
    }

    @Override
    public void onFragmentInteraction(int fragment_type) {
        // Called by the info panel; the passed type decides whether the bottom buttons come back.
        closeInfoWindow(fragment_type);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        setupEnvironment(googleMap);
    }

    private void showMarkers() {
        // When MarkerAdapter gives no bounds, neither the camera nor the search bar changes.
        LatLngBounds bounds = markerAdapter.getZoom();
        if (bounds != null) {
            moveCamera(bounds);
            searchViewClickable(true);
        }
    }

    /**
     * Strips at most one whitespace character from each end, then matches case-insensitively
     * against address first and name second, so each station is added at most once; with no
     * fetched list the result is empty.
     */
    private List<Station> searchByAddress(String query) {
        // first character and last character may contain spaces which need to be eliminated
        if (Character.isWhitespace(query.charAt(0))) {
            query = query.substring(1, query.length());
        }
        if (Character.isWhitespace(query.charAt(query.length() - 1))) {
            query = query.substring(0, query.length() - 1);
        }
        List<Station> matches = new ArrayList<>();
        if (stationList != null) {
            for (Station station : stationList) {
                if (GeneralUtils.isOneWordEquals(station.getAddress().toLowerCase(), query.toLowerCase())) {
                    matches.add(station);
                } else if (GeneralUtils.isOneWordEquals(station.getName().toLowerCase(), query.toLowerCase())) {
                    matches.add(station);
                }
            }
        }
        return matches;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
