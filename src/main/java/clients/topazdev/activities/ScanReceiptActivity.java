/*
 * Screen that reads a receipt code, either by continuous camera scanning or from a typed number,
 * and posts it as a loyalty transaction for the member cached in ApplicationController. The camera
 * callback and the update button both feed the code into startAddLoyaltyTransactionRequest. After
 * a successful transaction, a second request reloads member info, stores it, and shows a dialog
 * with the points earned. A rejected transaction opens ReceiptScanResultActivity instead. The
 * isRequestRunning flag is shared between the request callbacks and onResume, so that coming back
 * to the screen mid-request does not restart the camera.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import clients.topazdev.fragments.DialogFragment;
import clients.topazdev.fragments.ScanResultDialogFragment;
import clients.topazdev.models.AddLoyaltyTransactionResult;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class ScanReceiptActivity extends TopazActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final String TAG = ScanReceiptActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private Button update;
    private CompoundBarcodeView barcodeScannerView;
    private EditText barcodeNumber;
    /**
     * True from the moment a transaction request is sent until a callback or getMemberInfoApiCall
     * clears it. While it is true, onResume leaves the camera paused.
     */
    private Boolean isRequestRunning = false;
    /**
     * decodeContinuous keeps delivering results, so the view is paused before the request starts;
     * otherwise the same code held in front of the camera would be submitted again while the first
     * request is still running.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results without text are ignored and scanning carries on.
            if (result.getText() != null) {
                Log.d(TAG, result.getText());
                barcodeScannerView.pause();
                startAddLoyaltyTransactionRequest(result.getText());
            }
        }

        // Candidate points are not used; only complete results matter.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_receipt);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        textView.setText(getString(R.string.scan_receipt).toUpperCase());
        update = findViewById(R.id.update_account);
        // The button starts disabled; the watcher below enables it whenever the field holds at
        // least one character and disables it again when it is cleared.
        update.setEnabled(false);
        update.setOnClickListener(this);
        barcodeNumber = findViewById(R.id.barcode_number);
        barcodeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    update.setEnabled(true);
                } else {
                    update.setEnabled(false);
                }
            }
        });
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setStatusText("");
        // Draws the camera_frame drawable into the viewfinder as the overlay shown over the
        // preview.
        barcodeScannerView.getViewFinder().drawResultBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame));
        // Registers the callback for continuous decoding; the preview itself starts when resume()
        // is called in onResume.
        barcodeScannerView.decodeContinuous(callback);
        // After a grant the screen resumes, which starts the camera.
        getPermissionsManager().checkCameraPermission(null);
        // The intro dialog appears only while the stored flag reads false; showDialog updates that
        // flag through setScanReceiptDialogAvailable before showing it.
        if (!GeneralUtils.getScanReceiptDialogAvailable(this)) {
            showDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released while the screen is hidden. The progress dialog is only hidden,
        // not dismissed, because the same instance is reused by later requests.
        barcodeScannerView.pause();
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the camera off while a transaction or its follow-up is still pending.
        if (!isRequestRunning) {
            barcodeScannerView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up only closes the screen when the user is logged in and a connection exists; otherwise
        // the item is still consumed and nothing happens.
        if (id == android.R.id.home) {
            if (ApplicationController.getInstance().getIsUserLogged()) {
                if (GeneralUtils.isInternetConnection(this)) {
                    finish();
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showDialog() {
        GeneralUtils.setScanReceiptDialogAvailable(this);
        DialogFragment.newInstance(getString(R.string.game_tag_5_dialog_title),
                getString(R.string.game_tag_5_dialog_content),
                getString(R.string.continue_text)).show(getFragmentManager(), "DIALOG");
    }

    /**
     * Requires member info with user data to be cached in ApplicationController. Without a
     * connection the call does nothing and shows no message. The progress dialog is created once
     * and then reused.
     */
    private void startAddLoyaltyTransactionRequest(String cardNumber) {
        if (GeneralUtils.isInternetConnection(this)) {
            if (progressDialog == null) {
                progressDialog = GeneralUtils.createProgressDialog(this);
            }
            progressDialog.show();
            isRequestRunning = true;
            addLoyaltyTransactionApiCall(ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId(), cardNumber);
        }
    }

    private void addLoyaltyTransactionApiCall(String memberId, String cardNumber) {
        RequestApiManager.getInstance(this).addLoyaltyTransaction(memberId, cardNumber, new RequestApiManager.OnRequestDoneListener<AddLoyaltyTransactionResult, String>() {
            @Override
            public void onSuccess(AddLoyaltyTransactionResult addLoyaltyTransactionResult) {
                // On success the progress dialog is left showing; getMemberInfoApiCall hides it.
                // If the connection drops here, the state is reset and no result is shown.
                if (addLoyaltyTransactionResult.isSuccess()) {
                    String pointsThisTxn = addLoyaltyTransactionResult.getCardData().getPointsThisTxn();
                    if (GeneralUtils.isInternetConnection(ScanReceiptActivity.this)) {
                        getMemberInfoApiCall(ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId(), true, pointsThisTxn);
                    } else {
                        progressDialog.hide();
                        isRequestRunning = false;
                    }
                } else {
                    // A rejected transaction logs the server message and passes an empty points
                    // string to showResultFragment, which opens ReceiptScanResultActivity.
                    progressDialog.hide();
                    isRequestRunning = false;
                    Log.e(TAG, addLoyaltyTransactionResult.getMessage());
                    showResultFragment(false, "");
                }
            }

            @Override
            public void onError(String s) {
                progressDialog.hide();
                isRequestRunning = false;
                // After a server error the camera restarts, so the user can scan again once the
                // error dialog is closed.
                barcodeScannerView.resume();
                GeneralUtils.showDialog(ScanReceiptActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * Hides the progress dialog and clears isRequestRunning before sending, so the member refresh
     * runs without a spinner. The boolean is sent as the string "true" or "false".
     */
    private void getMemberInfoApiCall(String memberId, Boolean isMemberId, final String points) {
        if (progressDialog != null) {
            progressDialog.hide();
        }
        isRequestRunning = false;
        RequestApiManager.getInstance(this).getMemberInfoRequest(memberId, String.valueOf(isMemberId), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                if (memberInfo.isSuccess()) {
                    // The refreshed member info is cached in memory and persisted before the
                    // points dialog appears.
                    ApplicationController.getInstance().setMemberInfo(memberInfo);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(ScanReceiptActivity.this, memberInfo);
                    showResultFragment(true, points);
                } else {
                    Log.e("MemberInfoReceiver", memberInfo.getMessage());
                    GeneralUtils.showDialog(ScanReceiptActivity.this, memberInfo.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String s) {
                GeneralUtils.showDialog(ScanReceiptActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    private void showResultFragment(final boolean success, final String points) {
        if (success) {
            GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.CUSTOMER_RECEIPT_SCANS);
        }
        // The points text is split on a literal dot so that only the whole part is shown. For
        // example, "25.00" gives ["25","00"], and the dialog reads "You got 25 Points!". A value
        // with no dot stays as a single element.
        String[] pointsStr = points.split("\\.");
        if (success) {
            ScanResultDialogFragment resultDialog;
            if (pointsStr == null || pointsStr.length <= 0) {
                resultDialog = ScanResultDialogFragment.newInstance("You got " + points + " Points!", success);
            } else {
                resultDialog = ScanResultDialogFragment.newInstance("You got " + pointsStr[0] + " Points!", success);
            }
            resultDialog.show(getFragmentManager(), "DIALOG_SUCCESS");
        } else {
            // The failure screen receives the false flag under "scanSuccess" and the points string
            // under "SCAN_POINTS".
            Intent intent = new Intent(this, ReceiptScanResultActivity.class);
            intent.putExtra("scanSuccess", success);
            intent.putExtra("SCAN_POINTS", points);
            startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // When invoked as a dismiss listener, this closes the screen through onBackPressed, which
        // just finishes.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_account: {
                // Typed numbers take the same path as scanned ones; the keyboard is hidden
                // afterwards.
                startAddLoyaltyTransactionRequest(barcodeNumber.getText().toString());
                GeneralUtils.hideKeyboard(this);
            }
            break;
        }
    }
}
