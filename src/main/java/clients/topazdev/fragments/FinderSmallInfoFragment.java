/*
 * Shows a compact info panel for one station: name, phone, email, hours and up to three service
 * icons, with underlined phone, email and "more" links. Every bound click handler forwards to
 * onClick, which uses the view id to open the dialer, an email chooser, the navigation app or a
 * larger info fragment, or to close the panel. Closing, by button or Back key, notifies the parent
 * listener and then removes this fragment through the activity's fragment manager. The station is
 * read from the arguments when the view is created, and the listener is set by newInstance and
 * cleared on detach.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.R;
import clients.topazdev.models.Station;
import clients.topazdev.utils.Constants;

public class FinderSmallInfoFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mParentListener;

    /**
     * Caps how many services loadServicesIcons considers; with 5 services only the first three
     * list entries can get icons.
     */
    private static final int MAX_SERVICES_ON_SCREEN = 3;

    private Station station;

    private Unbinder mUnbinder;
    @BindView(R.id.info_title)
    TextView markerTitle;

    @BindView(R.id.info_phone)
    TextView markerPhone;

    @BindView(R.id.info_email)
    TextView markerEmail;

    @BindView(R.id.info_hours)
    TextView markerHours;

    @BindView(R.id.info_more)
    TextView markerMore;

    @BindView(R.id.info_services)
    LinearLayout markerServices;

    /**
     * Each bound click handler forwards to onClick, so the id switch there is the one place that
     * decides what a tap does.
     */
    @OnClick(R.id.info_phone)
    void phoneClick(View view) {
        onClick(view);
    }
    @OnClick(R.id.info_email)
    void emailClick(View view) {
        onClick(view);
    }
    @OnClick(R.id.info_more)
    void moreClick(View view) {
        onClick(view);
    }
    @OnClick(R.id.info_direction_button)
    void dirButClick(View view) {
        onClick(view);
    }
    @OnClick(R.id.info_close_button)
    void backButClick(View view) {
        onClick(view);
    }

    public FinderSmallInfoFragment() {}

    /**
     * The listener is kept only in a field, not in the arguments, so a fragment rebuilt through
     * the empty constructor starts with no listener.
     */
    public static FinderSmallInfoFragment newInstance(OnFragmentInteractionListener listener) {
        FinderSmallInfoFragment fragment = new FinderSmallInfoFragment();
        fragment.setParentListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflating so station is known when deciding below whether to fill the views.
        getStationData();

        View rootView = inflater.inflate(R.layout.finder_small_info_window, container, false);

        // Assigns the annotated view fields and click handlers; they are usable only from here
        // until unbind in onDestroyView.
        mUnbinder = ButterKnife.bind(this, rootView);

        // OR-ing in the underline flag keeps the existing paint flags and marks these three views
        // as tappable links.
        markerPhone.setPaintFlags(markerPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        markerEmail.setPaintFlags(markerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        markerMore.setPaintFlags(markerMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (station != null) {
            loadTexts();
            loadServicesIcons();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches their click listeners so the destroyed
        // hierarchy is no longer referenced; a second unbind throws.
        mUnbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, backToFinder skips the parent notification because of its null check.
        mParentListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Writes the station into the saved state under the same key that getStationData reads
        // from the arguments.
        savedInstanceState.putSerializable("station", station);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int fragmentNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_more:
                // Adds the detailed fragment into the info window container and records the
                // transaction on the back stack under the big_info name, so it can be popped back
                // to this panel.
                FinderBigInfoFragment fragment = FinderBigInfoFragment.newInstance(station);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(getString(R.string.big_info))
                        .add(R.id.info_window_containter, fragment, getString(R.string.big_info))
                        .commit();
                break;

            case R.id.info_phone:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The dialed number is whatever text the phone view currently shows, which
                // loadTexts sets from station.getPhone().
                intent.setData(Uri.parse("tel:" + ((TextView) v).getText()));
                getActivity().startActivity(intent);

                break;

            case R.id.info_email:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",((TextView) v).getText().toString(), null));
                // The chooser starts only when some activity can handle the mailto intent;
                // otherwise the tap does nothing.
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                break;

            case R.id.info_close_button:
                backToFinder();
                break;

            case R.id.info_direction_button:
                // Builds a navigation URI from the station address and pins the intent to the
                // Google Maps package, so only that app is targeted.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + station.getAddress());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.addFlags(0);
                mapIntent.setPackage("com.google.android.apps.maps");
                // onActivityResult only calls super, so no result of this launch is acted on.
                startActivityForResult(mapIntent, 10);
                break;
        }
    }

    private void backToFinder() {
        // Return to parent fragment
        if (mParentListener != null) {
            // The parent is notified with FinderFragment.SMALL before the removal is committed.
            mParentListener.onFragmentInteraction(FinderFragment.SMALL);
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager != null) {
            // commit schedules the removal to run later on the main thread rather than executing
            // it immediately.
            fragmentManager.beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view has to be focusable in touch mode and hold focus to receive key events; the
        // listener reacts only on key release, so one Back press closes once, and returning true
        // stops the activity from also handling it.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            backToFinder();
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void loadServicesIcons() {
        // 6dp margins are converted to pixels with the screen density: at density 2.0 that gives
        // 12px right and bottom. The same params object is reused for every icon.
        final float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = (int) (6 * scale);
        params.setMargins(0, 0, px, px);
        int viewCount = 0;
        // If the list is longer than the array, toArray returns a new full-length array, but the
        // loop below still stops at getMaxServicesCount().
        String[] services = station.getServices().toArray(new String[getMaxServicesCount()]);
        for (int i = 0; i < getMaxServicesCount(); i++) {
            int serviceIcon = getServiceIcon(services[i]);
            // Services with no matching icon yield 0 and are skipped; viewCount counts only added
            // icons, so they stay packed from index 0 in list order.
            if (serviceIcon > 0) {
                ImageView iconView = new ImageView(getActivity());
                iconView.setImageResource(serviceIcon);
                markerServices.addView(iconView, viewCount, params);
                viewCount++;
            }
        }
    }
    /**
     * Linear search over parallel arrays: the index of the match in Constants.services selects the
     * drawable at the same index in Constants.iconIds, and 0 means no match.
     */
    private int getServiceIcon(String service) {
        for (int i = 0; i < Constants.services.length; i++) {
            if (service.equals(Constants.services[i])) {
                return Constants.iconIds[i];
            }
        }
        return 0;
    }
    private int getMaxServicesCount() {
        // Equals min(size, MAX_SERVICES_ON_SCREEN): 2 services give 2, and 7 give 3.
        return station.getServices().size() <= MAX_SERVICES_ON_SCREEN ? station.getServices().size() : MAX_SERVICES_ON_SCREEN;
    }

    private void loadTexts() {
        markerTitle.setText(station.getName());
        markerPhone.setText(station.getPhone());
        markerEmail.setText(station.getEmail());
        markerHours.setText(station.getHours());
    }

    private void getStationData() {
        Bundle bundle = getArguments();
        // Leaves station unchanged when there are no arguments or no "station" key.
        if (bundle != null && bundle.containsKey("station"))
            station = (Station) bundle.getSerializable("station");
    }

    private void setParentListener(OnFragmentInteractionListener listener) {
        mParentListener = listener;
    }
    public OnFragmentInteractionListener getParentListener() {
        return mParentListener;
    }
}
