/*
 * Welcome screen that greets the member by first name, shows the loyalty points balance and then
 * sends the user on. onCreate fills the greeting and points from the ApplicationController member
 * info and copies the START_ACTION extra into WelcomeGameTagActivity.sStartAction. Unless the
 * screen was opened from the splash flow, onCreate also requests the welcome permissions. The
 * continue button may first run the launch-permission request, then goes to the game-tag welcome
 * screen on a first run with no stored tag, or to HomeActivity otherwise, finishing this screen
 * either way. getMemberInfoApiCall fetches fresh member info and redraws the same text.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.permissions.PermissionsManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

public class WelcomePointsActivity extends TopazActivity implements View.OnClickListener {

    public static final String TAG = "WelcomePointsActivity";

    private ProgressDialog mProgressDialog;
    /**
     * True only when the launching intent carries SOURCE_SPLASH set to true; it decides which
     * permission flow runs.
     */
    private boolean fromSplash;

    public static final String SOURCE_REGISTRATION = "SOURCE_REGISTRATION";
    public static final String SOURCE_SIGNIN = "SOURCE_SIGNIN";
    public static final String SOURCE_SPLASH = "SOURCE_SPLASH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_points);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Uppercases the localized welcome string using the default locale.
        title.setText(getString(R.string.welcome).toUpperCase());

        setupFirstNameAndPoints();

        final Button continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        fromSplash = false;

        // Extras are read only when some are present; otherwise the static sStartAction keeps
        // whatever value it last had.
        if (getIntent().getExtras() != null) {

            // A missing START_ACTION gives 0, which WelcomeGameTagActivity maps to plain
            // HomeActivity.
            WelcomeGameTagActivity.sStartAction =
                    getIntent().getIntExtra("START_ACTION", 0);
            fromSplash = getIntent().getBooleanExtra(SOURCE_SPLASH,
                    false);
        }
        // Outside the splash flow the welcome permissions are requested at once; both outcomes are
        // only logged, so continue works either way.
        if (!fromSplash) {
            getPermissionsManager().checkWelcomePermission(
                    new PermissionsManager.PermissionsRationaleListener() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            Log.d(TAG, "WELCOME permissions granted.");
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode) {
                            Log.d(TAG, "WELCOME permissions denied.");
                        }
                    }
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.WELCOME_POINTS_SCREEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                if (fromSplash) {
                    // Launch splash screen permission requirement screen handling
                    if (!SharedPreferenceUtils.getDenyLaunchPermissions(getApplicationContext())) {
                        launchSplashScreenPermissionsHandling();
                    } else {
                        onContinueBtnClick();
                    }
                } else {
                    onContinueBtnClick();
                }
                break;
            default:
                break;
        }
    }

    private void launchSplashScreenPermissionsHandling() {

        // Both callbacks navigate on, so the user moves forward whether the permissions are
        // granted or denied.
        getPermissionsManager().checkLaunchPermission(
                new PermissionsManager.PermissionsRationaleListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        Log.d(TAG, "LAUNCH permissions granted.");
                        onContinueBtnClick();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {
                        Log.d(TAG, "LAUNCH permissions denied.");
                        // A requestCode of -1 is not persisted as a denial, so the
                        // launch-permission request runs again on the next continue.
                        if (requestCode != -1) {
                            SharedPreferenceUtils.setDenyLaunchPermissions(getApplicationContext(), true);
                        }
                        onContinueBtnClick();
                    }
                }
        );
    }

    /**
     * A first-time run with a null or empty stored game tag leads to the game-tag welcome screen;
     * a stored tag or a repeat run goes home. A null application object also falls back to the
     * game-tag screen.
     */
    private void onContinueBtnClick() {
        // Is user first time login?
        ApplicationController appController = (ApplicationController) getApplication();
        if (appController != null) {
            String gameTag = GameTagUtils.getGameTagFromSharedPreferences(WelcomePointsActivity.this);
            if (appController.isFirstTimeRun() && (gameTag == null || gameTag.equals(""))) {
                startWelcomeGameTagActivity();
            } else {
                startHomePageActivity();
            }
        } else {
            startWelcomeGameTagActivity();
        }
    }

    private void startWelcomeGameTagActivity() {
        Intent welcomeTag = new Intent(WelcomePointsActivity.this, WelcomeGameTagActivity.class);
        startActivity(welcomeTag);
        killActivity();
    }

    private void startHomePageActivity() {
        Intent intent = new Intent(WelcomePointsActivity.this, HomeActivity.class);
        startActivity(intent);
        killActivity();
    }

    /**
     * Finishes this screen so that back from the next screen does not return to it.
     */
    private void killActivity() {
        finish();
    }

    /**
     * Fetches member info for the member id currently held by the controller and passes the string
     * "true" as the second request argument. The progress dialog is shown before the call and
     * hidden in every callback.
     */
    private void getMemberInfoApiCall() {
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();

        showProgressDialog(true);

        RequestApiManager.getInstance(this).getMemberInfoRequest(memberId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                showProgressDialog(false);

                // A response flagged unsuccessful keeps the old member info and shows its message
                // in an error dialog.
                if (memberInfo.isSuccess()) {
                    ApplicationController.getInstance().setMemberInfo(memberInfo);
                    // The persisted copy is kept in step with the in-memory one; the text refresh
                    // goes through runOnUiThread, so it runs on the UI thread whichever thread
                    // delivers the callback.
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(WelcomePointsActivity.this, memberInfo);
                    // Post event on UI thread to handle UI update
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setupFirstNameAndPoints();
                        }
                    });

                } else {
                    Log.e("MemberInfoReceiver", memberInfo.getMessage());
                    GeneralUtils.showDialog(WelcomePointsActivity.this, memberInfo.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                GeneralUtils.showDialog(WelcomePointsActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });


    }

    /**
     * Both show and hide are posted with runOnUiThread, so network callbacks can call this
     * directly. The dialog is created lazily and hidden rather than dismissed, so it can be shown
     * again.
     */
    private void showProgressDialog(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (mProgressDialog == null) {
                        mProgressDialog = GeneralUtils.createProgressDialog(WelcomePointsActivity.this);
                    }
                    mProgressDialog.show();
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.hide();
                    }
                }
            }
        });

    }


    /**
     * Each link from controller to member info to user data is null-checked; a missing link leaves
     * the text views as the layout defines them.
     */
    private void setupFirstNameAndPoints() {
        TextView firstNameTextView = (TextView) findViewById(R.id.first_name);
        TextView pointsTextView = (TextView) findViewById(R.id.points);

        ApplicationController controller = ApplicationController.getInstance();
        if (controller != null) {
            MemberInfo memberInfo = controller.getMemberInfo();
            if (memberInfo != null) {
                MemberInfo.UserData userData = memberInfo.getUserData();
                if (userData != null) {
                    if (firstNameTextView != null) {
                        String firstName = userData.getForename();
                        String hi = getString(R.string.hi);

                        if (firstName != null && hi != null) {
                            // The hi resource is a format pattern, and the first name fills its
                            // placeholder.
                            firstNameTextView.setText(String.format(hi, firstName));
                        }
                    }

                    if (pointsTextView != null) {
                        String points = userData.getLoyaltyBalance();
                        String pointsFormat = getString(R.string.points);

                        if (points != null && pointsFormat != null) {
                            String reformattedPoints = GeneralUtils.reformatPoints(points);
                            String newPoints = reformattedPoints;

                            // When reformatting yields null, nothing is written to the points
                            // view.
                            if (reformattedPoints != null) {
                                // A non-zero balance clears the newly-registered flag for this
                                // member id, so a later zero balance is shown as 0.
                                if (!reformattedPoints.equalsIgnoreCase("0")) {
                                    SharedPreferenceUtils.setNewlyRegistered(getApplicationContext(), false, memberInfo.getUserData().getMemberId());
                                } else {
                                    // Example: a newly registered member whose reformatted balance
                                    // is "0" sees 200 instead of 0, until the flag is cleared.
                                    if (SharedPreferenceUtils.isNewlyRegistered(getApplicationContext(), memberInfo.getUserData().getMemberId())) {
                                        newPoints = "200";
                                    }
                                }

                                pointsTextView.setText(String.format(pointsFormat, newPoints));
                            }
                        }
                    }
                }
            }
        }
    }
}
