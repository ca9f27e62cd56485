/*
 * Contact form that emails a message through a mail app the user picks. Four flags track whether
 * the email, subject, message and optional phone number are valid. Text watchers and the subject
 * spinner update these flags, and the send button is enabled only while all four are true. Sending
 * builds a mailto intent, lists the apps that can handle it in a dialog, and launches the chosen
 * app with request code 1. onActivityResult then opens the success screen. For signed-in members
 * the email comes from their profile, and its field is hidden.
 */
package clients.topazdev.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.SpinnerAdapter;
import clients.topazdev.models.DialogItem;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private Button send;
    private EditText email;
    private Spinner subject;
    private EditText message;
    private EditText mobileNumber;
    /**
     * Set true by the first validateEmail call for a logged-in user, or when a guest's address
     * passes the email format check.
     */
    private Boolean isCorrectEmail = false;
    private Boolean isCorrectSubject = false;
    private Boolean isCorrectMessage = false;
    /**
     * Starts true because the phone number is optional; only a non-empty number of the wrong
     * length clears it.
     */
    private Boolean isCorrectNumber = true;
    /**
     * Recipient address chosen by the subject spinner position in onItemSelected.
     */
    private String emailAddress;
    private ApplicationController instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        instance = ApplicationController.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        subject = (Spinner) findViewById(R.id.subject);
        Button cancel = (Button) findViewById(R.id.cancel);
        send = (Button) findViewById(R.id.send);
        email = (EditText) findViewById(R.id.email);
        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        message = (EditText) findViewById(R.id.message);
        TextView emailHead = (TextView) findViewById(R.id.email_head);

        // The subject labels come from the email_subject array, and their order decides the
        // recipient in onItemSelected.
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_head, getResources().getStringArray(R.array.email_subject));
        subject.setAdapter(adapter);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_close);
        mTitleView.setText(getString(R.string.contact_us).toUpperCase());

        cancel.setOnClickListener(this);
        send.setOnClickListener(this);
        // The watchers are attached before the email text is prefilled below, so prefilling runs
        // validateEmail.
        email.addTextChangedListener(new SendMessageTextWatcher(email));
        message.addTextChangedListener(new SendMessageTextWatcher(message));
        mobileNumber.addTextChangedListener(new SendMessageTextWatcher(mobileNumber));

        subject.setOnItemSelectedListener(this);
        // Starts disabled; it is enabled only after every flag has become true.
        send.setEnabled(false);

        if (instance.getIsUserLogged()) {
            MemberInfo memberInfo = instance.getMemberInfo();
            if (memberInfo != null) {
                isCorrectEmail = true;
                // Setting the text fires the email watcher, and validateEmail then marks the email
                // valid because the user is logged in.
                email.setText(memberInfo.getUserData().getEmailAddress());
                emailHead.setVisibility(View.GONE);
                email.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.logOnGoogleAnalyticsScreen(ContactUsActivity.this, Constants.ScreenName.CONTACT_US_SCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {

            // Does nothing when offline. Online, signed-in users go to HomeActivity with GAME_TAG
            // set; guests go to SignInActivity with START_ACTION 3.
            if(GeneralUtils.isInternetConnection(ContactUsActivity.this)) {
                if(ApplicationController.getInstance().getIsUserLogged()) {
                    Intent intent = new Intent(ContactUsActivity.this, HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ContactUsActivity.this, SignInActivity.class);
                    intent.putExtra("START_ACTION", 3);
                    startActivity(intent);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and closes this screen, instead of returning to the
        // previous screen.
        startActivity(new Intent(ContactUsActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any selection, including the first item, counts as a valid subject.
        isCorrectSubject = true;

        // Position 0 and position 1 each have their own recipient; every later position uses the
        // third address.
        if (position == 0) {
            emailAddress = getString(R.string.email_play_or_park);
        } else if (position == 1) {
            emailAddress = getString(R.string.email_marketing);
        } else {
            emailAddress = getString(R.string.email_ierec1);
        }

        // This path can only enable sending, never disable it; disabling happens in the text
        // watcher.
        if (isCorrectEmail && isCorrectSubject && isCorrectMessage && isCorrectNumber) {
            send.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            startActivity(new Intent(ContactUsActivity.this, HomeActivity.class));
            finish();
        }

        if (id == R.id.send) {
            // Offline, tapping send does nothing.
            if (GeneralUtils.isInternetConnection(ContactUsActivity.this)) {
                shareSub();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the startActivityForResult call in shareSub. The result code is
        // not checked, so the success screen opens whatever the mail app returns.
        switch (requestCode) {
            case 1:
                startActivity(new Intent(ContactUsActivity.this, ContactUsSuccessActivity.class));
                break;
            default:
                break;
        }
    }

    private void validateEmail(String emailString) {

        // A logged-in user's email is accepted without checking the text.
        if (instance.getIsUserLogged()) {
            isCorrectEmail = true;
        } else if (emailString.equals("")) {
            email.setError(getString(R.string.error_email));
            isCorrectEmail = false;

        } else if (!GeneralUtils.isEmailValid(emailString)) {
            email.setError(getString(R.string.error_field_is_not_valid));
            isCorrectEmail = false;

        } else {
            isCorrectEmail = true;
        }
    }

    private void validateMessage(String messageString) {

        if (messageString.equals("")) {
            message.setError(getString(R.string.error_field_is_required));
            isCorrectMessage = false;

        } else {
            isCorrectMessage = true;
        }
    }

    /**
     * An empty number is valid. Lengths 1 to 4 are too short and lengths above 15 too long; for
     * example, "1234" fails and "12345" passes.
     */
    private void validateNumber(String numberString) {
        if (numberString.equals("")) {
            isCorrectNumber = true;

        } else if (numberString.length() > 0 && numberString.length() < 5) {
            mobileNumber.setError(getString(R.string.error_number_too_short));
            isCorrectNumber = false;

        } else if (numberString.length() > 15) {
            mobileNumber.setError(getString(R.string.error_number_too_long));
            isCorrectNumber = false;

        } else {
            isCorrectNumber = true;
        }
    }

    /**
     * One watcher is created for each of the three fields. It runs that field's validator and then
     * recomputes whether sending is allowed.
     */
    public class SendMessageTextWatcher implements TextWatcher {

        private EditText view;

        public SendMessageTextWatcher(EditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // The watched view's id picks the validator, so one class serves the email, message
            // and number fields.
            switch (view.getId()) {

                case R.id.email:
                    validateEmail(text);
                    break;
                case R.id.message:
                    validateMessage(text);
                    break;
                case R.id.mobile_number:
                    validateNumber(text);
                    break;
            }

            // Re-evaluated after every edit, so clearing any field disables the button again.
            if (isCorrectAllFields()) {
                send.setEnabled(true);
            } else {
                send.setEnabled(false);
            }
        }

        private Boolean isCorrectAllFields() {
            return isCorrectEmail && isCorrectSubject && isCorrectMessage && isCorrectNumber;
        }
    }

    private void shareSub() {
        String mailText = message.getText().toString();

        // A non-empty number is appended after a blank line, under the localized number label.
        if (!mobileNumber.getText().toString().equals("")) {
            mailText = mailText + "\n\n" + getApplicationContext().getString(R.string.landline_mobile_number) + ": " + mobileNumber.getText().toString();
        }

        final Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
        // A mailto ACTION_VIEW intent matches only mail-capable apps, which queryIntentActivities
        // then lists.
        feedbackIntent.setData(Uri.parse("mailto:"));
        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject.getSelectedItem().toString());
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, mailText);

        final List<ResolveInfo> activities = getPackageManager().queryIntentActivities(feedbackIntent, 0);

        final ArrayList<DialogItem> mailAppItems = new ArrayList<>();

        for (ResolveInfo ri : activities) {
            // Items are added in the same order as activities, so a dialog index also indexes
            // activities.
            mailAppItems.add(new DialogItem(ri.loadLabel(getPackageManager()).toString(), ri.loadIcon(getPackageManager())));
        }

        ArrayAdapter<DialogItem> dialogAdapter = new ArrayAdapter<DialogItem>(this, android.R.layout.select_dialog_item, android.R.id.text1, mailAppItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setText(mailAppItems.get(position).getString());
                tv.setTextSize(16);
                tv.setCompoundDrawablesWithIntrinsicBounds(mailAppItems.get(position).getIcon(), null, null, null);
                // Converts 5dp to pixels, rounding to nearest; for example, density 3.0 gives
                // 15.5, which truncates to 15.
                tv.setCompoundDrawablePadding(
                        (int) (5 * getResources().getDisplayMetrics().density + 0.5f));

                return v;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.send_email));
        AlertDialog alert;

        builder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            // Dialog indices line up with activities because mailAppItems was built in the same
            // order.
            public void onClick(DialogInterface dialog, final int item) {

                // Get the ResolveInfo of the currently selected item
                ResolveInfo info = activities.get(item);

                // Set the package of your original intent
                feedbackIntent.setPackage(info.activityInfo.packageName);
                // setPackage sends the intent straight to the chosen app. Request code 1 brings
                // control back to onActivityResult.
                startActivityForResult(feedbackIntent, 1);
            }
        });

        alert = builder.create();
        // If no app can handle mailto, the dialog opens with no items.
        alert.show();
    }
}
