/*
 * Builds the My Account menu as a ListView of MyAccountItem rows and either opens an activity or
 * calls the host when a row is tapped. It also runs the connect-with-Facebook flow. The row tap
 * starts the login, and the registered FacebookCallback fetches the profile with a Graph "me"
 * request and stores it in ApplicationController and SharedPreferences. It then calls
 * ValidateMemberSocialAccess, followed by SaveMemberSocialDetails, which persists the logged-in
 * flags and removes the Facebook row. mContext and the three listeners are set in onAttach and
 * cleared in onDetach; the network callbacks check mContext so they do nothing after detach.
 * progressDialog is shown when the flow starts and hidden at several points along it.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.AccountSettingsActivity;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.PlayOrParkPointsActivity;
import clients.topazdev.activities.PrivacyPolicyActivity;
import clients.topazdev.activities.ScanReceiptActivity;
import clients.topazdev.activities.SignOutActivity;
import clients.topazdev.activities.TermsAndConditionsActivity;
import clients.topazdev.adapters.MyAccountListAdapter;
import clients.topazdev.models.MyAccountItem;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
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

/*---------------------  My Account Screen ---------------------*/
public class MyAccountFragment extends Fragment implements AdapterView.OnItemClickListener{

    /*---------------------  Declare ---------------------*/
    private static final String TAG = MyAccountFragment.class.getSimpleName();

    /**
     * Both the context for intents, dialogs and preferences and the host activity; it is null
     * whenever the fragment is detached.
     */
    private HomeActivity mContext;
    /**
     * A new dialog is created on each connect-with-Facebook tap. It is hidden on login cancel or
     * error, on a validate error or an already-connected result, just before the save request and
     * in onPause.
     */
    private ProgressDialog progressDialog;
    private OnHomeBackFragmentInteractionListener mBackListener;
    /**
     * Set from the host in onAttach; used only by the add-a-game-tag row.
     */
    private OnShowAddGameTagFragmentInteractionListener mAddGameTagListener;
    private OnHomeFragmentInteractionListener mHomeListener;

    private ArrayList<MyAccountItem> myAccountItems;
    private MyAccountListAdapter myAccountListAdapter;

    /**
     * Holds the token from the last successful Facebook login.
     */
    private AccessToken accessToken;

    /**
     * Created in onCreate; it receives the login activity result forwarded from onActivityResult
     * and routes it to the callback registered there.
     */
    private CallbackManager callbackManager;

    //connect with facebook fields
    private final String FB_FIELDS = "fields";
    /**
     * Comma-separated Graph fields requested for the profile; the FB_* keys below read the same
     * names back from the returned JSONObject.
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


    /*---------------------  OnAddGameTagFragment Interaction Listener ---------------------*/
    public interface OnShowAddGameTagFragmentInteractionListener {
        /**
         * Implemented by the host; called when the add-a-game-tag row is tapped while online.
         */
        void onShowAddGameTagFragmentSection();
    }

    /*---------------------  New Instance ---------------------*/
    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    /*---------------------  On Attach ---------------------*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts require the host to be a HomeActivity that also implements all three listener
        // interfaces; any other host throws ClassCastException on attach.
        mContext = (HomeActivity) context;
        mBackListener = (OnHomeBackFragmentInteractionListener) context;
        mAddGameTagListener = (OnShowAddGameTagFragmentInteractionListener) context;
        mHomeListener = (OnHomeFragmentInteractionListener) context;
    }

    /*---------------------  On Detach---------------------*/
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these makes the mContext null checks in the request callbacks skip their UI
        // work once the fragment has left the activity.
        mContext = null;
        mBackListener = null;
        mAddGameTagListener = null;
        mHomeListener = null;
    }

    /*---------------------  On Create ---------------------*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so mContext is normally set here. If it is null, the
        // Facebook setup is skipped and callbackManager stays null.
        if (mContext == null)
        {
            return;
        }

        // The SDK is initialised with the application context rather than the activity.
        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Enables the SDK's request-level logging.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        // The callback is registered on the LoginManager singleton, tied to this fragment's
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Log.d("Facebook", "onSuccess");
                        Log.d("Facebook",String.valueOf(loginResult.getAccessToken()));
                        accessToken = loginResult.getAccessToken();

                        // The token is kept both in memory and in preferences;
                        // saveMemberSocialDetailsApiRequest later reads it back through
                        // ApplicationController.getAccessToken.
                        ApplicationController.getInstance().setAccessToken(accessToken.getToken());
                        SharedPreferenceUtils.saveAccessTokenToSharedPreference(mContext,accessToken.getToken());

                        // Installs a new CookieManager as the process-wide default CookieHandler
                        // for java.net connections.
                        CookieHandler.setDefault(new CookieManager());

                        // Requests the logged-in user's own profile; the fields it returns are set
                        // by the parameters attached below.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject profile, GraphResponse response) {
                                        // profile is what comes back for the fields set in
                                        // parameters below, or null when the request failed.
                                        if (profile == null) {
                                            GeneralUtils.showDialog(mContext,getString(R.string.problem_with_login_to_fb),getString(R.string.error),getString(R.string.ok));
                                            return;
                                        }
                                        Log.d("Facebook", profile.toString());
                                        // get json Object name, email, id details
                                        setDataFbUser(profile);

                                        Log.d("Facebook", "ValidateMemberSocialAccess");

                                        // Validation is requested only when a connection is
                                        // present.
                                        if (GeneralUtils.isInternetConnection(mContext)) {
                                            // The email is read back from ApplicationController,
                                            // where setDataFbUser has just stored it.
                                            validateSocialMemberAccessApiRequest(ApplicationController.getInstance().getUserDataFb().getEmailFB());
                                        }
                                    }
                                });

                        // The fields parameter must be set before executeAsync, or only the
                        // default fields come back and most optString reads below give empty
                        // strings.
                        Bundle parameters = new Bundle();
                        parameters.putString(FB_FIELDS,FB_FIELDS_CONTENT);
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel()
                    {
                        // A cancelled login only closes the progress dialog; nothing is stored.
                        progressDialog.hide();
                        Log.d("Facebook", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        // A login error closes the dialog and shows the same problem-logging-in
                        // message as a null profile.
                        progressDialog.hide();
                        Log.e("Facebook", String.valueOf(error));
                        GeneralUtils.showDialog(mContext,getString(R.string.problem_with_login_to_fb),getString(R.string.error),getString(R.string.ok));
                    }
                });

    }

    /*---------------------  On Activity Result ---------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login is started with the host activity, which hands its result on to this fragment.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /*---------------------  On View Created ---------------------*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the list View
        final ListView myAccountList = view.findViewById(R.id.myAccountList);

        // Get and set the main Title
        if (mHomeListener != null) {
            mHomeListener.onSetTitleFragment(getString(R.string.my_account));
        }

        // Create an array list of my account items
        myAccountItems = new ArrayList<>();
        // The six fixed rows take indices 0 to 5. When the Facebook row is added it is at index 6,
        // which is the index that the save-success handler removes. Sign out is always last.
        myAccountItems.add(new MyAccountItem(R.string.account_settings,R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.play_or_park_points,R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.add_a_game_tag,R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.scan_a_receipt,R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.terms_and_conditions,R.drawable.ic_arrow));
        myAccountItems.add(new MyAccountItem(R.string.privacy_policy,R.drawable.ic_arrow));

        // if not login to fb, can connect to fb
        if (!ApplicationController.getInstance().getIsLoginFB()) {
            myAccountItems.add(new MyAccountItem(R.string.connect_with_facebook,R.drawable.ic_fb));
        }
        myAccountItems.add(new MyAccountItem(R.string.sign_out,R.drawable.ic_arrow));

        // Adapter for myAccountItems - myAccountListAdapter
        myAccountListAdapter = new MyAccountListAdapter(mContext,myAccountItems);

        // display the myAccountItems in ListView
        if (myAccountList != null) {
            // The two null checks let a layout without myAccountList inflate without a crash.
            myAccountList.setAdapter(myAccountListAdapter);
        }

        // On item click listener
        if (myAccountList != null) {
            myAccountList.setOnItemClickListener(this);
        }
    }

    /*---------------------  On Item Click ---------------------*/
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        Intent intent = null;

        // Matches the row view's tag against each row's string resource id. For an Integer tag,
        // hashCode is the int value itself, so a tag holding R.string.sign_out selects the
        // SignOutActivity case.
        switch (view.getTag().hashCode()){

            // These cases only choose an intent; the activity is started once, after the switch.
            case R.string.account_settings:
                intent = new Intent(mContext, AccountSettingsActivity.class);
                break;

            case R.string.play_or_park_points:
                intent = new Intent(mContext, PlayOrParkPointsActivity.class);
                break;

            case R.string.privacy_policy:
                intent = new Intent(mContext, PrivacyPolicyActivity.class);
                break;

            case R.string.scan_a_receipt:
                intent = new Intent(mContext, ScanReceiptActivity.class);
                break;

            case R.string.sign_out:
                intent = new Intent(mContext, SignOutActivity.class);
                break;

            case R.string.terms_and_conditions:
                intent = new Intent(mContext, TermsAndConditionsActivity.class);
                break;

            // No intent is set here: the host is asked to show the add-game-tag section, and only
            // when online.
            case R.string.add_a_game_tag:
                if (GeneralUtils.isInternetConnection(mContext)) {
                    mAddGameTagListener.onShowAddGameTagFragmentSection();
                }
                break;

            case R.string.connect_with_facebook:
                //show progress dialog while connecting to fb
                progressDialog = GeneralUtils.createProgressDialog(mContext);
                progressDialog.show();

                if (mContext instanceof Activity) {
                    // Starts the Facebook login with the public_profile and email read
                    // permissions. Its result arrives through onActivityResult and then the
                    // callback registered in onCreate.
                    LoginManager.getInstance().logInWithReadPermissions(
                            mContext,
                            Arrays.asList("public_profile", "email"));
                }
                break;
        }

        //if need to show activity with a new intent
        if (intent != null){
            // Rows with no intent, such as add-a-game-tag and connect-with-facebook, end with
            // intent still null and start nothing.
            startActivity(intent);
        }
    }

    /*---------------------  onCreateView ---------------------*/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_account, container, false);
    }

    /*-------------------- On Resume --------------------*/
    @Override
    public void onResume() {
        super.onResume();

        // Takes focus in touch mode so that the view can receive key events while the screen is
        // shown.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
        }

        // Log the screen on Google Analytics
        if (mContext instanceof Activity) {
            GeneralUtils.logOnGoogleAnalyticsScreen(mContext, Constants.ScreenName.MY_ACCOUNT_SCREEN);
        }
    }


    /*-------------------- On Pause --------------------*/
    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen hides any visible progress dialog; it is not dismissed.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /*---------------------  /setDataFbUser/ ---------------------
    * @param profile - JSONObject that return from fb server - if succeeded login to fb server
    * save in UserDataFb object and in sharedPreferenceUtils the data that you get from facebook
    *
    * */
    private void setDataFbUser(JSONObject profile){

        //save the member details who logged with fb
        ApplicationController applicationController = ApplicationController.getInstance();
        // org.json's optString returns an empty string for missing keys, so an absent field (for
        // example email when it was not granted) is stored as "" rather than null. verified is
        // stored as its string form.
        UserDataFb userDataFb = new UserDataFb(profile.optString(FB_ID), profile.optString(FB_EMAIL), profile.optString(FB_NAME)
                ,profile.optString(FB_FIRST_NAME), profile.optString(FB_LAST_NAME), profile.optString(FB_LINK),
                profile.optString(FB_GENDER), profile.optString(FB_LOCALE), profile.optString(FB_TIMEZONE), profile.optString(FB_VERIFIED));
        applicationController.setUserDataFb(userDataFb);
        // The same profile object is kept in memory and saved to preferences.
        SharedPreferenceUtils.saveUserDataFbToSharedPreferences(mContext,userDataFb);
    }

    /*---------------------  /validateSocialMemberAccessApiRequest/ ---------------------
    * @param emailFB - member fb email
    * API call - ValidateMemberSocialAccess - check if member already connected with fb
    * */
    private void validateSocialMemberAccessApiRequest(final String emailFB){
        // Captured so the response handlers can read and update the shared member state.
        final ApplicationController applicationController = ApplicationController.getInstance();

        RequestApiManager requestApiManager = RequestApiManager.getInstance(mContext.getApplicationContext());
        requestApiManager.validateMemberSocialAccess(emailFB, new RequestApiManager.OnRequestDoneListener<ValidateMemberSocialAccessResult, String>() {
            @Override
            public void onSuccess(ValidateMemberSocialAccessResult result) {
                if (mContext == null) {
                    return;
                }
                // This flag stays false on every path below, so SaveMemberSocialDetails is always
                // sent with isSocialExisting false.
                Boolean isSocialExisting = false;

                // There are three outcomes. Success with an existing social link shows an
                // already-connected dialog and stops. Success without a link stores the returned
                // member ID and saves the details. Failure still goes on to save the details.
                if (result.isSuccess()) {

                    Log.d(TAG, "ValidateMemberSocialAccess - Success");
                    if (result.isSocialExisting()) {
                        // Only this branch hides the dialog itself; the save branches leave that
                        // to saveMemberSocialDetailsApiRequest.
                        progressDialog.hide();

                        Log.d(TAG, "validate access - already connected");
                        GeneralUtils.showDialog(mContext, getString(R.string.account_connected_with_fb), getString(R.string.error), getString(R.string.ok));

                    }
                    //in case member not connected with fb yet
                    else{
                        //save the memberId in the app and in sharedPreferences
                        applicationController.setMemberId(result.getMemberID());
                        // The member ID from the validate response is kept in memory and in
                        // preferences.
                        SharedPreferenceUtils.saveMemberIdToSharedPreference(mContext,result.getMemberID());
                        Log.d(TAG, "validate access: " + result.getMemberID());

                        UserDataFb userDataFb = applicationController.getUserDataFb();

                        if (GeneralUtils.isInternetConnection(mContext)) {
                            // The save request is sent only when a connection is present.
                            saveMemberSocialDetailsApiRequest(userDataFb,isSocialExisting);
                        }
                    }
                }
                else{

                    Log.d(TAG, "ValidateMemberSocialAccess - not Success");
                    UserDataFb userDataFb = applicationController.getUserDataFb();

                    if (GeneralUtils.isInternetConnection(mContext)) {
                        // A failed validation does not stop the flow; the details are still saved,
                        // and the server message is only logged.
                        saveMemberSocialDetailsApiRequest(userDataFb,isSocialExisting);
                    }
                    //case fail - log the failure message
                    Log.e(TAG, "ValidateMemberAccessReceiver: " + result.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                if (mContext == null) {
                    return;
                }
                // A transport failure hides the dialog and shows a fixed server-connection
                // message; the error string itself is not displayed.
                progressDialog.hide();
                GeneralUtils.showDialog(mContext, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
            }
        });
    }

    /*---------------------  /saveDataUserLogged/ ---------------------
    * method save the data if connect - login user to fb
    * */
    private void saveDataUserLogged(){

        // Marks the member as logged in, in memory and in preferences, and stores the Facebook
        // email as the saved login data.
        ApplicationController applicationController = ApplicationController.getInstance();

        // Set User signed In
        Boolean isUserLogged = true;
        applicationController.setIsUserLogged(isUserLogged);
        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(mContext,isUserLogged);
        SharedPreferenceUtils.setLoginFbDataToSharedPreferences(mContext,ApplicationController.
                getInstance().getUserDataFb().getEmailFB());
    }

    /*---------------------  /saveMemberSocialDetailsApiRequest/ ---------------------
    * @param userDataFb - the member's facebook data
    * API call - SaveMemberSocialDetails - save the data from facebook for the member
    * */
    private void saveMemberSocialDetailsApiRequest(final UserDataFb userDataFb, Boolean isSocialExisting){
        //get member id from applicationController
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();

        // The dialog is hidden when the save request starts, so no progress is shown while it is
        // pending.
        progressDialog.hide();

        RequestApiManager requestApiManager = RequestApiManager.getInstance(mContext.getApplicationContext());
        //save the member details who logged with fb
        requestApiManager.saveMemberSocialDetails(isSocialExisting, memberId, ApplicationController.getInstance().getAccessToken(), userDataFb.getEmailFB(),
                userDataFb.getSocialMediaId(), userDataFb.getNameFB(), userDataFb.getFirstNameFB(),
                userDataFb.getLastNameFB(), userDataFb.getLinkFB(), userDataFb.getGenderFB(), userDataFb.getLocaleFB(),
                userDataFb.getTimezoneFB(), userDataFb.getVerifiedFB(), new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success result) {
                        Log.d(TAG, "SaveMemberSocialDetailsReceiver: " + String.valueOf(result.isSuccess()));
                        // A result that arrives after detach is logged above but otherwise
                        // ignored.
                        if (mContext == null) {
                            return;
                        }
                        // The logged-in and Facebook flags are persisted only after the server
                        // confirms the save.
                        if (result.isSuccess()) {

                            //save data after success
                            saveDataUserLogged();
                            ApplicationController applicationController = ApplicationController.getInstance();
                            // Setting isLoginFB means the next onViewCreated reads getIsLoginFB as
                            // true and does not add the Facebook row again.
                            applicationController.setIsLoginFB(true);
                            applicationController.setIsSocialExisting(true);

                            //only save them after success
                            SharedPreferenceUtils.saveIsLoginFBToSharedPreference(mContext,true);
                            SharedPreferenceUtils.saveIsSocialExistingToSharedPreference(mContext,true);

                            //remove the connect to fb from list
                            myAccountItems.remove(6);
                            // display the myAccountItems in ListView
                            myAccountListAdapter.notifyDataSetChanged();
                        }
                        else {
                            // An unsuccessful save shows the server's message, and the Facebook
                            // row stays in the list.
                            Log.e(TAG, "SaveMemberSocialDetailsReceiver: " + result.getMessage());
                            GeneralUtils.showDialog(mContext, result.getMessage(), getString(R.string.error), getString((R.string.ok)));
                        }

                    }
                    @Override
                    public void onError(String error) {
                        if (mContext == null) {
                            return;
                        }
                        // A transport failure during the save shows the fixed server-connection
                        // message, and no flags are stored.
                        GeneralUtils.showDialog(mContext, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
                    }
                    @Override
                    public void onRequestCanceled() {
                    }
                });
    }
}
