/*
 * One-button dialog built on the framework DialogFragment. newInstance puts the title, the text
 * and the button label into the arguments; onCreateView inflates the layout without a window title
 * and fills it from them; onStart stretches the window to full width with a transparent background
 * so the layout's own shape shows, and stops touches outside from closing it. The button only
 * dismisses the dialog.
 */
package clients.topazdev.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import clients.topazdev.R;

/**
 * Framework dialog with a title, a text and one button that closes it (the game tag and scan
 * receipt introductions).
 */
public class DialogFragment extends android.app.DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String DIALOG_TITLE = "dialogTitle";
    private static final String DIALOG_CONTENT = "dialogContent";
    private static final String DIALOG_BUTTON = "dialogButton";

    /**
     * The framework recreates the dialog through this constructor, so all of its content travels
     * in the arguments.
     */
    public DialogFragment() {
        // Required empty public constructor
    }

    public static DialogFragment newInstance(String title, String content, String buttonText) {
        DialogFragment fragment = new DialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_CONTENT, content);
        args.putString(DIALOG_BUTTON, buttonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content view is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_game_tag_dialog, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        Button button = view.findViewById(R.id.continue_button);
        title.setText(getArguments().getString(DIALOG_TITLE));
        content.setText(getArguments().getString(DIALOG_CONTENT));
        button.setText(getArguments().getString(DIALOG_BUTTON));
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window settings
        // are skipped then.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Only touches outside the window are ignored; Back can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_button) {
            dismiss();
        }
    }
}
