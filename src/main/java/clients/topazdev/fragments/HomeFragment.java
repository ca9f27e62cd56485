/*
 * Drives the home screen: a sign-up area for users who are not logged in, an auto-cycling banner
 * slider, and a news list whose first row opens the receipt scanner. Each resume registers a
 * receiver for notification results, requests news and banners, and, for a logged-in user, runs a
 * chain of three requests: member info, then member summary, then loyalty points. The progress
 * dialog is shown before that chain and is hidden when a step fails, is canceled or the last step
 * ends. Banner and news responses are kept in fields that the slider adapter and the click handler
 * index into. Taps on either are routed the same way: external links open in a browser or an
 * in-app web view, and internal links select a section of the host activity or open the athletes
 * screen.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.AthletesActivity;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.RegistrationStep1Activity;
import clients.topazdev.custom.CustomTypefaceSpan;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.MemberSummery;
import clients.topazdev.models.Notifications;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.OnNotificationListener;
import clients.topazdev.models.home.Item;
import clients.topazdev.models.home.News;
import clients.topazdev.models.home.Slide;
import clients.topazdev.models.home.Slider;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.services.ApiService;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.LoginWithFacebook;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.widget.LoginButton;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, NewsRecyclerViewAdapter.ItemClickListener {
    private static final String TAG = "HomeFragment";
    /**
     * Root view inflated in onCreateView; the view lookups there all go through it.
     */
    private View view;
    //empty screen
    private LinearLayout userNotLoggedLayout;

    //logged user
    private LinearLayout userLoggedLayout;
    private TextView firstName;
    private RelativeLayout playOrParkBadgeLayout;
    private RelativeLayout freeBadgeLayout;
    private RelativeLayout perksBadgeLayout;
    private TextView points;
    private Button signUp;
    private LoginButton signUpWithFb;
    /**
     * Created in onCreate, before onCreateView needs it for the Facebook sign-up button, and fed
     * activity results in onActivityResult so that a Facebook login can complete.
     */
    private CallbackManager callbackManager;
    private LoginWithFacebook loginWithFacebook;
    private OnHomeFragmentInteractionListener mListener;
    /**
     * Receives every notifications object from setNotifications, after any popup has been decided.
     */
    private OnNotificationListener mNotificationListener;
    /**
     * Notified when the first news row, the scan row, is tapped; null while the fragment is
     * detached.
     */
    private OnShowScanReceiptFragmentInteractionListener mShowScanListener;
    private RecyclerView newsRecycler;
    private NewsRecyclerViewAdapter newsAdapter;
    /**
     * Created lazily on the first show and only hidden afterwards, so the same dialog instance is
     * reused across requests.
     */
    private ProgressDialog mProgressDialog;
    /**
     * A new instance is registered on every resume and unregistered on pause, so at most one is
     * active while the fragment is in the foreground.
     */
    private NotificationsReceiver notificationsReceiver;
    private SliderView slider;
    private SliderAdapter sliderAdapter;
    /**
     * Tag for both kinds of notification dialog that this fragment shows.
     */
    private static final String NOTIFICATION = "NOTIFICATION";

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * one must stay and take no arguments.
     */
    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK and the callback manager are set up here, before the view exists,
        // because setLayoutForUser hands callbackManager to LoginWithFacebook during onCreateView.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        firstName = view.findViewById(R.id.firstName);
        points = view.findViewById(R.id.points);

        userLoggedLayout = view.findViewById(R.id.user_logged_layout);
        userNotLoggedLayout = view.findViewById(R.id.user_not_logged_layout);

        //for not logged user
        signUp = view.findViewById(R.id.sign_up);
        signUpWithFb = view.findViewById(R.id.sign_up_with_fb);

        slider = view.findViewById(R.id.image_slider);
        // The adapter reads homeBannerDetails, which is null until the banner request succeeds, so
        // the slider starts with zero pages and fills after getOnlineInfo notifies the adapter.
        sliderAdapter = new SliderAdapter(getActivity());
        slider.setSliderAdapter(sliderAdapter);
        slider.setIndicatorAnimation(IndicatorAnimations.THIN_WORM);
        slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        slider.setCircularHandlerEnabled(true);
        // Each slide stays four seconds before the slider advances; the circular handler lets it
        // wrap from the last slide back to the first.
        slider.setScrollTimeInSec(4);
        slider.startAutoCycle();
        // Must run after signUp and signUpWithFb have been looked up, because for a user who is
        // not logged in it attaches listeners to both.
        setLayoutForUser();

        //new recycler view for news
        newsAdapter = new NewsRecyclerViewAdapter(getActivity(), this);

        // The fragment itself is the adapter's click listener, so row taps arrive in onItemClick.
        newsRecycler = view.findViewById(R.id.home_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setAdapter(newsAdapter);

        // Starts the background fetch of notifications; its result comes back as a broadcast that
        // NotificationsReceiver, registered in onResume, handles.
        ApiService.startActionGetNotifications(getActivity());

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions are offset by one against the news items, so position 3 reads item
        // index 2; rows past 0 assume homeNewsDetails has already been set by getOnlineInfo.
        if (position == 0) {
            if (mShowScanListener != null) {
                mShowScanListener.onShowScanReceiptFragmentSection();
            }
        } else {
            // position 0 is the scan item, news items start at 1
            Item item = homeNewsDetails.getItem()[position - 1];
            // Link type and the force flag are compared as strings, ignoring case; a forced
            // external link leaves the app through ACTION_VIEW, and any other external link opens
            // in a WebViewFragment.
            if (item.getLink_type().equalsIgnoreCase("external")) {
                if (item.getForce().equalsIgnoreCase("true")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getUrl()));
                    startActivity(intent);

                } else {
                    WebViewFragment wbv = WebViewFragment.newInstance(item.getUrl());

                    // The web view replaces the main container and is added to the back stack, so
                    // Back returns to the home screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, wbv, "NEWS").addToBackStack(null).commit();
                }
            } else {
                // Internal links are matched by prefix in this order, so "rewards/list" selects
                // section 2; a URL that matches no prefix does nothing. The casts require the host
                // to be HomeActivity.
                if (item.getUrl().startsWith("home")) {
                    ((HomeActivity) getActivity()).gotoBarSection(0);

                } else if (item.getUrl().startsWith("play")) {
                    ((HomeActivity) getActivity()).gotoBarSection(1);

                } else if (item.getUrl().startsWith("reward")) {
                    ((HomeActivity) getActivity()).gotoBarSection(2);

                } else if (item.getUrl().startsWith("perk")) {
                    ((HomeActivity) getActivity()).gotoBarSection(3);

                } else if (item.getUrl().startsWith("find")) {
                    ((HomeActivity) getActivity()).gotoBarSection(4);
                } else if (item.getUrl().startsWith("athlete")) {

                    Intent intent = new Intent(getActivity(), AthletesActivity.class);
                    startActivity(intent);
                }


            }

        }


    }

    /**
     * Builds the points label from two nested string resources: the balance is formatted into the
     * inner text, and the inner text into the outer one. The inner text is then found inside the
     * result and used as a boundary. For example, if the inner text fills characters 4 to 12 of a
     * 20-character label, 0–4 and 12–20 become 85% size in light grey, and 4–12 is drawn in the
     * bold font.
     */
    private void setPointsStringCustomSize(String loyaltyBalance) {
        String pointsStr = String.format(getString(R.string.points_play_or_park), loyaltyBalance);

        String finalPoints = String.format(getString(R.string.points), pointsStr);

        // Relies on the outer format containing the inner text unchanged; indexOf returns its
        // start, and its length gives the end.
        int startIndex = finalPoints.indexOf(pointsStr);
        int endIndex = startIndex + pointsStr.length();

        SpannableString spannableString = new SpannableString(finalPoints);

        spannableString.setSpan(new RelativeSizeSpan(0.85f), 0, startIndex, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightGrey)), 0, startIndex, 0);
        spannableString.setSpan(new RelativeSizeSpan(0.85f), endIndex, finalPoints.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightGrey)), endIndex, finalPoints.length(), 0);
        Typeface titleFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothambold.ttf");
        // The typeface span starts exclusive and ends inclusive, so text appended at the end of
        // the balance would also take the bold font.
        spannableString.setSpan(new CustomTypefaceSpan("", titleFace), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        points.setText(spannableString);
    }

    /**
     * Logged-in users only get the sign-up section hidden. Other users see it with the email
     * sign-up listener and a Facebook button wired to this fragment's callback manager.
     */
    private void setLayoutForUser() {
        if (ApplicationController.getInstance().getIsUserLogged()) {
            userNotLoggedLayout.setVisibility(View.GONE);
        } else {
            userNotLoggedLayout.setVisibility(View.VISIBLE);
            signUp.setOnClickListener(this);
            setCustomLoginButton();
            loginWithFacebook = new LoginWithFacebook(getActivity());
            loginWithFacebook.initSingUpWithFb(callbackManager, signUpWithFb);

        }

    }

    /**
     * Restyles the Facebook login button: sets the medium font, clears all four compound drawables
     * to drop its icon, and requests the public profile and email permissions.
     */
    private void setCustomLoginButton() {
        Typeface lTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothammedium.ttf");

        signUpWithFb.setTypeface(lTypeface);
        signUpWithFb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        signUpWithFb.setReadPermissions(Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Facebook SDK finish a login started from signUpWithFb.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts the member chain only when member info is already cached, because the member id and
     * the sign-up store id come from it. The store id must be a numeric string for parseInt. The
     * dialog shown here stays up until a later step in the chain hides it.
     */
    private void getMemberInfo() {
        if (ApplicationController.getInstance().getMemberInfo() != null) {
            String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            int storeId = Integer.parseInt(ApplicationController.getInstance().getMemberInfo().getUserData().getSignupStoreId());
            Log.d(TAG, "getMemberInfo: MemberId: " + memberId);
            showProgressDialog(true);
            getMemberInfoApiCall(storeId, memberId, true);
        }
    }


    /**
     * Second step of the member chain. A returned card number is trimmed, stored as the tag number
     * in the app-wide user data, persisted to shared preferences, and the news adapter is
     * refreshed. Only when a card number is present does the chain go on to loyalty points.
     */
    private void getMemberSummeryApiCall(int storeId, final String memberId, boolean skipLoyalty) {
        RequestApiManager.getInstance(FacebookSdk.getApplicationContext()).getMemberSummary(storeId, memberId, String.valueOf(skipLoyalty), new RequestApiManager.OnRequestDoneListener<MemberSummery, String>() {
            @Override
            public void onSuccess(MemberSummery memberSummeryDetails) {

                if (memberSummeryDetails != null) {
                    String tag = memberSummeryDetails.getUserData().getCardNumber();

                    if (tag != null) {
                        tag = tag.trim();
                        ApplicationController.getInstance().getUserDataApp().setTagNumber(tag);
                        SharedPreferenceUtils.saveUserDataAppToSharedPreferences(FacebookSdk.getApplicationContext(), ApplicationController.getInstance().getUserDataApp());
                        Log.d(TAG, "HomeActivity.CardInfoReceiver saving tag number : " + tag);
                        newsAdapter.notifyDataSetChanged();

                        getCoinsApiCall(memberId);

                    }
                } else {
                    // A null summary ends the chain here with the generic error dialog.
                    showProgressDialog(false);
                    showUnexpectedErrorDialog();
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                showErrorDialog(errorMessage);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Last step of the member chain. It counts as successful only when the partner response exists
     * and its success string equals "true", ignoring case. Then the points are saved and the
     * adapter is told to show coins; otherwise coins are hidden. Either way the progress dialog is
     * hidden.
     */
    private void getCoinsApiCall(String memberId) {
        RequestApiManager.getInstance(FacebookSdk.getApplicationContext()).getMemberLoyaltyPoints(memberId, new RequestApiManager.OnRequestDoneListener<MemberLoyaltyPointsResponse, String>() {
            @Override
            public void onSuccess(MemberLoyaltyPointsResponse memberLoyaltyPoints) {
                if (memberLoyaltyPoints != null && memberLoyaltyPoints.getPartnerResponse() != null && memberLoyaltyPoints.getPartnerResponse().getSuccess()
                        .equalsIgnoreCase("true")) {
                    Log.i(TAG, "onSuccess: " + memberLoyaltyPoints.getMemberLoyaltyPoints().getPointsEarned());
                    SharedPreferenceUtils.saveCoinsInfo(FacebookSdk.getApplicationContext(), memberLoyaltyPoints.getMemberLoyaltyPoints());
                    if (newsAdapter != null) {
                        newsAdapter.setCoins();
                    }
                    showProgressDialog(false);
                } else {
                    newsAdapter.hideCoins(true);
                    showProgressDialog(false);

                }

            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                showErrorDialog(errorMessage);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    private void getTransactionSummeryApiCall(String memberId) {
        RequestApiManager.getInstance(FacebookSdk.getApplicationContext()).getTransactionSummary(memberId, "1990-01-01", "2099-01-01", new RequestApiManager.OnRequestDoneListener<String, String>() {
            @Override
            public void onSuccess(String mTransactionSummery) {
                showProgressDialog(false);
                if (mTransactionSummery != null) {
                    Log.i(TAG, "onSuccess: " + mTransactionSummery);

                } else {
                    showUnexpectedErrorDialog();

                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                showErrorDialog(errorMessage);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * First step of the member chain. On success it caches and persists the member info, shows the
     * points label, and then calls the summary step with the same store id, member id and skip
     * flag. A null response shows the generic error dialog.
     */
    private void getMemberInfoApiCall(final int storeId, final String memberId, final boolean skipLoyalty) {
        RequestApiManager.getInstance(getContext()).getMemberInfoRequest(memberId, String.valueOf(skipLoyalty), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo memberInfo) {
                // The response can arrive after the fragment has left its activity, and the
                // context, resources and dialogs used below need it attached.
                if (!isAdded()) {
                    return;
                }
                if (memberInfo != null) {
                    MemberInfo.UserData userData = memberInfo.getUserData();
                    // An unsuccessful response or missing user data ends the chain silently.
                    if (memberInfo.isSuccess() && userData != null) {
                        ApplicationController.getInstance().setMemberInfo(memberInfo);
                        SharedPreferenceUtils.saveMemberInfoToSharedPreferences(getContext(), memberInfo);
                        Log.d(TAG, "getMemberInfoApiCall: MemberId: " + userData.getMemberId());

                        String loyaltyBalance = GeneralUtils.reformatPoints(userData.getLoyaltyBalance());

                        // Compared on the reformatted string, so only an exact "0" counts as zero.
                        // Any other balance clears the newly registered flag for this member; a
                        // zero balance with the flag still set is displayed as 200 instead.
                        if (!loyaltyBalance.equalsIgnoreCase("0")) {
                            SharedPreferenceUtils.setNewlyRegistered(FacebookSdk.getApplicationContext(), false, memberInfo.getUserData().getMemberId());
                        } else {

                            // newly registered members are shown the sign-up bonus
                            if (SharedPreferenceUtils.isNewlyRegistered(FacebookSdk.getApplicationContext(), memberInfo.getUserData().getMemberId())) {
                                loyaltyBalance = "200";
                            }

                        }
                        setPointsStringCustomSize(loyaltyBalance);
                        getMemberSummeryApiCall(storeId, memberId, skipLoyalty);

                    }


                } else {
                    showUnexpectedErrorDialog();

                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                showErrorDialog(errorMessage);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Sends two independent requests, for news and for banners, and each hides the progress dialog
     * when it finishes. Failures are silent apart from that.
     */
    public void getOnlineInfo() {

        RequestApiManager.getInstance(getContext()).getHomePageNews(new RequestApiManager.OnRequestDoneListener<News, String>() {
            @Override
            public void onSuccess(News news) {
                showProgressDialog(false);
                if (news != null) {
                    // Stored before being handed to the adapter, because onItemClick reads items
                    // from this field by position.
                    homeNewsDetails = news;
                    newsAdapter.setData(homeNewsDetails);
                    Log.i(TAG, "onSuccess: got News");
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });

        RequestApiManager.getInstance(getContext()).getHomeBannerDetailsRequest(new RequestApiManager.OnRequestDoneListener<Slider, String>() {
            @Override
            public void onSuccess(Slider banners) {
                showProgressDialog(false);
                if (banners != null) {
                    homeBannerDetails = banners;

                    // The slider adapter reads homeBannerDetails directly, so assigning the field
                    // and notifying is all it needs to redraw.
                    sliderAdapter.notifyDataSetChanged();

                    Log.i(TAG, "onSuccess: got News");
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });


    }

    /**
     * Undoes what onResume registered; the receiver is registered again as a new instance on the
     * next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        showProgressDialog(false);
        if (loginWithFacebook != null) {
            loginWithFacebook.unregisterReceivers();

        }
        if (null != notificationsReceiver) {
            getActivity().unregisterReceiver(notificationsReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginWithFacebook != null) {
            loginWithFacebook.registerReceivers();
        }
        notificationsReceiver = new NotificationsReceiver();
        // Registered as not exported, so only broadcasts from this app with this exact action
        // reach the receiver.
        ContextCompat.registerReceiver(getActivity(), notificationsReceiver, new IntentFilter("clients.topaz.services.action.GET_NOTIFICATIONS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Member data is refreshed only for a logged-in user, but news and banners load on every
        // resume.
        if (ApplicationController.getInstance().getIsUserLogged()) {
            getMemberInfo();
        }
        getOnlineInfo();


        // The red action bar and status bar colours are reapplied on every resume, along with the
        // title sent to the host.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
        }
        GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));

        if (mListener != null) {
            mListener.onSetTitleFragment(getString(R.string.home).toUpperCase());
        }

        // Making the root view focusable in touch mode and requesting focus lets it take key
        // events once the screen is shown.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
        }
        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.HOME_SCREEN);
    }


    /**
     * Every one of the three casts must succeed; if any fails, the rethrown message names only the
     * home interaction listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnHomeFragmentInteractionListener) activity;


            mNotificationListener = (OnNotificationListener) activity;
            mShowScanListener = (OnShowScanReceiptFragmentInteractionListener) activity;


        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHomeFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listeners drops the references to the old activity; callers that check for null
     * then skip the callback.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mNotificationListener = null;
        mShowScanListener = null;
    }


    /**
     * Taps do nothing without an internet connection. Only the sign-up button is handled, and it
     * opens the first registration step.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean isInternetConnection = GeneralUtils.isInternetConnection(getActivity());
        if (isInternetConnection) {

            switch (id) {
                case R.id.sign_up:
                    startActivity(new Intent(getActivity(), RegistrationStep1Activity.class));
                    break;

            }
        }
    }

    private void showMapFragment() {

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, FinderFragment.newInstance()).addToBackStack(null).commit();
    }

    /**
     * A popup type other than NO_POPUP takes priority. Otherwise the new treats and new rewards
     * counts are summed: with NO_POPUP, 2 treats and 1 reward, the my-treats dialog is shown with
     * counter 3. The host listener is told in every case.
     */
    private void setNotifications(Notifications notifications) {
        if (notifications.getPopUpType() != Constants.NO_POPUP) {
            showPopUpDialog(notifications.getPopUpType());
        }
        else if (notifications.getNewRewardsTreatsCount() + notifications.getNewRewardsCount() > 0) {
            showMyTreatsDialog(Constants.POPUP_MY_TREATS, (notifications.getNewRewardsTreatsCount() + notifications.getNewRewardsCount()));
        }

        mNotificationListener.onNotificationsReceived(notifications);
    }

    private void showPopUpDialog(int popUpType) {
        NotificationDialogFragment notificationDialogFragment = NotificationDialogFragment.newInstance(popUpType);
        // Shown through the activity's framework fragment manager rather than the support one.
        notificationDialogFragment.show(getActivity().getFragmentManager(),
                NOTIFICATION);
    }

    /**
     * The static seen flag is set after the first show, so the my-treats dialog appears at most
     * once while the flag stays true.
     */
    private void showMyTreatsDialog(int type, int counter) {
        if (!NotificationDialogFragment.MY_TREATS_POPUP_SEEN) {
            NotificationDialogFragment notificationDialogFragment = NotificationDialogFragment.newInstance(type, counter);
            notificationDialogFragment.show(getActivity().getFragmentManager(),
                    NOTIFICATION);
            NotificationDialogFragment.MY_TREATS_POPUP_SEEN = true;
        }
    }

     /**
      * Declared as an inner class so it can read the fragment's homeBannerDetails and start
      * activities and transactions through the fragment.
      */
     class SliderAdapter
            extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

        private Context context;

        public SliderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
            return new SliderAdapterVH(inflate);
        }

        @Override
        public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
            // Position indexes the slide array directly; getCount returns the length of the same
            // array, so positions stay in range.
            final Slide slide = homeBannerDetails.getSlide()[position];


            Glide.with(viewHolder.itemView)
                    .load(slide.getImage())
                    .into(viewHolder.imageViewBackground);

            // Routes a tap like onItemClick does, but checks one specific external URL before the
            // force flag.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (slide.getLink_type().equalsIgnoreCase("external")) {
                        // this campaign link opens the athletes screen instead of a web page
                        if (slide.getUrl().equalsIgnoreCase("https://app.example/hereforireland")) {
                            Intent intent = new Intent(getActivity(), AthletesActivity.class);

                            startActivity(intent);
                            return;

                        }

                        // The force flag decides between leaving the app through ACTION_VIEW and
                        // an in-app WebViewFragment that goes onto the back stack.
                        if (slide.getForce().equalsIgnoreCase("true")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(slide.getUrl()));
                            startActivity(intent);

                        } else {
                            WebViewFragment wbv = WebViewFragment.newInstance(slide.getUrl());

                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, wbv, "NEWS").addToBackStack(null).commit();
                        }
                    } else {
                        // Uses the same prefix order and section numbers as onItemClick; an
                        // unmatched prefix does nothing.
                        if (slide.getUrl().startsWith("home")) {
                            ((HomeActivity) getActivity()).gotoBarSection(0);

                        } else if (slide.getUrl().startsWith("play")) {

                            ((HomeActivity) getActivity()).gotoBarSection(1);

                        } else if (slide.getUrl().startsWith("reward")) {
                            ((HomeActivity) getActivity()).gotoBarSection(2);

                        } else if (slide.getUrl().startsWith("perk")) {
                            ((HomeActivity) getActivity()).gotoBarSection(3);

                        } else if (slide.getUrl().startsWith("find")) {
                            ((HomeActivity) getActivity()).gotoBarSection(4);
                        } else if (slide.getUrl().startsWith("athlete")) {

                            Intent intent = new Intent(getActivity(), AthletesActivity.class);
                            startActivity(intent);

                        }


                    }
                }
            });

        }

        @Override
        public int getCount() {
            // Reporting zero until banners arrive keeps onBindViewHolder from reading the null
            // field.
            if (homeBannerDetails == null) {
                return 0;
            } else {
                return homeBannerDetails.getSlide().length;
            }

        }

        /**
         * Holds the slide's root view, which gets the click listener, and the image view that
         * Glide loads into.
         */
        class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

            View itemView;
            ImageView imageViewBackground;

            public SliderAdapterVH(View itemView) {
                super(itemView);
                imageViewBackground = itemView.findViewById(R.id.slider_image);
                this.itemView = itemView;
            }
        }
    }


    /**
     * Written only by the getOnlineInfo callbacks and read by the slider adapter and onItemClick;
     * both stay null until their first successful response.
     */
    Slider homeBannerDetails;
    News homeNewsDetails;


    private void setBadge(int count, RelativeLayout badgeLayout, TextView badge) {
        if (badge != null) {
            badge.setText(String.valueOf(count));
            badgeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void createProgressDialogIfNotExists() {
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(getActivity());
        }
    }

    /**
     * Hiding before a dialog has ever been created does nothing; showing creates the dialog on
     * first use.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            createProgressDialogIfNotExists();
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * Shows nothing when the message is null.
     */
    private void showErrorDialog(String errorMessage) {
        String title = getString(R.string.error);
        String buttonTitle = getString(R.string.ok);
        if (errorMessage != null && title != null && buttonTitle != null) {
            GeneralUtils.showDialog(getActivity(), errorMessage, title, buttonTitle);
        }
    }

    private void showUnexpectedErrorDialog() {
        String errorMessage = getString(R.string.error_unexpected_error);
        String title = getString(R.string.error);
        String buttonTitle = getString(R.string.ok);
        if (errorMessage != null && title != null && buttonTitle != null) {
            GeneralUtils.showDialog(getActivity(), errorMessage, getString(R.string.error), getString(R.string.ok));
        }
    }

    /**
     * Implemented by the host activity and cast in onAttach; called when the first news row is
     * tapped.
     */
    public interface OnShowScanReceiptFragmentInteractionListener {
        void onShowScanReceiptFragmentSection();
    }

    /**
     * Handles the result broadcast of the notification fetch. A true success extra with a
     * notifications object applies it through setNotifications. A missing or false success extra
     * shows a server connection error dialog, and a successful broadcast without an object is
     * ignored.
     */
    public class NotificationsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(
                    "clients.topaz.services.extra.RESULT_SUCCESS", false)) {
                Notifications notifications = (Notifications) intent.getSerializableExtra("clients.topaz.services.extra.RESULT_NOTIFICATIONS");
                if (notifications != null) {
                    setNotifications(notifications);
                }
            } else {
                GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }
        }
    }


}
