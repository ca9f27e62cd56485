/*
 * First of three registration steps. Six fields are validated as the user types, each by its own
 * TextWatcher that dispatches on the field id to a validator that sets boolean flags and error
 * messages. Continue is then enabled only when all six flags are true. Pressing it copies the
 * names, and the email unless signed in through Facebook, into the ApplicationController user
 * data, saves that data to shared preferences and starts RegistrationStep2Activity with the
 * entered values as extras. Going back undoes a Facebook sign-in and clears the stored user data.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.facebook.login.LoginManager;

public class RegistrationStep1Activity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "RegistrationStep1Activity";

  private EditText firstName;
  private EditText lastName;
  private EditText email;
  private EditText confirmEmail;
  private EditText password;
  private EditText confirmPassword;

  /**
   * The continue button; its enabled state is recomputed from the six flags below after every
   * validation.
   */
  private Button continueButtonDisable;

  /**
   * One flag per field, set by that field's validator and sometimes by its partner field's
   * validator; all start false, so continue stays disabled until every field has passed.
   */
  private Boolean isCorrectFirstName = false;
  private Boolean isCorrectLastName = false;
  private Boolean isCorrectEmail = false;
  private Boolean isCorrectConfirmEmail = false;
  private Boolean isCorrectPassword = false;
  private Boolean isCorrectConfirmPassword = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_registration_step1);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(null);
    }

    toolbarTitle.setText(getString(R.string.step_1_of_3).toUpperCase());

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    continueButtonDisable = (Button) findViewById(R.id.continue_button_disable);
    // Starts disabled; iniViewForLoginFb below recomputes it straight away.
    continueButtonDisable.setEnabled(false);
    continueButtonDisable.setOnClickListener(this);

    firstName = (EditText) findViewById(R.id.first_name);
    lastName = (EditText) findViewById(R.id.last_name);
    email = (EditText) findViewById(R.id.email);
    confirmEmail = (EditText) findViewById(R.id.confirm_email);
    password = (EditText) findViewById(R.id.password);
    confirmPassword = (EditText) findViewById(R.id.confirm_password);

    //******************** set text changed listeners ****************************************
    firstName.addTextChangedListener(new RegistrationStep1TextWatcher(firstName));
    // Each field gets its own watcher instance because the watcher chooses its validator from the
    // id of the field it was built with.
    lastName.addTextChangedListener(new RegistrationStep1TextWatcher(lastName));
    email.addTextChangedListener(new RegistrationStep1TextWatcher(email));
    confirmEmail.addTextChangedListener(new RegistrationStep1TextWatcher(confirmEmail));
    password.addTextChangedListener(new RegistrationStep1TextWatcher(password));
    confirmPassword.addTextChangedListener(new RegistrationStep1TextWatcher(confirmPassword));
    //*********************************************************************************

    if (ApplicationController.getInstance().getIsLoginFB()) {
      // Facebook sign-in: the email and password rows are hidden, the names are prefilled and
      // every field counts as valid.
      iniViewForLoginFb(View.GONE, true);
    } else {
      // Normal sign-up: all rows are shown and every flag is false until the user fills the fields
      // in.
      iniViewForLoginFb(View.VISIBLE, false);
    }
  }

  /**
   * The watchers are already attached, so the setText calls below run validateFirstName and
   * validateLastName. Their results are then overwritten, because all six flags are assigned
   * isCorrectData directly. That is why the button state is recomputed at the end.
   */
  private void iniViewForLoginFb(int visibility, Boolean isCorrectData) {
    if (isCorrectData) {
      firstName.setText(ApplicationController.getInstance().getUserDataFb().getFirstNameFB());
      lastName.setText(ApplicationController.getInstance().getUserDataFb().getLastNameFB());
    }

    LinearLayout emailLayout = (LinearLayout) findViewById(R.id.email_layout);
    LinearLayout confirmEmailLayout = (LinearLayout) findViewById(R.id.confirm_email_layout);
    LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
    LinearLayout confirmPasswordLayout = (LinearLayout) findViewById(R.id.confirm_password_layout);

    emailLayout.setVisibility(visibility);
    confirmEmailLayout.setVisibility(visibility);
    passwordLayout.setVisibility(visibility);
    confirmPasswordLayout.setVisibility(visibility);

    isCorrectFirstName = isCorrectData;
    isCorrectLastName = isCorrectData;
    isCorrectEmail = isCorrectData;
    isCorrectConfirmEmail = isCorrectData;
    isCorrectPassword = isCorrectData;
    isCorrectConfirmPassword = isCorrectData;
    setEnabledContinueButton();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reports this screen view to Google Analytics on every resume, including when returning from
    // step 2.
    GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.REGISTRATION1);
  }

  /**
   * Sends each text change of one field to that field's validator and then refreshes the continue
   * button; the before and during callbacks do nothing.
   */
  public class RegistrationStep1TextWatcher implements TextWatcher {

    private EditText view;

    public RegistrationStep1TextWatcher(EditText editText) {
      this.view = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable etext) {
      String text = etext.toString();

      switch (view.getId()) {

        case R.id.first_name:
          validateFirstName(text);
          break;

        case R.id.last_name:
          validateLastName(text);
          break;

        case R.id.email:
          validateEmail(text);
          break;

        case R.id.confirm_email:
          validateConfirmEmail(text);
          break;

        case R.id.password:
          validatePassword(text);
          break;

        case R.id.confirm_password:
          validateConfirmPassword(text);
          break;
      }
      setEnabledContinueButton();
    }

  }

  /**
   * Only emptiness is checked: " " passes and sets the flag true, while "" sets it false with the
   * first-name error.
   */
  private void validateFirstName(String firstNameText) {
    if (firstNameText.equals("")) {
      firstName.setError(getString(R.string.error_first_name));
      isCorrectFirstName = false;
    } else {
      isCorrectFirstName = true;
    }
  }

  /**
   * Same rule as validateFirstName, applied to the last name.
   */
  private void validateLastName(String lastNameText) {
    if (lastNameText.equals("")) {
      lastName.setError(getString(R.string.error_last_name));
      isCorrectLastName = false;
    } else {
      isCorrectLastName = true;
    }
  }

  private void validateEmail(String emailText) {
    if (emailText.equals("")) {
      email.setError(getString(R.string.error_email));
      isCorrectEmail = false;
    } else {
      if (!GeneralUtils.isEmailValid(emailText)) {
        email.setError(getString(R.string.error_field_is_not_valid));
        isCorrectEmail = false;
      } else {
        confirmEmail.setError(null);
        isCorrectEmail = true;
        isCorrectConfirmEmail = true;
      }
    }

    if (!emailText.equals(confirmEmail.getText().toString()) && !confirmEmail.getText().toString().equals("")) {
      confirmEmail.setError(getString(R.string.error_email_address_not_match));
      isCorrectConfirmEmail = false;
    }
  }

  /**
   * Checks emptiness, then equality with the email field, then the format; it sets only the
   * confirm flag and leaves the email flag to validateEmail.
   */
  private void validateConfirmEmail(String confirmEmailText) {
    if (confirmEmailText.equals("")) {
      confirmEmail.setError(getString(R.string.error_confirm_email));
      isCorrectConfirmEmail = false;
    } else {
      if (!confirmEmailText.equals(email.getText().toString())) {
        confirmEmail.setError(getString(R.string.error_email_address_not_match));
        isCorrectConfirmEmail = false;
      } else {
        if (!GeneralUtils.isEmailValid(confirmEmailText)) {
          confirmEmail.setError(getString(R.string.error_field_is_not_valid));
          isCorrectConfirmEmail = false;
        } else {
          isCorrectConfirmEmail = true;
        }
      }
    }
  }

  /**
   * Checks emptiness, then a minimum of 8 characters, then whether a non-empty confirm field
   * differs. Example: password "abcdefgh" with confirm "abcdefg" sets the confirm flag false and
   * leaves the password flag as it was. With confirm empty or equal to "abcdefgh", the password
   * flag becomes true and the confirm error is cleared, but the confirm flag is not changed here.
   */
  private void validatePassword(String passwordText) {
    if (passwordText.equals("")) {
      password.setError(getString(R.string.error_password));
      isCorrectPassword = false;
    } else {
      if (passwordText.length() < 8) {
        password.setError(getString(R.string.error_password_min_8_characters));
        isCorrectPassword = false;
      } else {
        if (!passwordText.equals(confirmPassword.getText().toString()) && !confirmPassword.getText().toString().equals("")) {
          confirmPassword.setError(getString(R.string.error_password_not_match));
          isCorrectConfirmPassword = false;
        } else {
          confirmPassword.setError(null);
          isCorrectPassword = true;
        }
      }
    }
  }

  /**
   * Checks emptiness, then equality with the password field, then the 8-character minimum; only
   * the success path sets both password flags true, for example password and confirm both
   * "abcdefgh".
   */
  private void validateConfirmPassword(String confirmPasswordText) {
    if (confirmPasswordText.equals("")) {
      confirmPassword.setError(getString(R.string.error_confirm_password));
      isCorrectConfirmPassword = false;
    } else {
      if (!confirmPasswordText.equals(password.getText().toString())) {
        confirmPassword.setError(getString(R.string.error_password_not_match));
        isCorrectConfirmPassword = false;
      } else {
        if (confirmPasswordText.length() < 8) {
          confirmPassword.setError(getString(R.string.error_password_min_8_characters));
          isCorrectConfirmPassword = false;
        } else {
          isCorrectConfirmPassword = true;
          isCorrectPassword = true;
        }
      }
    }
  }

  /**
   * Runs no validator. It reads the six flags, puts the generic required-field error on each field
   * whose flag is false, and returns true only if none is false.
   */
  private boolean validateAllFields() {
    boolean isAllCorrect = true;

    if (!isCorrectFirstName) {
      firstName.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    if (!isCorrectLastName) {
      lastName.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    if (!isCorrectEmail) {
      email.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    if (!isCorrectConfirmEmail) {
      confirmEmail.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    if (!isCorrectPassword) {
      password.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    if (!isCorrectConfirmPassword) {
      confirmPassword.setError(getString(R.string.error_field_is_required));
      isAllCorrect = false;
    }

    return isAllCorrect;
  }

  /**
   * Needs getUserDataApp() to return an object, which onBackPressed sets to null. The email is
   * skipped for Facebook sign-ins, and the whole object is then saved to shared preferences.
   */
  private void setDataUser() {
    ApplicationController applicationController = ApplicationController.getInstance();

    applicationController.getUserDataApp().setFirstName(firstName.getText().toString());
    applicationController.getUserDataApp().setLastName(lastName.getText().toString());

    if (!applicationController.getIsLoginFB()) {
      applicationController.getUserDataApp().setEmail(email.getText().toString());
    }

    SharedPreferenceUtils.saveUserDataAppToSharedPreferences(this, applicationController.getUserDataApp());
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.continue_button_disable:
        // A failing check marks the fields and blocks navigation; on success the data is saved
        // before step 2 starts.
        if (validateAllFields()) {
          //Write the user data to the shared preferences

          setDataUser();
          Intent goToStep2 = new Intent(this, RegistrationStep2Activity.class);

          goToStep2.putExtra("first_name", firstName.getText().toString());
          goToStep2.putExtra("last_name", lastName.getText().toString());

          // In the Facebook path the hidden email and password fields are still read, so these
          // extras carry whatever text those fields hold.
          goToStep2.putExtra("email", email.getText().toString());
          goToStep2.putExtra("password", password.getText().toString());

          startActivity(goToStep2);
        }
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up acts like back, including the Facebook logout and data clearing; the event still goes
        // to super and its result is returned.
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * True only when all six flags are true; one false field keeps continue disabled.
   */
  private Boolean isCorrectAllFields() {
    if (isCorrectFirstName && isCorrectLastName && isCorrectEmail && isCorrectConfirmEmail && isCorrectPassword && isCorrectConfirmPassword) {
      return true;
    }
    return false;
  }

  private void setEnabledContinueButton() {
    if (isCorrectAllFields()) {
      continueButtonDisable.setEnabled(true);
    } else {
      continueButtonDisable.setEnabled(false);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Leaving step one undoes a Facebook sign-in in memory and in shared preferences, and logs out
    // of the Facebook SDK.
    if (ApplicationController.getInstance().getIsLoginFB()) {
      ApplicationController.getInstance().setIsLoginFB(false);
      SharedPreferenceUtils.saveIsLoginFBToSharedPreference(this, false);
      LoginManager.getInstance().logOut();
    }

    // Drops the data entered or saved by setDataUser, both the in-memory user data and its stored
    // JSON preference.
    ApplicationController.getInstance().setUserDataApp(null);
    SharedPreferenceUtils.clearSinglePreference(this, "user_data_app_json");

  }
}
