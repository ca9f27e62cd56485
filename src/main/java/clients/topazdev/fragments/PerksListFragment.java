/*
 * Shows a list of perk offers. When the view is created, it builds a PerksManager from the app's
 * member data, shows a progress dialog and requests the perks. The success callback stores the two
 * offer lists and the game tag number, and updateUI passes them to the adapter. Tapping a row
 * replaces the container with a PerksFragment for that offer and the stored tag number, added to
 * the back stack so back returns here. The host activity must implement
 * OnHomeFragmentInteractionListener for the title, and the action bar and status bar are recolored
 * red when the view is built.
 */
package clients.topazdev.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.manager.PerksManager;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.Offer;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the adapter's click listener in onCreateView, so row taps come
 * back through onItemClick.
 */
public class PerksListFragment extends Fragment implements PerksAdapter.ItemClickListener {

    private static final String TAG = "PERKS_LIST_FRAGMENT";

    private OnHomeFragmentInteractionListener mHomeListener;

    private View root;
    private RecyclerView perksRecycler;
    private PerksAdapter adapter;
    /**
     * Both lists stay null until getPerks succeeds, and updateUI runs only from that success
     * callback, so it never sees them unset.
     */
    private List<Offer> wowOffers, treatsOffers;
    private ApplicationController applicationController;
    private PerksManager perksManager;
    private ProgressDialog progressDialog;
    /**
     * Set in the same callback as the lists, so any row the user can tap already has a tag number
     * to pass on.
     */
    private String gameTagNumber;

    @Override
    public void onStart() {
        super.onStart();
        // The cast throws ClassCastException if the host does not implement the listener;
        // getActivity() is null only if the fragment is detached.
        mHomeListener = (OnHomeFragmentInteractionListener) getActivity();
        if (mHomeListener != null) {
            mHomeListener.onSetTitleFragment("Perks");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_perks_list, container, false);
        setToolbarColor();
        applicationController = ApplicationController.getInstance();
        // The member info and its user data are used without null checks, so they must already be
        // loaded before this screen opens.
        perksManager = new PerksManager(getContext(), applicationController, RequestApiManager.getInstance(getContext()), applicationController.getMemberInfo().getUserData());
        perksRecycler = root.findViewById(R.id.preks_recycler);
        adapter = new PerksAdapter(getContext(), this);
        adapter.setClickListener(this);
        perksRecycler.setLayoutManager(new LinearLayoutManager(root.getContext()));
        perksRecycler.setAdapter(adapter);

        // show the progress dialog
        progressDialog = GeneralUtils.createProgressDialog(getActivity());
        // The dialog is shown before the request and hidden in each of the three callbacks
        // (success, error, cancel), so it stays up until one of them arrives.
        progressDialog.show();

        perksManager.getPerks(new PerksManager.GetPerksListener() {
            @Override
            public void onSuccess(List<Offer> wowOffers, List<CurrentOffers.OffersData> currentOffers, List<Offer> perksAndTreatsOffers, String tagNumber) {
                progressDialog.hide();
                PerksListFragment.this.wowOffers = wowOffers;
                PerksListFragment.this.treatsOffers = perksAndTreatsOffers;
                PerksListFragment.this.gameTagNumber = tagNumber;
                updateUI();
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                progressDialog.hide();
                // On failure, OK leaves the screen by a back press on the host; if the fragment is
                // no longer attached, it only closes the dialog.
                GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onCanceled() {
                progressDialog.hide();
            }
        });

        return root;
    }

    private void updateUI() {
        // Every wow offer comes before every treat offer, so 2 wow and 3 treat offers give five
        // items with the treats at positions 2 to 4; the separate lists go to the adapter as well.
        List<Offer> both = new ArrayList<>();
        both.addAll(wowOffers);
        both.addAll(treatsOffers);

        adapter.setData(both, wowOffers, treatsOffers);
    }

    private void setToolbarColor() {
        // The host must be an AppCompatActivity; with no action bar, neither the bar nor the
        // status bar is recolored.
        ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (toolbar != null) {
            toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
            GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a perk detail logs the screen again.
        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.PERKS_SCREEN);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i(TAG, "onItemClick: " + position);
        // The detail replaces this fragment inside the container, and addToBackStack lets back pop
        // it and restore this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                PerksFragment.newInstance(adapter.getOffer(position), gameTagNumber))
                .addToBackStack(null).commit();
    }

}
