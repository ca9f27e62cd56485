/*
 * Shows a swipeable pager of competitions and drives the header, details text and play button for
 * the page in view. onCreateView wires the views and starts getCompetitionInfo, whose success
 * callback stores the list and calls openSlidePager. openSlidePager picks the starting page
 * through getPositionCurrentItem, which fills the header for that page before the adapter is set.
 * Page changes and the arrow callbacks update the shared position field, which the play click,
 * setWinner and the header code read. A progress dialog is shared by the competition and winner
 * requests, and member refreshes keep userPoints in step with the loyalty balance so the play
 * button reflects whether the user can afford the entry cost.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.TermsAndConditionsActivity;
import clients.topazdev.adapters.PlayOrParkPagerAdapter;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.OnButtonClickListener;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.OnNotificationListener;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.services.PlayOrParkService;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.klinker.android.link_builder.Link;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayOrParkFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        OnButtonClickListener {

    // Parameters.
    private static final String COMPETITION_TYPE_ID = "competitionTypeId";

    // Logging TAG variable.
    private static final String TAG = "PlayOrParkFragment";

    // Variables.
    private String competitionTypeId;
    /**
     * Set once per fetch by getPositionCurrentItem and reused by setCompetitionEnabled, so every
     * page is compared against the same instant instead of the time of each swipe.
     */
    private Date currentDate;

    // Views.
    private TextView title;
    /**
     * Holds the same text as detailsTextClosed; the more and less details clicks switch which of
     * the two is visible.
     */
    private TextView detailsText;
    private TextView moreDetails;
    private TextView lessDetails;
    private TextView termsAndConditions;
    private TextView detailsTextClosed;
    /**
     * Enabled only when the competition is running and, for a logged-in user, enabled and
     * affordable; its label is switched between the cost text, closed and coming soon.
     */
    private Button play;
    private ViewPager playOrParkPager;

    // Interaction listeners.
    private OnPlayOrParkFragmentInteractionListener mListener;
    /**
     * All four listeners are the host activity, cast in onAttach and cleared in onDetach, so they
     * are null only while detached.
     */
    private OnHomeFragmentInteractionListener mHomeListener;
    private OnHomeBackFragmentInteractionListener mBackListener;
    private OnNotificationListener mNotificationListener;

    // Adapter.
    private PlayOrParkPagerAdapter adapter;

    // Progress dialog.
    private ProgressDialog progressDialog;

    // Competition data list.
    private List<CompetitionsInfo.CompetitionData> competitionsData;

    // Winner ID.
    private String winnerId;

    // Member Info request running or not.
    private Boolean isMemberInfoRequestRunning = false;

    // Date format.
    private SimpleDateFormat dateFormat;

    // Current position.
    private int position;

    // Entrance fee and user points.
    private int cost;
    /**
     * cost stays 0 unless the competition type is the play-or-park type; userPoints comes from the
     * loyalty balance in onCreate and again in updatePoints, and the two are compared in
     * setEnabledPlayButton.
     */
    private int userPoints;

    // Application controller.
    private ApplicationController applicationController;

    /**
     * The framework recreates fragments through this no-argument constructor, so all input must
     * travel through the arguments bundle built in newInstance.
     */
    public PlayOrParkFragment() {

    }

    /**
     * Storing the type ID in the arguments bundle lets it survive recreation; onCreate reads it
     * back into competitionTypeId, which later checks compare with equals and so expect it to be
     * set.
     */
    public static PlayOrParkFragment newInstance(String competitionTypeId) {

        PlayOrParkFragment playOrParkFragment = new PlayOrParkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COMPETITION_TYPE_ID, competitionTypeId);
        playOrParkFragment.setArguments(bundle);

        return playOrParkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationController = ApplicationController.getInstance();

        if (getArguments() != null) {

            competitionTypeId = getArguments().getString(COMPETITION_TYPE_ID);
        }

        // The pattern must match the start and end date strings sent by the API, otherwise parsing
        // throws ParseException and those dates are skipped; Locale.US fixes how the digits are
        // read regardless of device locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // reformatPoints must return a plain integer string here, because Integer.parseInt throws
        // NumberFormatException on anything else.
        if (applicationController.getIsUserLogged()) {

            userPoints = Integer.parseInt(GeneralUtils.reformatPoints(applicationController
                    .getMemberInfo().getUserData().getLoyaltyBalance()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_play_or_park, container, false);

        // The cast assumes the host is an AppCompatActivity; the action bar and status bar colours
        // are only changed when an action bar exists.
        ActionBar actionBar =  ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {

            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color
                    .actionBar_red)));
            GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color
                    .status_bar_red));
        }

        // A logged-in user sees their formatted balance in the title; anyone else sees the section
        // name.
        if (mHomeListener != null) {

            if (ApplicationController.getInstance().getIsUserLogged()) {

                mHomeListener.onSetTitleFragment(String.format(getString(R.string.title_you_have),
                        GeneralUtils.reformatPoints(ApplicationController.getInstance().getMemberInfo()
                                .getUserData().getLoyaltyBalance())));
            } else {

                mHomeListener.onSetTitleFragment(getString(R.string.play_or_park));
            }
        }

        playOrParkPager =  view.findViewById(R.id.playOrParkPager);
        playOrParkPager.addOnPageChangeListener(this);

        title = view.findViewById(R.id.title);
        detailsText = view.findViewById(R.id.details_text);
        detailsTextClosed = view.findViewById(R.id.details_text_closed);
        lessDetails = view.findViewById(R.id.less_details);
        moreDetails = view.findViewById(R.id.more_details);
        termsAndConditions =  view.findViewById(R.id.terms_and_conditions);
        play = view.findViewById(R.id.play);

        moreDetails.setOnClickListener(this);
        lessDetails.setOnClickListener(this);
        termsAndConditions.setOnClickListener(this);
        play.setOnClickListener(this);

        // Button text and cost are set before any competition data arrives, so the button already
        // shows the entry price while the list loads.
        setButtonsText();

        Log.d(TAG, "IsUserLogged: " + applicationController.getIsUserLogged());
        if (applicationController.getIsUserLogged()) {

            setCost();
        }

        // Safe to call without a null check because onAttach, which runs before onCreateView,
        // either sets this listener or throws.
        mNotificationListener.notifyPlayOrParkVisited();

        // A fresh fetch is started each time the view is created, so returning to this fragment
        // reloads the competition list.
        getCompetitionInfo();

        // The full details text starts expanded with the play button shown, and the collapse
        // controls start hidden.
        detailsText.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        moreDetails.setVisibility(View.GONE);
        lessDetails.setVisibility(View.GONE);
        detailsTextClosed.setVisibility(View.GONE);

        return view;
    }

    /**
     * Runs from the member refresh callback; returns early when detached so getActivity and
     * getString are not used without a host.
     */
    private void updatePoints(MemberInfo memberInfo) {

        if (getActivity() == null) {

            return;
        }

        // Reads the balance from the application controller rather than from the memberInfo
        // argument, and uses the argument only for its member ID.
        String points = GeneralUtils.reformatPoints(ApplicationController.getInstance()
                .getMemberInfo().getUserData().getLoyaltyBalance());

        if (points != null) {

            // A non-zero balance clears the newly registered flag for this member; a zero balance
            // for a member still flagged as new is shown as 200, so a fresh account is displayed
            // and judged against cost as holding 200 points.
            if (!points.equalsIgnoreCase("0")) {

                SharedPreferenceUtils.setNewlyRegistered(getActivity()
                                .getApplicationContext(), false,
                        memberInfo.getUserData().getMemberId());
            } else {

                if (SharedPreferenceUtils.isNewlyRegistered(getActivity()
                        .getApplicationContext(), memberInfo.getUserData().getMemberId())) {

                    points = "200";
                }
            }

            if (mHomeListener != null) {

                if (ApplicationController.getInstance().getIsUserLogged()) {

                    // userPoints is parsed from the possibly substituted string, so with cost 200
                    // a newly registered member with a zero balance gets userPoints 200 and the
                    // button can be enabled.
                    userPoints = Integer.parseInt(points);
                    mHomeListener.onSetTitleFragment(String.format(getString(R.string.title_you_have),
                            points));

                    setEnabledPlayButton();
                }

                // Redrawing the pager lets pages that depend on the user's points pick up the new
                // balance.
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Method to refresh member information.
     */
    private void refreshMemberInfo() {

        // Without stored member info there is no member ID to request, so nothing is sent.
        if (ApplicationController.getInstance().getMemberInfo() != null) {

            String memberId = ApplicationController.getInstance().getMemberInfo().getUserData()
                    .getMemberId();
            Log.d(TAG, "getMemberInfo: MemberId: " + memberId);
            // Only a successful response updates the points; errors and cancellations leave the
            // current title and button state as they are.
            RequestApiManager.getInstance(getActivity().getApplicationContext())
                    .getMemberInfoRequest(memberId, String.valueOf(true),
                    new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {

                        @Override
                        public void onSuccess(MemberInfo memberInfo) {

                            if (memberInfo.isSuccess()) {

                                updatePoints(memberInfo);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {

                            // Nothing to do.
                        }

                        @Override
                        public void onRequestCanceled() {

                            // Nothing to do.
                        }
                    });
        }
    }

    /**
     * Method to obtain the competitions through the API.
     */
    private void getCompetitionInfo() {

        // Without a connection no request is sent and the dialog is not shown, so the pager keeps
        // whatever it held.
        if (GeneralUtils.isInternetConnection(getActivity())) {

            // On a refetch the old list is emptied, pending Picasso loads under that tag are
            // cancelled and position goes back to 0; adapter is non-null here because
            // openSlidePager creates it right after competitionsData is first assigned.
            if (competitionsData != null) {

                Picasso.with(getActivity()).cancelTag("PlayOrParkPagerAdapter");
                competitionsData.clear();
                position = 0;
                adapter.notifyDataSetChanged();
            }

            RequestApiManager.getInstance(getContext()).getCompetitionInfoRequest(
                    new RequestApiManager.OnRequestDoneListener<CompetitionsInfo, String>() {

                        @Override
                        public void onSuccess(CompetitionsInfo competitionsInfo) {

                            // The answer can arrive after the fragment is detached, in which case
                            // the views and getString cannot be used.
                            if (getActivity() == null) {

                                return;
                            }

                            if (competitionsInfo.isSuccess()) {

                                // competitionsData is assigned before openSlidePager because
                                // getPositionCurrentItem and the header methods read the field,
                                // not the parameter.
                                competitionsData = competitionsInfo.getCompetitionsData();

                                // Open slide pager with obtained information.
                                openSlidePager(competitionsInfo.getCompetitionsData());
                                // The dialog here was shown when the request was sent, so it is
                                // hidden on both success and failure of the response.
                                progressDialog.hide();
                            } else {

                                progressDialog.hide();
                                GeneralUtils.showDialog(getActivity(), competitionsInfo.getMessage(),
                                        getString(R.string.error), getString(R.string.ok));
                            }
                        }

                        @Override
                        public void onError(String error) {

                            Log.d("Here", "Error on getCompetitionInfo call: " + error);
                            if (getActivity() == null) {

                                return;
                            }
                            handleConnectionError();
                        }

                        @Override
                        public void onRequestCanceled() {

                            Log.d("Here", "Request getCompetitionInfo call canceled");
                        }
                    }
            );

            // The dialog is created once and shown on every call that sends the request. It is
            // hidden when the answer arrives or in handleConnectionError.
            if (progressDialog == null) {

                progressDialog = GeneralUtils.createProgressDialog(getActivity());
            }
            progressDialog.show();
        }
    }

    private void setEnabledPlayButton() {

        // For example, cost 200 with userPoints 150 disables the button, and 250 points enables
        // it; a logged-out user never gets it enabled through this method.
        if ((cost <= userPoints) && ApplicationController.getInstance().getIsUserLogged()) {

            play.setEnabled(true);
        } else {

            play.setEnabled(false);
        }
    }

    private void setButtonsText() {

        // Only the play-or-park type has a cost label here; for other types the button keeps its
        // current text.
        if (competitionTypeId.equals(Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK)) {

            play.setText(getString(R.string.play_for_200_points));
        }
    }

    private void setCost() {

        // This is the one place cost is set, so other competition types keep cost 0 and
        // setEnabledPlayButton lets any logged-in user play them.
        if (competitionTypeId.equals(Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK)) {

            cost = 200;
        }
    }

    /**
     * getPositionCurrentItem runs first and fills the title, details and button for the chosen
     * page before the adapter is attached.
     */
    private void openSlidePager(List<CompetitionsInfo.CompetitionData> competitionsData) {

        setButtonsText();
        Log.d(TAG, "OpenSliderPager");

        int currentItem = getPositionCurrentItem(competitionsData);

        // The adapter is reused across fetches with the new list, and created once with this
        // fragment as its button listener for the arrow callbacks.
        if (adapter != null) {

            adapter.setNewData(competitionsData);
        } else {

            adapter = new PlayOrParkPagerAdapter(getActivity(), competitionsData, this);
        }

        adapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages before jumping to the chosen
        // item; the offscreen limit keeps three pages on each side alive.
        playOrParkPager.setAdapter(adapter);
        playOrParkPager.setOffscreenPageLimit(3);
        playOrParkPager.setCurrentItem(currentItem);
    }

    /**
     * Method to obtain the current item position.
     *
     * @param competitionsData - The competition data.
     * @return The current item position.
     */
    private int getPositionCurrentItem(List<CompetitionsInfo.CompetitionData> competitionsData) {

        // position starts at -1 to mean that no running competition has been found yet.
        Date startDate = null;
        Date endDate = null;
        int position = -1;

        // Take current Date.
        currentDate = Calendar.getInstance().getTime();

        // Check if the current date is between the start and end date of a competition.
        for (int i = 0; i < competitionsData.size(); i++) {

            try {

                startDate = dateFormat.parse(competitionsData.get(i).getStartDate());
                endDate = dateFormat.parse(competitionsData.get(i).getEndDate());
            } catch (ParseException ex) {

                ex.printStackTrace();
            }

            // A competition whose dates fail to parse is skipped only when no dates have been
            // parsed yet, because startDate and endDate keep their values from the previous
            // iteration.
            if (startDate != null && endDate != null ) {

                if (currentDate.after(startDate) && currentDate.before(endDate)) {

                    position = i;
                }
            }
        }

        // Otherwise, the competition ending in the current month is shown, or the last one.
        if (position == -1) {

            for (int i = 0; i < competitionsData.size(); i++) {

                try {

                    endDate = dateFormat.parse(competitionsData.get(i).getEndDate());
                } catch (ParseException ex) {

                    ex.printStackTrace();
                }

                // Calendar.MONTH is zero-based, hence the +1: an end date in month 03 formats as
                // "03", parses to 3, and matches when Calendar.MONTH returns 2.
                CharSequence date = DateFormat.format("MM", endDate);
                if ((Calendar.getInstance().get(Calendar.MONTH) + 1) == Integer.parseInt((String) date)) {

                    position = i;
                    break;
                }
                position = i;
            }
        }

        // The chosen page's header is filled here because setting the current item on a freshly
        // set adapter need not fire onPageSelected.
        setCompetitionFindOutMore(position);
        setCompetitionEnabled(position);
        return position;
    }

    /**
     * Each resume refreshes the balance, and a winner lookup that never got its success answer is
     * sent again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh the current user's information.
        refreshMemberInfo();

        if (isMemberInfoRequestRunning) {

            setWinner();
        }

        // Taking focus in touch mode makes the root view receive key events once the fragment is
        // shown again.
        if (getView() != null) {

            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
        }

        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.PLAY_OR_PARK);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The stored position is what the play click, the arrow callbacks and the winner title read,
     * so it must follow every page change.
     */
    @Override
    public void onPageSelected(int position) {

        this.position = position;
        play.setVisibility(View.VISIBLE);

        // Page events can arrive before the first fetch completes, when there is no list to read.
        if (competitionsData != null) {

            setCompetitionFindOutMore(position);
            setCompetitionEnabled(position);
            Log.d(TAG, "SetCompetitionEnabled");
        }
    }

    /**
     * Does nothing when the competition has no find-out-more text, leaving the previous page's
     * details on screen.
     */
    private void setCompetitionFindOutMore(int i) {

        String competitionFindOutMore = competitionsData.get(i).getCompetitionFindOutMore();
        if (competitionFindOutMore != null) {

            // While the details are expanded, the less details control is visible and the play
            // button stays hidden even after a page change.
            if (lessDetails.getVisibility() == View.VISIBLE) {

                play.setVisibility(View.GONE);
            }

            // When the text contains the terms-and-conditions phrase, the phrase is cut out and
            // the separate terms view is shown instead.
            if ((competitionsData.get(i).getCompetitionFindOutMore().contains(getString(R.string.terms_and_conditions_apply)))) {

                competitionFindOutMore = competitionFindOutMore.replace(getString(R.string.terms_and_conditions_apply), "");
                termsAndConditions.setVisibility(View.VISIBLE);
            } else {

                termsAndConditions.setVisibility(View.GONE);
            }

            detailsText.setText(competitionFindOutMore);
            detailsTextClosed.setText(competitionFindOutMore);

            // Reapplies the clickable link because setText has just replaced the details content.
            setActiveText();
        }
    }

    /**
     * Chooses among missing dates, closed, not yet started and running, and sets the title and
     * play button for page i accordingly.
     */
    private void setCompetitionEnabled(int i) {

        String startDate = competitionsData.get(i).getStartDate();
        String endDate = competitionsData.get(i).getEndDate();
        Date startD;
        Date endD;

        // A competition with a null or empty start or end date cannot be placed in time, so it is
        // shown with its name and the play button disabled.
        if ((startDate == null || startDate.equals("")) || (endDate == null || endDate.equals(""))) {

            title.setText(competitionsData.get(i).getCompetitionName());
            play.setEnabled(false);
        } else {

            // A parse failure is only logged, so this page keeps whatever title and button state
            // the previous page left.
            try {

                startD = dateFormat.parse(startDate);
                endD = dateFormat.parse(endDate);

                if (currentDate == null) {

                    currentDate = Calendar.getInstance().getTime();
                }

                // A closed competition of the play-or-park type with a winner ID shows an empty
                // title until setWinner's answer fills in the winner's name.
                if (currentDate.after(endD)) {

                        // Set text.
                        play.setText(getText(R.string.competition_closed));

                        // Set the button disabled.
                        play.setEnabled(false);
                        Log.d(TAG, "After endDate");

                        // Validate winner of the previous competition.
                        winnerId = competitionsData.get(i).getWinnerId();
                        if (winnerId != null && !winnerId.equals("") &&
                                competitionTypeId.equals(Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK)) {

                            title.setText("");

                            setWinner();
                        } else {

                            title.setText(competitionsData.get(i).getCompetitionName());
                        }
                } else if (currentDate.before(startD)) {

                    Log.d(TAG, "Before endDate");

                    // Set the name of the competition.
                    title.setText(competitionsData.get(i).getCompetitionName());
                    // Set text.
                    play.setText(getText(R.string.coming_soon));

                    // Set the button disabled.
                    play.setEnabled(false);
                } else {

                    // A logged-out user gets an enabled button whatever the points, because the
                    // play click sends them to sign up.
                    if (!applicationController.getIsUserLogged()) {

                        title.setText(competitionsData.get(i).getCompetitionName());

                        setButtonsText();

                        play.setEnabled(true);
                    } else {

                        setButtonsText();

                        // Set the name of the competition.
                        title.setText(competitionsData.get(i).getCompetitionName());

                        // The enabled flag is a string compared with "true" exactly, and calling
                        // equals directly requires the API to send it; only then is affordability
                        // checked.
                        if (competitionsData.get(i).getEnabled().equals("true")) {

                            Log.d(TAG, "CompetitionsData enabled: " +
                                    String.valueOf(competitionsData.get(i)));
                            setEnabledPlayButton();
                            Log.d(TAG, "setEnabledButton");
                        } else {

                            play.setEnabled(false);
                        }
                    }
                }
            } catch (ParseException ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * Method to generate a credit.
     *
     * @param competitionData - The competition information.
     */
    private void generateCredit(CompetitionsInfo.CompetitionData competitionData) {

        Log.i(TAG, "GenerateCredit start.");
        try {

            // Application controller.
            ApplicationController applicationController =
                    ((ApplicationController) getActivity().getApplication());
            if (applicationController != null) {

                // Data for generate the credit.
                String unitPoints = String.valueOf(200);
                String memberId = applicationController.getMemberId();
                String cardNumber = applicationController.getUserDataApp().getTagNumber();

                // Check data.
                if (memberId == null || cardNumber == null) {

                    Log.e(TAG, "generateCredit, something is null");
                    return;
                }

                // Generate competition description.
                String competitionDescription = competitionData.getCompetitionId() + " " +
                        competitionData.getCompetitionName();

                // Call the service that adjust the user points.
                PlayOrParkService.startAdjustPointsBalance(getContext(), Constants.PARTNER_ID,
                        Constants.REQUEST_ID, Constants.STORE_ID, Constants.USER_ID, memberId, cardNumber, unitPoints,
                        competitionDescription);
            }
        } catch (Exception ex) {

            Log.e(TAG, "Exception generating credit!", ex);
        } finally {

            Log.i(TAG, "GenerateCredit end.");
        }
    }

    /**
     * Method to obtain all the winner's information through the API.
     */
    private void setWinner() {

        RequestApiManager.getInstance(getContext()).getMemberInfoRequest(winnerId,
                String.valueOf(true), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {

            @Override
            public void onSuccess(
                    MemberInfo memberInfo) {

                progressDialog.hide();
                // The flag is cleared only on a success response, so after an error it stays true
                // and onResume sends the lookup again.
                isMemberInfoRequestRunning = false;
                if (getActivity() == null) {

                    return;
                }

                if (memberInfo.isSuccess()) {

                    Log.d(TAG, "MemberId: " + memberInfo.getUserData().getMemberId());
                    // The title uses the current position field, so it names the competition of
                    // the page in view when the answer arrives.
                    title.setText(String.format(getString(R.string.won_by),
                            competitionsData.get(position).getCompetitionName(),
                            memberInfo.getUserData().getForename(),
                            memberInfo.getUserData().getSurname()));
                } else {

                    Log.e("MemberInfoReceiver", memberInfo.getMessage());
                    GeneralUtils.showDialog(getActivity(),
                            memberInfo.getMessage(),
                            getString(R.string.error),
                            getString(R.string.ok));
                }
            }

            @Override
            public void onError(String errorMessage) {

                if (getActivity() == null) {

                    return;
                }
                handleConnectionError();
            }

            @Override
            public void onRequestCanceled() {

            }
        });

        // The dialog is shown and the flag raised after the request is handed to the manager; the
        // callback hides and clears them.
        progressDialog.show();

        // Indicates that the request is running.
        isMemberInfoRequestRunning = true;
    }

    private void setActiveText() {

        // Builds one link for the literal text "Terms and conditions" that opens
        // TermsAndConditionsActivity, and applies it to the expanded details text only.
        List<Link> links = new ArrayList<>();

        links.add(GeneralUtils.getActiveText(getActivity(),
                "Terms and conditions", new Link.OnClickListener() {

                    @Override
                    public void onClick(String clickedText) {

                        Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
        ));

        GeneralUtils.setActiveLinksInTextView(links, detailsText);
    }

    /**
     * Every listener is cast from the same host, so a host missing any one of the four interfaces
     * throws here, although the message names only the play-or-park listener.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {

            mListener = (OnPlayOrParkFragmentInteractionListener) context;
            mHomeListener = (OnHomeFragmentInteractionListener) context;
            mBackListener = (OnHomeBackFragmentInteractionListener) context;
            mNotificationListener = (OnNotificationListener) context;
        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement OnPlayOrParkFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
        mHomeListener = null;
        mBackListener = null;
        mNotificationListener = null;
    }

    /**
     * The dialog is hidden rather than dismissed, so the same instance stays in the field for
     * later requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progressDialog != null) {

            progressDialog.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.more_details : {

                // Expanding the details hides the play button and the collapsed text, then
                // animates the full text in from the top.
                play.setVisibility(View.GONE);
                moreDetails.setVisibility(View.GONE);
                lessDetails.setVisibility(View.VISIBLE);
                detailsTextClosed.setVisibility(View.GONE);
                detailsText.setVisibility(View.VISIBLE);
                Animation slideDownIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_from_top);
                detailsText.startAnimation(slideDownIn);
                break;
            }

            case R.id.less_details : {

                // Collapsing shows the short text and the play button again, with the more details
                // control to reopen.
                detailsText.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                moreDetails.setVisibility(View.VISIBLE);
                lessDetails.setVisibility(View.GONE);
                detailsTextClosed.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.play : {

                // Logged-out users are sent to sign up for the competition in view; logged-in
                // users need a connection and the play-or-park type to open the play screen.
                if (!applicationController.getIsUserLogged()) {

                    if (mListener != null && competitionsData != null) {

                        mListener.onShowSignUpToPlayOrParkFragment(competitionsData.get(position));
                    }
                } else {

                    if (mListener != null && GeneralUtils.isInternetConnection(getActivity())) {

                        if (competitionTypeId.equals(Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK) && competitionsData != null) {

                            mListener.onShowPlayFragment(Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK, competitionsData.get(position));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Switches to another competition type: cost and button state are recomputed for a logged-in
     * user before the list is fetched again.
     */
    private void resetData(String competitionTypeId) {

        // Set variables.
        this.competitionTypeId = competitionTypeId;
        if (applicationController.getIsUserLogged()) {

            setCost();
            setEnabledPlayButton();
        }
        getCompetitionInfo();
    }

    /**
     * The pager adapter calls this for its arrow buttons; position moves by one and the pager is
     * moved to it, after which onPageSelected stores the pager's own index and refreshes the
     * header.
     */
    @Override
    public void onButtonClick(int buttonId) {

        switch (buttonId) {

            case R.id.back_arrow :
                position--;
                closeDetailsText();
                break;

            case R.id.next_arrow :
                position++;
                closeDetailsText();
                break;
        }

        playOrParkPager.setCurrentItem(position);
    }

    private void closeDetailsText() {

    }

    /**
     * Hides the shared dialog, then shows an error dialog whose OK leaves the screen through the
     * activity's back handling, or just closes the dialog if the fragment is detached.
     */
    private void handleConnectionError() {

        // Close the progress dialog.
        if (progressDialog != null) {

            progressDialog.hide();
        }

        // Show a dialog informing about the issue.
        GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error),
                getString(R.string.error), getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Go back from the current screen.
                        if (getActivity() != null) {

                            getActivity().onBackPressed();
                        } else {

                            dialog.dismiss();
                        }
                    }
                });
    }

    /* Interface listener to communicate with the activity attached */
    public interface OnPlayOrParkFragmentInteractionListener {

        /**
         * Called from the play click for a logged-out user, with the competition in view.
         */
        void onShowSignUpToPlayOrParkFragment(CompetitionsInfo.CompetitionData competitionsData);

        /**
         * Called from the play click for a logged-in user, with the competition type ID and the
         * competition in view.
         */
        void onShowPlayFragment(String competitionId, CompetitionsInfo.CompetitionData competitionsData);

        /**
         * Takes a competition ID; it is part of the contract every host must implement to attach
         * this fragment.
         */
        void onShowPlayOrParkFragment(String competitionId);
    }
}
