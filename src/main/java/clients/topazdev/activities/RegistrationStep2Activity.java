/*
 * Collects the second registration step (date of birth, gender, phone prefix and number, address,
 * county and country) and passes it, with the four values received from step one, on to
 * RegistrationStep3Activity. onCreate wires the views, reads the step-one extras, fills the
 * spinners and then restores earlier entries from the application-wide user data object. Spinner
 * selections and text edits set validity flags, write into that shared user data object, save it
 * to shared preferences and recompute whether the continue button is enabled. Picking a county
 * posts a selection of its country, and the country decides whether a postcode is required. The
 * continue click re-checks every field, marks the failing ones and starts step three only if all
 * pass.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.County;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.widgets.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own item-selected and click listener, so one onItemSelected serves all seven
 * spinners by switching on the parent's id, and one onClick switches on the view id.
 */
public class RegistrationStep2Activity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String TAG = RegistrationStep2Activity.class.getSimpleName();
    /**
     * The single button that advances to step three; it starts disabled and
     * setEnabledRegisterButton turns it on only while isFilledAllRequiredFields holds.
     */
    private Button continueButtonDisable;

    private MaterialSpinner daySpinner;
    private MaterialSpinner monthSpinner;
    private MaterialSpinner yearSpinner;
    private MaterialSpinner genderSpinner;
    private MaterialSpinner countySpinner;
    private MaterialSpinner countrySpinner;
    private MaterialSpinner prefixSpinner;
    private EditText mobileNumber;
    private EditText addressLine1;
    private EditText addressLine2;
    private EditText town;
    private EditText postcode;
    /**
     * Adapters are kept as fields because setDataIfExist and the county/country handling look up
     * positions in them; countyAdapter is replaced whenever resetCountyAdapter runs.
     */
    private ArrayAdapter<String> dayAdapter;
    private ArrayAdapter<String> monthAdapter;
    private ArrayAdapter<String> yearAdapter;
    private ArrayAdapter<String> countyAdapter;
    private ArrayAdapter<String> countryAdapter;
    /**
     * firstName, lastName, email and password come from the step-one intent and are forwarded
     * unchanged in onClick.
     */
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Rebuilt on every county load; its order matches the county adapter's order.
     */
    private ArrayList<County> countyList;
    private String password;

    //validations
    private Boolean isSelectedDay = false;
    /**
     * Each flag starts false and is set only by the spinner and text listeners, so the continue
     * button stays disabled until every required listener has fired with a usable value.
     */
    private Boolean isSelectedMonth = false;
    private Boolean isSelectedYear = false;
    private Boolean isSelectedGender = false;
    private Boolean isSelectedPrefix = false;
    private Boolean isSelectedCounty = false;
    private Boolean isSelectedCountry = false;
    private Boolean isFilledMobileNumber = false;
    private Boolean isFilledAddressLine1 = false;
    private Boolean isFilledTown = false;
    private Boolean isFilledPostcode = false;
    /**
     * Not a required-field flag: a county pick clears it, and a country selection sets it, so only
     * a country chosen directly (while it is already true) reloads the county list.
     */
    private Boolean isFilledCounty = false;

    /**
     * Application-wide controller whose user data object is read in setDataIfExist and changed by
     * every listener; only setDataIfExist checks it for null.
     */
    private ApplicationController instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step2);

        instance = ApplicationController.getInstance();

        //setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.step_2_of_3).toUpperCase());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        continueButtonDisable = (Button) findViewById(R.id.continue_button_disable);
        // Disabled until isFilledAllRequiredFields holds, re-evaluated after every change.
        continueButtonDisable.setEnabled(false);

        continueButtonDisable.setOnClickListener(this);

        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        addressLine1 = (EditText) findViewById(R.id.address_line_1);
        addressLine2 = (EditText) findViewById(R.id.address_line_2);
        town = (EditText) findViewById(R.id.town);
        postcode = (EditText) findViewById(R.id.postcode);

        //setup listeners for mandatory fields
        mobileNumber.addTextChangedListener(new RegistrationStep1TextWatcher(mobileNumber));
        // Watchers are attached before setDataIfExist runs, so restored text passes through
        // afterTextChanged and rebuilds the flags just as typing would; the watcher on
        // addressLine2 only saves, because that line is optional.
        addressLine1.addTextChangedListener(new RegistrationStep1TextWatcher(addressLine1));
        addressLine2.addTextChangedListener(new RegistrationStep1TextWatcher(addressLine2));
        town.addTextChangedListener(new RegistrationStep1TextWatcher(town));
        postcode.addTextChangedListener(new RegistrationStep1TextWatcher(postcode));

        daySpinner = (MaterialSpinner) findViewById(R.id.day);
        monthSpinner = (MaterialSpinner) findViewById(R.id.month);
        yearSpinner = (MaterialSpinner) findViewById(R.id.year);
        genderSpinner = (MaterialSpinner) findViewById(R.id.gender);
        prefixSpinner = (MaterialSpinner) findViewById(R.id.prefix);
        countySpinner = (MaterialSpinner) findViewById(R.id.county);
        countrySpinner = (MaterialSpinner) findViewById(R.id.country);

        // Listeners are registered before the adapters are set and before the restore step, so
        // restored selections also go through onItemSelected.
        daySpinner.setOnItemSelectedListener(this);
        monthSpinner.setOnItemSelectedListener(this);
        yearSpinner.setOnItemSelectedListener(this);
        genderSpinner.setOnItemSelectedListener(this);
        prefixSpinner.setOnItemSelectedListener(this);
        countySpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);

        getDataFromStep1();
        //call data before data for spinner
        setDataSpinner();
        // Must follow setDataSpinner, because it maps stored values to positions through the
        // adapters created there.
        setDataIfExist();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view every time the activity returns to the foreground, not only on
        // first creation.
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.REGISTRATION2);
    }

    /**
     * getStringExtra yields null for a missing extra, and such nulls are forwarded to step three
     * as they are.
     */
    private void getDataFromStep1() {
        firstName = getIntent().getStringExtra("first_name");
        lastName = getIntent().getStringExtra("last_name");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
    }

    /**
     * The day, month and year strings shown here are the exact text later joined into dates by
     * reformatDate and validateDateOfBirth, so their format must fit the yyyy-MM-dd patterns
     * there.
     */
    private void setDataSpinner() {

        //set data for day spinner
        List<String> days = GeneralUtils.getDays();
        dayAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, days.toArray(new String[days.size()]));
        dayAdapter.setDropDownViewResource(R.layout.spinner_item);
        daySpinner.setAdapter(dayAdapter);

        //set data for month spinner
        List<String> months = GeneralUtils.getMonths();
        monthAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, months.toArray(new String[months.size()]));
        monthAdapter.setDropDownViewResource(R.layout.spinner_item);
        monthSpinner.setAdapter(monthAdapter);

        //set data for year spinner
        List<String> years = GeneralUtils.getYears();
        yearAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, years.toArray(new String[years.size()]));
        yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        yearSpinner.setAdapter(yearAdapter);

        //set data for gender spinner
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, getResources().getStringArray(R.array.gender));
        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        genderSpinner.setAdapter(genderAdapter);

        //set data for prefix spinner
        ArrayAdapter<String> prefixAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, getResources().getStringArray(R.array.prefix));
        prefixAdapter.setDropDownViewResource(R.layout.spinner_item);
        prefixSpinner.setAdapter(prefixAdapter);

        //set data for county spinner
        countyList  = GeneralUtils.getAllIrelandCounties(this);
        // Names are copied in countyList order, so adapter index i matches countyList element i.
        String counties[] = new String[countyList.size()];
        int index = 0;
        for (County county : countyList) {
            counties[index] = county.getName();
            index++;
        }
        countyAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, counties);
        countyAdapter.setDropDownViewResource(R.layout.spinner_item);
        countySpinner.setAdapter(countyAdapter);

        //set data for country spinner
        countryAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, getResources().getStringArray(R.array.country));
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(countryAdapter);
    }

    /**
     * Selections are set one past the adapter index; a stored value missing from the adapter gives
     * getPosition -1, so the spinner is set to position 0.
     */
    private void setDataIfExist() {
        if(instance.getUserDataApp() != null) {
            if (instance.getUserDataApp().getDay() != null) {
                daySpinner.setSelection(dayAdapter.getPosition(instance.getUserDataApp().getDay()) + 1);
            }

            if (instance.getUserDataApp().getMonth() != null) {
                monthSpinner.setSelection(monthAdapter.getPosition(instance.getUserDataApp().getMonth()) + 1);
            }

            if (instance.getUserDataApp().getYear() != null) {
                yearSpinner.setSelection(yearAdapter.getPosition(instance.getUserDataApp().getYear()) + 1);
            }

            // Gender was stored as the spinner position itself, so it is restored directly without
            // the one-place offset used for the adapter lookups.
            genderSpinner.setSelection(instance.getUserDataApp().getGender());

            // County is stored as an id, so its name is looked up first and then located in the
            // county adapter.
            String nameCounty =  GeneralUtils.getCountyNameForId(this, instance.getUserDataApp().getCountyId());
            countySpinner.setSelection(countyAdapter.getPosition(nameCounty) + 1);

            // Prefix is located in the same string array that filled the prefix adapter; an
            // unknown prefix gives -1 + 1 = 0.
            prefixSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.prefix)).indexOf(instance.getUserDataApp().getPrefix()) + 1);

            if(instance.getUserDataApp().getMobileNumber() != null) {
                mobileNumber.setText(instance.getUserDataApp().getMobileNumber());
            }

            if(instance.getUserDataApp().getAddress_1() != null) {
                addressLine1.setText(instance.getUserDataApp().getAddress_1());
            }

            if(instance.getUserDataApp().getAddress_2() != null) {
                addressLine2.setText(instance.getUserDataApp().getAddress_2());
            }

            if(instance.getUserDataApp().getTown() != null) {
                town.setText(instance.getUserDataApp().getTown());
            }

            if(instance.getUserDataApp().getPostcode() != null) {
                postcode.setText(instance.getUserDataApp().getPostcode());
            }
        }
    }

    /**
     * Postcode is required for every country id other than the Republic of Ireland, including 0
     * when the country text matches neither known name. Because && short-circuits,
     * validateDateOfBirth runs only after all earlier flags are true, so all three date spinners
     * have a selection by then.
     */
    private Boolean isFilledAllRequiredFields(){
        Boolean requiredFields = (isSelectedDay && isSelectedMonth && isSelectedYear && isSelectedGender && isSelectedPrefix && isSelectedCounty && isSelectedCountry && isFilledMobileNumber && isFilledAddressLine1 && isFilledTown && validateDateOfBirth());
        if(getCountryId() != Constants.IRELAND_ID) {
            requiredFields = requiredFields && isFilledPostcode;
        }
        return requiredFields;
    }

    /**
     * Every branch records its value in the shared user data, saves it, and the method always ends
     * by re-evaluating the continue button.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.day){
            isSelectedDay = true;
            instance.getUserDataApp().setDay(daySpinner.getSelectedItem().toString());
            setDataUserToSharedPreferences();
            // Day, month and year each call setDate, which stores a full date only once all three
            // have been chosen.
            setDate();
        }else if(parent.getId() == R.id.month){
            isSelectedMonth = true;
            instance.getUserDataApp().setMonth(monthSpinner.getSelectedItem().toString());
            setDataUserToSharedPreferences();
            setDate();
        }else if(parent.getId() == R.id.year){
            isSelectedYear = true;
            instance.getUserDataApp().setYear(yearSpinner.getSelectedItem().toString());
            setDataUserToSharedPreferences();
            setDate();
        }else if(parent.getId() == R.id.gender){
            isSelectedGender = true;
            instance.getUserDataApp().setGender(genderSpinner.getSelectedItemPosition());
            setDataUserToSharedPreferences();
        }else if(parent.getId() == R.id.prefix){
            isSelectedPrefix = true;
            instance.getUserDataApp().setPrefix(prefixSpinner.getSelectedItem().toString());
            setDataUserToSharedPreferences();
        }else if(parent.getId() == R.id.county){
            // Captured as final because the posted Runnable reads it after this handler has
            // returned.
            final String selectedCountyName = countySpinner.getSelectedItem().toString();
            isSelectedCounty = true;
            // Cleared so that the country selection triggered just below does not reload the
            // county list.
            isFilledCounty = false;
            // Posted rather than set directly, so the country change runs after this handler has
            // stored the county id; a county with no matching country maps to position 0.
            countrySpinner.post(new Runnable() {
                @Override
                public void run() {
                    countrySpinner.setSelection(countryAdapter.getPosition(GeneralUtils.getCountryNameForCountyName(RegistrationStep2Activity.this, selectedCountyName)) + 1);
                }
            });
            instance.getUserDataApp().setCountyId(GeneralUtils.getCountyIdForName(this, countySpinner.getSelectedItem().toString()));
            setDataUserToSharedPreferences();
        }else if(parent.getId() == R.id.country) {
            isSelectedCountry = true;
            // A country chosen while isFilledCounty is true (not the one set by a county pick)
            // reloads the county list through resetCountyAdapter.
            if(isFilledCounty) {
                resetCountyAdapter();
            }
            isFilledCounty = true;
            instance.getUserDataApp().setCountryId(getCountryId());
            setupForCountrySelected(getCountryId());
            setDataUserToSharedPreferences();
        }
        setEnabledRegisterButton();
    }

    /**
     * Until all three date parts are selected, no date of birth is written, so a partial date
     * never reaches the stored user data.
     */
    private void setDate(){
        if (isSelectedDay && isSelectedMonth && isSelectedYear) {
            instance.getUserDataApp().setDateOfBirth(reformatDate());
            setDataUserToSharedPreferences();
        }
    }

    /**
     * Rebuilds the county names exactly as setDataSpinner does and sets a new adapter object on
     * the county spinner; the countyAdapter field is reassigned so later position lookups use the
     * new list.
     */
    private void resetCountyAdapter() {
        countyList  = GeneralUtils.getAllIrelandCounties(this);
        String counties[] = new String[countyList.size()];
        int index = 0;
        for (County county : countyList) {
            counties[index] = county.getName();
            index++;
        }
        countyAdapter = new ArrayAdapter<>(RegistrationStep2Activity.this, R.layout.spinner_title, counties);
        countyAdapter.setDropDownViewResource(R.layout.spinner_item);
        countySpinner.setAdapter(countyAdapter);
    }


    /**
     * Flags are not cleared here; the button state is simply recomputed from the current flags.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        setEnabledRegisterButton();
    }

    private void setEnabledRegisterButton(){
        if(isFilledAllRequiredFields()){
            continueButtonDisable.setEnabled(true);
        }else{
            continueButtonDisable.setEnabled(false);
        }
    }

    /**
     * Builds a midnight-UTC timestamp string from the spinner text and reformats it with the same
     * pattern in the device's default zone. With 1990, 05 and 07 the input is
     * 1990-05-07T00:00:00.000+0000; on a UTC+1 device the result is 1990-05-07T01:00:00.000+0100.
     * If parsing throws, the stack trace is printed and date stays null.
     */
    private String reformatDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());//NON-NLS
        Date date = null;
        try {
            date = formatter.parse(String.format("%s-%s-%sT00:00:00.000+0000", yearSpinner.getSelectedItem().toString(), monthSpinner.getSelectedItem().toString(), daySpinner.getSelectedItem().toString()));//NON-NLS
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatter.format(date);
    }

    /**
     * Matches the exact English country text; any other text gives 0, which the postcode rule
     * treats as "not Republic of Ireland".
     */
    private int getCountryId() {
        String countryName = countrySpinner.getSelectedItem().toString();
        if(countryName.equals("Republic of Ireland")){//NON-NLS
            return Constants.IRELAND_ID;
        }else if(countryName.equals("Northern Ireland")){//NON-NLS
            return Constants.NORTHERN_IRELAND_ID;
        }else{
            return 0;
        }
    }

    /**
     * Only emptiness is checked, and the text is saved to the user data whether or not it passes.
     */
    private void validateNumber(String number) {
        if(number.equals("")) {
            isFilledMobileNumber = false;
            mobileNumber.setError(getString(R.string.error_field_is_required));
        } else {
            isFilledMobileNumber = true;
        }
        instance.getUserDataApp().setMobileNumber(mobileNumber.getText().toString());
        setDataUserToSharedPreferences();
    }

    /**
     * At least three characters are needed: "12" gets the too-short error, "12A" passes. This runs
     * after the watcher's own non-empty check, so a short value ends with the flag false.
     */
    private void validateAddressLine1(String addressLine1String) {
        if(addressLine1String.equals("")) {
            addressLine1.setError(getString(R.string.error_field_is_required));
            isFilledAddressLine1 = false;
        } else if(addressLine1String.length() <= 2) {
            addressLine1.setError(getString(R.string.error_address_too_short));
            isFilledAddressLine1 = false;
        } else {
            isFilledAddressLine1 = true;
        }
        instance.getUserDataApp().setAddress_1(addressLine1.getText().toString());
        setDataUserToSharedPreferences();
    }
    
    /**
     * The user qualifies when the date exactly 18 years before today is not before the birth date,
     * so an 18th birthday falling today passes and one falling tomorrow fails. Calendar.MONTH is
     * zero-based, hence the +1. Both strings are parsed with the same pattern and zone, so both
     * become midnight; a parse failure leaves the result false.
     */
    private boolean validateDateOfBirth() {
        boolean isUserOver18 = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//NON-NLS
        Calendar rightNow = Calendar.getInstance();
        rightNow.set(Calendar.YEAR, rightNow.get(Calendar.YEAR) - 18);
        try {
            Date minimumAgeDate = formatter.parse(String.valueOf(rightNow.get(Calendar.YEAR)) + "-" + String.valueOf(rightNow.get(Calendar.MONTH) + 1) + "-" + String.valueOf(rightNow.get(Calendar.DATE)));//NON-NLS
            Date userInputDate = formatter.parse(String.format("%s-%s-%s", yearSpinner.getSelectedItem().toString(), monthSpinner.getSelectedItem().toString(), daySpinner.getSelectedItem().toString()));//NON-NLS
            isUserOver18 = !minimumAgeDate.before(userInputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isUserOver18;
    }

    /**
     * Checks every field instead of stopping at the first failure, so all missing fields are
     * marked at once. The age check runs for each date spinner, so an underage date puts the error
     * on all three.
     */
    private boolean validateAllFields() {
        boolean isValidate = true;
        if (!isSelectedDay) {
            daySpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        } else {
             if(!validateDateOfBirth()) {
                 daySpinner.setError(getString(R.string.user_under_18));
                 isValidate = false;
            } else {
                 daySpinner.setError(null);
             }
        }
        if (!isSelectedMonth) {
            monthSpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        } else {
            if (!validateDateOfBirth()) {
                monthSpinner.setError(getString(R.string.user_under_18));
                isValidate = false;
            } else {
                monthSpinner.setError(null);
            }
        }
        if (!isSelectedYear) {
            yearSpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        } else {
            if(!validateDateOfBirth()) {
                yearSpinner.setError(getString(R.string.user_under_18));
                isValidate = false;
            } else {
                yearSpinner.setError(null);
            }
        }
        if (!isSelectedGender) {
            genderSpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        if (!isFilledMobileNumber) {
            mobileNumber.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        if (!isSelectedPrefix) {
            prefixSpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        if (!isFilledAddressLine1) {
            addressLine1.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        if (!isFilledTown) {
            town.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        if (!isSelectedCounty) {
            countySpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }
        // Postcode is required only outside the Republic of Ireland; otherwise its error is
        // cleared even if it is empty.
        if (!isFilledPostcode && getCountryId() != Constants.IRELAND_ID) {
            postcode.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        } else {
            postcode.setError(null);
        }

        if (!isSelectedCountry) {
            countrySpinner.setError(getString(R.string.error_field_is_required));
            isValidate = false;
        }

        return isValidate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the system back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the whole user data object each time, so every single edit rewrites the stored copy.
     */
    private void setDataUserToSharedPreferences(){
        SharedPreferenceUtils.saveUserDataAppToSharedPreferences(this, instance.getUserDataApp());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continue_button_disable:
                // Validated again even though the button was enabled, because validateAllFields
                // also places error marks on each field that fails.
                if(validateAllFields()) {
                    Intent intent = new Intent(RegistrationStep2Activity.this, RegistrationStep3Activity.class);
                    intent.putExtra("first_name", firstName);
                    intent.putExtra("last_name", lastName);
                    intent.putExtra("email", email);
                    intent.putExtra("password", password);
                    intent.putExtra("day", daySpinner.getSelectedItem().toString());
                    intent.putExtra("month", monthSpinner.getSelectedItem().toString());
                    intent.putExtra("year", yearSpinner.getSelectedItem().toString());
                    // The date string is rebuilt from the spinners, not read from the user data;
                    // gender is sent as a position, county and country as ids.
                    intent.putExtra("date_of_birth", reformatDate());
                    intent.putExtra("gender", genderSpinner.getSelectedItemPosition());
                    intent.putExtra("county", GeneralUtils.getCountyIdForName(this, countySpinner.getSelectedItem().toString()));
                    intent.putExtra("country", getCountryId());
                    intent.putExtra("prefix", prefixSpinner.getSelectedItem().toString());
                    intent.putExtra("mobile_number", mobileNumber.getText().toString());
                    intent.putExtra("address_line_1", addressLine1.getText().toString());
                    intent.putExtra("address_line_2", addressLine2.getText().toString());
                    intent.putExtra("town", town.getText().toString());
                    // Sent as typed, whereas the copy saved by the postcode watcher is
                    // upper-cased.
                    intent.putExtra("postcode", postcode.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only the Republic of Ireland case does anything: it clears any postcode error, since no
     * postcode is required there; other countries leave the error unchanged.
     */
    private void setupForCountrySelected(int countryId) {
        if (countryId == Constants.IRELAND_ID) {
            if(postcode != null) {
                postcode.setError(null);
            }
        }
    }

    /**
     * A class for listeners from items mandatories
     */
    public class RegistrationStep1TextWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; its id picks the branch in afterTextChanged, so
         * one class serves all five fields.
         */
        private EditText view;

        public RegistrationStep1TextWatcher(EditText view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        public void afterTextChanged(Editable s) {
            String text = s.toString();
            switch (view.getId()){
                case R.id.mobile_number:
                    // Set here and then again inside validateNumber, which also saves the number.
                    isFilledMobileNumber = !text.equals("");
                    validateNumber(text);
                    break;
                case R.id.address_line_1:
                    isFilledAddressLine1 = !text.equals("");
                    validateAddressLine1(text);
                    break;
                case R.id.address_line_2:
                    // Optional line: stored and saved with no flag or error.
                    instance.getUserDataApp().setAddress_2(addressLine2.getText().toString());
                    setDataUserToSharedPreferences();
                    break;
                case R.id.town:
                    // Empty text clears the flag and shows the required error; the town is saved
                    // either way.
                    isFilledTown = !text.equals("");
                    if(text.equals("")){
                        town.setError(getString(R.string.error_field_is_required));
                    }
                    instance.getUserDataApp().setTown(town.getText().toString());
                    setDataUserToSharedPreferences();
                    break;
                case R.id.postcode:
                    // For the Republic of Ireland the postcode is neither flagged nor saved, and
                    // any error is cleared; for other countries it is required and saved in upper
                    // case.
                    if(getCountryId() != Constants.IRELAND_ID) {
                        isFilledPostcode = !text.equals("");
                        if (text.equals("")) {
                            postcode.setError(getString(R.string.error_field_is_required));
                        }
                        instance.getUserDataApp().setPostcode(postcode.getText().toString().toUpperCase());
                        setDataUserToSharedPreferences();
                    } else {
                        postcode.setError(null);
                    }
                    break;
            }
            // Runs after every edit, optional fields included, so the button always reflects the
            // latest flags.
            setEnabledRegisterButton();
        }
    }
}
