/*
 * Collects a contact message with a subject, an optional phone number and, for guests, an email
 * address, then hands it to a mail app the user picks. Text watchers and the subject spinner
 * update shared validity flags, and the send button is turned on or off from those flags. Sending
 * builds a mailto intent whose recipient depends on the spinner position. It lists the activities
 * that can handle the intent in a dialog and launches the chosen one for a result, and any result
 * that comes back opens the success screen. For a logged-in member the email field is filled from
 * the member data and hidden.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.ContactUsSuccessActivity;
import clients.topazdev.adapters.SpinnerAdapter;
import clients.topazdev.models.DialogItem;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	private static final String TAG = ContactUsFragment.class.getSimpleName();

	private Spinner subject;
	private EditText email;
	private EditText message;
	private EditText mobileNumber;
	private Button send;
	private Context mContext;
	/**
	 * Recipient chosen in onItemSelected from the spinner position; shareSub reads it, so a
	 * subject must have been selected before sending.
	 */
	private String emailAddress;

	private ProgressDialog progressDialog;
	private OnHomeBackFragmentInteractionListener mBackListener;
	private OnHomeFragmentInteractionListener mHomeListener;

	/**
	 * Validity flags shared by the text watcher, onItemSelected and validateEmail. Email, subject
	 * and message start false, so send stays off until each is set; the number flag starts true
	 * and is not changed in this class, so the phone field never blocks sending.
	 */
	private Boolean isCorrectEmail = false;
	private Boolean isCorrectSubject = false;
	private Boolean isCorrectMessage = false;
	private Boolean isCorrectNumber = true;

	public ContactUsFragment()
	{
	}

	public static ContactUsFragment newInstance()
	{
		return new ContactUsFragment();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		mContext = context;
		// Both casts throw ClassCastException if the host context does not implement both listener
		// interfaces.
		mBackListener = (OnHomeBackFragmentInteractionListener) context;
		mHomeListener = (OnHomeFragmentInteractionListener) context;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared on detach; onViewCreated, onClick and onActivityResult check for null before
		// using them.
		mContext = null;
		mBackListener = null;
		mHomeListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (mHomeListener != null)
			mHomeListener.onSetTitleFragment(getString(R.string.contact_us));

		subject = view.findViewById(R.id.subject);
		Button cancel = view.findViewById(R.id.cancel);
		send = view.findViewById(R.id.send);

		email = view.findViewById(R.id.email);
		mobileNumber = view.findViewById(R.id.mobile_number);
		message = view.findViewById(R.id.message);

		TextView emailHead = view.findViewById(R.id.email_head);

		// Anonymous subclass recolors the closed spinner's text to dark grey. Items come from the
		// email_subject array, whose order must match the position mapping in onItemSelected.
		SpinnerAdapter adapter = new SpinnerAdapter(mContext, R.layout.spinner_head,
				getResources().getStringArray(R.array.email_subject))
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				TextView textView = view.findViewById(R.id.text1);
				textView.setTextColor(ContactUsFragment.this.mContext.getResources().getColor(R.color.darkGrey));
				return view;
			}
		};
		subject.setAdapter(adapter);

		cancel.setOnClickListener(this);
		send.setOnClickListener(this);

		// One watcher class serves all three fields and branches on the view id; the mobile number
		// watcher validates nothing but still re-evaluates the send button.
		email.addTextChangedListener(new SendMessageTextWatcher(email));
		message.addTextChangedListener(new SendMessageTextWatcher(message));
		mobileNumber.addTextChangedListener(new SendMessageTextWatcher(mobileNumber));

		subject.setOnItemSelectedListener(this);
		// Starts disabled; only the watchers and onItemSelected turn it on.
		send.setEnabled(false);

		// For a logged-in member, setText fires the email watcher, whose validateEmail accepts at
		// once, and the email row is hidden so it cannot be edited.
		if (ApplicationController.getInstance().getIsUserLogged())
		{
			MemberInfo memberInfo = ApplicationController.getInstance().getMemberInfo();
			if (memberInfo != null)
			{
				isCorrectEmail = true;
				email.setText(memberInfo.getUserData().getEmailAddress());
				emailHead.setVisibility(View.GONE);
				email.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_contact_us, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Makes the root view focusable in touch mode and takes focus; guarded because getView
		// returns null when no view exists.
		if (getView() != null)
		{
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
		}
		// Screen logging needs an Activity, so it runs only when the attached context is one.
		if(mContext instanceof Activity)
			GeneralUtils.logOnGoogleAnalyticsScreen((Activity) mContext, Constants.ScreenName.CONTACT_US_SCREEN);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (null != progressDialog)
		{
			progressDialog.hide();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The only request launched here is code 1 from shareSub, so any returning result,
		// whatever its code, opens the success screen; skipped if the fragment has detached.
		super.onActivityResult(requestCode, resultCode, data);
		if (mContext != null)
			startActivity(new Intent(mContext, ContactUsSuccessActivity.class));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Any selection counts as a valid subject. Position 0 maps to email_play_or_park, 1 to
		// email_marketing and every later position to email_ierec1, so position 3 also goes to
		// email_ierec1.
		isCorrectSubject = true;
		if (position == 0)
		{
			emailAddress = getString(R.string.email_play_or_park);
		}
		else if (position == 1)
		{
			emailAddress = getString(R.string.email_marketing);
		}
		else
		{
			emailAddress = getString(R.string.email_ierec1);
		}

		// Only enables the button, never disables it, and does not check the number flag.
		if (isCorrectEmail && isCorrectSubject && isCorrectMessage)
			send.setEnabled(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancel:
				// Cancel pops the back stack, returning to the previous fragment.
				getFragmentManager().popBackStack();
				break;
			case R.id.send:
				// Send needs both a connection and an attached context; otherwise the tap does
				// nothing.
				if (GeneralUtils.isInternetConnection(mContext))
					if (mContext != null)
						shareSub();
				break;
		}
	}

	private void validateEmail(String newString)
	{
		// Logged-in members always pass, matching the prefilled hidden field.
		if (ApplicationController.getInstance().getIsUserLogged())
		{
			isCorrectEmail = true;
			return;
		}

		// Empty and malformed input get different error messages; each case sets the error on the
		// field and clears the flag.
		if (newString.equals(""))
		{
			email.setError(getString(R.string.error_email));
			isCorrectEmail = false;
			return;
		}

		if (!GeneralUtils.isEmailValid(newString))
		{
			email.setError(getString(R.string.error_field_is_not_valid));
			isCorrectEmail = false;
			return;
		}

		isCorrectEmail = true;
	}

	private void validateMessage(String enteredText)
	{
		// Any non-empty text, even only spaces, counts as a message.
		if (enteredText.equals(""))
		{
			message.setError(getString(R.string.error_field_is_required));
			isCorrectMessage = false;
			return;
		}
		isCorrectMessage = true;
	}


	/**
	 * Inner class so it can read and write the fragment's flags and send button.
	 */
	public class SendMessageTextWatcher implements TextWatcher
	{

		private EditText _view;

		public SendMessageTextWatcher(EditText view)
		{
			_view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String newString = s.toString();

			switch (_view.getId())
			{
				case R.id.email:
					validateEmail(newString);
					break;
				case R.id.message:
					validateMessage(newString);
					break;
			}

			// Runs after every edit of any watched field, so the button follows the latest
			// combined state.
			if (isCorrectAllFields())
				send.setEnabled(true);
			else
				send.setEnabled(false);
		}

		private Boolean isCorrectAllFields()
		{
			return isCorrectEmail && isCorrectSubject && isCorrectMessage && isCorrectNumber;
		}
	}


	private void shareSub()
	{
		// Body is the message, plus a labelled number line after a blank line when the phone field
		// is not empty.
		String bodyText = message.getText().toString();

		if (!mobileNumber.getText().toString().equals(""))
			bodyText += "\n\n" + mContext.getString(R.string.landline_mobile_number) + ": " + mobileNumber.getText().toString();

		// An ACTION_VIEW with a bare mailto URI is queried through the package manager to find the
		// apps that handle mail; recipient, subject and body travel as extras.
		final Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
		feedbackIntent.setData(Uri.parse("mailto:"));
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject.getSelectedItem().toString());
		feedbackIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
		final List<ResolveInfo> activities = this.mContext.getPackageManager().queryIntentActivities(feedbackIntent, 0);

		// One label-and-icon item per resolved activity, in the same order, so a dialog index maps
		// straight back into activities.
		ArrayList<DialogItem> mailAppItems = new ArrayList<>();
		for (ResolveInfo resolveInfo : activities)
		{
			DialogItem emailItem = new DialogItem(resolveInfo.loadLabel(mContext.getPackageManager()).toString(),
					resolveInfo.loadIcon(mContext.getPackageManager()));
			mailAppItems.add(emailItem);
		}

		ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(mContext, android.R.layout.select_dialog_item,
				android.R.id.text1, mailAppItems)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				//Use super class to create the View
				View v = super.getView(position, convertView, parent);
				TextView tv = v.findViewById(android.R.id.text1);
				tv.setText(mailAppItems.get(position).getString());
				tv.setTextSize(16.0f);

				//Add margin between image and text (support various screen densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablesWithIntrinsicBounds(mailAppItems.get(position).getIcon(), null, null, null);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.send_email));
		// Tapping an entry pins the intent to that app's package and starts it with request code
		// 1, which onActivityResult answers.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				ResolveInfo info = activities.get(item);
				feedbackIntent.setPackage(info.activityInfo.packageName);
				startActivityForResult(feedbackIntent, 1);
			}
		});
		// With no mail app installed the list is empty and the dialog shows only its title.
		AlertDialog alert = builder.create();
		alert.show();
	}
}
