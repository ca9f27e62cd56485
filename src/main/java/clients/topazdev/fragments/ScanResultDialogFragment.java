/*
 * Shows a dialog whose title comes from the arguments, with a close button that dismisses it and a
 * continue button that opens AthletesActivity. It is a framework DialogFragment built through
 * newInstance, and on dismissal it passes the dismiss event on to the host activity when that
 * activity listens for dismissals.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import clients.topazdev.R;
import clients.topazdev.activities.AthletesActivity;

/**
 * Dialog to show valid/invalid pass dialog
 *
 */
public class ScanResultDialogFragment extends android.app.DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    private static final String DIALOG_POINTS = "dialogPoints";
    private static final String DIALOG_SUCCESS = "dialogSuccess";
    /**
     * Read from the arguments in onCreateView, defaulting to false when the flag is absent.
     */
    boolean success = false;

    public ScanResultDialogFragment() {
        // Required empty public constructor
    }

    public static ScanResultDialogFragment newInstance(String title, boolean success) {
        ScanResultDialogFragment fragment = new ScanResultDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_POINTS, title);
        args.putBoolean(DIALOG_SUCCESS, success);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the host activity react to the dialog closing by any means, when it implements the
     * dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        success = getArguments().getBoolean(DIALOG_SUCCESS, false);
        // The title bar is removed before the layout is inflated, as a window feature has to be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_scan_result_dialog, container, false);
        TextView title = view.findViewById(R.id.title);
        Button button = view.findViewById(R.id.continue_button);
        title.setText(getArguments().getString(DIALOG_POINTS));
        button.setOnClickListener(this);
        ImageButton closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window is set up by then: full width, height
            // fitting the content, and a transparent background so only the layout's own shape
            // shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside the dialog leave it open, so only the close button dismisses it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            dismiss();
        } else if (v.getId() == R.id.continue_button) {
            // Continue opens the activity without dismissing the dialog.
            startActivity(new Intent(getActivity(), AthletesActivity.class));
        }
    }
}
