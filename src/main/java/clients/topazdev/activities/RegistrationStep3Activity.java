/*
 * Collects the last page of a member sign-up form (card numbers, promotional code, contact
 * preferences and terms consent), saves every edit to shared preferences, and on Register runs a
 * chain of asynchronous server calls that creates or links the member. Personal details arrive as
 * Intent extras from the previous step. The shared UserDataApp held by ApplicationController is
 * restored into the widgets and rewritten on each change. The Register chain runs a card lookup or
 * new-card request, then member info, an optional registration comparison and a member details
 * save, then either the password or the social details with an optional group join, before member
 * info is fetched again and the welcome screen opens. The isUserDataEmpty flag tells the
 * member-info callback whether it is the first lookup or the final one.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.custom.UnderlinedTextView;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.NewCardNumber;
import clients.topazdev.models.PromotionalCode;
import clients.topazdev.models.Success;
import clients.topazdev.models.UserDataApp;
import clients.topazdev.models.UserDataFb;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RegistrationStep3Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterStep3Activity";

    /**
     * Intent extra key, set to true when WelcomePointsActivity is opened at the end of a
     * successful registration from this screen.
     */
    private static final String SOURCE_REGISTRATION = "SOURCE_REGISTRATION";

    private EditText fuelCardNumberText;
    private EditText promotionalCodeText;
    private EditText gameTagNumber;
    private CheckBox staffMember;
    private CheckBox contactBySMS;
    private CheckBox contactByPost;
    private CheckBox contactByEmail;
    private CheckBox agreeToTermsAndConditions;
    private Button register;

    /**
     * Set to the matching entry from the bundled promotional codes whenever the typed code matches
     * one; it is not cleared when the code later stops matching.
     */
    private PromotionalCode userPromotionalCode;
    /**
     * Application-wide object that holds the UserDataApp, member info and login flags shared with
     * other screens.
     */
    private ApplicationController instance;
    /**
     * True until the member details save succeeds. The member-info callback uses it to choose
     * between continuing registration (true) and finishing by opening the welcome screen (false).
     */
    private Boolean isUserDataEmpty = true;

    private ProgressDialog mProgressDialog;
    private String memberId;
    /**
     * Stops Register from starting a second card lookup or new-card request while one chain is in
     * flight; error callbacks and the final step reset it.
     */
    private Boolean mIsRequestRunning = false;
    /**
     * Starts true so that an empty promotional code does not block Register; only a non-empty code
     * that matches no bundled entry sets it false.
     */
    private Boolean isCorrectPromotionalCode = true;
    /**
     * These fields are copied from the previous step's Intent extras. The password is held only
     * here and is used by addMemberPasswordApiRequest and saveDataUserLogged.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String day;
    private String month;
    private String year;
    private String dateOfBirth;
    private String mobileNumber;
    private String prefix;
    private int gender;
    private String addressLine1;
    private String addressLine2;
    private String town;
    private int county;
    private String postcode;
    private int country;

    /**
     * Wires the toolbar, widgets and listeners, then loads the step-2 extras and restores saved
     * values. The text watchers are attached before setDataIfExist, so restored text fires them
     * and re-validates the promotional code. setChecked on the terms box does not fire its click
     * listener, so setEnabledRegisterButton must be called explicitly at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step3);
        instance = ApplicationController.getInstance();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The default title is cleared so that only the custom toolbar_title view shows the
            // step label.
            getSupportActionBar().setTitle(null);
        }
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.step_3_of_3).toUpperCase());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        register = (Button) findViewById(R.id.register);
        if (register != null) {
            register.setOnClickListener(this);
        }

        fuelCardNumberText = (EditText) findViewById(R.id.fuel_card_number);
        promotionalCodeText = (EditText) findViewById(R.id.promotional_code);
        gameTagNumber = (EditText) findViewById(R.id.game_tag_number);
        staffMember = (CheckBox) findViewById(R.id.staff_member);
        contactBySMS = (CheckBox) findViewById(R.id.contact_by_sms);
        contactByPost = (CheckBox) findViewById(R.id.contact_by_post);
        contactByEmail = (CheckBox) findViewById(R.id.contact_by_email);
        agreeToTermsAndConditions = (CheckBox) findViewById(R.id.agree_to_terms_and_conditions);
        // The checkboxes use click listeners rather than checked-change listeners, so the
        // programmatic setChecked calls in setDataIfExist do not save them again.
        staffMember.setOnClickListener(this);
        contactBySMS.setOnClickListener(this);
        contactByPost.setOnClickListener(this);
        contactByEmail.setOnClickListener(this);
        agreeToTermsAndConditions.setOnClickListener(this);

        UnderlinedTextView termsAndConditions = (UnderlinedTextView) findViewById(R.id.terms_and_conditions);
        if (termsAndConditions != null) {
            termsAndConditions.setOnClickListener(this);
        }
        // One watcher class serves all three fields and branches on the view's id in
        // afterTextChanged.
        gameTagNumber.addTextChangedListener(new RegistrationStep1TextWatcher(gameTagNumber));
        promotionalCodeText.addTextChangedListener(new RegistrationStep1TextWatcher(promotionalCodeText));
        fuelCardNumberText.addTextChangedListener(new RegistrationStep1TextWatcher(fuelCardNumberText));

        getDataFromStep2();
        setDataIfExist();
        setEnabledRegisterButton();
    }

    /**
     * Copies the values entered on the previous step from the Intent. A missing string extra
     * becomes null, and a missing gender, county or country becomes 0.
     */
    private void getDataFromStep2() {
        firstName = getIntent().getStringExtra("first_name");
        lastName = getIntent().getStringExtra("last_name");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        day = getIntent().getStringExtra("day");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        dateOfBirth = getIntent().getStringExtra("date_of_birth");
        mobileNumber = getIntent().getStringExtra("mobile_number");
        prefix = getIntent().getStringExtra("prefix");
        gender = getIntent().getIntExtra("gender", 0);
        addressLine1 = getIntent().getStringExtra("address_line_1");
        addressLine2 = getIntent().getStringExtra("address_line_2");
        town = getIntent().getStringExtra("town");
        county = getIntent().getIntExtra("county", 0);
        postcode = getIntent().getStringExtra("postcode");
        country = getIntent().getIntExtra("country", 0);
    }

    /**
     * Restores the form from the shared UserDataApp when one exists, skipping each null value so
     * the widget keeps its layout default. Setting text here triggers the watchers, which write
     * the same value back to shared preferences.
     */
    private void setDataIfExist() {
        if (instance.getUserDataApp() != null) {
            if (instance.getUserDataApp().getFuelCardNumber() != null) {
                fuelCardNumberText.setText(instance.getUserDataApp().getFuelCardNumber());
            }
            if (instance.getUserDataApp().getPromotionalCode() != null) {
                promotionalCodeText.setText(instance.getUserDataApp().getPromotionalCode());
            }
            if (instance.getUserDataApp().getTagNumber() != null) {
                gameTagNumber.setText(instance.getUserDataApp().getTagNumber());
            }
            if (instance.getUserDataApp().getIsStaffMember() != null) {
                staffMember.setChecked(instance.getUserDataApp().getIsStaffMember());
            }
            if (instance.getUserDataApp().getIsContactBySMS() != null) {
                contactBySMS.setChecked(instance.getUserDataApp().getIsContactBySMS());
            }
            if (instance.getUserDataApp().getIsContactByPost() != null) {
                contactByPost.setChecked(instance.getUserDataApp().getIsContactByPost());
            }
            if (instance.getUserDataApp().getIsContactByEmail() != null) {
                contactByEmail.setChecked(instance.getUserDataApp().getIsContactByEmail());
            }
            if (instance.getUserDataApp().getIsConditionAgreed() != null) {
                agreeToTermsAndConditions.setChecked(instance.getUserDataApp().getIsConditionAgreed());
            }
        }
    }

    /**
     * Register is enabled only when the terms are agreed and the promotional code is valid or
     * empty. For example, terms checked with an unmatched code leaves it disabled, and an
     * unchecked terms box disables it whatever the code.
     */
    private void setEnabledRegisterButton() {
        if (agreeToTermsAndConditions.isChecked() && isCorrectPromotionalCode) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
    }

    /**
     * Text watcher for the promotional code, game tag and fuel card fields. After every edit it
     * copies the new value into the shared UserDataApp, saves it to shared preferences and
     * recomputes the Register button state.
     */
    public class RegistrationStep1TextWatcher implements TextWatcher {
        private EditText view;

        public RegistrationStep1TextWatcher(EditText view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String str = s.toString();

            switch (view.getId()) {
                case R.id.promotional_code:
                    // An empty code counts as valid and clears any error, so the user can register
                    // without a code.
                    if (str.equals("")) {
                        promotionalCodeText.setError(null);
                        isCorrectPromotionalCode = true;
                    } else if (isCorrectPromotionalCode()) {
                        promotionalCodeText.setError(null);
                        isCorrectPromotionalCode = true;
                    } else {
                        isCorrectPromotionalCode = false;
                    }
                    // The code is stored whatever its validity, so an invalid code is restored on
                    // the next visit and checked again by this watcher.
                    instance.getUserDataApp().setPromotionalCode(promotionalCodeText.getText().toString());
                    setDataUserToSharedPreferences();
                    break;
                case R.id.game_tag_number:
                    instance.getUserDataApp().setTagNumber(gameTagNumber.getText().toString());
                    setDataUserToSharedPreferences();
                    break;
                case R.id.fuel_card_number:
                    instance.getUserDataApp().setFuelCardNumber(fuelCardNumberText.getText().toString());
                    setDataUserToSharedPreferences();
                    break;
                default:
                    break;
            }
            setEnabledRegisterButton();
        }
    }

    /**
     * Saves the current shared UserDataApp; called after every single field or checkbox change.
     */
    private void setDataUserToSharedPreferences() {
        SharedPreferenceUtils.saveUserDataAppToSharedPreferences(this, instance.getUserDataApp());
    }

    /**
     * Builds a fresh UserDataApp from the step-2 fields plus the current widget values and makes
     * it both the shared instance and the saved copy, replacing the object the watchers were
     * updating. The constructor also receives a null in the fourth position and a literal false
     * between the tag number and the staff flag. Called on Register and again after a new card
     * number is written into the tag field.
     */
    private void setDataUser() {
        UserDataApp userDataApp = new UserDataApp(firstName, lastName, email, null, day, month, year, dateOfBirth, mobileNumber, prefix, gender, addressLine1, addressLine2, town, county, postcode, country,
                fuelCardNumberText.getText().toString(), promotionalCodeText.getText().toString(), gameTagNumber.getText().toString(), false, staffMember.isChecked(), contactBySMS.isChecked(), contactByPost.isChecked(), contactByEmail.isChecked(), agreeToTermsAndConditions.isChecked());
        instance.setUserDataApp(userDataApp);
        SharedPreferenceUtils.saveUserDataAppToSharedPreferences(this, userDataApp);
    }

    /**
     * Parses the bundled jsons/promotionalCodes.json asset into a list with Gson. On an
     * IOException the stack trace is printed and null is returned.
     */
    private ArrayList<PromotionalCode> getPromotionalCodes() {
        ArrayList<PromotionalCode> data = null;

        try {
            InputStream is = getAssets().open("jsons/promotionalCodes.json");
            data = new Gson().fromJson(new InputStreamReader(is), new TypeToken<ArrayList<PromotionalCode>>() {
            }.getType());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Compares the typed code by exact string equality with each entry's getRegularExpression
     * value and returns true at the first match, recording that entry in userPromotionalCode and
     * clearing the field error. Each non-matching entry before the match sets the error, so with
     * entries A, B and C and input C the error is set twice and then cleared. An empty list
     * returns false without setting any error.
     */
    private Boolean isCorrectPromotionalCode() {
        ArrayList<PromotionalCode> promotionalCodes = getPromotionalCodes();

        for (int i = 0; i < promotionalCodes.size(); i++) {
            if (promotionalCodeText.getText().toString().equals(promotionalCodes.get(i).getRegularExpression())) {
                userPromotionalCode = promotionalCodes.get(i);
                promotionalCodeText.setError(null);
                return true;
            } else {
                promotionalCodeText.setError(getString(R.string.error_field_is_not_valid));
            }
        }
        return false;
    }

    /**
     * The toolbar up arrow behaves like the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the REGISTRATION3 screen name through GeneralUtils each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.REGISTRATION3);
    }

    /**
     * Hides the progress dialog when the screen leaves the foreground so that it is not left
     * showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showProgressDialog(false);
    }

    /**
     * Handles Register, each preference checkbox and the terms link. Each checkbox click writes
     * its new state into the shared UserDataApp and saves it straight away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                // The snapshot is taken before the connectivity check, so the details are saved
                // locally even when offline; in that case nothing else happens.
                setDataUser();
                Log.d(TAG, "Clicked: IsSocialExisting - " + instance.getIsSocialExisting());
                if (GeneralUtils.isInternetConnection(this)) {
                    if (!instance.getIsSocialExisting()) {
                        // A new registration first resolves a card: a typed game tag is looked up
                        // directly, and otherwise the server issues a new card number.
                        String cardNumber = gameTagNumber.getText().toString();
                        if (!cardNumber.equals("")) {
                            // mIsRequestRunning is set only after dispatch, but repeated taps
                            // during an in-flight chain skip the request.
                            if (!mIsRequestRunning) {
                                getMemberInfoApiRequest(cardNumber, false);
                                Log.d(TAG, "Clicked - Get Member Info");
                                mIsRequestRunning = true;
                            }
                        } else {
                            if (!mIsRequestRunning) {
                                Log.d(TAG, "Clicked - Request New Card");
                                mIsRequestRunning = true;
                                requestNewCardNumberApiRequest();
                            }


                        }
                    } else {
                        // When the social account already exists, the card lookup is skipped and
                        // details are saved straight away with the member id already known. This
                        // branch does not check mIsRequestRunning.
                        saveMemberDetailsApiRequest();
                    }

                    // The dialog is shown after the request is dispatched; the callbacks hide it
                    // later.
                    showProgressDialog(true);
                    // A staff sign-up is counted as a tracking event only on the online path.
                    if (staffMember.isChecked()) {
                        GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.TOTAL_STUFF_SIGN_UPS);
                    }
                }
                break;
            case R.id.staff_member:
                instance.getUserDataApp().setIsStaffMember(staffMember.isChecked());
                setDataUserToSharedPreferences();
                break;
            case R.id.contact_by_sms:
                instance.getUserDataApp().setIsContactBySMS(contactBySMS.isChecked());
                setDataUserToSharedPreferences();
                break;
            case R.id.contact_by_post:
                instance.getUserDataApp().setIsContactByPost(contactByPost.isChecked());
                setDataUserToSharedPreferences();
                break;
            case R.id.contact_by_email:
                instance.getUserDataApp().setIsContactByEmail(contactByEmail.isChecked());
                setDataUserToSharedPreferences();
                break;
            // Only this checkbox affects the Register button, so only it recomputes the enabled
            // state.
            case R.id.agree_to_terms_and_conditions:
                instance.getUserDataApp().setIsConditionAgreed(agreeToTermsAndConditions.isChecked());
                setDataUserToSharedPreferences();
                setEnabledRegisterButton();
                break;
            case R.id.terms_and_conditions:
                startActivity(new Intent(this, TermsAndConditionsActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Marks the user as logged in both in memory and in shared preferences, and stores the email
     * and the step-2 password as login data.
     */
    private void saveDataUserLogged() {
        instance.setIsUserLogged(true);
        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(this, true);
        SharedPreferenceUtils.setLoginDataToSharedPreferences(this, instance.getUserDataApp().getEmail(), password);
    }

    /**
     * Fetches member info by card number (isMemberId false) or by member id (true); each
     * registration enters it twice. Before the details save, isUserDataEmpty is true and the
     * callback continues registration. After the save it is false, and the callback finishes by
     * opening WelcomePointsActivity.
     */
    private void getMemberInfoApiRequest(String id, Boolean isMemberId) {
        RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(id, String.valueOf(isMemberId), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                if (memberInfo.isSuccess()) {
                    // Every successful lookup stores the member info in memory and in shared
                    // preferences, marks the member as newly registered, and updates the memberId
                    // field that later requests use.
                    SharedPreferenceUtils.setNewlyRegistered(getApplicationContext(), true, memberInfo.getUserData().getMemberId());
                    instance.setMemberInfo(memberInfo);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getApplicationContext(), memberInfo);
                    memberId = memberInfo.getUserData().getMemberId();
                    Log.d(TAG, "MemberId: " + memberId + " " + memberInfo.getUserData().getForename() + " " + memberInfo.getUserData().getSurname());

                    if (isUserDataEmpty) {
                        Log.d(TAG, "Registered: " + memberInfo.getUserData().getRegistered());
                        // When the server reports registered as "0", the details are saved
                        // directly without the comparison step.
                        if (memberInfo.getUserData().getRegistered().equals("0")) {
                            saveMemberDetailsApiRequest();
                        } else {
                            if (!gameTagNumber.getText().equals("")) {

                                // Only the last four digits are compared: "07123456789" becomes
                                // "6789", and a number shorter than four characters is sent
                                // unchanged. With a null mobile number, no comparison request is
                                // made.
                                String userMobileNumber = mobileNumber;
                                Log.d(TAG, "mobile: " + mobileNumber);
                                if (userMobileNumber != null) {
                                    if (userMobileNumber.length() >= 4) {
                                        userMobileNumber = userMobileNumber.substring(userMobileNumber.length() - 4);
                                    }
                                    if (GeneralUtils.isInternetConnection(RegistrationStep3Activity.this)) {
                                        Log.d(TAG, "Get MemberInfo - Compare GameTagNumber: " + gameTagNumber.getText().toString());
                                        compareRegistration(gameTagNumber.getText().toString(), userMobileNumber);
                                    }
                                }
                            }
                        }
                    } else {
                        // Final step of the chain: the guard and the dialog are reset before the
                        // welcome screen opens with SOURCE_REGISTRATION set.
                        showProgressDialog(false);
                        mIsRequestRunning = false;
                        Intent welcome = new Intent(RegistrationStep3Activity.this, WelcomePointsActivity.class);
                        welcome.putExtra(SOURCE_REGISTRATION, true);
                        startActivity(welcome);
                    }
                } else {
                    // A failed lookup shows the server's message in an error dialog, preceded by
                    // the card-not-found dialog when this condition holds.
                    if (isUserDataEmpty && !gameTagNumber.getText().equals("")) {
                        showCardNotFoundDialog();
                    }
                    showProgressDialog(false);
                    mIsRequestRunning = false;
                    Log.e("MemberInfoReceiver", memberInfo.getMessage());
                    GeneralUtils.showDialog(RegistrationStep3Activity.this, memberInfo.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String networkError) {
                showProgressDialog(false);
                mIsRequestRunning = false;
                if (networkError != null) {
                    Log.e(TAG, "getMemberInfoApiRequest: " + networkError);
                }
                GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
            }
        });
    }


    /**
     * Shows the error dialog saying the game card belongs to someone else; used when
     * compareRegistration fails at the transport level.
     */
    private void showCardAlreadyRegisteredToSomebodyElseDialog() {
        String dialogMessage = (getString(R.string.error_gamecard_already_registered_to_somebody_else));
        String dialogTitle = (getString(R.string.error));
        String textButton = (getString(R.string.ok));
        if (dialogMessage != null && dialogTitle != null && textButton != null) {
            GeneralUtils.showDialog(this, dialogMessage, dialogTitle, textButton);
        }

    }

    /**
     * Shows the card-not-found error dialog used by a failed member-info lookup.
     */
    private void showCardNotFoundDialog() {
        String message = getString(R.string.error_gamecard_not_found);
        String title = getString(R.string.error);
        String buttonText = getString(R.string.ok);
        if (message != null && title != null && buttonText != null) {
            GeneralUtils.showDialog(RegistrationStep3Activity.this, message, title, buttonText);
        }
    }

    private void getMemberInfoApiRequestNoCard() {
    }

    /**
     * Sends the full profile from the shared UserDataApp to the server under memberId. The email
     * comes from the Fb user data when getIsLoginFB is true and from the app data otherwise. If
     * neither the field nor the application supplies a member id, it returns without sending
     * anything. On success the chain continues with the password for app sign-ups or with the
     * social details for Fb sign-ups.
     */
    public void saveMemberDetailsApiRequest() {
        String email = (instance.getIsLoginFB() != null && instance.getIsLoginFB()) ? instance.getUserDataFb().getEmailFB() : instance.getUserDataApp().getEmail();
        if (TextUtils.isEmpty(memberId)) {
            memberId = instance.getMemberId();
        }

        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        Log.d(TAG, "SaveMemberDetails: " + instance.getMemberInfo().getUserData().getMemberId());
        Log.d(TAG, "SaveMemberDetails: " + memberId);

        // The last argument before the listener is one of two fixed codes, chosen by whether the
        // stored prefix equals "+44".
        RequestApiManager.getInstance(getApplicationContext()).saveMemberDetails(memberId,
                String.valueOf(instance.getUserDataApp().getGender()),
                String.valueOf(instance.getUserDataApp().getGender()),
                instance.getUserDataApp().getFirstName(),
                instance.getUserDataApp().getLastName(),
                instance.getUserDataApp().getDateOfBirth(),
                instance.getUserDataApp().getAddress_1(),
                instance.getUserDataApp().getAddress_2(),
                instance.getUserDataApp().getTown(),
                instance.getUserDataApp().getPostcode(),
                String.valueOf(instance.getUserDataApp().getCountryId()),
                email,
                instance.getUserDataApp().getMobileNumber(),
                String.valueOf(instance.getUserDataApp().getIsContactByPost()),
                String.valueOf(instance.getUserDataApp().getIsContactBySMS()),
                String.valueOf(instance.getUserDataApp().getIsContactByEmail()),
                instance.getUserDataApp().getFuelCardNumber(),
                String.valueOf(instance.getUserDataApp().getIsHomeHeatCustomer()),
                String.valueOf(instance.getUserDataApp().getIsStaffMember()),
                String.valueOf(instance.getUserDataApp().getIsConditionAgreed()),
                String.valueOf(instance.getUserDataApp().getCountyId()),
                "+44".equals(instance.getUserDataApp().getPrefix()) ? "229" : "105",
                new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success result) {
                        if (result.isSuccess()) {
                            if (GeneralUtils.isInternetConnection(RegistrationStep3Activity.this)) {
                                // Cleared before the next request so that the later
                                // getMemberInfoApiRequest call completes the flow instead of
                                // restarting it.
                                isUserDataEmpty = false;
                                if (!instance.getIsLoginFB()) {
                                    addMemberPasswordApiRequest(memberId);
                                } else {
                                    UserDataFb userDataFb = instance.getUserDataFb();
                                    Log.d(TAG, "SaveSocialAccessRequest: " + instance.getIsLoginFB());
                                    saveMemberSocialDetailsApiRequest(userDataFb);
                                }
                            }
                        } else {
                            showProgressDialog(false);
                            mIsRequestRunning = false;
                            Log.e("SaveMemberReceiver", result.getMessage());
                            GeneralUtils.showDialog(RegistrationStep3Activity.this, result.getMessage(), getString(R.string.error), getString(R.string.ok));
                        }
                    }

                    // Any transport error is reported as an email or mobile uniqueness error,
                    // whatever the network error text says.
                    @Override
                    public void onError(String networkError) {
                        showProgressDialog(false);
                        mIsRequestRunning = false;
                        if (networkError != null) {
                            Log.e(TAG, "saveMemberDetailsApiRequest: " + networkError);
                        }

                        GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.emailId_or_mobileID_unique_error), getString(R.string.error), getString(R.string.ok));
                    }

                    @Override
                    public void onRequestCanceled() {
                    }
                });
    }


    /**
     * Asks the server to check the typed card against the last mobile digits. Success continues to
     * saveMemberDetailsApiRequest, a negative answer shows a registration error, and a transport
     * error is reported as the card belonging to someone else.
     */
    public void compareRegistration(String cardNumber, String userMobileNumber) {
        RequestApiManager.getInstance(getApplicationContext()).startActionCompareRegistration(cardNumber, userMobileNumber, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success result) {
                if (result.isSuccess()) {
                    if (GeneralUtils.isInternetConnection(RegistrationStep3Activity.this)) {
                        Log.d(TAG, "CompareRegister Success: " + result.getMemberId());
                        saveMemberDetailsApiRequest();
                    }
                } else {
                    showProgressDialog(false);
                    mIsRequestRunning = false;
                    GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.registration_error), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String networkError) {
                showProgressDialog(false);
                mIsRequestRunning = false;
                if (networkError != null) {
                    Log.e("compareReg:onError:", networkError);
                }
                showCardAlreadyRegisteredToSomebodyElseDialog();
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }


    /**
     * Sends the social profile fields with the application's access token, the existing-social
     * flag and the member id from the stored member info. The guard and the dialog are reset as
     * soon as any response arrives. On success the user is marked logged in and member info is
     * fetched again by member id, which opens the welcome screen because isUserDataEmpty is
     * already false.
     */
    public void saveMemberSocialDetailsApiRequest(final UserDataFb userDataFb) {
        RequestApiManager.getInstance(getApplicationContext()).saveMemberSocialDetails(
                instance.getIsSocialExisting(),
                instance.getMemberInfo().getUserData().getMemberId(),
                instance.getAccessToken(),
                userDataFb.getEmailFB(),
                userDataFb.getSocialMediaId(),
                userDataFb.getNameFB(),
                userDataFb.getFirstNameFB(),
                userDataFb.getLastNameFB(),
                userDataFb.getLinkFB(),
                userDataFb.getGenderFB(),
                userDataFb.getLocaleFB(),
                userDataFb.getTimezoneFB(),
                userDataFb.getVerifiedFB(),
                new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success result) {
                        showProgressDialog(false);
                        mIsRequestRunning = false;
                        if (result.isSuccess()) {
                            saveDataUserLogged();
                            Log.d(TAG, "SaveMemberSocialDetails: " + instance.getMemberId());
                            getMemberInfoApiRequest(memberId, true);
                        } else {
                            Log.e("SaveMembeSocialReceiver", result.getMessage());
                            GeneralUtils.showDialog(RegistrationStep3Activity.this, result.getMessage(), getString(R.string.error), getString(R.string.ok));
                        }
                    }

                    @Override
                    public void onError(String networkError) {
                        showProgressDialog(false);
                        mIsRequestRunning = false;
                        if (networkError != null) {
                            Log.e("saveMemSocial:onError:", networkError);
                        }
                        GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
                    }

                    @Override
                    public void onRequestCanceled() {
                        mIsRequestRunning = false;
                    }
                });
    }


    /**
     * Stores the step-2 password for the member. The parameter shadows the memberId field; both
     * hold the same value when called from saveMemberDetailsApiRequest. The guard and the dialog
     * are reset before the request is sent. On success the flow either finishes with a member-id
     * lookup when no promotional code was entered, or first joins the code's group through
     * addMemberToGroupApiCall.
     */
    public void addMemberPasswordApiRequest(final String memberId) {
        showProgressDialog(false);
        mIsRequestRunning = false;
        RequestApiManager.getInstance(getApplicationContext()).addMemberPassword(memberId, instance.getUserDataApp().getEmail(), password, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success result) {
                if (result.isSuccess()) {
                    if (GeneralUtils.isInternetConnection(RegistrationStep3Activity.this)) {
                        if (promotionalCodeText.getText().toString().equals("")) {
                            saveDataUserLogged();
                            Log.d(TAG, "AddMemberPassword: " + memberId);
                            getMemberInfoApiRequest(memberId, true);
                        } else {
                            Log.d(TAG, "AddMemberToGroup: " + instance.getUserDataApp().getFuelCardNumber());
                            addMemberToGroupApiCall();
                        }
                    }
                }
            }

            @Override
            public void onError(String networkError) {
                GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * Asks the server to issue a new card number when no game tag was typed. On success the
     * trimmed number is written into the tag field and the snapshot is retaken on the UI thread. A
     * card-number lookup then starts with the returned value itself rather than the field text.
     */
    public void requestNewCardNumberApiRequest() {
        RequestApiManager.getInstance(getApplicationContext()).requestNewCardNumber(new RequestApiManager.OnRequestDoneListener<NewCardNumber, String>() {
            @Override
            public void onSuccess(final NewCardNumber result) {
                // Trimmed before use; a missing card number stays null.
                final String cardNo = result.getCardNo() != null ? result.getCardNo().trim() : null;
                if (result.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameTagNumber.setText(cardNo);
                            setDataUser();
                        }
                    });
                    if (GeneralUtils.isInternetConnection(RegistrationStep3Activity.this)) {
                        Log.d(TAG, "RequestNewCard: " + cardNo);
                        getMemberInfoApiRequest(cardNo, false);
                    }
                } else {
                    showProgressDialog(false);
                    mIsRequestRunning = false;
                    Log.e("RequestNewCardMember", result.getMessage());
                    GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.registration_error), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String networkError) {
                showProgressDialog(false);
                mIsRequestRunning = false;
                if (networkError != null) {
                    Log.d("requestNewCard:onError:", networkError);
                }
                GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * Adds the member to the group that GeneralUtils maps from the typed promotional code, sending
     * the member id from the stored member info and the fuel card number. Success marks the user
     * logged in and fetches member info again by id, which opens the welcome screen; a failure
     * only shows a dialog.
     */
    public void addMemberToGroupApiCall() {

        final String memberId = instance.getMemberInfo().getUserData().getMemberId();
        String fuelCardNumber = instance.getUserDataApp().getFuelCardNumber();
        String groupId =
                String.valueOf(GeneralUtils.getGroupIdForRegularExpression(this, promotionalCodeText.getText().toString()));

        // The guard and the dialog are reset before sending, as in addMemberPasswordApiRequest.
        showProgressDialog(false);
        mIsRequestRunning = false;

        RequestApiManager.getInstance(getApplicationContext()).startActionAddMemberToGroup(memberId, fuelCardNumber, groupId, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success result) {
                if (result.isSuccess()) {
                    saveDataUserLogged();
                    getMemberInfoApiRequest(memberId, true);
                    Log.d(TAG, "AddMemberToGroup: " + memberId);
                } else {
                    Log.e("SaveMemberSociaReceiver", result.getMessage());
                    GeneralUtils.showDialog(RegistrationStep3Activity.this, result.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String networkError) {
                GeneralUtils.showDialog(RegistrationStep3Activity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }


    /**
     * Creates the progress dialog once and reuses it for the life of the activity.
     */
    private void createProgressDialogIfNotExists() {
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(this);
        }
    }

    /**
     * Showing creates the dialog on demand. Hiding uses hide() rather than dismiss(), which keeps
     * the instance for the next show, and does nothing if no dialog was ever created.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            createProgressDialogIfNotExists();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }
    }
}
