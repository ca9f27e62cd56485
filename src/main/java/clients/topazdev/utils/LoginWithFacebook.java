/*
 * Takes a Facebook login through to the app's own member check. When the login button reports
 * success, the access token is stored in ApplicationController and in shared preferences. A Graph
 * "me" request then fetches the profile, which is saved, and its email is sent to
 * RequestApiManager's social-access validation. Depending on the answer, the flow either loads
 * member info and opens HomeActivity or opens RegistrationStep1Activity. One progress dialog,
 * created when login succeeds, is shared by these asynchronous callbacks and hidden by several of
 * them and by unregisterReceivers. isRequestRunning records whether a backend step is still in
 * flight.
 */
package clients.topazdev.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.RegistrationStep1Activity;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.UserDataFb;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.networkAPI.RequestApiManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * The callbacks registered by initSingUpWithFb write into the fields below, so the token, email,
 * dialog and running flag live as long as this instance. The Activity is used for dialogs, string
 * resources, preferences and starting the next screen.
 */
public class LoginWithFacebook {
    private final static String TAG = LoginWithFacebook.class.getSimpleName();
    /**
     * The "fields" parameter and the comma list sent with the me request. Each name in the list
     * matches one of the ten FB_ key constants below, which setUserDataFb reads back from the
     * response.
     */
    private final String FB_FIELDS = "fields";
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
     * Created only in the login onSuccess callback and null until then, which is why
     * unregisterReceivers and the member info callbacks check it before hiding.
     */
    private ProgressDialog progressDialog;
    private AccessToken accessToken;
    private Activity context;
    private String email;
    /**
     * Raised once the profile has arrived and validation has been issued. It is lowered when
     * validation answers unsuccessfully, on a validation transport error, and when member info
     * returns either way.
     */
    private Boolean isRequestRunning = false;

    public LoginWithFacebook(Activity context) {
        this.context = context;
    }


    /**
     * The Facebook SDK delivers login results to the callback through the given CallbackManager,
     * so the hosting Activity has to pass its activity results to that same manager for any of the
     * flow below to run.
     */
    public void initSingUpWithFb(CallbackManager callbackManager, LoginButton loginButton) {
        // Logs the Base64 SHA digest of each signing certificate of the package named here, one
        // log line per signature. A missing package or digest algorithm is only logged, and
        // callback registration still goes ahead.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("clients.topaz", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Test", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Test", e.getMessage());
        }

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The dialog stays up through the Graph request and the backend validation
                        // that follows; later callbacks hide it.
                        progressDialog = GeneralUtils.createProgressDialog(context);
                        progressDialog.show();
                        Log.d("Facebook", "onSuccess");
                        Log.d("Facebook", String.valueOf(loginResult.getAccessToken()));
                        accessToken = loginResult.getAccessToken();
                        ApplicationController.getInstance().setAccessToken(accessToken.getToken());
                        SharedPreferenceUtils.saveAccessTokenToSharedPreference(context, accessToken.getToken());

                        // Replaces the JVM-wide default CookieHandler with a new, empty
                        // CookieManager each time a login succeeds, so cookies held by any earlier
                        // default handler are no longer used.
                        CookieHandler.setDefault(new CookieManager());
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // No profile object came back from the Graph call: the
                                        // dialog is hidden and the flow ends here, with no
                                        // validation and isRequestRunning left unchanged.
                                        if (object == null) {
                                            progressDialog.hide();
                                            GeneralUtils.showDialog(context, context.getString(R.string.problem_with_login_to_fb),
                                                    context.getString(R.string.error), context.getString(R.string.ok));
                                            return;
                                        }
                                        setUserDataFb(object);
                                        Log.d("Facebook", "email: " + object.optString(FB_EMAIL));
                                        // optString gives an empty string for a missing key, so a
                                        // profile without an email still proceeds, and the empty
                                        // value is what gets validated and later saved.
                                        email = object.optString(FB_EMAIL);
                                        validateSocialMemberAccessRequestApi(email);

                                        // The flag is raised only after the validation request has
                                        // been issued.
                                        isRequestRunning = true;
                                    }

                                });

                        // The me request asks for exactly the fields listed in FB_FIELDS_CONTENT.
                        // The parameters have to be set before executeAsync sends the request.
                        Bundle parameters = new Bundle();
                        parameters.putString(FB_FIELDS, FB_FIELDS_CONTENT);
                        request.setParameters(parameters);
                        request.executeAsync();

                    }


                    @Override
                    public void onCancel() {
                        Log.d("Facebook", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("Facebook", String.valueOf(exception));
                        GeneralUtils.showDialog(context, context.getString(R.string.problem_with_login_to_fb),
                                context.getString(R.string.error), context.getString(R.string.ok));
                    }

                }

        );
    }

    /**
     * Builds a UserDataFb in constructor order: id, email, name, first name, last name, link,
     * gender, locale, timezone, verified. Every value goes through optString, so a boolean
     * verified of true becomes the text "true" and a missing key becomes an empty string.
     */
    private void setUserDataFb(JSONObject jsonObject) {
        ApplicationController applicationController = ApplicationController.getInstance();
        UserDataFb userDataFb = new UserDataFb(jsonObject.optString(FB_ID), jsonObject.optString(FB_EMAIL),
                jsonObject.optString(FB_NAME), jsonObject.optString(FB_FIRST_NAME),
                jsonObject.optString(FB_LAST_NAME), jsonObject.optString(FB_LINK),
                jsonObject.optString(FB_GENDER), jsonObject.optString(FB_LOCALE),
                jsonObject.optString(FB_TIMEZONE), jsonObject.optString(FB_VERIFIED));
        applicationController.setUserDataFb(userDataFb);
        SharedPreferenceUtils.saveUserDataFbToSharedPreferences(context, userDataFb);
    }


    /**
     * Registers nothing. It logs one line, plus a second line when isRequestRunning is false.
     */
    public void registerReceivers() {
        Log.d(TAG, "Register receivers");
        if (!isRequestRunning) {
            Log.d("Register", "No Running");
        }
    }

    /**
     * Hides the shared dialog without dismissing it. It can be called before any login because of
     * the null check.
     */
    public void unregisterReceivers() {
        if (progressDialog != null) {
            progressDialog.hide();

        }
    }

    /**
     * Asks the backend whether the profile email belongs to a member, with three outcomes. A
     * successful answer for an existing social account goes on to member info. A successful answer
     * for a new one stores the member ID and opens registration step 1. An unsuccessful answer
     * opens registration step 1 without storing an ID.
     */
    private void validateSocialMemberAccessRequestApi(String email) {
        RequestApiManager.getInstance(context).validateMemberSocialAccess(email, new RequestApiManager.OnRequestDoneListener<ValidateMemberSocialAccessResult, String>() {
            @Override
            public void onSuccess(ValidateMemberSocialAccessResult response) {
                if (response.isSuccess()) {
                    ApplicationController applicationController = ApplicationController.getInstance();

                    Log.d(TAG, "ValidateSocialMemberAccess: " + response.getMemberID());
                    // Existing social account: login state is saved, and member info is requested
                    // with the returned ID, flagged as a member ID. HomeActivity opens only after
                    // that second call succeeds.
                    if (response.isSocialExisting()) {
                        applicationController.setIsUserLogged(true);
                        applicationController.setIsLoginFB(true);
                        applicationController.setIsSocialExisting(true);
                        SharedPreferenceUtils.saveIsSocialExistingToSharedPreference(context, true);
                        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(context, true);
                        SharedPreferenceUtils.setLoginFbDataToSharedPreferences(context, email);
                        getMemberInfoRequestApi(response.getMemberID(), true);
                    } else {
                        applicationController.setIsUserLogged(true);
                        applicationController.setIsLoginFB(true);
                        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(context, true);
                        SharedPreferenceUtils.setLoginFbDataToSharedPreferences(context, email);
                        applicationController.setMemberId(response.getMemberID());
                        SharedPreferenceUtils.saveMemberIdToSharedPreference(context, response.getMemberID());
                        Log.d(TAG, response.getMemberID());
                        // isSocialExisting is false on this branch, so both the singleton and
                        // preferences receive false.
                        applicationController.setIsSocialExisting(response.isSocialExisting());
                        SharedPreferenceUtils.saveIsSocialExistingToSharedPreference(context, response.isSocialExisting());
                        Intent registrationStep1Intent = new Intent(context, RegistrationStep1Activity.class);
                        context.startActivity(registrationStep1Intent);
                    }

                } else {
                    // Validation answered unsuccessfully. The user is still marked as a Facebook
                    // login and sent to registration, but is not marked as logged in and no member
                    // ID is saved.
                    progressDialog.hide();
                    isRequestRunning = false;
                    Log.d("ValdteMembrAcsRceivr", response.getMessage());
                    ApplicationController.getInstance().setIsLoginFB(true);
                    SharedPreferenceUtils.setLoginFbDataToSharedPreferences(context, email);
                    Intent registrationStep1Intent = new Intent(context, RegistrationStep1Activity.class);
                    context.startActivity(registrationStep1Intent);
                }

            }

            @Override
            public void onError(String error) {
                // Transport failure: the flow stops with a connection error dialog and no
                // navigation.
                progressDialog.hide();
                isRequestRunning = false;
                GeneralUtils.showDialog(context, context.getString(R.string.server_connection_error),
                        context.getString(R.string.error), context.getString(R.string.ok));
            }

            // Cancellation is ignored; the dialog and isRequestRunning are left as they are.
            @Override
            public void onRequestCanceled() {

            }
        });
    }


    /**
     * Requests member info, sending isMemberId in its string form, "true" or "false", alongside
     * the ID. Both outcomes lower isRequestRunning and hide the dialog before anything else.
     */
    private void getMemberInfoRequestApi(String memberId, Boolean isMemberId) {
        RequestApiManager.getInstance(context).getMemberInfoRequest(memberId, String.valueOf(isMemberId), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo response) {
                isRequestRunning = false;
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                // Only a successful response is stored and opens HomeActivity. Otherwise the
                // server's own message is shown and the current screen stays.
                if (response.isSuccess()) {
                    ApplicationController applicationController = ApplicationController.getInstance();
                    applicationController.setMemberInfo(response);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(context, response);
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                } else {
                    Log.e("MemberInfoReceiver", response.getMessage());
                    GeneralUtils.showDialog(context, response.getMessage(), context.getString(R.string.error), context.getString(R.string.ok));
                }
            }

            @Override
            public void onError(String error) {
                isRequestRunning = false;
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                GeneralUtils.showDialog(context, context.getString(R.string.server_connection_error),
                        context.getString(R.string.error), context.getString(R.string.ok));
            }

            // Cancellation is ignored, as in the validation call.
            @Override
            public void onRequestCanceled() {

            }
        });
    }


}
