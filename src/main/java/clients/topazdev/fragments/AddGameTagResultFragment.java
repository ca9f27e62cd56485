/*
 * Shows whether adding a game tag worked and lets the user leave. newInstance stores the outcome
 * in the arguments, onCreate reads it back, and onCreateView picks the title, the text and the
 * visible buttons from it. onAttach requires the host activity to implement
 * OnHomeBackFragmentInteractionListener, which onClick notifies after it switches to the home
 * screen. Both buttons act only while GeneralUtils reports an internet connection.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.R;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.utils.GeneralUtils;

/**
 * Fragment copy of AddGameTagResultActivity: the outcome of adding a game tag, with Finish or,
 * after a failure, Add another.
 */
public class AddGameTagResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance and onCreate, so both read and write the same entry.
     */
    private static final String SCAN_SUCCESS = "scanSuccess";
    private OnHomeBackFragmentInteractionListener mBackListener;

    /**
     * Set in onCreate from the arguments and unboxed in onCreateView, so the fragment is meant to
     * be created through newInstance.
     */
    private Boolean isScanSuccess;

    public static AddGameTagResultFragment newInstance(Boolean scanSuccess) {
        AddGameTagResultFragment fragment = new AddGameTagResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(SCAN_SUCCESS, scanSuccess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this constructor, which is why the outcome travels in
     * the arguments and not as a constructor parameter.
     */
    public AddGameTagResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isScanSuccess = getArguments().getBoolean(SCAN_SUCCESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_game_tag_result, container, false);

        Button btnFinish = view.findViewById(R.id.finish);
        Button btnScanAgain = view.findViewById(R.id.add_another_qrcode);
        btnFinish.setOnClickListener(this);

        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);

        // On success the scan-again button is hidden and gets no click listener.
        if (isScanSuccess) {
            btnScanAgain.setVisibility(View.GONE);
            title.setText(getText(R.string.done));
            content.setText(getText(R.string.add_game_tag_result_successful));
        } else {
            btnScanAgain.setVisibility(View.VISIBLE);
            btnScanAgain.setOnClickListener(this);
            title.setText(R.string.scan_unsuccessful);
            content.setText(getText(R.string.add_game_tag_result_unsuccessful));
        }
        return view;
    }

    /**
     * Rethrows with a message naming the activity when the host does not implement the listener
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHomeBackFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity; onClick checks for
        // null before using it.
        mBackListener = null;
    }

    @Override
    public void onClick(View view) {
        // Both branches work on the activity's support fragment manager, which owns the container
        // and the back stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        switch (view.getId()) {
            case R.id.finish:
                // Without a connection the tap is ignored and this fragment shows no message.
                if (GeneralUtils.isInternetConnection(getActivity())) {
                    // Home replaces this screen and the transaction is added to the back stack, so
                    // Back returns here; the listener is then called with false.
                    fm.beginTransaction().replace(R.id.container, HomeFragment.newInstance()).addToBackStack(null).commit();
                    if (mBackListener != null) {
                        mBackListener.onShowHomeFragment(false);
                    }
                }
                break;
            case R.id.add_another_qrcode:
                if (GeneralUtils.isInternetConnection(getActivity())) {
                    // Returns to the add game tag screen below on the back stack.
                    fm.popBackStack();
                }
                break;
        }
    }
}
