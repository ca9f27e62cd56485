/*
 * Shows a redeemed offer as a QR code built from the stored game tag, with its first expiry date
 * and a Terms and Conditions link, and lets the user share the offer on Facebook or Twitter. A
 * share result, delivered through FacebookCallback.onSuccess or onActivityResult, calls
 * addPointsIfApplicable, which reads the server time on a worker thread and then, on the UI
 * thread, compares a year-and-month index with the one saved in shared preferences. Only when the
 * month differs and the in-memory flag mPointsAlreadyAdded is false does adjustPoints send a
 * balance adjustment. The outcome is shown by PerksThanksForSharingActivity, told whether points
 * were added, or by a retry dialog on failure. offerTitle serves first as the share text and later
 * as the title sent with the adjustment.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.PerksThanksForSharingActivity;
import clients.topazdev.activities.TermsAndConditionsActivity;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.Success;
import clients.topazdev.models.vouchers_1_8.Cards;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.ExpiryDate;
import clients.topazdev.models.vouchers_1_8.FreeItemsAvailable;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.utils.TopazUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.zxing.WriterException;
import com.klinker.android.link_builder.Link;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment Reward QR Code.<br/>
 * When receive a comp reward the user will click to share on Facebook/Twitter.<br/>
 * User receives 10 points when they share for the first time this month and points were not already added.
 */
public class RedeemQRCodeFragment extends Fragment implements FacebookCallback<Sharer.Result> {

    /**
     * Set in onAttach; the hosting activity must implement it and is asked there to show its back
     * button.
     */
    private OnHomeFragmentInteractionListener mHomeListener;
    public interface OnFragmentInteractionListener {
        void onContinue();
    }

    private Unbinder mUnbinder;
    /**
     * Created in onCreateView and passed to the Facebook share helper; onActivityResult forwards
     * results to it so the SDK can report back through onSuccess, onCancel or onError.
     */
    private CallbackManager callbackManager;
    private CurrentOfferDetails_1_8 mCurrentOfferDetails_1_8;
    private Cards mCards;
    /**
     * Share text for both networks, later replaced in onActivityResult by a perk constant that
     * adjustPoints sends as the adjustment title.
     */
    private String offerTitle;
    private String offerContent;
    /**
     * Image file name appended to the share image path; taken from the card when it has an image
     * URL, otherwise from the offer details.
     */
    private String offerImage;
    private String filePath;
    private OnHomeBackFragmentInteractionListener mBackListener;
    private ProgressDialog mProgressDialog;
    /**
     * Kept only in memory for this instance: set before the adjustment request goes out and
     * cleared when that request or the server-time lookup fails, so a second share during a
     * pending request adds nothing.
     */
    private boolean mPointsAlreadyAdded = false;
    /**
     * Year times 12 plus the zero-based month of the server time, or -1 before the first lookup;
     * saved to preferences once an adjustment succeeds.
     */
    private int mCurrentMonth = -1;
    @BindView(R.id.qr_code_image_reward)
    ImageView qrCodeImage;

    private TextView termsAndConditions;
    private TextView expires;


    @OnClick(R.id.share_on_facebook_reward)
    void onFbClicked() {
        Log.d("FacebookCallback", "Clicked");
        // The connection is checked without the helper's own dialog; when it fails, a server
        // connection error dialog is shown instead.
        boolean isNetOk = GeneralUtils.isInternetConnectionWithoutDialog(getActivity());
        if (isNetOk) {
            String sharePath = getString(R.string.play_or_park_link);
            final String imagePath = "http://rewards.example/appdata/upgrade_images/" + offerImage;
            String completedContent = offerTitle + getString(R.string.facebook_content);
            // This fragment is passed both as the sharing fragment and as the FacebookCallback, so
            // the share outcome arrives in onSuccess, onCancel or onError below.
            GeneralUtils.shareOnFacebookWithCallback(this, sharePath, offerTitle, imagePath, completedContent, callbackManager, this);
        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
        }
    }

    @OnClick(R.id.share_on_twitter_reward)
    void onTwitterClicked() {
        boolean isNetOk = GeneralUtils.isInternetConnectionWithoutDialog(getActivity());
        if (isNetOk) {
            String offerTitleTw = offerTitle;
            // Titles longer than 89 characters are cut to their first 89 before the fixed suffix
            // is added; a 120-character title keeps 89, while a 50-character one is used whole.
            if (offerTitle.length() > 89) {
                offerTitleTw = offerTitleTw.substring(0, 89);
            }
            String completedContent = offerTitleTw + getString(R.string.facebook_content);
            boolean isTwitterAvailable = GeneralUtils.isTwitterAvailable(getActivity());
            if (isTwitterAvailable) {
                Log.d("Redeem on Twitter", "Twitter is available");

                // With the app installed, share sends the text straight to its composer under
                // request code 110.
                share(completedContent);
            } else {
                Log.d("Redeem on Twitter", "Twitter is not available");
                // Without the app, the text is URL-encoded into a web intent and launched under
                // request code 111, which onActivityResult accepts whatever the result code.
                Uri tweetUri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(completedContent));
                Intent tweetIntent = new Intent(Intent.ACTION_VIEW, tweetUri);
                startActivityForResult(tweetIntent, 111);
            }
        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
        }

    }

    @OnClick(R.id.continue_button_reward)
    void onContinueClicked() {
        if (GeneralUtils.isInternetConnectionWithoutDialog(getActivity())) {
            // Pops this fragment off the back stack at once, returning to the previous screen.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
        }
    }

    public RedeemQRCodeFragment() {
        // Empty constructor.
    }

    /**
     * cards may be null; then no card is stored and onCreateView takes the image from the offer
     * details instead.
     */
    public static RedeemQRCodeFragment newInstance(CurrentOfferDetails_1_8 currentOfferDetails_1_8, Cards cards) {
        RedeemQRCodeFragment fragment = new RedeemQRCodeFragment();

        Bundle args = new Bundle();
        // The keys here must match those checked in onCreateView.
        args.putSerializable("CurrentOfferDetails_1_8_serialaizable_key", currentOfferDetails_1_8);
        if(cards!=null) {
            args.putSerializable("Cards_serializable_key", cards);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("CurrentOfferDetails_1_8_serialaizable_key")) {
                mCurrentOfferDetails_1_8 = (CurrentOfferDetails_1_8) args.getSerializable("CurrentOfferDetails_1_8_serialaizable_key");
                offerTitle = mCurrentOfferDetails_1_8.getOfferText();
                offerContent = mCurrentOfferDetails_1_8.getOfferMsg();
            }
            if (args.containsKey("Cards_serializable_key")) {
                mCards = (Cards) args.getSerializable("Cards_serializable_key");
                // A card without an image URL leaves offerImage unset; the offer details' image is
                // used only when no card was passed.
                if(mCards.getImageUrl() != null){
                    offerImage = mCards.getImageUrl();
                }
            }else{
                offerImage = mCurrentOfferDetails_1_8.getImageLocation();
            }
        }

        // The QR code encodes the game tag stored in shared preferences, not any value from the
        // offer.
        final String gameTag = GameTagUtils.getGameTagFromSharedPreferences(getActivity());

        View view = inflater.inflate(R.layout.fragment_redeem_reward, container, false);
        Log.d("View created","offerTitle: "+offerTitle);

        termsAndConditions = view.findViewById(R.id.terms_and_conditions_reward);
        expires = view.findViewById(R.id.textView_expires);

        callbackManager = CallbackManager.Factory.create();
        // Creating a binding for this fragment.
        mUnbinder = ButterKnife.bind(this, view);
        // Binding above must run first because it fills qrCodeImage; a failed encode is only
        // logged and leaves the image empty.
        try {
            Bitmap qrBitmap = GeneralUtils.generateQRCode(gameTag);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            Log.e("RedeemQRCodeFragment", "error generating qr code", e);
        }

        // Display the expires date
        final FreeItemsAvailable freeItems =mCurrentOfferDetails_1_8.getFreeItemsAvailable();
        if(freeItems!=null){
            // Only the first expiry date is shown; with no dates, or no free items, the expiry
            // text keeps its layout value.
            ExpiryDate[] expiryDates = freeItems.getExpiryDates();
            if(expiryDates!=null && expiryDates.length > 0) {
                String expiresDate = expiryDates[0].getExpiryDate();
                // The server string is parsed with the English locale as yyyy-MM-dd hh:mm:ss and
                // shown as dd/MM/yyyy; an unparsable value is only printed and the text is left
                // unchanged.
                DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.ENGLISH);
                try {
                    final Date date = sourceFormat.parse(expiresDate);
                    DateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                    String formattedDate = destFormat.format(date);
                    String format = String.format(getResources().getString(R.string.expires_at_date), formattedDate);
                    expires.setText(format);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after termsAndConditions has been found, since it writes links into that view.
        setActiveText();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String addMemberIdToQrCode(String qrCodeNumber){
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        return qrCodeNumber.concat(memberId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the binding to avoid memory leak.
        mUnbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mHomeListener = (OnHomeFragmentInteractionListener) activity;
            // The back button is requested as soon as the fragment attaches.
            mHomeListener.onShowBackButton();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackListener = null;
    }

    private void setActiveText() {

        List<Link> links = new ArrayList<>();

        // Makes the phrase Terms and Conditions inside the terms text clickable, opening
        // TermsAndConditionsActivity.
        Link termsAndConditionsLink = GeneralUtils.getActiveText(getActivity(), "Terms and Conditions", new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        links.add(termsAndConditionsLink);

        GeneralUtils.setActiveLinksInTextView(links, termsAndConditions);

    }

    /**
     * added tells the thanks screen whether points were credited; false is passed for the
     * same-month, already-added and cancel cases.
     */
    private void thanksForSharing(boolean added) {
        Intent intent = new Intent(getActivity(), PerksThanksForSharingActivity.class);
        intent.putExtra("pointsAdded", added);
        startActivity(intent);
    }

    private void openMarketLink() {
        Log.v("RedeemQRCodeFragment","sharing");
    }
    @Override
    public void onSuccess(Sharer.Result result) {
        // A successful Facebook share starts the monthly points check.
        Log.d("Result", "onSuccess");
        addPointsIfApplicable();
    }

    @Override
    public void onCancel() {
        // Cancelled or failed shares only log, so no points check is started.
        Log.d("FacebookCallback", "onCancel");
    }

    @Override
    public void onError(FacebookException exception) {
        Log.d("FacebookCallback", "onError: " + exception.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||, so code 110 counts only with RESULT_OK while 111 counts with
        // any result; for example 110 with RESULT_CANCELED falls to the else branch.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK || requestCode == 111) {
            Log.d("TwitterCalled", "RequestCode: " + requestCode);
            // The points check makes its decision later on the UI thread, after this method
            // returns, so adjustPoints reads the offerTitle assigned two lines below rather than
            // the share text.
            addPointsIfApplicable();
            callbackManager.onActivityResult(requestCode, resultCode, data);
            offerTitle = Constants.aPointsPerkTwitter;
            Log.d("TwitterCalled", "OfferTitle: " + offerTitle);
        } else if (callbackManager != null) {
            Log.d("FacebookCalled", "RequestCode: " + requestCode);
            // Other request codes go to the Facebook SDK, which may report through onSuccess and
            // so start the points check.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            offerTitle = Constants.aPointsPerkFacebook;
            Log.d("FacebookCalled", "OfferTitle: " + offerTitle);
        }
    }

    /**
     * Gives a list of all the applications installed in the device that can share texts and
     * specifically those that are Twitter based, then calls the intent to share on Twitter.
     */
    public void share(String content) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, content);
        Log.d("Share content", content);
        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only an activity with exactly this class name is chosen; if none matches,
                // nothing is launched and no points check follows.
                if ("com.twitter.android.composer.ComposerActivity".equals(info.activityInfo.name)) {
                    ActivityInfo activityInfo = info.activityInfo;
                    share.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                    // onActivityResult counts request code 110 only when the result is RESULT_OK.
                    startActivityForResult(share, 110);
                    break;
                }
            }
        }
    }

    private void showProgressDialog() {
        // Created once and reused; hideProgressDialog hides rather than dismisses it, so the same
        // instance can be shown again.
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(getActivity());
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

	private void addPointsIfApplicable() {
        Log.d("addPointsIfApplicable", "addPointsIfApplicable");

        // getServerTime runs on a new thread, and its result is handed to the UI thread, where the
        // fragment state, preferences and dialogs are used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Calendar calendarDate = TopazUtils.getServerTime();
                // If the fragment has lost its activity by then, the result is dropped and nothing
                // is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the time was fetched, and
                            // the getString and getActivity calls below need it attached.
                            if (!isAdded()) {
                                return;
                            }
                            if (calendarDate != null) {
                                Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread != null");
                                Log.d("addPointsIfApplicable", "date: " + calendarDate.getTime() + "\nmonth: " + calendarDate.get(Calendar.MONTH));

                                // Update current month, counted across years so that a month of last
                                // year differs.
                                mCurrentMonth = calendarDate.get(Calendar.YEAR) * 12 + calendarDate.get(Calendar.MONTH);

                                // Get previous month saved.
                                int lastMonth = SharedPreferenceUtils.getPerksLastMonthEarnedPoints(getActivity(), -1);

                                // For example, month 11 of year y gives 12y+11 and month 0 of year
                                // y+1 gives 12y+12, so the same month in different years never
                                // matches.
                                Log.d("checkMonth", "mCurrentMonth: " + mCurrentMonth + " - lastMonth: " + lastMonth);

                                // -1 is the default returned when no month was ever saved, so a
                                // first share always goes on to the flag check; equal indices mean
                                // points were already earned this month.
                                if (lastMonth != -1 && lastMonth == mCurrentMonth) {
                                    // Current month equal to previous month.
                                    // Do not add points and show success.
                                    RedeemQRCodeFragment.this.thanksForSharing(false);
                                } else {
                                    // Check points.
                                    if (!arePointsAlreadyAdded()) {
                                        // Previous month is different.
                                        // Adjust the points and show Thanks for sharing if done.
                                        adjustPoints(Constants.sPERKSSHAREPOINTS);
                                    } else {
                                        // Points already added.
                                        // Do not add any more points and show success.
                                        RedeemQRCodeFragment.this.thanksForSharing(false);
                                    }
                                }
                            } else {
                                Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread == null");
                                // Show error and retry.
                                Log.d("addPointsIfApplicable", "error on try to get the current date");

                                // Clearing the flag lets a retry go on to add points.
                                setPointsNotAdded();

                                // Retry reruns the whole check with a fresh server time; cancel
                                // shows the thanks screen without points.
                                GeneralUtils.showDialog(getActivity(), getString(R.string.error_adding_points), getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                                                    // Negative button was clicked. (Cancel).
                                                    RedeemQRCodeFragment.this.thanksForSharing(false);
                                                } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                                    // Positive button was clicked. (Retry).
                                                    addPointsIfApplicable();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void adjustPoints(int pointsToAdd) {
        // The application is cast to ApplicationController to reach the member and tag data.
        ApplicationController controller = (ApplicationController) getActivity().getApplication();
        if (controller != null) {
            Log.d("Adjust Points", "Number: " + String.valueOf(pointsToAdd));

            String number = String.valueOf(pointsToAdd);
            String memberId = controller.getMemberInfo().getUserData().getMemberId();
            String tagNumber = controller.getUserDataApp().getTagNumber();
            String offerTitle = this.offerTitle;
            // The request is sent only when the member id and tag number are non-empty; otherwise
            // nothing happens and neither a dialog nor the thanks screen is shown.
            if (!number.equals("") && memberId != null && !memberId.equals("") && tagNumber != null && !tagNumber.equals("")) {

                // The flag is set before the request goes out, so a second share that reaches this
                // point while it is pending is treated as already added.
                setPointsAdded();

                RequestApiManager.getInstance(getContext())
                        .startActionAdjustPointsBalance(memberId, tagNumber, number, offerTitle, new RequestApiManager.OnRequestDoneListener<Success, String>() {
                            @Override
                            public void onSuccess(Success response) {
                                hideProgressDialog();
                                // A response that is not a success only hides the progress dialog;
                                // the flag stays set and no month is saved.
                                if (response.isSuccess()) {
                                    Log.d("ApiCall", "onSuccess");
                                    // Saved to shared preferences the current month, through the
                                    // application context as the user may have left this screen.
                                    SharedPreferenceUtils.setPerksLastMonthEarnedPoints(controller, mCurrentMonth);
                                    // The month is saved even if the user has left, but the thanks
                                    // screen opens only while the fragment is attached.
                                    if (isAdded()) {
                                        thanksForSharing(true);
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.d("ApiCall", "onError");
                                // Clearing the flag before the dialog lets Retry reach
                                // adjustPoints again.
                                setPointsNotAdded();
                                hideProgressDialog();
                                if (!isAdded()) {
                                    return;
                                }
                                GeneralUtils.showDialog(getActivity(), getString(R.string.error_adding_points), getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                                                    // Negative button was clicked. (Cancel).
                                                    RedeemQRCodeFragment.this.thanksForSharing(false);
                                                } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                                    // Positive button was clicked. (Retry).
                                                    addPointsIfApplicable();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onRequestCanceled() {
                                // A cancelled request only hides the dialog and leaves the flag
                                // set.
                                hideProgressDialog();
                            }
                        });

                Log.d("Start Adjust Points", "Balance: " + number);

                // The progress dialog is shown after the request is started, and each callback
                // above hides it.
                showProgressDialog();
            }
        }
    }

    private void setPointsAdded() {
        mPointsAlreadyAdded = true;
    }

    private void setPointsNotAdded() {
        mPointsAlreadyAdded = false;
    }

    private boolean arePointsAlreadyAdded() {
        return mPointsAlreadyAdded;
    }
}
