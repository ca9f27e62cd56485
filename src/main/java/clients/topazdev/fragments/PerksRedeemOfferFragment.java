/*
 * Shows a QR code for redeeming a perk and lets the user share the perk on Facebook or Twitter,
 * rewarding a share with points at most once per month. The QR payload is the offer code from the
 * arguments with the member id appended. A share result arrives through the Facebook callback or
 * onActivityResult, and both lead to addPointsIfApplicable. That method reads server time on a
 * background thread, compares its year-month index with the one saved in shared preferences, and
 * then either calls adjustPoints or opens the thanks screen without points. adjustPoints sets an
 * in-memory flag before its request and clears it on error, and the month is saved only after a
 * successful response.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import clients.topazdev.models.Success;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Use the {@link PerksRedeemOfferFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PerksRedeemOfferFragment extends Fragment implements FacebookCallback<Sharer.Result> {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them
     * back.
     */
    private static final String OFFER_QR_CODE = "offerQRCode";
    private static final String OFFER_TITLE = "offerTitle";
    private static final String OFFER_IMAGE = "offerImage";
    private static final String OFFER_CONTENT = "offerContent";

    private ProgressDialog mProgressDialog;

    private String offerTitle;
    private String offerContent;
    private String offerImage;

    private ApplicationController applicationController;

    @BindView(R.id.qr_code_image)
    ImageView qrCodeImage;

    private TextView termsAndConditions;

    private OnHomeBackFragmentInteractionListener mBackListener;

    private String filePath;

    private Unbinder mUnbinder;

    private CallbackManager callbackManager;

    /**
     * Set just before the points request and cleared when that request fails or server time cannot
     * be read; while set, later shares from this fragment open the thanks screen without points.
     */
    private boolean mPointsAlreadyAdded = false;
    /**
     * Holds year times 12 plus the zero-based month from the last server time read, and stays -1
     * before that. A year Y with month M gives Y*12+M, so December of one year and January of the
     * next differ by exactly one. adjustPoints saves this value when a request succeeds.
     */
    private int mCurrentMonth = -1;

    @OnClick(R.id.share_on_facebook)
    void onFbClicked() {
        Log.d("FacebookCallback", "Clicked");
        // Checks connectivity without a dialog of its own; when offline, the error dialog below is
        // shown and nothing is shared.
        boolean isConnected = GeneralUtils.isInternetConnectionWithoutDialog(getActivity());
        if (isConnected) {

            // Passing callbackManager and this fragment as the callback routes a finished share to
            // onSuccess, which starts the points check; the image address is built from
            // offerImage.
            GeneralUtils.shareOnFacebookWithCallback(this, getString(R.string.play_or_park_link),
                    offerTitle, "http://offers-host.example/appdata/upgrade_images/" + offerImage,
                    offerTitle + getString(R.string.facebook_content), callbackManager, this);


        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error),
                    getString(R.string.error), getString(R.string.ok));
        }
    }

    @OnClick(R.id.share_on_twitter)
    void onTwitterClicked() {
        boolean isConnected = GeneralUtils.isInternetConnectionWithoutDialog(getActivity());
        if (isConnected) {

            // Keeps only the first 89 characters (indexes 0 to 88) of a longer title before the
            // suffix is added; a shorter title is used whole.
            String tempOfferTitle = offerTitle.length() > 89 ? offerTitle.substring(0, 89) : offerTitle;

            final String title = tempOfferTitle + getString(R.string.facebook_content);

            // With the app installed, share() starts its composer with request code 110; without
            // it, the web intent page opens with request code 111, and onActivityResult treats the
            // two codes differently.
            if (GeneralUtils.isTwitterAvailable(getActivity())) {
                Log.d("Redeem on Twitter", "Twitter is available");
                share(title);
            } else {
                Log.d("Redeem on Twitter", "Twitter is not available");
                Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(title));
                Intent tweetIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(tweetIntent, 111);
            }
        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error),
                    getString(R.string.error), getString(R.string.ok));
        }

    }

    @OnClick(R.id.continue_button)
    void onContinueClicked() {
        boolean isConnected = GeneralUtils.isInternetConnectionWithoutDialog(getActivity());
        if (isConnected) {
            // Continue pops this fragment off the back stack at once, but only while online.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error),
                    getString(R.string.error), getString(R.string.ok));
        }
    }

    public PerksRedeemOfferFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values as arguments lets the fragment read them again after it is recreated,
     * which the empty constructor alone could not provide.
     */
    public static PerksRedeemOfferFragment newInstance(String offerQRCode, String offerTitle, String offerImage, String offerContent) {
        PerksRedeemOfferFragment fragment = new PerksRedeemOfferFragment();
        Bundle args = new Bundle();
        args.putString(OFFER_QR_CODE, offerQRCode);
        args.putString(OFFER_TITLE, offerTitle);
        args.putString(OFFER_IMAGE, offerImage);
        args.putString(OFFER_CONTENT, offerContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing key gives an empty string, but getArguments() itself must be non-null, so the
        // fragment has to be built through newInstance.
        String offerQRCode = getArguments().getString(OFFER_QR_CODE, "");
        offerTitle = getArguments().getString(OFFER_TITLE, "");
        offerImage = getArguments().getString(OFFER_IMAGE, "");
        offerContent = getArguments().getString(OFFER_CONTENT, "");
        View v = inflater.inflate(R.layout.fragment_redeem_perk, container, false);

        Log.d("View created", "offerTitle: " + offerTitle);

        termsAndConditions = v.findViewById(R.id.terms_and_conditions);

        // Created before any share button can be tapped; onActivityResult forwards results to it
        // so the Facebook callbacks fire.
        callbackManager = CallbackManager.Factory.create();
        // Binding fills qrCodeImage and wires the three button handlers, so it must come before
        // qrCodeImage is used below.
        mUnbinder = ButterKnife.bind(this, v);
        applicationController = ApplicationController.getInstance();

        Bitmap bitmap;

        try {
            GameTagUtils.getLocalGameTagNumber(applicationController);
            // If encoding throws WriterException, the image and the claim text keep whatever the
            // layout sets, and the error is only logged.
            bitmap = GeneralUtils.generateQRCode(addMemberIdToQrCode(offerQRCode));
            qrCodeImage.setImageBitmap(bitmap);

            TextView ftClaimText = v.findViewById(R.id.ft_claim_text);

            // A case-insensitive match on "competition" anywhere in the title switches to the
            // competition wording.
            if(offerTitle!=null && offerTitle.toLowerCase().contains("competition")){
                ftClaimText.setText("Show this code at a participating store to enter the competition");
            }else{
                ftClaimText.setText("Show this code at a participating store to claim your Perk");
            }

        } catch (WriterException e) {
            Log.e("RedeemPerkFragment", "error generating qr code", e);
        }

        setActiveText();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String addMemberIdToQrCode(String barCode) {
        // The member user data is used without null checks; an offer code "ABC" with member id
        // "42" gives "ABC42".
        return barCode.concat(ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound image and the button listeners set in onCreateView; a second unbind
        // on the same binding throws.
        mUnbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnHomeBackFragmentInteractionListener, or attaching
        // fails with a ClassCastException.
        try {
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlayFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onContinue();
    }

    private void setActiveText() {
        List<Link> links = new ArrayList<>();

        // Builds a link for the text "Terms and Conditions" whose click opens
        // TermsAndConditionsActivity, then applies it to the terms text view.
        links.add(GeneralUtils.getActiveText(getActivity(), "Terms and Conditions", new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                getActivity().startActivity(intent);
            }
        }));
        GeneralUtils.setActiveLinksInTextView(links, termsAndConditions);
    }

    private void thanksForSharing(boolean pointsAdded) {
        Intent thanksForSharingIntent = new Intent(getActivity(), PerksThanksForSharingActivity.class);
        // The "pointsAdded" extra tells the thanks screen whether this share earned points.
        thanksForSharingIntent.putExtra("pointsAdded", pointsAdded);
        startActivity(thanksForSharingIntent);
    }


    private void openMarketLink() {
        Log.v("RedeemPerkFragment", "sharing");

    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.d("Result", "onSuccess");
        // Only a successful Facebook share leads to the points check; cancel and error only log.
        addPointsIfApplicable();
    }

    @Override
    public void onCancel() {
        Log.d("FacebookCallback", "onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("FacebookCallback", "onError: " + error.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 (the app composer) counts only with RESULT_OK, while 111 (the web intent)
        // counts for any result. Every other code goes to the Facebook callback manager.
        // addPointsIfApplicable reaches adjustPoints only through a task posted to the UI thread,
        // so the offerTitle set below in each branch is the title the points request sends.
        if ((requestCode == 110 && resultCode == Activity.RESULT_OK) || requestCode == 111) {

            Log.d("TwitterCalled", "RequestCode: " + requestCode);

            addPointsIfApplicable();
            callbackManager.onActivityResult(requestCode, resultCode, data);
            offerTitle = Constants.aPointsPerkTwitter;
            Log.d("TwitterCalled", "OfferTitle: " + offerTitle);

        } else if (callbackManager != null) {

            Log.d("FacebookCalled", "RequestCode: " + requestCode);

            callbackManager.onActivityResult(requestCode, resultCode, data);
            offerTitle = Constants.aPointsPerkFacebook;
            Log.d("FacebookCalled", "OfferTitle: " + offerTitle);

        }

    }

    public void share(String content) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        Log.d("Share content", content);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            // Looks for the Twitter composer among the handlers of a plain-text send; if none
            // matches, nothing starts and no result comes back.
            if ("com.twitter.android.composer.ComposerActivity".equals(app.activityInfo.name)) {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.setComponent(name);
                // Request code 110 is the one onActivityResult accepts only with RESULT_OK.
                startActivityForResult(shareIntent, 110);
                break;
            }
        }
    }

    private void showProgressDialog() {
        // Created on first use and reused; hide() keeps the same dialog for the next show.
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
        // Server time is read off the UI thread, and the decision is posted back to it because it
        // touches dialogs and preferences.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Calendar cal = TopazUtils.getServerTime();

                // If the fragment is detached by the time the server time returns, the result is
                // dropped and nothing is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the getString and getActivity calls below against a fragment
                            // removed while the task waited in the queue.
                            if (!isAdded()) {
                                return;
                            }
                            if (cal != null) {
                                Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread != null");

                                Log.d("addPointsIfApplicable", "date: " + cal.getTime() + "\nmonth: " + cal.get(Calendar.MONTH));

                                // Months are counted across years, so a month of last year differs.
                                mCurrentMonth = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
                                int lastMonth = SharedPreferenceUtils.getPerksLastMonthEarnedPoints(getActivity(), -1);

                                Log.d("checkMonth", "mCurrentMonth: " + mCurrentMonth + " - lastMonth: " + lastMonth);

                                // A saved month equal to the current index opens the thanks screen
                                // without points. A different saved month, or none saved (-1),
                                // adjusts points unless the in-memory flag is already set. For
                                // example, saved Y*12+4 against current Y*12+5 adjusts points.
                                if (lastMonth != -1) {
                                    if (lastMonth == mCurrentMonth) {
                                        // no need to add points
                                        thanksForSharing(false);
                                    } else {
                                        if (!arePointsAlreadyAdded()) {
                                            adjustPoints(Constants.sPERKSSHAREPOINTS);
                                        } else {
                                            // no need to add points
                                            thanksForSharing(false);
                                        }
                                    }
                                } else {
                                    if (!arePointsAlreadyAdded()) {
                                        adjustPoints(Constants.sPERKSSHAREPOINTS);
                                    } else {
                                        // no need to add points
                                        thanksForSharing(false);
                                    }
                                }
                            } else {
                                //Dialog showing error about adding new points and having a "Retry" button on it. If you choose to press "Retry" we try again to add the points.
                                Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread == null");
                                Log.d("addPointsIfApplicable", "error on try to get the current date");
                                // Clears the flag so that Retry can grant points once server time
                                // is readable.
                                setPointsNotAdded();
                                GeneralUtils.showDialog(getActivity(), getString(R.string.error_adding_points),
                                        getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {

                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // Retry reruns the whole check, including a new
                                                        // server time fetch.
                                                        addPointsIfApplicable();
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        thanksForSharing(false);
                                                        break;
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    });
                }
            }
        });
        timerThread.start();
    }


    private void adjustPoints(int points) {
        // Reads member and tag data from the Application object rather than the singleton used
        // elsewhere in this class.
        ApplicationController applicationController = (ApplicationController) getActivity().getApplication();

        if (applicationController != null) {
            Log.d("Adjust Points", "Number: " + String.valueOf(points));
            final String balance = String.valueOf(points);
            final String memberId = applicationController.getMemberInfo().getUserData().getMemberId();
            final String tagNumber = applicationController.getUserDataApp().getTagNumber();

            // Member id and tag number must both be non-empty; otherwise no request is sent and no
            // dialog or thanks screen appears. The balance, taken from an int, is never empty.
            if (!(balance.equals("")) && (memberId != null) && !memberId.equals("") && (tagNumber != null) && !tagNumber.equals("")) {
                final String title = offerTitle;

                // The flag is set before the request, so another share that finishes while the
                // request is pending does not send a second adjustment.
                setPointsAdded();
                RequestApiManager.getInstance(getContext()).startActionAdjustPointsBalance(memberId, tagNumber, balance, title, new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success response) {
                        hideProgressDialog();
                        // A response that reports failure only hides the progress dialog.
                        if (response.isSuccess()) {
                            Log.d("ApiCall", "onSuccess");
                            // The application context, as the user may have left this screen.
                            SharedPreferenceUtils.setPerksLastMonthEarnedPoints(applicationController, mCurrentMonth);
                            if (isAdded()) {
                                thanksForSharing(true);
                            }
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("ApiCall", "onError");
                        setPointsNotAdded();
                        hideProgressDialog();
                        // After the flag is cleared and the dialog hidden, no retry dialog is
                        // shown if the fragment has left its activity.
                        if (!isAdded()) {
                            return;
                        }

                        GeneralUtils.showDialog(getActivity(), getString(R.string.error_adding_points),
                                getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                addPointsIfApplicable();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                thanksForSharing(false);
                                                break;
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onRequestCanceled() {
                        hideProgressDialog();
                    }
                });

                Log.d("Start Adjust Points", "Balance: " + balance);
                // Shown after the request starts; each of the three callbacks hides it again.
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
