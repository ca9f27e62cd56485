/*
 * Lets a signed-in member view and edit their profile details and optionally change their
 * password, then sends the changes to the server. onCreate binds the views. setText fills the text
 * fields from the cached MemberInfo and attaches watchers, and setDataSpinner fills and preselects
 * the date, gender, prefix, county and country spinners. Text watchers, spinner selection
 * callbacks and focus callbacks keep a set of Boolean flags, which isCorrectAllFields and
 * isCorrectNewPassword read when the toolbar save button is tapped. Saving runs as a chain:
 * saveMemberDetailsRequest, then on success getMemberInfoApiRequest refreshes the cached member,
 * then updatePasswordRequest runs only when the new-password flags are set, and the screen
 * finishes at the end of that chain.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.County;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.widgets.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own spinner-selection, click and focus listener, and each callback
 * dispatches on the view id. A new field therefore needs both a listener registration and a case
 * in the matching switch.
 */
public class AccountSettingsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnFocusChangeListener {

    private ApplicationController applicationController;
    private MaterialSpinner daySpinner, monthSpinner, yearSpinner, genderSpinner, prefixSpinner, countySpinner, countrySpinner;
    private EditText firstName, lastName, mobileNumber, address1, address2, town, postcode, password, newPassword, confirmNewPassword;
    private ArrayAdapter<String> countyAdapter, countryAdapter;
    /**
     * Cached member taken from ApplicationController in onCreate. It seeds the form, and at save
     * time it supplies the member id, email, fuel card number, staff and home heat status and
     * contact preferences.
     */
    private MemberInfo memberInfo;
    /**
     * The isSelected flags turn true once the matching spinner reports a selection and are never
     * set back to false. The isFilled flags track whether a text field currently holds a valid
     * value. isFilledCounty instead marks whether a country change should rebuild the county list.
     * clearPasswordFocus stops the password field from being wiped again after focus has moved
     * into the new-password fields.
     */
    private Boolean isSelectedDay = false, isSelectedMonth = false, isSelectedYear = false, isSelectedGender = false,
            isSelectedPrefix = false, isSelectedCounty = false, isSelectedCountry = false, isFilledFirstName = false,
            isFilledLastName = false, isFilledPassword = false, isFilledPasswordForNew = false, isFilledNewPassword = false, isFilledConfirmNewPassword = false,
            isFilledMobileNumber = false, isFilledAddressLine1 = false, isFilledTown = false, isFilledPostcode = false, isFilledCounty = false, clearPasswordFocus = false;

    private List<County> counties;
    /**
     * Values gathered by setDataUser just before saving and passed to saveMemberDetailsRequest.
     * fuelCardNumber falls back to an empty string; the others keep their previous value,
     * initially null, when their sources are null.
     */
    private String fuelCardNumber, isHomeHeatCustomer, isStaffMember, dateOfBirth, contactByPost, contactBySMS, contactByEmail;
    /**
     * Created for each save attempt and hidden in every success and error branch of the request
     * callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Ids computed in setDataUser from the selected spinner items. countryId is 0 when the country
     * spinner shows neither of the two named countries.
     */
    private int countyId, countryId;
    private LinearLayout passwordLayout;
    /**
     * Built in setText from eight characters when member data exists. Because of that length it
     * passes the eight-character minimum in validatePassword, so the pre-filled password field
     * counts as filled.
     */
    private String passwordPlaceholder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        applicationController = ApplicationController.getInstance();
        memberInfo = applicationController.getMemberInfo();
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        password = findViewById(R.id.password);
        newPassword = findViewById(R.id.new_password);
        confirmNewPassword = findViewById(R.id.confirm_new_password);
        mobileNumber = findViewById(R.id.mobile_number);
        address1 = findViewById(R.id.address_line_1);
        address2 = findViewById(R.id.address_line_2);
        postcode = findViewById(R.id.postcode);
        town = findViewById(R.id.town);
        daySpinner = findViewById(R.id.day);
        monthSpinner = findViewById(R.id.month);
        yearSpinner = findViewById(R.id.year);
        genderSpinner = findViewById(R.id.gender);
        prefixSpinner = findViewById(R.id.prefix);
        countySpinner = findViewById(R.id.county);
        countrySpinner = findViewById(R.id.country);

        // Holds the new and confirm password fields. It is shown when the password field is
        // focused while holding a valid value, and hidden again by hidePasswordLayout.
        passwordLayout = findViewById(R.id.password_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The toolbar's edit view is relabelled as save and routed to onClick, which is the only
        // place a save starts.
        TextView edit = toolbar.findViewById(R.id.edit);
        edit.setText(getString(R.string.save));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbarTitle.setText(getString(R.string.account_settings).toUpperCase());
        edit.setOnClickListener(AccountSettingsActivity.this);

        // setText attaches the watchers before it fills the fields, so filling in the member data
        // fires afterTextChanged and sets the isFilled flags without any typing.
        setText();
        setDataSpinner();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen view is logged to analytics on each resume, not just on the first start.
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.ACCOUNT_SETTINGS_SCREEN);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving, discarding any edits.
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the flag for the reporting spinner is set; the selected position is read later, in
        // setDataUser and saveMemberDetailsRequest.
        switch (parent.getId()) {
            case R.id.day:
                isSelectedDay = true;
                break;
            case R.id.month:
                isSelectedMonth = true;
                break;
            case R.id.year:
                isSelectedYear = true;
                break;
            case R.id.gender:
                isSelectedGender = true;
                break;
            case R.id.prefix:
                isSelectedPrefix = true;
                break;
            case R.id.county:
                isSelectedCounty = true;
                // Clearing isFilledCounty here makes the country change posted below skip the
                // county-list rebuild in the country case.
                isFilledCounty = false;
                final String selectedCountyName = countySpinner.getSelectedItem().toString();
                // Posting defers the country change until this callback has returned. The country
                // is looked up from the county name, with the same +1 offset setDataSpinner uses
                // for the country spinner.
                countrySpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        countrySpinner.setSelection(countryAdapter.getPosition(GeneralUtils.getCountryNameForCountyName(AccountSettingsActivity.this, selectedCountyName)) + 1);
                    }
                });
                break;
            case R.id.country:
                isSelectedCountry = true;
                // If a country change did not follow a county pick, the flag is still true and the
                // county list is rebuilt. After the posted change from a county pick the flag is
                // false, so the list is kept. Either way the flag is then set for the next change.
                if (isFilledCounty) {
                    resetCountyAdapter();
                }
                isFilledCounty = true;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit) {
            // setDataUser runs first so countyId, countryId, dateOfBirth and the preference
            // strings are current for the request.
            setDataUser();
            // If any flag is false or the connection check fails, the click does nothing further
            // here. The watchers will already have put error text on invalid fields.
            if (isCorrectAllFields() && GeneralUtils.isInternetConnection(AccountSettingsActivity.this)) {
                // When the password field was opened for a change, isCorrectNewPassword decides
                // whether to save, and that path calls saveMemberDetails without
                // validateDateOfBirth.
                if (isFilledPasswordForNew) {
                    isCorrectNewPassword();
                } else {
                    if (validateDateOfBirth()) {
                        progressDialog = GeneralUtils.createProgressDialog(this);
                        progressDialog.show();
                        saveMemberDetails(memberInfo.getUserData().getMemberId());
                    } else {
                        // The same under-18 error is put on all three date spinners, because the
                        // date is judged as a whole.
                        daySpinner.setError(getString(R.string.user_under_18));
                        monthSpinner.setError(getString(R.string.user_under_18));
                        yearSpinner.setError(getString(R.string.user_under_18));
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Spinner adapter that lays out each closed spinner row with spinner_title and draws its text
     * in dark grey. The constructors that take items keep them in mItems, which getCount reads;
     * the others leave mItems null and use the base count.
     */
    private class CustomerArrayAdapter extends ArrayAdapter<String> {

        private String[] mItems;

        public CustomerArrayAdapter(Context context) {
            super(context, R.layout.spinner_title);
        }

        /**
         * resource is passed to ArrayAdapter as the id of the TextView inside spinner_title, not
         * as a layout.
         */
        public CustomerArrayAdapter(Context context, int resource) {
            super(context, R.layout.spinner_title, resource);
        }

        public CustomerArrayAdapter(Context context, String[] mItems) {
            super(context, R.layout.spinner_title, mItems);
            this.mItems = mItems;
        }

        public CustomerArrayAdapter(Context context, int resource, String[] mItems) {
            super(context, R.layout.spinner_title, resource, mItems);
            this.mItems = mItems;
        }

        public CustomerArrayAdapter(Context context, List<String> mItems) {
            super(context, R.layout.spinner_title, mItems);
            // A List is turned into an array here, so the count stays fixed at the list's size at
            // construction.
            this.mItems = mItems.toArray(new String[0]);
        }

        public CustomerArrayAdapter(Context context, int resource, List<String> mItems) {
            super(context, R.layout.spinner_title, resource, mItems);
            this.mItems = mItems.toArray(new String[0]);
        }

        @Override
        public int getCount() {
            // With items given at construction, the count comes from that snapshot rather than
            // from the adapter's own list.
            if (mItems != null)
                return mItems.length;
            else
                return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);

            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.spinner_title, parent, false);
            }

            // The cast assumes spinner_title's root is an AppCompatTextView. The colour applies
            // only to the closed spinner view; dropdown rows use the spinner_item layout set
            // through setDropDownViewResource.
            AppCompatTextView titleView = (AppCompatTextView) row;
            titleView.setTextColor(getResources().getColor(R.color.darkGrey));

            return row;

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Ordinary fields call hidePasswordLayout on both gaining and losing focus.
        switch (v.getId()) {
            case R.id.first_name:
            case R.id.last_name:
            case R.id.mobile_number:
            case R.id.address_line_1:
            case R.id.address_line_2:
            case R.id.town:
            case R.id.postcode:
            case R.id.email:
                hidePasswordLayout();
                break;
            case R.id.password:
                // When the password field gains focus while holding a valid value, and the user
                // has not moved into the new-password fields, it is wiped together with both
                // new-password fields and the extra section is shown. The wipe fires the watcher,
                // so isFilledPassword drops to false until the current password is typed again
                // with at least eight characters.
                if (!clearPasswordFocus && isFilledPassword && hasFocus) {
                    password.setText("");
                    newPassword.setText("");
                    confirmNewPassword.setText("");
                    passwordLayout.setVisibility(View.VISIBLE);
                    isFilledPasswordForNew = true;
                }
                break;
            case R.id.new_password:
            case R.id.confirm_new_password:
                // Setting clearPasswordFocus means that returning to the password field keeps what
                // the user has typed.
                clearPasswordFocus = true;
                break;
        }
    }

    /**
     * Collapses the change-password section only when the password field was left empty. Restoring
     * the placeholder fires the watcher and marks the password valid again. If the user typed
     * anything, the section stays open and isFilledPasswordForNew stays true. clearPasswordFocus
     * is reset in both cases, so a later focus on the password field can wipe it again.
     */
    private void hidePasswordLayout() {
        clearPasswordFocus = false;
        if (password.length() == 0) {
            password.setText(passwordPlaceholder);
            passwordLayout.setVisibility(View.GONE);
            isFilledPasswordForNew = false;
        }
    }

    private void setText() {
        firstName.addTextChangedListener(new AccountSettingsTextWatcher(firstName));
        lastName.addTextChangedListener(new AccountSettingsTextWatcher(lastName));
        password.addTextChangedListener(new AccountSettingsTextWatcher(password));
        newPassword.addTextChangedListener(new AccountSettingsTextWatcher(newPassword));
        confirmNewPassword.addTextChangedListener(new AccountSettingsTextWatcher(confirmNewPassword));
        mobileNumber.addTextChangedListener(new AccountSettingsTextWatcher(mobileNumber));
        address1.addTextChangedListener(new AccountSettingsTextWatcher(address1));
        address2.addTextChangedListener(new AccountSettingsTextWatcher(address2));
        town.addTextChangedListener(new AccountSettingsTextWatcher(town));
        postcode.addTextChangedListener(new AccountSettingsTextWatcher(postcode));

        // With no cached member the fields stay empty, no focus listeners are attached and the
        // isFilled flags stay false, so save does nothing.
        if (memberInfo != null) {
            // Placeholder text shown in the password field until the user starts changing it
            for (int i = 0; i < 8; i++) {
                passwordPlaceholder += "q";
            }
            String number = memberInfo.getUserData().getMobilePhone();
            firstName.setText(memberInfo.getUserData().getForename());
            lastName.setText(memberInfo.getUserData().getSurname());
            password.setText(passwordPlaceholder);
            mobileNumber.setText(number);
            address1.setText(memberInfo.getUserData().getAddressLine1());
            address2.setText(memberInfo.getUserData().getAddressLine2());
            town.setText(memberInfo.getUserData().getAddressLine3());
            postcode.setText(memberInfo.getUserData().getAddressLine4());
            firstName.setOnFocusChangeListener(this);
            lastName.setOnFocusChangeListener(this);
            password.setOnFocusChangeListener(this);
            newPassword.setOnFocusChangeListener(this);
            mobileNumber.setOnFocusChangeListener(this);
            address1.setOnFocusChangeListener(this);
            address2.setOnFocusChangeListener(this);
            town.setOnFocusChangeListener(this);
            postcode.setOnFocusChangeListener(this);

        }
    }

    private void setDataSpinner() {
        daySpinner.setOnItemSelectedListener(this);
        monthSpinner.setOnItemSelectedListener(this);
        yearSpinner.setOnItemSelectedListener(this);
        genderSpinner.setOnItemSelectedListener(this);
        prefixSpinner.setOnItemSelectedListener(this);
        countySpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);

        List<String> dayList = GeneralUtils.getDays();
        List<String> monthList = GeneralUtils.getMonths();
        List<String> yearList = GeneralUtils.getYears();

        CustomerArrayAdapter dayAdapter = new CustomerArrayAdapter(this, dayList.toArray(new String[dayList.size()]));
        dayAdapter.setDropDownViewResource(R.layout.spinner_item);
        daySpinner.setAdapter(dayAdapter);
        CustomerArrayAdapter monthAdapter = new CustomerArrayAdapter(this, monthList.toArray(new String[monthList.size()]));
        monthAdapter.setDropDownViewResource(R.layout.spinner_item);
        monthSpinner.setAdapter(monthAdapter);
        CustomerArrayAdapter yearAdapter = new CustomerArrayAdapter(this, yearList.toArray(new String[yearList.size()]));
        yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        yearSpinner.setAdapter(yearAdapter);

        CustomerArrayAdapter genderAdapter = new CustomerArrayAdapter(this, getResources().getStringArray(R.array.gender));
        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        genderSpinner.setAdapter(genderAdapter);

        CustomerArrayAdapter prefixAdapter = new CustomerArrayAdapter(this, getResources().getStringArray(R.array.prefix));
        prefixAdapter.setDropDownViewResource(R.layout.spinner_item);
        prefixSpinner.setAdapter(prefixAdapter);

        // County names keep the order GeneralUtils returns, so positions in countyAdapter follow
        // that list.
        counties = GeneralUtils.getAllIrelandCounties(this);
        String[] countyNames = new String[counties.size()];
        Iterator<County> iterator = counties.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            countyNames[i] = iterator.next().getName();
            i++;
        }

        countyAdapter = new CustomerArrayAdapter(this, countyNames);
        countyAdapter.setDropDownViewResource(R.layout.spinner_item);
        countySpinner.setAdapter(countyAdapter);

        countryAdapter = new CustomerArrayAdapter(this, getResources().getStringArray(R.array.country));
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(countryAdapter);

        // Preselects each spinner from the cached member by finding its stored value among the
        // adapter's strings.
        if (memberInfo != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar date = Calendar.getInstance();
            // If the stored date fails to parse, the calendar keeps the current date and the date
            // spinners are preselected from it.
            try {
                date.setTime(dateFormat.parse(memberInfo.getUserData().getDateOfBirth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Day and month are zero-padded so that getPosition can find an exact string match.
            // Calendar months are zero-based: March gives MONTH 2, plus one is 3, shown as "03";
            // day 7 becomes "07".
            String day = date.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + String.valueOf(date.get(Calendar.DAY_OF_MONTH))) : String.valueOf(date.get(Calendar.DAY_OF_MONTH));
            String month = (date.get(Calendar.MONTH) + 1) < 10 ? ("0" + String.valueOf((date.get(Calendar.MONTH) + 1))) : String.valueOf((date.get(Calendar.MONTH) + 1));

            daySpinner.setSelection(dayAdapter.getPosition(day));
            monthSpinner.setSelection(monthAdapter.getPosition(month));
            yearSpinner.setSelection(yearAdapter.getPosition(String.valueOf(date.get(Calendar.YEAR))));
            // The stored gender id is one-based: id "2" selects position 1, and
            // saveMemberDetailsRequest adds one back to send "2".
            genderSpinner.setSelection(Integer.parseInt(memberInfo.getUserData().getPersonGenderId()) - 1);
            prefixSpinner.setSelection(prefixSelection());
            countySpinner.setSelection(countyAdapter.getPosition(GeneralUtils.getCountyNameForId(this, Integer.parseInt(memberInfo.getUserData().getCounty()))));
            // The +1 here matches the offset in the county callback, so both ways of setting the
            // country land on the same position.
            countrySpinner.setSelection(countryAdapter.getPosition(GeneralUtils.getCountryNameForId(this, Integer.parseInt(memberInfo.getUserData().getCountry()))) + 1);
        }
    }

    /**
     * Rebuilds the county list the same way setDataSpinner does and installs a new adapter. That
     * replaces countyAdapter and resets the county spinner's selection.
     */
    private void resetCountyAdapter() {
        counties = GeneralUtils.getAllIrelandCounties(this);
        String[] countyNames = new String[counties.size()];
        Iterator<County> iterator = counties.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            countyNames[i] = iterator.next().getName();
            i++;
        }

        countyAdapter = new CustomerArrayAdapter(this, countyNames);
        countyAdapter.setDropDownViewResource(R.layout.spinner_item);
        countySpinner.setAdapter(countyAdapter);
    }

    /**
     * One watcher is attached per EditText. Only afterTextChanged acts: it switches on the watched
     * view's id to update the matching flag and to put an error on the field.
     */
    public class AccountSettingsTextWatcher implements TextWatcher {

        private EditText view;

        public AccountSettingsTextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String value;

            // address_line_2 has a watcher but no case, so it is optional and never blocks saving.
            switch (view.getId()) {
                case R.id.first_name:
                    value = editable.toString();
                    isFilledFirstName = !value.equals("");
                    if (value.equals("")) {
                        firstName.setError(getString(R.string.error_field_is_required));
                    }
                    break;
                case R.id.last_name:
                    value = editable.toString();
                    isFilledLastName = !value.equals("");
                    if (value.equals("")) {
                        lastName.setError(getString(R.string.error_field_is_required));
                    }
                    break;
                case R.id.password:
                    value = editable.toString();
                    validatePassword(value);
                    break;
                case R.id.new_password:
                    value = editable.toString();
                    validateNewPassword(value);
                    break;
                case R.id.confirm_new_password:
                    value = editable.toString();
                    validateConfirmNewPassword(value);
                    break;
                case R.id.mobile_number:
                    value = editable.toString();
                    isFilledMobileNumber = !value.equals("");
                    validateNumber(value);
                    break;

                case R.id.address_line_1:
                    value = editable.toString();
                    isFilledAddressLine1 = !value.equals("");
                    validateAddressLine1(value);
                    break;

                case R.id.town:
                    value = editable.toString();
                    isFilledTown = !value.equals("");
                    if (value.equals("")) {
                        town.setError(getString(R.string.error_field_is_required));
                    }
                    break;

                case R.id.postcode:
                    value = editable.toString();
                    isFilledPostcode = !value.equals("");
                    if (value.equals("")) {
                        postcode.setError(getString(R.string.error_field_is_required));
                    }
                    break;
            }
        }
    }

    /**
     * An empty value, or one under eight characters, clears isFilledPassword and shows an error;
     * eight or more sets it. The eight-character placeholder passes, while seven typed characters
     * fail.
     */
    private void validatePassword(String initial) {
        if (initial.equals("")) {
            password.setError(getString(R.string.error_password));
            isFilledPassword = false;
        } else {
            if (initial.length() < 8) {
                password.setError(getString(R.string.error_password_min_8_characters));
                isFilledPassword = false;
            } else {
                isFilledPassword = true;
            }
        }
    }

    /**
     * The checks run in order: empty, then under eight characters, then equal to the current
     * password, then a mismatch with the confirmation. An empty value clears the flag without
     * showing an error.
     */
    private void validateNewPassword(String value) {
        if (value.equals("")) {
            isFilledNewPassword = false;
        } else {
            if (value.length() < 8) {
                newPassword.setError(getString(R.string.error_password_min_8_characters));
                isFilledNewPassword = false;
            } else {
                // The comparison uses whatever the password field holds at that moment, which
                // after the wipe is the current password as typed.
                if (value.equals(password.getText().toString())) {
                    newPassword.setError(getString(R.string.error_password_match));
                    isFilledNewPassword = false;
                } else {
                    // A mismatch with a non-empty confirm field marks only the confirm field;
                    // isFilledNewPassword keeps its previous value in this branch.
                    if (!value.equals(confirmNewPassword.getText().toString())
                            && !confirmNewPassword.getText().toString().equals("")) {
                        confirmNewPassword.setError(getString(R.string.error_password_not_match));
                        isFilledConfirmNewPassword = false;
                    } else {
                        confirmNewPassword.setError(null);
                        isFilledNewPassword = true;
                        // Recomputing the confirm flag here covers typing the new password after
                        // the confirmation: equal values set it true, and an empty confirm field
                        // leaves it false.
                        isFilledConfirmNewPassword = value.equals(confirmNewPassword.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * The match is tested before the length. A short value that matches gets the length error, and
     * a short value that does not match gets the mismatch error.
     */
    private void validateConfirmNewPassword(String value) {
        if (value.equals("")) {
            isFilledConfirmNewPassword = false;
        } else {
            if (!value.equals(newPassword.getText().toString())) {
                confirmNewPassword.setError(getString(R.string.error_password_not_match));
                isFilledConfirmNewPassword = false;
            } else {
                if (value.length() < 8) {
                    confirmNewPassword.setError(getString(R.string.error_password_min_8_characters));
                    isFilledConfirmNewPassword = false;
                } else {
                    isFilledConfirmNewPassword = true;
                }
            }
        }
    }

    /**
     * Needs more than two characters: "12" fails as too short and "12A" passes.
     */
    private void validateAddressLine1(String value) {

        if (value.equals("")) {
            address1.setError(getString(R.string.error_field_is_required));
            isFilledAddressLine1 = false;
        } else {

            if (value.length() <= 2) {
                address1.setError(getString(R.string.error_address_too_short));
                isFilledAddressLine1 = false;
            } else {
                isFilledAddressLine1 = true;
            }

        }
    }

    /**
     * Only checks that the number is non-empty; its format is not checked.
     */
    private void validateNumber(String value) {
        if (value.equals("")) {
            isFilledMobileNumber = false;
            mobileNumber.setError(getString(R.string.error_field_is_required));
        } else {
            isFilledMobileNumber = true;
        }
    }


    /**
     * Returns true only when the date chosen on the spinners is at least eighteen years before
     * today.
     */
    private boolean validateDateOfBirth() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Moves today back eighteen years. The cut-off string uses unpadded month and day, which
        // the numeric yyyy-MM-dd pattern still parses.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 18);
        try {
            Date dateAge18 = dateFormat.parse(String.valueOf(calendar.get(Calendar.YEAR)) + "-" +
                    String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" +
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            Date dateOfBirth = dateFormat.parse(yearSpinner.getSelectedItem().toString() + "-" +
                    monthSpinner.getSelectedItem().toString() + "-" +
                    daySpinner.getSelectedItem().toString());
            // before() is false for equal dates, so a member turning eighteen today passes, and a
            // birth date one day after the cut-off fails. A parse failure also returns false,
            // which onClick reports as under 18.
            return !dateAge18.before(dateOfBirth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the stored mobile-phone country id to a prefix position: Ireland gives 1, Northern
     * Ireland gives 2 and any other id gives 0. parseInt throws if the id is not numeric.
     */
    private int prefixSelection() {
        int countryId = Integer.parseInt(memberInfo.getUserData().getMobilePhoneCountryID());
        switch (countryId) {
            case Constants.IRELAND_ID:
                return 1;
            case Constants.NORTHERN_IRELAND_ID:
                return 2;
            default:
                return 0;
        }
    }

    private Boolean isCorrectAllFields() {
        return isSelectedDay && isSelectedMonth && isSelectedYear && isSelectedGender &&
                isSelectedPrefix && isSelectedCounty && isSelectedCountry && isFilledFirstName && isFilledLastName
                && isFilledPassword && isFilledMobileNumber && isFilledAddressLine1 && isFilledTown &&
                isFilledPostcode;
    }

    private void isCorrectNewPassword() {
        // If either new-password flag is false, only fields that are completely empty get the
        // required error; fields that are filled but invalid keep the errors their watchers
        // already set.
        if (!isFilledNewPassword || !isFilledConfirmNewPassword) {
            if (newPassword.length() == 0) {
                newPassword.setError(getString(R.string.error_field_is_required));
            }
            if (confirmNewPassword.length() == 0) {
                confirmNewPassword.setError(getString(R.string.error_field_is_required));
            }
        } else {
            progressDialog = GeneralUtils.createProgressDialog(this);
            progressDialog.show();
            saveMemberDetails(memberInfo.getUserData().getMemberId());
        }
    }

    /**
     * Gathers the values that the edit controls do not hold directly as request arguments: ids,
     * the birth date string and preference strings.
     */
    private void setDataUser() {
        countyId = GeneralUtils.getCountyIdForName(this, countySpinner.getSelectedItem().toString());
        countryId = 0;
        // The country id is chosen by matching the displayed English names; any other text leaves
        // countryId at 0.
        if (countrySpinner.getSelectedItem().toString().equals("Republic of Ireland")) {
            countryId = Constants.IRELAND_ID;
        } else if (countrySpinner.getSelectedItem().toString().equals("Northern Ireland")) {
            countryId = Constants.NORTHERN_IRELAND_ID;
        }
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        try {
            // dateOfBirth is only updated when all three spinners have a selection. It is sent as
            // year, month and day joined by dashes with a fixed midnight UTC suffix. Because the
            // assignment follows the parse, a string that fails to parse leaves dateOfBirth
            // unchanged.
            if (yearSpinner.getSelectedItem() != null && monthSpinner.getSelectedItem() != null && daySpinner.getSelectedItem() != null) {
                date = dateFormat.parse(yearSpinner.getSelectedItem().toString() + "-" +
                        monthSpinner.getSelectedItem().toString() + "-" +
                        daySpinner.getSelectedItem().toString() + "T00:00:00.000+0000");
                dateOfBirth = yearSpinner.getSelectedItem().toString() + "-" +
                        monthSpinner.getSelectedItem().toString() + "-" +
                        daySpinner.getSelectedItem().toString() + "T00:00:00.000+0000";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            dateFormat.format(date);
        }

        if (memberInfo.getUserData().getFuelCardNo() != null) {
            fuelCardNumber = memberInfo.getUserData().getFuelCardNo();
        } else {
            fuelCardNumber = "";
        }

        // Home heat status is taken from the member record first and falls back to the app-level
        // user data.
        if (memberInfo.getUserData().getHomeHeatOil() != null) {
            isHomeHeatCustomer = memberInfo.getUserData().getHomeHeatOil();
        } else if (applicationController.getUserDataApp().getIsHomeHeatCustomer() != null) {
            isHomeHeatCustomer = applicationController.getUserDataApp().getIsHomeHeatCustomer().toString();
        }

        // Staff status goes through changeBoolean, whichever source supplies it.
        if (memberInfo.getUserData().getEmployee() != null) {
            isStaffMember = changeBoolean(memberInfo.getUserData().getEmployee());
        } else if (applicationController.getUserDataApp().getIsStaffMember() != null) {
            isStaffMember = changeBoolean(applicationController.getUserDataApp().getIsStaffMember().toString());
        }

        // Each contact preference is updated only when present; a null leaves the field's previous
        // value.
        if (memberInfo.getUserData().getContactByPost() != null)
            contactByPost = changeBooleanForGlitched(memberInfo.getUserData().getContactByPost());
        if (memberInfo.getUserData().getContactBySMS() != null)
            contactBySMS = changeBooleanForGlitched(memberInfo.getUserData().getContactBySMS());
        if (memberInfo.getUserData().getContactByEmail() != null)
            contactByEmail = changeBooleanForGlitched(memberInfo.getUserData().getContactByEmail());
    }

    private String changeBoolean(String value) {
        // Values other than "0" and "1" are returned unchanged, so "true" stays "true".
        if (value.equals("0")) {
            value = "false";
        } else if (value.equals("1")) {
            value = "true";
        }
        return value;
    }

    // Inverse mapping of changeBoolean: "1" becomes "false" and "0" becomes "true"
    private String changeBooleanForGlitched(String value) {
        // Values other than "1" and "0" are returned as given.
        if (value.equals("1")) {
            value = "false";
        } else if (value.equals("0")) {
            value = "true";
        }
        return value;
    }

    /**
     * Both save entry points, in onClick and in isCorrectNewPassword, come through here.
     */
    private void saveMemberDetails(String memberId) {
        saveMemberDetailsRequest(memberId);
    }

    private void updatePassword(String memberId) {
        updatePasswordRequest(memberId);
    }

    /**
     * Sends the current, new and confirm password texts. On success the dialog hides and the
     * screen finishes; otherwise the server message or a connection error is shown and the screen
     * stays open.
     */
    private void updatePasswordRequest(String memberId) {
        RequestApiManager.getInstance(getApplicationContext()).updatePassword(memberId,
                password.getText().toString(),
                newPassword.getText().toString(),
                confirmNewPassword.getText().toString(),
                new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success success) {
                        if (success.isSuccess()) {
                            progressDialog.hide();
                            Log.d("AccountSetActivity", "UpdatePassword: " + success.getMemberId());
                            finish();
                        } else {
                            progressDialog.hide();
                            Log.d("SaveDetailsReceiver", success.getMessage());
                            GeneralUtils.showDialog(AccountSettingsActivity.this, success.getMessage(), getString(R.string.error),
                                    getString(R.string.ok));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        GeneralUtils.showDialog(AccountSettingsActivity.this, getString(R.string.server_connection_error), getString(R.string.error),
                                getString(R.string.ok));
                    }

                    @Override
                    public void onRequestCanceled() {

                    }
                });

    }

    private void getMemberInfoApiRequest() {
        // The member id comes from the cached member, which is still the copy from before this
        // refresh.
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(memberId, String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                if (memberInfo.isSuccess()) {
                    // The refreshed member replaces the cached copy and is also written to shared
                    // preferences, so later reads of either see the saved details.
                    ApplicationController.getInstance().setMemberInfo(memberInfo);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getApplicationContext(), memberInfo);
                    if (GeneralUtils.isInternetConnection(AccountSettingsActivity.this)) {
                        // Only a fully validated password change continues to updatePassword; a
                        // save of details alone ends here by finishing the screen.
                        if (isFilledPassword && isFilledNewPassword && isFilledConfirmNewPassword && !confirmNewPassword.getText().toString().equals("")) {
                            Log.d("MemberInfoDetails", "MemberInfo: " + memberInfo.getUserData().getForename() + " " + memberInfo.getUserData().getSurname());
                            updatePassword(memberInfo.getUserData().getMemberId());
                        } else {
                            progressDialog.hide();
                            Log.d("MemberInfoDetails", "Error - Failed password");
                            finish();
                        }
                    } else {
                        // Without a connection the dialog closes and the screen stays open,
                        // although the details were already saved.
                        progressDialog.hide();
                    }
                } else {
                    progressDialog.hide();
                    Log.d("MemberInfoReceiver", memberInfo.getMessage());
                    GeneralUtils.showDialog(AccountSettingsActivity.this, memberInfo.getMessage(), getString(R.string.error),
                            getString(R.string.ok));
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                GeneralUtils.showDialog(AccountSettingsActivity.this, getString(R.string.server_connection_error), getString(R.string.error),
                        getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    private void saveMemberDetailsRequest(String memberId) {
        String emailAddress = ApplicationController.getInstance().getMemberInfo().getUserData().getEmailAddress();
        // The gender value, spinner position plus one, is sent in two argument slots. County and
        // country go as the ids from setDataUser, and the email comes from the cached member
        // because it is not edited here. Prefix position 2 sends "229" and any other position
        // sends "105".
        RequestApiManager.getInstance(getApplicationContext()).saveMemberDetails(memberId, String.valueOf(genderSpinner.getSelectedItemPosition() + 1),
                String.valueOf(genderSpinner.getSelectedItemPosition() + 1), firstName.getText().toString(),
                lastName.getText().toString(), dateOfBirth, address1.getText().toString(),
                address2.getText().toString(), town.getText().toString(),
                postcode.getText().toString(), String.valueOf(countryId), emailAddress, mobileNumber.getText().toString(),
                contactByPost, contactBySMS, contactByEmail, fuelCardNumber, isHomeHeatCustomer, isStaffMember, "True", String.valueOf(countyId), prefixSpinner.getSelectedItemPosition() == 2 ? "229" : "105",
                new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success success) {
                        // Success triggers a fresh member fetch rather than finishing at once, so
                        // the cache is refreshed and any password change is made before the screen
                        // closes.
                        if (success.isSuccess()) {
                            if (GeneralUtils.isInternetConnection(AccountSettingsActivity.this)) {
                                Log.d("SaveMemberDetails", "MemberId: " + ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId());
                                getMemberInfoApiRequest();
                            } else {
                                progressDialog.hide();
                            }

                        } else {
                            progressDialog.hide();
                            Log.e("SaveDetailsReceiver", success.getMessage());
                            GeneralUtils.showDialog(AccountSettingsActivity.this, success.getMessage(), getString(R.string.error),
                                    getString(R.string.ok));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Transport failures show a generic connection error rather than the
                        // server's message, and the screen stays open so the user can retry.
                        progressDialog.hide();
                        GeneralUtils.showDialog(AccountSettingsActivity.this, getString(R.string.server_connection_error), getString(R.string.error),
                                getString(R.string.ok));
                    }

                    @Override
                    public void onRequestCanceled() {

                    }
                });
    }
}
