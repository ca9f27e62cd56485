/*
 * Shows the outcome of a receipt scan as one of two layouts, chosen by the scanSuccess argument;
 * the success layout also shows the points held in the static sPoints. The caller creates it with
 * newInstance, whose argument onCreate reads before onCreateView picks the layout. Both buttons
 * act only after GeneralUtils reports a connection. Finish swaps HomeFragment into the activity's
 * container and notifies the hosting activity through OnHomeBackFragmentInteractionListener.
 * Add-another restarts HomeActivity with a scan flag, and the back key, caught once the view is
 * resumed, also restarts HomeActivity.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.utils.GeneralUtils;

public class ReceiptScanResult extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it, and it must be set before onCreateView runs for the
     * points line to be filled; while it is null the points text keeps its layout value.
     */
    public static String sPoints;
    private OnHomeBackFragmentInteractionListener mBackListener;

    /**
     * Set from the arguments in onCreate and read by onCreateView to choose the layout, so create
     * the fragment through newInstance.
     */
    private Boolean isScanSuccess;

    public static ReceiptScanResult newInstance(Boolean scanSuccess)
    {
        ReceiptScanResult fragment = new ReceiptScanResult();

        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putBoolean("scanSuccess", scanSuccess);
        fragment.setArguments(args);

        return fragment;
    }

    public ReceiptScanResult() {
        // Empty constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isScanSuccess = getArguments().getBoolean("scanSuccess");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_receipt_scan_result, container, false);

        LinearLayout successLayout = view.findViewById(R.id.successful_layout);
        LinearLayout unsuccessfulLayout = view.findViewById(R.id.unsuccessful_layout);
        Button btnFinish = view.findViewById(R.id.finish);
        Button btnAddReceipt = view.findViewById(R.id.add_another_barcode);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        btnFinish.setOnClickListener(this);
        btnAddReceipt.setOnClickListener(this);

        if (isScanSuccess) {
            successLayout.setVisibility(View.VISIBLE);
            unsuccessfulLayout.setVisibility(View.GONE);

            TextView points = view.findViewById(R.id.points);
            if (points != null && sPoints != null) {
                // The reformatted points are inserted into the R.string.points format string.
                points.setText(String.format(getString(R.string.points), GeneralUtils.reformatPoints(sPoints)));
            }

        } else {
            unsuccessfulLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            // The root view must be focusable and focused to receive key events through the
            // listener set below.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of back is handled, so one press starts HomeActivity once
                    // rather than on both down and up; returning true consumes it so the default
                    // back handling does not also run.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("GAME_TAG", true);
                        intent.putExtra("SHOW_DIALOG", false);
                        startActivity(intent);

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement the listener; otherwise attaching fails with a
            // ClassCastException.
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the finish button skips the activity callback once the fragment is detached.
        mBackListener = null;
    }

    @Override
    public void onClick(View view) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (view.getId()) {
            case R.id.finish:
                if (GeneralUtils.isInternetConnection(getActivity())) {
                    // Shows HomeFragment.
                    fm.beginTransaction().replace(R.id.container, HomeFragment.newInstance()).addToBackStack(null).commit();
                    // The HomeFragment transaction is added to the back stack and committed before
                    // the activity is notified with false.
                    if(mBackListener!=null) {
                        mBackListener.onShowHomeFragment(false);
                    }
                }
                break;
            case R.id.add_another_barcode:
                if (GeneralUtils.isInternetConnection(getActivity())) {
                    Intent intent = new Intent(getActivity(),HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    // Same extras as the back key, plus SCAN_RECEIPT set to true.
                    intent.putExtra("SCAN_RECEIPT", true);
                    intent.putExtra("SHOW_DIALOG", false);
                    startActivity(intent);
                }
                break;
        }
    }
}
