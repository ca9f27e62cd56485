/*
 * Lets a logged-in member attach a game tag to their account, either by scanning a code with the
 * camera or by typing the number and pressing the button. Both paths end in addAGameCard, which
 * looks the card up and refuses it if the server reports it registered. Otherwise it runs
 * addGameCardToMember and then updateAppMemberInfoObjectFromServer, which refreshes the cached
 * member data and opens the result screen. One progress dialog is shared by all three requests: it
 * is shown before each call and hidden in every callback. Error dialogs closed by the user restart
 * the paused scanner through resumeScanner.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class AddGameTagActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddGameTagActivity.class.getSimpleName();

    /**
     * Created in onCreate and paused or resumed from the lifecycle methods, the barcode callback
     * and the dialog listener, so it must exist before any of them run.
     */
    private CompoundBarcodeView qrCodeScannerView;
    /**
     * Created lazily on first show and then reused; it is hidden rather than dismissed, so later
     * requests show the same instance again.
     */
    private ProgressDialog mProgressDialog;
    private Button addGameTag;
    /**
     * Its text drives the enabled state of addGameTag through the watcher set in onCreate.
     */
    private EditText gameTagNumber;

    /**
     * Each decoded text pauses the scanner first, so only one lookup runs per scan. The scanner
     * resumes in onResume, or when the user closes a dialog that ends the lookup. A result with
     * null text is ignored and scanning continues.
     */
    private DialogInterface.OnClickListener resumeScanner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            qrCodeScannerView.resume();
        }
    };

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // pause() comes before the lookup so the continuous decoder stops delivering the same
            // code while the request is still running.
            if (result.getText() != null) {
                qrCodeScannerView.pause();
                Log.d(TAG, result.getText());
                addAGameCard(result.getText());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar and scanner views below come from this layout, so it must be set before any
        // findViewById call.
        setContentView(R.layout.fragment_add_game_tag);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is cleared so that only the uppercased custom title in
            // toolbar_title shows.
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        textView.setText(getString(R.string.add_a_game_tag).toUpperCase());

        addGameTag = (Button) findViewById(R.id.add_game_tag);
        // Starts disabled because the field is empty; the watcher below enables it once text is
        // entered.
        addGameTag.setEnabled(false); //disable button
        addGameTag.setOnClickListener(this);

        gameTagNumber = (EditText) findViewById(R.id.game_tag_number);
        gameTagNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, including only spaces, enables the button; clearing the
                // field disables it again.
                if (!editable.toString().isEmpty()) {
                    Log.d(TAG, "addGameTag enabled - true");
                    addGameTag.setEnabled(true);
                } else {
                    Log.d(TAG, "addGameTag enabled - false");
                    addGameTag.setEnabled(false);
                }
            }
        });

        qrCodeScannerView = (CompoundBarcodeView) findViewById(R.id.zxing_qrcode_scanner);
        // An empty status text removes the scanner's default prompt below the viewfinder.
        qrCodeScannerView.setStatusText("");
        Bitmap output = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame);
        // The camera_frame drawable is drawn over the viewfinder as its result bitmap.
        qrCodeScannerView.getViewFinder().drawResultBitmap(output);
        // decodeContinuous keeps calling callback for every decoded code until the view is paused,
        // unlike a single-shot decode.
        qrCodeScannerView.decodeContinuous(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the camera while the screen is hidden, and hiding the progress dialog
        // keeps it from staying up over a request left running.
        qrCodeScannerView.pause();
        showProgressDialog(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming here also restarts scanning after the result screen returns, since a successful
        // lookup never resumes the scanner itself.
        qrCodeScannerView.resume();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.ADD_A_GAME_TAG);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up button closes the screen only when the user is logged in and online;
                // otherwise the press is still consumed by returning true and nothing happens.
                if (ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
                    finish();
                }
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * The card number comes from the scanner or from the text field. Member info is fetched for
     * it, and the reply is sorted in onSuccess into a dialog or, for an unregistered card, into
     * addGameCardToMember.
     */
    private void addAGameCard(final String gameCardNumber) {
        if (gameCardNumber != null) {
            if (GeneralUtils.isInternetConnection(this)) {

                showProgressDialog(true);

                RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(gameCardNumber, String.valueOf(false), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {

                    @Override
                    public void onSuccess(MemberInfo memberInfo) {
                        showProgressDialog(false);

                        // Decision table: a null reply is an unexpected error. On success,
                        // registered "1" means taken, any other non-null value lets the card be
                        // added, and missing user data or registration is unexpected. On failure,
                        // missing user data means card not found, otherwise unexpected.
                        if (memberInfo != null) {
                            MemberInfo.UserData userData = memberInfo.getUserData();

                            if (memberInfo.isSuccess()) {
                                if (userData != null) {
                                    String userDataRegistered = userData.getRegistered();
                                    if (userDataRegistered != null) {
                                        // Only the exact string "1" counts as registered; for
                                        // example "0" or "" lets the card be added.
                                        if (userDataRegistered.equals("1")) {
                                            showCardAlreadyRegisteredToSomebodyElseDialog();
                                        } else {
                                            addGameCardToMember(gameCardNumber);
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
                        showProgressDialog(false);
                        // A null message only hides the progress dialog, so no dialog appears and
                        // the scanner stays paused until onResume.
                        if (errorMessage != null) {
                            Log.e(TAG, "addAGameCard: " + errorMessage);
                            showErrorDialog(errorMessage);
                        }
                    }

                    @Override
                    public void onRequestCanceled() {
                        showProgressDialog(false);
                    }
                });
            } else {
                Log.e(TAG, "addAGameCard: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            Log.e(TAG, "addAGameCard: card number is null");
            showUnexpectedErrorDialog();
        }
    }

    /**
     * Links the card to the logged-in member, then refreshes member data so the result screen is
     * shown only after the local copy is current.
     */
    private void addGameCardToMember(String cardNumber) {
        /*Before calling this method - it is VERY IMPORTANT to check that this card number is not registered to somebody else.
        Calling this method should only be done if we KNOW this card is NOT registered to other user,
        because otherwise we can change his card number */

        String memberId = ApplicationController.getInstance().
                getMemberInfo().getUserData().getMemberId();

        if ((cardNumber != null) && (memberId != null)) {
            if (GeneralUtils.isInternetConnection(this)) {
                showProgressDialog(true);

                RequestApiManager.getInstance(this).addExistingCard(memberId, cardNumber, new RequestApiManager.OnRequestDoneListener<Success, String>() {

                    @Override
                    public void onSuccess(Success result) {
                        // The Success body is not inspected; any success callback goes on to the
                        // refresh.
                        showProgressDialog(false);

                        updateAppMemberInfoObjectFromServer(); // show result when the request is finished

                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (errorMessage != null) {
                            Log.e(TAG, "startAddExistingCardRequest: " + errorMessage);
                        }

                        // A failed link skips any dialog and goes straight to the result screen
                        // with scanSuccess false.
                        showProgressDialog(false);
                        //show non-successful card result
                        showResult(false);
                    }

                    @Override
                    public void onRequestCanceled() {
                        showProgressDialog(false);
                    }
                });

            } else {
                Log.e(TAG, "startAddExistingCardRequest: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            // The member id is checked first, so when both values are null only the member id is
            // logged.
            if (memberId == null) Log.e(TAG, "startAddExistingCardRequest: member id is null");
            else if (cardNumber == null)
                Log.e(TAG, "startAddExistingCardRequest: card number is null");
            showUnexpectedErrorDialog();
        }
    }

    /**
     * The member is fetched by id with "true" as the second argument, where the card lookup passed
     * the card number and "false". The reply replaces the in-memory member info and the saved copy
     * before the success result is shown.
     */
    private void updateAppMemberInfoObjectFromServer() {

        // The member id is read from the cached member info, as in addGameCardToMember, so that
        // info and its user data must be present.
        String memberId = ApplicationController.getInstance().
                getMemberInfo().getUserData().getMemberId();

        if (memberId != null) {
            if (GeneralUtils.isInternetConnection(this)) {
                showProgressDialog(true);
                RequestApiManager.getInstance(this).getMemberInfoRequest(memberId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
                            @Override
                            public void onSuccess(MemberInfo memberInfo) {
                                showProgressDialog(false);

                               /* fetches user profile data from server, saves it to Shared Preferences */
                                if (memberInfo != null) {

                                    //save fetched data object in application instance controller
                                    ApplicationController.getInstance().setMemberInfo(memberInfo);

                                    //save the fetched to sharedPreferences
                                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(AddGameTagActivity.this, memberInfo);
                                    // The result screen opens only after both the application
                                    // instance and the shared preferences hold the new member
                                    // info.
                                    showResult(true);
                                } else {
                                    Log.e(TAG, "updateAppMemberInfoObjectFromServer: member object returned null");
                                    // This dialog has no resumeScanner listener, so closing it
                                    // does not restart the scanner.
                                    GeneralUtils.showDialog(AddGameTagActivity.this, getString(R.string.error),
                                            getString(R.string.error), getString(R.string.ok));
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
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
                        }
                );
            } else {
                Log.e(TAG, "updateAppMemberInfoObjectFromServer: internet_connection_error");
                showInternetConnectionErrorDialog();
            }
        } else {
            Log.e(TAG, "updateAppMemberInfoObjectFromServer: member id is null");
            showUnexpectedErrorDialog();
        }
    }

    private void createProgressDialogIfNotExists() {
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(this);
        }
    }

    /**
     * true creates the dialog if needed and shows it; false hides it only if it was ever created,
     * so hiding before the first request is harmless.
     */
    private void showProgressDialog(boolean showProgressDialog) {
        if (showProgressDialog) {
            createProgressDialogIfNotExists();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }
    }

    /**
     * Like the dialogs below, it passes resumeScanner so closing it restarts scanning after a
     * failed lookup.
     */
    private void showUnexpectedErrorDialog() {
        String message = getString(R.string.error_unexpected_error);
        String title = getString(R.string.error);
        String positiveBtnText = getString(R.string.ok);

        if ((message != null) && (title != null) && (positiveBtnText != null)) {
            GeneralUtils.showDialog(this, message, getString(R.string.error), getString(R.string.ok), resumeScanner);
        }
    }

    private void showInternetConnectionErrorDialog() {
        String message = getString(R.string.server_connection_error);
        String title = getString(R.string.error);
        String positiveBtnText = getString(R.string.ok);

        if ((message != null) && (title != null) && (positiveBtnText != null)) {
            GeneralUtils.showDialog(this, message, title, positiveBtnText, resumeScanner);
        }
    }

    private void showCardAlreadyRegisteredToSomebodyElseDialog() {
        String message = getString(R.string.error_gamecard_already_registered_to_somebody_else);
        String title = getString(R.string.error);
        String positiveBtnText = getString(R.string.ok);

        if ((message != null) && (title != null) && (positiveBtnText != null)) {
            GeneralUtils.showDialog(this, message, title, positiveBtnText, resumeScanner);
        }
    }

    private void showCardNotFoundDialog() {
        String message = getString(R.string.error_gamecard_not_found);
        String title = getString(R.string.error);
        String positiveBtnText = getString(R.string.ok);

        if ((message != null) && (title != null) && (positiveBtnText != null)) {
            GeneralUtils.showDialog(this, message, title, positiveBtnText, resumeScanner);
        }
    }

    /**
     * A server-supplied message is shown as is; a null message shows nothing.
     */
    private void showErrorDialog(String errorMessage) {
        String title = getString(R.string.error);
        String positiveBtnText = getString(R.string.ok);

        if ((errorMessage != null) && (title != null) && (positiveBtnText != null)) {
            GeneralUtils.showDialog(this, errorMessage, title, positiveBtnText, resumeScanner);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_game_tag: {
                // Typed numbers go through the same lookup as scanned ones, so the registration
                // check also applies to manual entry.
                addAGameCard(gameTagNumber.getText().toString()); //run the check
                GeneralUtils.hideKeyboard(this);
                break;
            }
        }
    }

    /**
     * Analytics logs only successful additions. Both outcomes open the result activity, with the
     * outcome passed under the "scanSuccess" extra.
     */
    private void showResult(Boolean scanSuccess){
        if(scanSuccess) //only if true - log it
            GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.CUSTOMER_GAME_TAG_SCANS);

        Intent intent = new Intent(AddGameTagActivity.this, ReceiptScanResultActivity.class);
        intent.putExtra("scanSuccess", scanSuccess);
        startActivity(intent);
    }

}
