/*
 * Password-reset screen built around one email field that is checked on every edit. The continue
 * button is enabled only while the address is non-empty and well formed. When online, continue
 * sends a forgotten-password request containing the email text. A successful response opens
 * CheckEmailActivity and closes this screen. A response that is not a success opens
 * NotRegisteredEmailActivity and leaves this screen in the back stack. A network error shows a
 * dialog.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.R;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText email;
    private Button continueButton;
    /**
     * Updated by validateEmail after each edit and read straight away to set the continue button's
     * enabled state.
     */
    private Boolean isCorrectEmail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        TextView mTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar title uses the sign-in string, not a reset-specific one.
        mTitleView.setText(getString(R.string.sign_in).toUpperCase());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        continueButton = (Button) findViewById(R.id.continue_button);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        email = (EditText) findViewById(R.id.email);

        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                validateEmail(text);

                if (isCorrectEmail) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        });
    }

    private void validateEmail(String emailString) {

        // An empty field and a badly formed address show different error messages, and both keep
        // continue disabled.
        if (emailString.equals("")) {

            email.setError(getString(R.string.error_email));
            isCorrectEmail = false;

        } else if (!GeneralUtils.isEmailValid(emailString)) {

            email.setError(getString(R.string.error_field_is_not_valid));
            isCorrectEmail = false;

        } else {

            isCorrectEmail = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void forgottenPassword() {
        // Offline, nothing is sent and no message is shown.
        if (GeneralUtils.isInternetConnection(this)) {
            // The request takes the partner and store ids from Constants; the email is read from
            // the field inside the call.
            startActionForgottenPasswordApiCall(Constants.PARTNER_ID, "YOUR_APP_ID", Constants.STORE_ID);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_button) {
            forgottenPassword();

        } else if (id == R.id.cancel) {
            // Cancel behaves like the system back button.
            onBackPressed();
        }
    }

    private void startActionForgottenPasswordApiCall(String partnerId, String requestId, String storeId) {
        RequestApiManager.getInstance(getApplicationContext()).startActionForgottenPassword(partnerId, requestId, storeId, email.getText().toString(), new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success response) {
                // Only the success branch calls finish, so after the other branch the user can go
                // back and retry.
                if (response.isSuccess()) {
                    Log.d("ForgttnPsswrdRceivr", "IsSuccess");
                    Intent intent = new Intent(ForgotPasswordActivity.this, CheckEmailActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Logs the server's message before showing the not-registered screen.
                    Log.d("ForgttnPsswrdRceivr", response.getMessage());
                    Intent intent = new Intent(ForgotPasswordActivity.this, NotRegisteredEmailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures show a dialog and keep the user on this screen.
                GeneralUtils.showDialog(ForgotPasswordActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
            }
        });
    }
}
