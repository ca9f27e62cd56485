/*
 * Decides where the app goes at launch from the saved login state. onCreate loads the stored
 * logged-in flag, the credentials and the social email, then init picks a path. With no connection
 * or no saved login, it opens IntroActivity after a delay. With a saved email and password it
 * validates them; otherwise it validates the social email. A successful validation leads to
 * getMemberInfoApiRequest, which stores the member info and opens WelcomePointsActivity; a
 * rejected one clears the saved login and falls back to IntroActivity, and a network error shows a
 * dialog whose OK button runs onBackPressed.
 */
package clients.topazdev.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import clients.topazdev.ApplicationController;
import clients.topazdev.MyFirebaseMessagingService;
import clients.topazdev.R;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.ValidateMemberAccessResult;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.bugfender.sdk.Bugfender;
import com.facebook.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Delay before the intro screen when no validation request was made; runActivity adds a
     * further 2000 ms inside the posted task, so about 8 seconds pass in all.
     */
    private static final int SPLASH_TIME_OUT_WITHOUT_CONNECT_TO_WEBSERVICE = 6000;
    /**
     * Delay used after the web service rejected the stored login or member info; with the extra
     * 2000 ms from runActivity the intro opens about 7 seconds later.
     */
    private static final int SPLASH_TIME_OUT_WITH_CONNECT_TO_WEBSERVICE = 5000;

    /**
     * Stored email login and password, read once in onCreate; both must be non-null and non-empty
     * for init to take the app-login path.
     */
    private String userLogin;
    private String userPassword;
    /**
     * Email of the social login, sent for validation when the app credentials are absent or empty.
     */
    private String fbEmail;
    /**
     * Persisted logged-in flag; init unboxes it, so it has to be loaded before init runs.
     */
    private Boolean isLogged;
    /**
     * Set true just before a validation request starts in init; the rejection and error callbacks
     * of the validations set it back to false.
     */
    private Boolean isRequestRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.SESSION_STARTED);
        // Must run before init, which reads every field filled here.
        getDataFromSharedPreferences();
        init();
        Log.i("TOKEN", "" + MyFirebaseMessagingService.getStoredToken(this));
    }

    /**
     * Validates the stored login, or opens the intro screen when there is no login or connection
     */
    private void init() {
        // Without a connection no validation is attempted at all: the intro screen opens after the
        // long delay whatever login was saved.
        if (GeneralUtils.isInternetConnection(this)) {
            if (isLogged) {
                Log.d(TAG, "Logged in");
                Log.d(TAG, "Is logged in with facebook: " + ApplicationController.getInstance().getIsLoginFB()
                        + ", Is SocialExisting: " + ApplicationController.getInstance().getIsSocialExisting());
                // Marked logged in up front; setIsUserNotLogged undoes this if the server rejects
                // the stored login.
                ApplicationController.getInstance().setIsUserLogged(true);

                // App credentials take precedence: when both stored login and password are set,
                // any Facebook session is logged out and the email/password pair is checked;
                // otherwise the stored social email is checked.
                if (isLoggedWithApp()) {
                    LoginManager.getInstance().logOut();
                    isRequestRunning = true;
                    Log.d(TAG, "ValidateMemberAccess");
                    validateMemberAccessApiRequest();
                } else {
                    Log.d(TAG, "ValidateMemberSocialAccess");
                    isRequestRunning = true;
                    validateMemberSocialAccessApiRequest(fbEmail);
                }
            } else {
                Log.d(TAG, "Not logged in");
                // Clears any Facebook session as well as the in-memory logged flag before going to
                // the intro screen.
                LoginManager.getInstance().logOut();
                ApplicationController.getInstance().setIsUserLogged(false);
                runActivity(SPLASH_TIME_OUT_WITHOUT_CONNECT_TO_WEBSERVICE);
            }
        } else {
            runActivity(SPLASH_TIME_OUT_WITHOUT_CONNECT_TO_WEBSERVICE);
        }
    }

    /**
     * Starts Intro activity with time delay
     *
     * @param splashTime - delay time in milliseconds
     */
    private void runActivity(int splashTime) {
        // The task runs splashTime ms later, then blocks a further 2000 ms on the thread that runs
        // it before starting IntroActivity; for example 5000 gives about 7000 ms in total.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the intro screen opens and the splash finishes even if the
                    // sleep is interrupted.
                    Intent introIntent = new Intent(SplashActivity.this, IntroActivity.class);
                    startActivity(introIntent);
                    SplashActivity.this.finish();
                }
            }
        }, splashTime);
    }

    private void getDataFromSharedPreferences() {
        isLogged = SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(this);
        userLogin = SharedPreferenceUtils.getUserLoginID(this);
        userPassword = SharedPreferenceUtils.getUserLoginPassword(this);
        fbEmail = SharedPreferenceUtils.getUserLoginFBEmail(this);
    }

    /**
     * Returns true only when both values are non-null and non-empty; for example login "x" with a
     * null or empty password returns false, so init sends fbEmail instead.
     */
    private Boolean isLoggedWithApp() {
        if (userLogin != null && userPassword != null) {
            if (!userLogin.equals("") && !userPassword.equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the logged-in state in ApplicationController and in shared preferences and overwrites
     * the saved login data with empty strings; each rejected validation or member-info result
     * calls this before returning to the intro screen.
     */
    private void setIsUserNotLogged() {
        ApplicationController.getInstance().setIsUserLogged(false);
        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(this, false);
        SharedPreferenceUtils.setLoginDataToSharedPreferences(this, "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequestRunning) {

        }
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.SPLASH_SCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*---------------------- GET API REQUESTS METHODS ----------------------------*/

    /**
     * Method that gets member info data from Web Service by API request, stores it and opens the welcome points screen
     */
    public void getMemberInfoApiRequest(final String memberAccessId) {
        // Called from both validation callbacks with the member ID their result returned.
        RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(memberAccessId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                if (memberInfo.isSuccess()) {
                    try {
                        // Holds the callback thread 3000 ms before storing the data and opening
                        // the next screen; finally makes the store and the navigation happen even
                        // if the sleep is interrupted.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Member info is kept in memory and persisted before WelcomePointsActivity
                        // starts; unlike runActivity, this path does not finish the splash.
                        ApplicationController.getInstance().setMemberInfo(memberInfo);
                        SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getApplicationContext(), memberInfo);
                        Intent i = new Intent(SplashActivity.this, WelcomePointsActivity.class);
                        // Extras tell WelcomePointsActivity it was opened from the splash, with
                        // start action 0.
                        i.putExtra("SOURCE_SPLASH", true);
                        i.putExtra("START_ACTION", 0);
                        startActivity(i);
                        Log.d(TAG, "Validate Member Info: " + memberAccessId);
                    }
                } else {
                    // A response that arrives but reports failure is handled like a rejected
                    // login: the saved login is cleared and the intro opens after about 7 s.
                    Log.e(TAG, memberInfo.getMessage());
                    setIsUserNotLogged();
                    runActivity(SPLASH_TIME_OUT_WITH_CONNECT_TO_WEBSERVICE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // No dialog when the activity is already closing; runOnUiThread puts the dialog on
                // the main thread whatever thread delivers the callback.
                if (!SplashActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GeneralUtils.showDialog(SplashActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK leaves via onBackPressed; on this path the stored login
                                    // is left as it was.
                                    SplashActivity.this.onBackPressed();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * Method that validates the stored email and password login with the Web Service and loads the member info on success
     */
    public void validateMemberAccessApiRequest() {
        // Sends the credentials that were read from shared preferences in onCreate.
        RequestApiManager.getInstance(getApplicationContext()).validateMemberAccess(userLogin, userPassword, new RequestApiManager.OnRequestDoneListener<ValidateMemberAccessResult, String>() {
            @Override
            public void onSuccess(ValidateMemberAccessResult result) {
                if (result.isSuccess()) {
                    // The connection is checked again before the second request; if it dropped in
                    // the meantime, no further step is taken and the splash stays open.
                    if (GeneralUtils.isInternetConnection(SplashActivity.this)) {
                        Log.d(TAG, "MemberInfo - MemberId: " + result.getUserData().getMemberId());
                        getMemberInfoApiRequest(result.getUserData().getMemberId());
                    }
                } else {
                    // Server rejected the pair: the saved login is cleared and the intro screen
                    // follows after 5000 ms plus 2000 ms.
                    isRequestRunning = false;
                    setIsUserNotLogged();
                    runActivity(SPLASH_TIME_OUT_WITH_CONNECT_TO_WEBSERVICE);
                    Log.e(TAG, result.getMessage());
                }
            }

            @Override
            public void onError(final String errorMessage) {
                isRequestRunning = false;
                // Reports the error text to Bugfender, tagged with this path, before the dialog is
                // shown.
                Bugfender.sendIssue("Splash- member", errorMessage);
                if (!SplashActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GeneralUtils.showDialog(SplashActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashActivity.this.onBackPressed();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * Method that validates the stored social network login with the Web Service and loads the member info on success
     */
    public void validateMemberSocialAccessApiRequest(final String fbEmail) {

        RequestApiManager.getInstance(getApplicationContext()).validateMemberSocialAccess(fbEmail, new RequestApiManager.OnRequestDoneListener<ValidateMemberSocialAccessResult, String>() {
            @Override
            public void onSuccess(ValidateMemberSocialAccessResult result) {
                // isSocialExisting is tested before isSuccess; a known social account marks the
                // session as a Facebook login, both in memory and in preferences, then moves on to
                // member info.
                if (result.isSocialExisting()) {
                    ApplicationController.getInstance().setIsLoginFB(true);
                    SharedPreferenceUtils.saveIsLoginFBToSharedPreference(SplashActivity.this, true);
                    getMemberInfoApiRequest(result.getMemberID());
                } else if (!result.isSuccess()) {
                    Log.e(TAG, result.getMessage());
                    isRequestRunning = false;
                    setIsUserNotLogged();
                    runActivity(SPLASH_TIME_OUT_WITH_CONNECT_TO_WEBSERVICE);
                } else {
                    isRequestRunning = false;
                    setIsUserNotLogged();
                    runActivity(SPLASH_TIME_OUT_WITH_CONNECT_TO_WEBSERVICE);
                }
            }

            @Override
            public void onError(final String errorMessage) {
                isRequestRunning = false;
                Bugfender.sendIssue("Splash - social", errorMessage);
                if (!SplashActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GeneralUtils.showDialog(SplashActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashActivity.this.onBackPressed();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }


    /*------------------------ FACEBOOK INTEGRATION METHODS ----------------------------*/

    public void getFacebookKeyHash() {
        // Logs, for each signature the package is signed with, the SHA digest of its bytes encoded
        // as Base64 under the tag "KeyHash:"; if the package or the digest algorithm is not found,
        // the exception is ignored and nothing more is logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }


}
