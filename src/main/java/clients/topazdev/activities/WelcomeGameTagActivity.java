/*
 * Welcome screen that shows the member's game tag as a QR code and decides where to go next. On
 * every onResume it looks for a locally stored tag number and renders it. Otherwise, when online,
 * it fetches the tag through RequestApiManager, stores it in the app-wide user data and shared
 * preferences, and renders the QR code once the tag is non-empty. The scan button opens
 * HomeActivity to add a tag. The no-thanks button picks the next screen from the static
 * sStartAction, which WelcomePointsActivity sets before this screen is opened.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.zxing.WriterException;

public class WelcomeGameTagActivity extends TopazActivity implements View.OnClickListener {

    public static final String TAG = "WelcomeGameTagActivity";

    private String mGameTagNumber;
    private ImageView mQrCodeImage;
    private View mProgressLayoutHolder;
    private ApplicationController mApplicationController;
    /**
     * Checked by getCardInfo to skip starting another request; getCardInfoApiCall sets it to
     * false.
     */
    private Boolean mIsRequestRunning = false;
    /**
     * Chooses the destination in startHomeAvtivity: 0 plain home, 1 play-or-park, 2 perks, 3 game
     * tag with back-to-home, 4 my account. Because it is static, it keeps its value across
     * instances until something reassigns it.
     */
    public static   int sStartAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_game_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.welcome));

        mQrCodeImage = findViewById(R.id.qr_code_image);
        Button scan = findViewById(R.id.scan);
        Button noThanks = findViewById(R.id.no_thanks);

        scan.setOnClickListener(this);
        noThanks.setOnClickListener(this);

        mApplicationController = ApplicationController.getInstance();
    }


    /**
     * Called from onResume, so the tag is rechecked each time the screen becomes visible again. A
     * null or empty local tag triggers the network lookup.
     */
    private void checkGameTagNumber() {
        mGameTagNumber = GameTagUtils.getLocalGameTagNumber(mApplicationController);
        if (mGameTagNumber != null && !mGameTagNumber.equals("")) {
            setGameTagNumber();
        } else {
            getCardInfo();
        }
    }



    /**
     * When offline nothing happens: no request is made, no error is shown and the QR image stays
     * as it is.
     */
    private void getCardInfo() {
        if (GeneralUtils.isInternetConnection(WelcomeGameTagActivity.this)) {
            if (!mIsRequestRunning) {
                showProgressDialog(true);
                getCardInfoApiCall();
            }
        }
    }

    /**
     * Sets the running flag to false and hides the progress layout before the request goes out,
     * then queries card info for the member id taken from the current member info.
     */
    private void getCardInfoApiCall() {
        mIsRequestRunning = false;
        showProgressDialog(false);
        RequestApiManager.getInstance(getApplicationContext())
                .getCardInfoRequest(mApplicationController.getMemberInfo().getUserData().getMemberId(), new RequestApiManager.OnRequestDoneListener<String, String>() {
                    @Override
                    public void onSuccess(String gameTagNumber) {
                        // The returned tag is saved to the app user data and persisted even when
                        // it is empty; only a non-empty tag is stored through GameTagUtils and
                        // rendered.
                        mGameTagNumber = gameTagNumber;
                        mApplicationController.getUserDataApp().setTagNumber(mGameTagNumber);
                        Log.d(TAG, "GameTag number: " + mGameTagNumber);

                        Log.d(TAG, "Tag number: " + mApplicationController.getUserDataApp().getTagNumber());
                        SharedPreferenceUtils.saveUserDataAppToSharedPreferences(getApplicationContext(), mApplicationController.getUserDataApp());


                        if (mGameTagNumber!= null && !mGameTagNumber.equals("")){
                            GameTagUtils.setGameTagToSharedPreferences(getApplicationContext(), mGameTagNumber);
                            setGameTagNumber();

                        }



                    }



                    @Override
                    public void onError(String errorMessage) {
                        // Any request error shows a generic connection-error dialog; the text of
                        // errorMessage is not displayed.
                        GeneralUtils.showDialog(WelcomeGameTagActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));

                    }
                    @Override
                    public void onRequestCanceled() {
                    }
                });
    }

    /**
     * Encodes mGameTagNumber as a QR bitmap; if encoding fails, the error is logged and the image
     * is left unchanged.
     */
    private void setGameTagNumber() {
        try {

            mQrCodeImage.setImageBitmap(GeneralUtils.generateQRCode(mGameTagNumber));

        } catch (WriterException e) {
            Log.e(TAG, "error generating qr code", e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scan:

                // Without a connection the tap is ignored and the screen stays open.
                if (GeneralUtils.isInternetConnection(WelcomeGameTagActivity.this)) {
                    Intent intent = new Intent(WelcomeGameTagActivity.this, HomeActivity.class);
                    intent.putExtra("ADD_GAME_TAG", true);
                    startActivity(intent);
                    finish();

                }


                break;
            case R.id.no_thanks:
                startHomeAvtivity();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkGameTagNumber();

    }


    /**
     * Maps sStartAction to the next screen, starts it and finishes this screen so that back does
     * not return here.
     */
    private void startHomeAvtivity(){
        Intent intent=null;

        switch (sStartAction){
            case 0:
                intent = new Intent(WelcomeGameTagActivity.this, HomeActivity.class);

                break;
            case 1:
                intent = new Intent(WelcomeGameTagActivity.this, HomeActivity.class);
                intent.putExtra("PLAY_OR_PARK", true);
                break;
            case 2:
                intent = new Intent(WelcomeGameTagActivity.this, HomeActivity.class);
                intent.putExtra("PERKS", true);
                break;
            case 3:
                intent = new Intent(WelcomeGameTagActivity.this, HomeActivity.class);
                intent.putExtra("GAME_TAG", true);
                intent.putExtra("BACK_TO_HOME", true);

                break;
            case 4:
                intent =  new Intent(WelcomeGameTagActivity.this, MyAccountActivity.class);
                break;

        }

        startActivity(intent);
        finish();


    }
    /**
     * Shows or hides via {@link View} visibility  progress bar
     *
     * @param show decides if progress dialog should be shown or not
     */
    private void showProgressDialog(boolean show) {
        // The view is looked up once and then cached; if the layout has no progressBarLayout, the
        // call does nothing.
        if (mProgressLayoutHolder == null) {
            mProgressLayoutHolder = findViewById(R.id.progressBarLayout);
        }

        if (mProgressLayoutHolder != null) {
            if (show) {
                mProgressLayoutHolder.setVisibility(View.VISIBLE);
            } else {
                mProgressLayoutHolder.setVisibility(View.GONE);
            }
        }
    }

    }
