/*
 * Email and password sign-in screen that also hosts a Facebook login button. Text watchers
 * validate each field as it changes and enable the sign-in button only when both validity flags
 * are true. Clicking sign-in sends validateMemberAccess. On success it marks the user as logged in
 * and persists the login data, then chains getMemberInfoApiRequest, which caches member info and
 * opens WelcomePointsActivity. Rejected credentials or an unsuccessful member lookup lead to
 * NotRegisteredEmailActivity. Network errors are sent to Bugfender and Crashlytics and shown in a
 * dialog. The Facebook flow relies on callbackManager receiving onActivityResult, and on
 * LoginWithFacebook receivers being registered in onResume and unregistered in onPause.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import clients.topazdev.models.ValidateMemberAccessResult;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.LoginWithFacebook;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.bugfender.sdk.Bugfender;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SignInActivity";
    private Button signIn;
    private LoginWithFacebook loginWithFacebook;
    private EditText email;
    private EditText password;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    /**
     * Both flags start false and only the text watchers change them. The button's starting enabled
     * state comes from the layout, not from this code.
     */
    private Boolean isCorrectEmail = false;
    private Boolean isCorrectPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised and the CallbackManager created before the layout
        // holding the LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        setContentView(R.layout.activity_sign_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.sign_in).toUpperCase());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        signIn = (Button) findViewById(R.id.sign_in);
        LoginButton mButtonFacebookLogin = (LoginButton) findViewById(R.id.sign_in_with_facebook);
        mButtonFacebookLogin.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gothammedium.ttf"));
        mButtonFacebookLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Asks Facebook for the public profile and email permissions only.
        mButtonFacebookLogin.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginWithFacebook = new LoginWithFacebook(this);
        // Hands the shared callbackManager to LoginWithFacebook; onActivityResult forwards results
        // to that same instance.
        loginWithFacebook.initSingUpWithFb(callbackManager, mButtonFacebookLogin);
        signIn.setOnClickListener(this);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        TextView forgotPassword = (TextView) findViewById(R.id.forgot_password);
        // The forgot-password link is optional in the layout, so it is wired only if present.
        if (forgotPassword != null) {
            forgotPassword.setOnClickListener(this);
        }
        email.addTextChangedListener(new RegistrationStep1TextWatcher(email));
        password.addTextChangedListener(new RegistrationStep1TextWatcher(password));
        // Copies the START_ACTION extra (default 0) into a static field of WelcomeGameTagActivity.
        // This is process-wide state that outlives this screen.
        WelcomeGameTagActivity.sStartAction = getIntent().getIntExtra("START_ACTION", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, results returning from the Facebook login activity never reach
        // the login callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty string sets the error_email message. A non-empty string that fails
     * GeneralUtils.isEmailValid sets the "not valid" message. Either case clears the flag; only a
     * valid address sets it.
     */
    private void validateEmail(String string) {
        if (string.equals("")) {
            email.setError(getString(R.string.error_email));
            isCorrectEmail = false;
            return;
        } else if (!GeneralUtils.isEmailValid(string)) {
            email.setError(getString(R.string.error_field_is_not_valid));
            isCorrectEmail = false;
            return;
        }
        isCorrectEmail = true;
    }

    /**
     * The only rule for the password is that it is non-empty; length and content are not checked.
     */
    private void validatePassword(String string) {
        if (string.equals("")) {
            password.setError(getString(R.string.error_password));
            isCorrectPassword = false;
            return;
        }
        isCorrectPassword = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Login with facebook");
        // Registration here is paired with unregisterReceivers in onPause, so receivers only live
        // while the screen is in front.
        loginWithFacebook.registerReceivers();
        boolean isLoginFB = ApplicationController.getInstance().getIsLoginFB();
        boolean isSocialExisting = ApplicationController.getInstance().getIsSocialExisting();
        Log.d(TAG, "Is logged in with facebook: " + isLoginFB + ", Is SocialExisting: " + isSocialExisting);
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.SIGN_IN_SCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loginWithFacebook.unregisterReceivers();
    }

    private void validateMemberAccess() {
        // With no connection, the click does nothing and gives no feedback.
        if (GeneralUtils.isInternetConnection(this)) {
            Log.d(TAG, "ValidateMemberAccess");
            if (progressDialog == null) {
                progressDialog = GeneralUtils.createProgressDialog(this);
            }
            progressDialog.show();
            RequestApiManager.getInstance(getApplicationContext()).validateMemberAccess(email.getText().toString(), password.getText().toString(), new RequestApiManager.OnRequestDoneListener<ValidateMemberAccessResult, String>() {
                @Override
                public void onSuccess(ValidateMemberAccessResult validateMemberAccessResult) {
                    // The logged-in flag and the typed email and password are saved before member
                    // info is fetched. The progress dialog stays up until that second request
                    // answers.
                    if (validateMemberAccessResult.isSuccess()) {
                        if (GeneralUtils.isInternetConnection(SignInActivity.this)) {
                            ApplicationController.getInstance().setIsUserLogged(true);
                            SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(SignInActivity.this, true);
                            SharedPreferenceUtils.setLoginDataToSharedPreferences(SignInActivity.this, email.getText().toString(), password.getText().toString());
                            getMemberInfoApiRequest(validateMemberAccessResult.getUserData().getMemberId());
                        }
                    } else {
                        // Credentials the server rejects send the user to
                        // NotRegisteredEmailActivity and leave this screen on the back stack.
                        progressDialog.hide();
                        Log.e("ValidateMmbrAccsRcvr", validateMemberAccessResult.getMessage());
                        startActivity(new Intent(SignInActivity.this, NotRegisteredEmailActivity.class));
                    }
                }

                @Override
                public void onError(String s) {
                    progressDialog.hide();
                    // Network failures are reported to both Bugfender and Crashlytics under a
                    // label per request before the user sees the dialog.
                    Bugfender.sendIssue("SignIn-validate-member", s);
                    FirebaseCrashlytics.getInstance().log(s);
                    GeneralUtils.showDialog(SignInActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
                }

                @Override
                public void onRequestCanceled() {

                }
            });
        }
    }

    /**
     * The second argument is the string "true". The progress dialog opened by validateMemberAccess
     * is hidden here, in both callbacks.
     */
    private void getMemberInfoApiRequest(String memberId) {
        RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(memberId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                progressDialog.hide();
                if (memberInfo.isSuccess()) {
                    ApplicationController.getInstance().setMemberInfo(memberInfo);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getApplicationContext(), memberInfo);
                    Intent intent = new Intent(SignInActivity.this, WelcomePointsActivity.class);
                    // SOURCE_SIGNIN tells WelcomePointsActivity that it was reached from this
                    // screen.
                    intent.putExtra("SOURCE_SIGNIN", true);
                    startActivity(intent);
                    return;
                }
                // Even after valid credentials, an unsuccessful member lookup is treated as an
                // unregistered email.
                Log.e("MemberInfoReceiver", memberInfo.getMessage());
                startActivity(new Intent(SignInActivity.this, NotRegisteredEmailActivity.class));
            }

            @Override
            public void onError(String s) {
                progressDialog.hide();
                Bugfender.sendIssue("SignIn-get-member-info", s);
                FirebaseCrashlytics.getInstance().log(s);
                GeneralUtils.showDialog(SignInActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unlike the other screens, Up here finishes without checking login or connection.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in: {
                Log.d(TAG, "Clicked sign in");
                validateMemberAccess();
            }
            break;
            case R.id.forgot_password: {
                startActivity(new Intent(this, ForgotPasswordActivity.class));
            }
            break;
        }
    }


    /**
     * One instance is attached to each field. The field's view id picks which validator runs, and
     * then the button state is recomputed from both flags. Editing one field therefore reuses the
     * other field's last result, and a field never edited counts as invalid.
     */
    public class RegistrationStep1TextWatcher implements TextWatcher {

        private EditText view;

        public RegistrationStep1TextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            switch (view.getId()) {
                case R.id.email: {
                    validateEmail(s);
                }
                break;
                case R.id.password: {
                    validatePassword(s);
                }
                break;
            }
            if (isCorrectAllFields()) {
                signIn.setEnabled(true);
            } else {
                signIn.setEnabled(false);
            }
        }

        /**
         * Both flags must hold; either one false disables sign-in.
         */
        private Boolean isCorrectAllFields() {
            return isCorrectEmail && isCorrectPassword;
        }
    }
}
