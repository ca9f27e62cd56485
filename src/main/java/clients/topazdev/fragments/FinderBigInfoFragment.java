/*
 * Shows one station's details in a panel: name, address, phone, email, hours and a grid of service
 * icons. newInstance stores the station in the arguments, and onCreateView reads it back, binds
 * views through ButterKnife and fills them; onDestroyView releases the binding. Taps on phone,
 * email and the direction button share one dispatcher that launches a dialer, a mail chooser or
 * Google Maps navigation. The back button and the hardware back key both remove this fragment
 * through a fragment transaction.
 */
package clients.topazdev.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.R;
import clients.topazdev.models.Station;
import clients.topazdev.utils.Constants;

public class FinderBigInfoFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; when none was given it stays null and no texts or
     * icons are filled.
     */
    private Station station;

    @BindView(R.id.info_title)
    TextView markerTitle;
    @BindView(R.id.info_address)
    TextView markerAddress;
    @BindView(R.id.info_phone)
    TextView markerPhone;
    @BindView(R.id.info_email)
    TextView markerEmail;
    @BindView(R.id.info_hours)
    TextView markerHours;
    @BindView(R.id.info_services)
    GridLayout markerServices;

    /**
     * Click hooks forward to the shared onClick, or remove the fragment for the back button.
     */
    @OnClick(R.id.info_phone) void phoneClick(View view) { onClick(view); }
    @OnClick(R.id.info_email) void emailClick(View view) { onClick(view); }
    @OnClick(R.id.info_direction_button) void dirButClick(View view) { onClick(view);   }
    @OnClick(R.id.info_back_button) void backButClick() { backToFinder();    }

    private Unbinder mUnbinder;

    public FinderBigInfoFragment() {
        // Required empty public constructor
    }

    public static FinderBigInfoFragment newInstance(Station station) {
        FinderBigInfoFragment fragment = new FinderBigInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("station", station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The station is loaded before inflation so the null check below can see it.
        getStationData();
        View view = inflater.inflate(R.layout.finder_big_info_window, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Underlines phone and email by OR-ing the flag into the existing paint flags.
        markerPhone.setPaintFlags(markerPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        markerEmail.setPaintFlags(markerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (station != null) {
            loadTexts();
            loadServicesIcons();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches views and listeners; the binding throws if it is unbound twice.
        mUnbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the station under the same key the arguments use.
        outState.putSerializable("station", station);
        super.onSaveInstanceState(outState);
    }

    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.info_phone:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the dialer with a tel URI built from the phone text as shown.
                intent.setData(Uri.parse("tel:" + ((TextView)view).getText()));
                getActivity().startActivity(intent);
                break;

            case R.id.info_email:
                // SENDTO with a mailto URI of the shown address; the chooser opens only when some
                // app resolves it, otherwise the tap does nothing.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",((TextView)view).getText().toString(), null));
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                break;

            case R.id.info_direction_button:
                // Navigation to the station's address goes only to the Google Maps package, with
                // no resolve check, so startActivity throws ActivityNotFoundException if that app
                // is absent.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + station.getAddress());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
        }

    }

    private void loadServicesIcons() {
        // Density is cast to int before multiplying, so density 2.75 gives 2 * 6 = 12 pixels and
        // density 1.5 gives 6.
        int sixdp = (int)getResources().getDisplayMetrics().density * 6;
        int counter = 0;
        // Services without a matching icon are skipped; counter advances only for added icons, so
        // they fill the grid in order.
        for (String service : station.getServices()) {
            int iconId = getServiceIcon(service);
            if (iconId > 0) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(iconId);
                imageView.setPadding(0, 0, sixdp, sixdp);
                markerServices.addView(imageView, counter++);
            }
        }
    }

    private int getServiceIcon(String service) {
        // Each Constants.services entry is a regular expression that must match the whole service
        // name; the first match wins and the icon id at the same index is returned, or 0 when none
        // match.
        for (int idx = 0; idx < Constants.services.length; idx++) {
            if (service.matches(Constants.services[idx])) {
                return Constants.iconIds[idx];
            }
        }
        return 0;
    }


    private void loadTexts() {
        markerTitle.setText(station.getName());
        markerAddress.setText(station.getAddress());
        markerPhone.setText(station.getPhone());
        markerEmail.setText(station.getEmail());
        markerHours.setText(station.getHours());
    }

    private void getStationData()
    {
        Bundle args = getArguments();

        if (args != null && args.containsKey("station")) {
            station = (Station) args.getSerializable("station");
        }
    }

    private void backToFinder()
    {
        // Removes only this fragment through the activity's fragment manager rather than popping
        // the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getView() != null)
        {
            // The root view needs focus to receive the key events handled below.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();

            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on key release only, so one back press removes the fragment once;
                    // returning true keeps the event from reaching the activity.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        backToFinder();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
