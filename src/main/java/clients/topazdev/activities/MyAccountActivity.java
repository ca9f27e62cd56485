/*
 * Lists the account menu and links the member's account to Facebook. Tapping the Facebook row
 * starts the SDK login, whose result arrives in onActivityResult and goes through callbackManager
 * to the registered callback. On login, the callback stores the token and requests the user's
 * profile from the Graph API. The profile is saved in ApplicationController and shared
 * preferences, then its email is checked with validateMemberSocialAccess. When the account is not
 * already linked, saveMemberSocialDetails runs; on success the login flags are saved and the
 * Facebook row is removed from the list. progressDialog and isRequestRunning are shared across
 * these asynchronous callbacks.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.MyAccountListAdapter;
import clients.topazdev.models.MyAccountItem;
import clients.topazdev.models.Success;
import clients.topazdev.models.UserDataFb;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Also acts as the click listener for its own list, so onItemClick receives every row tap.
 */
public class MyAccountActivity extends BaseActivity implements ListView.OnItemClickListener {
    private final static String TAG = "MyAccountActivity";
    /**
     * Created in onCreate before the login callback is registered; onActivityResult passes login
     * results through it, so it must exist before any row is tapped.
     */
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    /**
     * Stays null until the Facebook row is tapped; login and request callbacks hide it when they
     * finish or fail.
     */
    private ProgressDialog progressDialog;
    private final String FB_FIELDS = "fields";
    /**
     * Comma-separated profile fields sent as the "fields" parameter of the Graph me request;
     * setDataFbUser reads the same keys through the FB_ constants below.
     */
    private final String FB_FIELDS_CONTENT = "id,name,first_name,last_name,link,gender,locale,timezone,verified,email";
    private final String FB_ID = "id";
    private final String FB_NAME = "name";
    private final String FB_FIRST_NAME = "first_name";
    private final String FB_LAST_NAME = "last_name";
    private final String FB_LINK = "link";
    private final String FB_GENDER = "gender";
    private final String FB_LOCALE = "locale";
    private final String FB_TIMEZONE = "timezone";
    private final String FB_VERIFIED = "verified";
    private final String FB_EMAIL = "email";
    /**
     * Set true once the validation request has been sent, and back to false when it ends, fails or
     * hands off to the save request.
     */
    private Boolean isRequestRunning = false;
    /**
     * Row order matters: saveMemberSocialDetailsApiRequest removes the Facebook row by its index,
     * 6.
     */
    private ArrayList<MyAccountItem> myAccountItems;
    private MyAccountListAdapter myAccountListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the CallbackManager is made and before LoginManager is
        // used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        // This callback runs only after onActivityResult has forwarded the login result to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("Facebook", "onSuccess");
                        Log.d("Facebook", String.valueOf(loginResult.getAccessToken()));

                        // Kept in a field so the Graph request below, and the save request later,
                        // can use the same token.
                        accessToken = loginResult.getAccessToken();

                        //Setting access token from Facebook
                        ApplicationController.getInstance().setAccessToken(accessToken.getToken());
                        // The token string is stored both in memory and in preferences;
                        // saveMemberSocialDetailsApiRequest later reads it back from
                        // ApplicationController.
                        SharedPreferenceUtils.saveAccessTokenToSharedPreference(MyAccountActivity.this,
                                accessToken.getToken());

                        Log.d("Facebook", "accessToken: " + accessToken.getToken());

                        // Set new cookie manager for FB login
                        CookieHandler.setDefault (new CookieManager ());

                        // Asks the Graph API for the logged-in user's own profile; the result
                        // arrives on onCompleted after executeAsync below.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A null object means the profile could not be read, so an
                                        // error is shown and no validation is sent.
                                        if (object == null) {
                                            GeneralUtils.showDialog(MyAccountActivity.this, getString(R.string.problem_with_login_to_fb),
                                                    getString(R.string.error), getString(R.string.ok));
                                            return;
                                        }
                                        Log.d("Facebook", object.toString());

                                        // Has to run before validation, because the email passed
                                        // on the next lines is read from the UserDataFb stored
                                        // here.
                                        setDataFbUser(object);

                                        Log.d("Facebook", "ValidateMemberSocialAccess");

                                        // When offline, nothing is sent and isRequestRunning stays
                                        // false.
                                        if(GeneralUtils.isInternetConnection(MyAccountActivity.this)) {
                                            validateSocialMemberAccessApiRequest(ApplicationController.getInstance().getUserDataFb().getEmailFB());
                                            isRequestRunning = true;
                                        }
                                    }
                                });

                        // Without the fields parameter the Graph API returns only a few default
                        // fields, so email and the rest would be missing.
                        Bundle parameters = new Bundle();
                        parameters.putString(FB_FIELDS, FB_FIELDS_CONTENT);
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // The user closed the login screen; only the progress dialog is hidden,
                        // and no dialog is shown.
                        progressDialog.hide();
                        Log.d("Facebook", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        progressDialog.hide();
                        Log.e("Facebook", String.valueOf(error));

                        GeneralUtils.showDialog(MyAccountActivity.this, getString(R.string.problem_with_login_to_fb),
                                getString(R.string.error), getString(R.string.ok));
                    }
                });

        // The layout is set after the login callback is registered; the views below can only be
        // found after this call.
        setContentView(R.layout.activity_my_account);

        ListView myAccountList = findViewById(R.id.myAccountList);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        // With the Facebook row present the indices are 0 settings, 1 points, 2 game tag, 3
        // receipt, 4 terms, 5 privacy, 6 Facebook, 7 sign out; without it, sign out is at 6.
        myAccountItems = new ArrayList<>();
        myAccountItems.add(new MyAccountItem(R.string.account_settings, R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.play_or_park_points, R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.add_a_game_tag, R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.scan_a_receipt, R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.terms_and_conditions, R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.privacy_policy, R.drawable.ic_arrow));

        // The connect row is shown only while the member is not logged in with Facebook, so a
        // linked account never sees it.
        if(!ApplicationController.getInstance().getIsLoginFB()){
            myAccountItems.add(new MyAccountItem(R.string.connect_with_facebook, R.drawable.ic_fb));
        }
        myAccountItems.add(new MyAccountItem(R.string.sign_out, R.drawable.ic_arrow));

        // The adapter holds this same list, so removing an item and then calling
        // notifyDataSetChanged updates the screen.
        myAccountListAdapter = new MyAccountListAdapter(getApplicationContext(), myAccountItems);
        if (myAccountList != null) {
            myAccountList.setAdapter(myAccountListAdapter);
        }

        setSupportActionBar(toolbar);

        // The default title is cleared because toolbarTitle shows the title instead; the
        // home-as-up button is then replaced by the menu icon below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_menu);

        /** set title to capital letter on Toolbar */
        toolbarTitle.setText(getString(R.string.my_account).toUpperCase());

        if (myAccountList != null) {
            myAccountList.setOnItemClickListener(this);
        }
    }

    /**
     * optString returns an empty string for any missing key, so a profile without, say, email
     * still builds a UserDataFb, with that field empty.
     */
    private void setDataFbUser(JSONObject jsonFbObject){
        /** Set response json Object values */
        ApplicationController applicationController = ApplicationController.getInstance();

        /** set new User FB model */
        UserDataFb userDataFb = new UserDataFb(jsonFbObject.optString(FB_ID),
                jsonFbObject.optString(FB_EMAIL), jsonFbObject.optString(FB_NAME),
                jsonFbObject.optString(FB_FIRST_NAME), jsonFbObject.optString(FB_LAST_NAME),
                jsonFbObject.optString(FB_LINK), jsonFbObject.optString(FB_GENDER), jsonFbObject.optString(FB_LOCALE),
                jsonFbObject.optString(FB_TIMEZONE), jsonFbObject.optString(FB_VERIFIED));

        // Saved in memory for the validate and save requests, and in preferences for later app
        // runs.
        applicationController.setUserDataFb(userDataFb);
        SharedPreferenceUtils.saveUserDataFbToSharedPreferences(MyAccountActivity.this, userDataFb);
    }

    /**
     * The save action opens HomeActivity in game-tag mode, but only when the user is logged in and
     * online; otherwise the tap is used up with no effect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                if(ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    intent.putExtra("BACK_TO_HOME", false);
                    startActivity(intent);
                }
                break;
            // The toolbar button restarts HomeActivity and finishes this screen, the same as
            // pressing back.
            case android.R.id.home:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isRequestRunning.booleanValue();

        // Logs a screen view each time the screen comes to the front.
        GeneralUtils.logOnGoogleAnalyticsScreen(MyAccountActivity.this, Constants.ScreenName.MY_ACCOUNT_SCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Null until the Facebook row has been tapped; the dialog is hidden so it is not left
        // showing while paused.
        if(progressDialog != null)
            progressDialog.hide();

        isRequestRunning.booleanValue();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity, not to whatever screen opened this one.
        startActivity(new Intent(MyAccountActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;

        // Each row's tag is matched against string resource ids; an Integer tag holding that id
        // matches, because Integer.hashCode returns the value itself.
        switch (view.getTag().hashCode()) {
            case R.string.add_a_game_tag:
                // Offline, the game tag and receipt rows leave intent null, so the tap does
                // nothing.
                if (GeneralUtils.isInternetConnection(this)) {
                    intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    intent.putExtra("BACK_TO_HOME", false);
                }
                break;
            case R.string.scan_a_receipt:
                if (GeneralUtils.isInternetConnection(this)) {
                    intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    intent.putExtra("SCAN_RECEIPT", true);
                    intent.putExtra("BACK_TO_HOME", false);
                }
                break;
            case R.string.account_settings:
                intent = new Intent(this, AccountSettingsActivity.class);
                break;
            case R.string.play_or_park_points:
                intent = new Intent(this, PlayOrParkPointsActivity.class);
                break;
            case R.string.terms_and_conditions:
                intent = new Intent(this, TermsAndConditionsActivity.class);
                break;
            case R.string.privacy_policy:
                intent = new Intent(this, PrivacyPolicyActivity.class);
                break;
            case R.string.sign_out:
                intent = new Intent(this, SignOutActivity.class);
                break;
            // Opens no activity here; the login result comes back through onActivityResult to the
            // callback registered in onCreate.
            case R.string.connect_with_facebook:
                progressDialog = GeneralUtils.createProgressDialog(this);
                progressDialog.show();
                // Email permission is requested because validation and the save request both use
                // the Facebook email.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }

        // Null for the Facebook row, for offline game tag or receipt taps, and for any tag that
        // matches no case.
        if (null != intent) {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login callback would never fire, and the progress dialog
        // would stay shown.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the user as logged in and saves the Facebook email as the login data, in memory and in
     * preferences.
     */
    private void saveDataUserLogged(){
        ApplicationController.getInstance().setIsUserLogged(true);
        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(MyAccountActivity.this, true);
        SharedPreferenceUtils.setLoginFbDataToSharedPreferences(MyAccountActivity.this, ApplicationController
                .getInstance().getUserDataFb().getEmailFB());
    }

    /** validate social member access */
    private void validateSocialMemberAccessApiRequest(final String socialMediaEmail) {

        // Captured as final for use inside the anonymous listener.
        final ApplicationController applicationController = ApplicationController.getInstance();

        RequestApiManager.getInstance(getApplicationContext()).validateMemberSocialAccess(
                socialMediaEmail, new RequestApiManager.OnRequestDoneListener<ValidateMemberSocialAccessResult, String>() {
            @Override
            public void onSuccess(ValidateMemberSocialAccessResult result) {

                // Either way the flow continues: success with no link yet, and also failure, both
                // go on to save the social details.
                if (result.isSuccess()) {
                    Log.d(TAG, "ValidateMemberSocialAccess - Success");

                    // The Facebook account is already linked to a member, so only a dialog is
                    // shown and no details are saved.
                    if (result.isSocialExisting()) {
                        progressDialog.hide();
                        isRequestRunning = false;

                        Log.d(TAG, "validate access - already connected");
                        GeneralUtils.showDialog(MyAccountActivity.this, getString(R.string.account_connected_with_fb),
                                getString(R.string.error), getString(R.string.ok));
                    } else {
                        /** Set member ID and save to shared */
                        applicationController.setMemberId(result.getMemberID());
                        // The member id returned by validation is stored before the save request
                        // is sent.
                        SharedPreferenceUtils.saveMemberIdToSharedPreference(MyAccountActivity.this, result.getMemberID());
                        Log.d(TAG, "validate access: " + result.getMemberID());

                        final UserDataFb userDataFb = applicationController.getUserDataFb();

                        // Offline, nothing is saved, and the progress dialog stays shown because
                        // the save method is the one that hides it.
                        if (GeneralUtils.isInternetConnection(MyAccountActivity.this))
                            saveMemberSocialDetailsApiRequest(userDataFb, false);
                    }

                } else {
                    // The save is still tried, and the server's message is only logged.
                    Log.d(TAG, "ValidateMemberSocialAccess - not Success");

                    final UserDataFb userDataFb = applicationController.getUserDataFb();

                    if (GeneralUtils.isInternetConnection(MyAccountActivity.this))
                        saveMemberSocialDetailsApiRequest(userDataFb, false);

                    Log.e(TAG, "ValidateMemberAccessReceiver: " + result.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network or server failure ends the flow: the dialog is hidden and an error is
                // shown.
                progressDialog.hide();
                isRequestRunning = false;

                GeneralUtils.showDialog(MyAccountActivity.this, getString(R.string.server_connection_error),
                        getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
            }
        });
    }

    /** save member social details Api request */
    private void saveMemberSocialDetailsApiRequest(final UserDataFb userFb, final Boolean isSocialExisting) {

        // The member id comes from the stored member info, not from the id saved during
        // validation.
        final String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();

        // The dialog is hidden and the running flag cleared before the request is sent, so no
        // progress indicator shows while it runs.
        progressDialog.hide();
        isRequestRunning = false;

        RequestApiManager.getInstance(getApplicationContext()).saveMemberSocialDetails(
                isSocialExisting, memberId, ApplicationController.getInstance().getAccessToken(),
                userFb.getEmailFB(), userFb.getSocialMediaId(), userFb.getNameFB(),
                userFb.getFirstNameFB(), userFb.getLastNameFB(), userFb.getLinkFB(), userFb.getGenderFB(),
                userFb.getLocaleFB(), userFb.getTimezoneFB(), userFb.getVerifiedFB(), new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success result) {
                        Log.d(TAG, "SaveMemberSocialDetailsReceiver: " + String.valueOf(result.isSuccess()));

                        // On success every Facebook login flag is set in memory and in
                        // preferences, so the connect row stays hidden on later visits.
                        if (result.isSuccess()) {
                            saveDataUserLogged();
                            ApplicationController applicationController = ApplicationController.getInstance();
                            applicationController.setIsLoginFB(true);
                            applicationController.setIsSocialExisting(true);

                            SharedPreferenceUtils.saveIsLoginFBToSharedPreference(MyAccountActivity.this, true);
                            SharedPreferenceUtils.saveIsSocialExistingToSharedPreference(MyAccountActivity.this, true);

                            // Index 6 is the Facebook row, since the six fixed rows before it take
                            // 0 to 5; after removal, sign out moves to 6.
                            myAccountItems.remove(6);
                            myAccountListAdapter.notifyDataSetChanged();

                        } else {
                            /** something went wrong */
                            Log.e(TAG, "SaveMemberSocialDetailsReceiver: " + result.getMessage());
                            // Shows the server's own message when the save is rejected.
                            GeneralUtils.showDialog(MyAccountActivity.this, result.getMessage(),
                                    getString(R.string.error), getString(R.string.ok));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Only a dialog is shown; no flags change, so the connect row stays and
                        // the user can try again.
                        GeneralUtils.showDialog(MyAccountActivity.this, getString(R.string.server_connection_error),
                                getString(R.string.error), getString(R.string.ok));
                    }

                    @Override
                    public void onRequestCanceled() {
                    }
                });
    }
}
