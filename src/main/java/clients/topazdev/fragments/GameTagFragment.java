/*
 * Displays the member's game tag number as text and as a QR code. The number comes from local
 * storage or, when none is stored, from the server; a fetched number is saved to user data and
 * shared preferences, and an explanatory dialog is shown. Options from newInstance arrive as
 * arguments read in onCreate, and screen mode 1 enables the close and scan-now buttons and a Back
 * handler that either replaces the container with HomeFragment or opens MyAccountActivity. The
 * host activity must implement both listener interfaces. While resumed the screen may rotate
 * freely; on pause it is locked to portrait.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.MyAccountActivity;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.zxing.WriterException;

public class GameTagFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "GameTagFragment";
    private static final String SCREEN_MODE = "SCREEN_MODE";
    private static final String BACK_TO_HOME = "BACK_TO_HOME";
    private static final String SHOW_DIALOG = "SHOW_DIALOG";
    /**
     * Set while a card info request is in flight so repeated resumes don't start a second one;
     * every request callback clears it.
     */
    private Boolean mIsRequestRunning = false;
    private String mGameTagNumber;
    private OnShowScanReceiptFragmentInteractionListener mListener;
    private OnHomeBackFragmentInteractionListener mBackListener;
    private ApplicationController applicationController;
    private boolean backToHome;
    /**
     * Only the value 1 changes behaviour here: it enables the buttons and the Back handler.
     */
    private int screenMode;

    private View mProgressLayoutHolder;
    private TextView code;
    private ImageView qrCodeImage;

    public interface OnShowScanReceiptFragmentInteractionListener
    {
        void onShowScanReceiptFragmentSection();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GameTagFragment.
     */
    public static GameTagFragment newInstance(boolean backToHome, int screenMode) {
        // Options go into the arguments Bundle, which the framework restores when it recreates the
        // fragment.
        GameTagFragment fragment = new GameTagFragment();
        Bundle args = new Bundle();
        args.putBoolean(BACK_TO_HOME, backToHome);
        args.putInt(SCREEN_MODE, screenMode);
        fragment.setArguments(args);
        return fragment;
    }

    public GameTagFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both options keep their defaults, false and 0, so the buttons and the
        // Back handler stay off.
        if (getArguments() != null) {
            backToHome = getArguments().getBoolean(BACK_TO_HOME);
            screenMode = getArguments().getInt(SCREEN_MODE);
        }

        applicationController = ApplicationController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game_tag, container, false);
        if (view != null) {
            mProgressLayoutHolder = view.findViewById(R.id.progressBarLayout);
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
                GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));
            }

            code = view.findViewById(R.id.code);
            qrCodeImage = view.findViewById(R.id.qr_code_image);

            // Buttons are wired only in screen mode 1, and only when the layout contains both of
            // them.
            if (screenMode == 1) {
                Button closeButton = view.findViewById(R.id.close);
                Button scanNowButton = view.findViewById(R.id.scan_now);
                if (closeButton != null && scanNowButton != null) {
                    closeButton.setOnClickListener(this);
                    scanNowButton.setOnClickListener(this);
                }
            }
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void checkGameTagNumber() {
        // Runs on every resume; an empty string counts as missing, just like null.
        mGameTagNumber = GameTagUtils.getLocalGameTagNumber(applicationController);
        if (mGameTagNumber != null && !mGameTagNumber.equals("")) {
            setGameTagNumber();
        } else {
            // The dialog is shown right after the fetch is attempted, whether or not the request
            // actually went out.
            getCardInfo();
            showDialog();
        }
    }

    private void getCardInfo() {
        // Returns early without showing the progress layout when offline or when a request is
        // already running, so at most one fetch is in flight.
        if (!GeneralUtils.isInternetConnection(getActivity()) || mIsRequestRunning)
            return;

        showProgressDialog(true);

        getCardInfoApiCall(applicationController.getMemberInfo().getUserData().getMemberId());

        mIsRequestRunning = true;
    }

    private void getCardInfoRequestCompleted() {
        showProgressDialog(false);
        mIsRequestRunning = false;
    }

    private void getCardInfoApiCall(String memberId) {
        RequestApiManager.getInstance(getContext()).getCardInfoRequest(memberId, new RequestApiManager.OnRequestDoneListener<String, String>() {
            @Override public void onError(String message) {
                // Every callback hides the progress layout and resets the flag before checking for
                // an activity, so a request that finishes after detach doesn't leave the flag
                // stuck.
                getCardInfoRequestCompleted();
                if (getActivity() == null) {
                    return;
                }
                GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }
            @Override public void onRequestCanceled() {
                getCardInfoRequestCompleted();
            }
            @Override public void onSuccess(String data) {
                getCardInfoRequestCompleted();
                if (getActivity() == null) {
                    return;
                }

                mGameTagNumber = data;
                // A null response leaves the display empty. A number is written to the app user
                // data, persisted, stored as the local game tag and then rendered.
                if (mGameTagNumber != null) {
                    applicationController.getUserDataApp().setTagNumber(mGameTagNumber);
                    SharedPreferenceUtils.saveUserDataAppToSharedPreferences(getActivity(), applicationController.getUserDataApp());
                    GameTagUtils.setGameTagToSharedPreferences(getActivity(), mGameTagNumber);
                    setGameTagNumber();
                }
            }
        });
    }

    /**
     * The text is set before encoding, so a QR failure is only logged and the number stays
     * visible.
     */
    private void setGameTagNumber() {
        code.setText(mGameTagNumber);
        try {
            qrCodeImage.setImageBitmap(GeneralUtils.generateQRCode(mGameTagNumber));
        } catch (WriterException e) {
            Log.e(TAG, "error generating qr code", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts must succeed; if the activity lacks either interface, the ClassCastException
        // is rethrown with an activity-specific message.
        try {
            mListener = (OnShowScanReceiptFragmentInteractionListener) activity;
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShowScanReceiptFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mBackListener = null;
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the sensor rotate the screen while this fragment is resumed; onPause restores
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        checkGameTagNumber();

        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Back is intercepted only in screen mode 1 and on key release. Returning
                        // true stops the activity's own Back handling, while the other modes fall
                        // through with false.
                        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == 1) {
                            if (backToHome) {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.container, HomeFragment.newInstance())
                                        .addToBackStack(null)
                                        .commit();

                                if (mBackListener != null) {
                                    mBackListener.onShowHomeFragment(true);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                                startActivity(intent);
                            }

                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.GAME_TAG_SCREEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(SHOW_DIALOG, false);
    }

    @Override
    public void onPause() {
        // Locks portrait before calling super, undoing the full-sensor orientation set in
        // onResume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.close:
                // Close runs the activity's normal Back handling first, then tells the back
                // listener that the home fragment is showing.
                getActivity().onBackPressed();
                if (mBackListener != null) {
                    mBackListener.onShowHomeFragment(true);
                }
                break;

            case R.id.scan_now:
                if (mListener != null) {
                    mListener.onShowScanReceiptFragmentSection();
                }
                break;
        }
    }

    private void showDialog() {
        // Calls GeneralUtils.setGameTagDialogAvailable before building the dialog, which is shown
        // through the activity's platform fragment manager under the tag DIALOG.
        GeneralUtils.setGameTagDialogAvailable(getActivity());
        String title = getString(R.string.game_tag_1_dialog_title);
        String desc = getString(R.string.game_tag_1_dialog_content);
        String buttonText = getString(R.string.continue_text);
        DialogFragment.newInstance(title, desc, buttonText)
                .show(getActivity().getFragmentManager(), "DIALOG");
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden progress layout takes no space in the layout.
     */
    private void showProgressDialog(boolean shouldShow) {
        if (shouldShow) {
            mProgressLayoutHolder.setVisibility(View.VISIBLE);
        } else {
            mProgressLayoutHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the system-wide auto-rotate setting, 1 for on and 0 for off; writing Settings.System
     * values needs the WRITE_SETTINGS permission to be granted.
     */
    public static void setAutoOrientationEnabled(ContentResolver resolver, boolean enabled) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
