/*
 * Lets a member attach a game tag card to their account, either by scanning its code with the
 * camera or by typing its number and pressing the add button. Both paths go through addAGameCard,
 * which looks the card up by number. If the server reports the card as not registered,
 * addGameCardToMember links it to the cached member's id. updateAppMemberInfoObjectFromServer then
 * reloads that member into the application state and preferences before the result screen replaces
 * this one. Each network step shows the shared progress dialog and hides it in its callback. Error
 * dialogs restart the paused scanner when closed, and the hosting activity must implement all
 * three listener interfaces.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.TopazActivity;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.OnGameTagScanReceiptResultFragmentInteractionListener;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.facebook.FacebookSdk;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class AddGameTagFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "AddGameTagFragment";
    /**
     * Camera decoder view, assigned in onCreateView. It is paused on every decoded code and in
     * onPause, and resumed in onResume and by resumeScanner.
     */
    private CompoundBarcodeView qrCodeScannerView;

    /**
     * Argument key for the back-key mode. When backToHome is true, back swaps in HomeFragment;
     * when it is false, back starts HomeActivity.
     */
    private static final String BACK_TO_HOME = "BACK_TO_HOME";
    private boolean backToHome;

    /**
     * Enabled only while the number field holds text; see afterTextChanged.
     */
    private Button addGameTag;
    private EditText gameTagNumber;

    /**
     * Created lazily on first show and then reused by all three requests. It is only ever hidden,
     * never dismissed, so the same instance can be shown again.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Host callbacks, set in onAttach and nulled in onDetach; every call site checks for null
     * first.
     */
    private OnGameTagScanReceiptResultFragmentInteractionListener mListener;
    private OnHomeBackFragmentInteractionListener mBackListener;

    private OnGameTagAddStartFragmentInteractionListener mStartListener;

    /**
     * The hosting activity must implement this, or the cast in onAttach throws.
     */
    public interface OnGameTagAddStartFragmentInteractionListener {
        void onGameTagStartFragmentSection();
    }


    /**
     * Receives every code decoded by decodeContinuous. A result whose text is null is ignored, so
     * the camera keeps decoding.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            String cardNumber = result.getText();
            if (cardNumber != null) {
                // Pausing before the lookup stops later frames of the same code from starting a
                // second request while one is in flight. The scanner resumes in onResume, or when
                // the user closes a dialog that ends the lookup.
                qrCodeScannerView.pause();
                Log.d(TAG, result.getText());
                addAGameCard(cardNumber);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Passed as the button listener of every error dialog built by the show*Dialog helpers, so
     * closing the error restarts decoding that barcodeResult paused.
     */
    private DialogInterface.OnClickListener resumeScanner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            qrCodeScannerView.resume();
        }
    };

    /**
     * Keeps the flag in the arguments bundle so it survives recreation of the fragment; onCreate
     * reads it back.
     */
    public static AddGameTagFragment newInstance(Boolean backToHome) {
        AddGameTagFragment fragment = new AddGameTagFragment();
        Bundle args = new Bundle();
        args.putBoolean(BACK_TO_HOME, backToHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments backToHome stays false, so back starts HomeActivity.
        if (getArguments() != null) {
            Log.d(TAG, "Back to home: " + backToHome);
            backToHome = getArguments().getBoolean(BACK_TO_HOME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_game_tag, container, false);

        addGameTag = root.findViewById(R.id.add_game_tag);
        // Starts disabled because the field starts empty. Typing "7" enables the button and
        // deleting it disables it again.
        addGameTag.setEnabled(false);
        addGameTag.setOnClickListener(this);

        Log.d(TAG, "onCreate");

        gameTagNumber = root.findViewById(R.id.game_tag_number);
        gameTagNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty string disables the button; a single space counts as input and
                // enables it.
                if (!s.toString().isEmpty()) {
                    Log.d(TAG, "addGameTag enabled - true");
                    addGameTag.setEnabled(true);
                } else {
                    Log.d(TAG, "addGameTag enabled - false");
                    addGameTag.setEnabled(false);
                }
            }
        });

        qrCodeScannerView = root.findViewById(R.id.zxing_qrcode_scanner);
        qrCodeScannerView.setStatusText("");
        // Draws the camera_frame drawable into the viewfinder overlay.
        qrCodeScannerView.getViewFinder().drawResultBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.camera_frame));
        // Decodes frame after frame until paused, handing each result to callback.
        qrCodeScannerView.decodeContinuous(callback);
        // After a grant the screen resumes, which starts the camera.
        ((TopazActivity) getActivity()).getPermissionsManager().checkCameraPermission(null);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement all three interfaces; if any cast fails, attaching fails
        // with a ClassCastException.
        try {
            mListener = (OnGameTagScanReceiptResultFragmentInteractionListener) activity;

            mStartListener = (OnGameTagAddStartFragmentInteractionListener) activity;
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach never reach the old activity.
        mListener = null;
        mStartListener = null;
        mBackListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the camera each time the screen becomes visible, including after a permission
        // grant and after a scan paused it.
        qrCodeScannerView.resume();

        if (getView() != null) {
            // The root view must be focusable and focused to receive key events, otherwise back
            // goes to the activity's default handling.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Only the key-up of back is handled, so one press acts once. Returning true
                    // consumes it so the activity does not also pop its back stack.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                        if (backToHome) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, HomeFragment.newInstance())
                                    .addToBackStack(null)
                                    .commit();
                            if (mBackListener != null) {
                                mBackListener.onShowHomeFragment(true);
                            }

                        } else {
                            // Leaves for HomeActivity with GAME_TAG set to true and SHOW_DIALOG
                            // set to false.
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("GAME_TAG", true);
                            intent.putExtra("SHOW_DIALOG", false);

                            startActivity(intent);
                        }

                        return true;
                    }

                    return false;
                }

            });
        }

        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.ADD_A_GAME_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the camera and hides any progress dialog so it is not left over another screen.
        // Requests still running complete later and check getActivity first.
        qrCodeScannerView.pause();
        showProgressDialog(false);
    }

    private void addAGameCard(final String cardNumber) {
        // A null number is reported before connectivity is checked. Without a connection, only a
        // dialog is shown and no request is sent.
        if (cardNumber == null || !GeneralUtils.isInternetConnection(getActivity())) {
            if (cardNumber == null) {
                Log.e(TAG, "addAGameCard: card number is null");
                showUnexpectedErrorDialog();
            } else {
                Log.e(TAG, "addAGameCard: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            showProgressDialog(true);

            // Looks the card up by its number with "false" as the second argument; the refresh
            // later uses the member id and "true".
            RequestApiManager.getInstance(FacebookSdk.getApplicationContext()).getMemberInfoRequest(cardNumber, String.valueOf(false), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
                @Override
                public void onSuccess(MemberInfo memberInfo) {
                    // A response can arrive after the fragment has detached. Returning early
                    // avoids getString and dialogs, which need an attached fragment.
                    if (getActivity() == null) {
                        return;
                    }
                    showProgressDialog(false);
                    if (memberInfo != null) {
                        MemberInfo.UserData userData = memberInfo.getUserData();
                        // Success with registered "1" shows the already-registered dialog. Success
                        // with any other value, e.g. "0", links the card. Success with null user
                        // data or a null flag is an unexpected error. Failure with no user data
                        // means the card was not found, and failure with user data is an
                        // unexpected error.
                        if (memberInfo.isSuccess()) {
                            if (userData != null) {
                                String isCardAlreadyRegistered = userData.getRegistered();
                                if (isCardAlreadyRegistered != null) {
                                    // Only the exact string "1" counts as registered; any other
                                    // non-null value, e.g. "0", goes on to linking.
                                    if (isCardAlreadyRegistered.equals("1")) {
                                        showCardAlreadyRegisteredToSomebodyElseDialog();
                                    } else {
                                        addGameCardToMember(cardNumber);
                                    }
                                } else {
                                    Log.e(TAG, "addAGameCard: MemberInfo.UserData.Registered object was null");
                                    showUnexpectedErrorDialog();
                                }
                            } else {
                                Log.e(TAG, "addAGameCard: member info user data object was null");
                                showUnexpectedErrorDialog();
                            }
                        } else {
                            // no user data means the card was not found
                            if (userData == null) {
                                showCardNotFoundDialog();
                            } else {
                                showUnexpectedErrorDialog();
                            }
                        }
                    } else {
                        Log.e(TAG, "addAGameCard: member object returned null");
                        showUnexpectedErrorDialog();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    showProgressDialog(false);
                    // A null message hides the progress dialog but opens no dialog, so the scanner
                    // stays paused until the next onResume.
                    if (errorMessage != null) {
                        Log.e(TAG, "addAGameCard: " + errorMessage);
                        showErrorDialog(errorMessage);
                    }
                }

                @Override
                public void onRequestCanceled() {
                    // Opens no dialog, so the scanner stays paused. showProgressDialog(false) only
                    // touches an existing dialog, so no activity check is needed.
                    showProgressDialog(false);
                }
            });
        }
    }

    private void addGameCardToMember(String cardNumber) {
        // The member id comes from the cached member info in ApplicationController, not from the
        // card lookup.
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        if (cardNumber == null || memberId == null || !GeneralUtils.isInternetConnection(getActivity())) {
            // Checks run in order: member id, then card number, then connectivity. Only the first
            // failing check produces a dialog.
            if (memberId == null) {
                Log.e(TAG, "startAddExistingCardRequest: member id is null");
                showUnexpectedErrorDialog();
            } else if (cardNumber == null) {
                Log.e(TAG, "startAddExistingCardRequest: card number is null");
                showUnexpectedErrorDialog();
            } else {
                Log.e(TAG, "startAddExistingCardRequest: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            showProgressDialog(true);

            RequestApiManager.getInstance(getActivity()).addExistingCard(memberId, cardNumber, new RequestApiManager.OnRequestDoneListener<Success, String>() {
                @Override
                public void onSuccess(Success success) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The refresh that follows shows the same dialog instance again, so the wait
                    // continues straight into the next request.
                    showProgressDialog(false);
                    // Reloads the member after linking so the cached copy includes the new card
                    // before the result screen appears.
                    updateAppMemberInfoObjectFromServer();
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (errorMessage != null) {
                        Log.e(TAG, "startAddExistingCardRequest: " + errorMessage);
                    }
                    showProgressDialog(false);
                    // A failed link goes to the result screen with false instead of an error
                    // dialog; the server message is only logged.
                    showResult(false);
                }

                @Override
                public void onRequestCanceled() {
                    showProgressDialog(false);
                }
            });
        }
    }

    private void updateAppMemberInfoObjectFromServer() {
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();

        if (memberId == null || !GeneralUtils.isInternetConnection(getActivity())) {
            if (memberId == null) {
                Log.e(TAG, "updateAppMemberInfoObjectFromServer: member id is null");
                showUnexpectedErrorDialog();
            } else {
                Log.e(TAG, "updateAppMemberInfoObjectFromServer: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            showProgressDialog(true);

            RequestApiManager.getInstance(getActivity()).getMemberInfoRequest(memberId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
                @Override
                public void onSuccess(MemberInfo data) {
                    if (getActivity() == null) {
                        return;
                    }
                    showProgressDialog(false);
                    if (data != null) {
                        // Replaces both the in-memory member and the copy in shared preferences
                        // before reporting success.
                        ApplicationController.getInstance().setMemberInfo(data);
                        SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getActivity(), data);
                        showResult(true);
                    } else {
                        Log.e(TAG, "updateAppMemberInfoObjectFromServer: member object returned null");
                        // This dialog gets no resumeScanner listener, so the camera resumes only
                        // on the next onResume.
                        GeneralUtils.showDialog(getActivity(), getString(R.string.error), getString(R.string.error), getString(R.string.ok));
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    showProgressDialog(false);
                    if (errorMessage != null) {
                        Log.e(TAG, "updateAppMemberInfoObjectFromServer: " + errorMessage);
                        showErrorDialog(errorMessage);
                    }
                }

                @Override
                public void onRequestCanceled() {
                    showProgressDialog(false);
                }
            });
        }
    }

    private void createProgressDialogIfNotExists() {
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(getActivity());
        }
    }

    private void showProgressDialog(boolean state) {
        if (state) {
            createProgressDialogIfNotExists();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                // Hiding keeps the instance for the next show; if no dialog was ever created,
                // nothing happens.
                mProgressDialog.hide();
            }
        }
    }

    private void showUnexpectedErrorDialog() {
        final String message = getString(R.string.error_unexpected_error);
        final String title = getString(R.string.error);
        final String positiveButton = getString(R.string.ok);
        // The dialog appears only when all three strings resolve.
        if (message != null && title != null && positiveButton != null) {
            GeneralUtils.showDialog(getActivity(), message, getString(R.string.error), getString(R.string.ok), resumeScanner);
        }
    }

    private void showInternetConnectionErrorDialog() {
        final String message = getString(R.string.server_connection_error);
        final String title = getString(R.string.error);
        final String positiveButton = getString(R.string.ok);
        if (message != null && title != null && positiveButton != null) {
            GeneralUtils.showDialog(getActivity(), message, title, positiveButton, resumeScanner);
        }
    }

    private void showCardAlreadyRegisteredToSomebodyElseDialog() {
        final String message = getString(R.string.error_gamecard_already_registered_to_somebody_else);
        final String title = getString(R.string.error);
        final String positiveButton = getString(R.string.ok);
        if (message != null && title != null && positiveButton != null) {
            GeneralUtils.showDialog(getActivity(), message, title, positiveButton, resumeScanner);
        }
    }

    private void showCardNotFoundDialog() {
        final String message = getString(R.string.error_gamecard_not_found);
        final String title = getString(R.string.error);
        final String positiveButton = getString(R.string.ok);
        if (message != null && title != null && positiveButton != null) {
            GeneralUtils.showDialog(getActivity(), message, title, positiveButton, resumeScanner);
        }
    }

    private void showErrorDialog(String errorMessage) {
        final String errorTitle = getString(R.string.error);
        final String errorOk = getString(R.string.ok);
        if (errorMessage != null && errorTitle != null && errorOk != null) {
            GeneralUtils.showDialog(getActivity(), errorMessage, errorTitle, errorOk, resumeScanner);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_game_tag:
                // A typed number takes the same lookup path as a scanned one. The keyboard is
                // hidden after the request starts.
                addAGameCard(gameTagNumber.getText().toString());
                GeneralUtils.hideKeyboard(getActivity());
                break;
        }
    }

    private void showResult(Boolean success) {
        // Only a successful add logs the analytics event. Both outcomes replace the container with
        // the result fragment on the back stack and then notify the host.
        if (success) { // successful game tag add requests
            GeneralUtils.logOnGoogleAnalyticsTrakingEvent(getActivity(), Constants.TrackingEvent.CUSTOMER_GAME_TAG_SCANS);
        }

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AddGameTagResultFragment.newInstance(success))
                .addToBackStack(null)
                .commit();
        if (mListener != null) {
            mListener.onShowResultFragment();
        }
    }
}
