/*
 * Builds a rewards list by chaining network requests and rendering each result into a
 * RecyclerView. It first fetches the member's current offers, keeps those with type id 13 and
 * requests details for each, adding a treat row for every detail whose discount is not above zero.
 * When all of those detail responses are counted, it adds a no-treat row if nothing was added,
 * then a header row, then fetches vouchers and requests details per card, adding a voucher row for
 * each matching card. mDataSet holds every row in display order and survives view recreation, and
 * the two flags decide whether a new view reuses it, waits for a running chain or restarts the
 * chain. Row clicks look the row's offer id pair up in the kept details to open a detail or stars
 * screen.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.RewardsAdapter;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.OnNotificationListener;
import clients.topazdev.models.vouchers_1_8.Cards;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.Vouchers;
import clients.topazdev.networkAPI.RequestApiManager;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reports clicks as a position into mDataSet plus a click type, which onItemClick
 * dispatches.
 */
public class RewardsFragment extends Fragment implements RewardsAdapter.ItemClickListener{
    private static final String TAG = RewardsFragment.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RewardsAdapter mAdapter;
    private ProgressBar mProgressRecyclerView;
    /**
     * Rows in build order: treat rows or a no-treat row, then one header row, then voucher rows in
     * the order their responses arrive.
     */
    private List<RewardDetails> mDataSet;
    /**
     * Last vouchers response, searched for cards by getCardsForOfferIds and by the click handlers.
     */
    private Vouchers mVouchers;
    /**
     * Offers of type 13 from the last current-offers response; its size fixes how many detail
     * responses the counter waits for.
     */
    private List<CurrentOffers.OffersData> mCurrentOffers;
    /**
     * Details of voucher cards that matched a card and got a row, kept so redeem and stars clicks
     * can find them by offer id pair.
     */
    private List<CurrentOfferDetails_1_8> mVoucherOfferDetails;
    /**
     * Details of treat offers only; the treat click handler searches this list.
     */
    private List<CurrentOfferDetails_1_8> mOfferDetails;
    /**
     * offerSize is the number of type-13 offers and offerCount the detail responses received so
     * far; the chain moves on to vouchers when they are equal.
     */
    private int offerCount, offerSize;
    /**
     * Set by showContent, so after the first voucher detail response, or after an empty card list,
     * later views reuse mDataSet.
     */
    private boolean hasFinishedAPICalls;
    /**
     * Set while the request chain runs, so a view created meanwhile waits for it instead of
     * starting it again; cleared when the chain fails part way.
     */
    private boolean isRunningAPICalls;
    /**
     * All three listeners come from the host activity in onAttach and are cleared in onDetach.
     */
    private OnHomeFragmentInteractionListener mHomeListener;
    private OnNotificationListener mNotificationListener;
    private OnHomeBackFragmentInteractionListener mBackListener;

    public RewardsFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static RewardsFragment newInstance() {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all three interfaces; any failed cast is rethrown as a
        // ClassCastException naming the host.
        try {
            mContext = context;
            mHomeListener = (OnHomeFragmentInteractionListener) context;
            mBackListener = (OnHomeBackFragmentInteractionListener) context;
            mNotificationListener = (OnNotificationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context .toString() + " must implement OnPlayOrParkFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeListener = null;
        mBackListener = null;
        mNotificationListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists are created once per fragment instance, not per view, which is what lets
        // onCreateView rebuild the adapter from loaded rows.
        mDataSet = new ArrayList<>();
        mVoucherOfferDetails = new ArrayList<>();
        mOfferDetails = new ArrayList<>();
        mCurrentOffers = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView_rewards);
        mProgressRecyclerView = view.findViewById(R.id.progress_recyclerView);
        if (mHomeListener != null) {
            mHomeListener.onSetTitleFragment(getString(R.string.rewards));
        }
        // Rebuilds the adapter from rows already loaded instead of starting the request chain
        // again. A chain still running fills this view when it ends.
        if (hasFinishedAPICalls) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new RewardsAdapter(mContext, mDataSet);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mProgressRecyclerView.setVisibility(View.INVISIBLE);
        } else if (!isRunningAPICalls) {
            // A chain that failed part way starts again from no rows.
            mDataSet.clear();
            getCurrentOffers();
        }
        // Runs each time a view is created, including when rows are reused.
        mNotificationListener.notifyFreeRewardsVisited();

        return view;
    }
    /**
     * Second stage of the chain, started once the offers stage has added its rows and the header.
     */
    private void getVouchers() {
        RequestApiManager.getInstance(FacebookSdk.getApplicationContext()).getVouchersRequest(new RequestApiManager.OnRequestDoneListener<Vouchers, String>() {
            @Override
            public void onSuccess(Vouchers vouchers) {
                // Only the voucher details are reset; mDataSet keeps the offers-stage rows and
                // voucher rows are appended after them.
                mVoucherOfferDetails.clear();
                mVouchers = vouchers;
                //loop through vouchers list and get all offer item ids
                Cards[] cards = mVouchers.getCards();
                //Get memberId
                String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
                // One detail request per card. Each response, error or cancel calls showContent,
                // so the list is rebuilt once per card. With no cards, showContent runs at once.
                if (cards == null || cards.length == 0) {
                    showContent();
                    return;
                }
                // Each card starts an independent request, so with three cards showContent
                // rebuilds the adapter three times as the responses come in.
                for (Cards card: cards) {
                    String offerItemId = card.getOfferItemId();
                    getCurrentOfferDetailsForVoucherOfferId(offerItemId, memberId);
                }
            }

            @Override
            public void onError(String message) {
                // hasFinishedAPICalls stays false, so the next onCreateView clears the rows and
                // restarts from current offers.
                isRunningAPICalls = false;
                mProgressRecyclerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRequestCanceled() {
                isRunningAPICalls = false;
                mProgressRecyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void getCurrentOfferDetailsForVoucherOfferId(String offerItemId, String memberId) {
        RequestApiManager.getInstance(getContext()).getCurrentOffersDetails_1_8_Request(memberId, offerItemId, new RequestApiManager.OnRequestDoneListener<CurrentOfferDetails_1_8, String>() {

            @Override
            public void onSuccess(CurrentOfferDetails_1_8 data) {
                Log.d(TAG, "getCurrentOfferDetailsForVoucherOfferId: onSuccess");

                if(data != null){
                    Log.d(TAG,"RewardsFragment -> CurrentOfferDetailsData for voucher - "+ data.toString());
                    // For example, free items "0" gives a non-redeemable row and "2" a redeemable
                    // one. Null or non-numeric text counts as none, as on the stars screen.
                    boolean isRedeemable = false;
                    try {
                        isRedeemable = Integer.parseInt(data.getFreeItemsAvailable().getFreeItems()) > 0;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Cards card = getCardsForOfferIds(data.getOfferId(), data.getOfferItemId());
                    if (null != card) {
                        // Multiple becomes total stars and units earned becomes fulfilled stars;
                        // these parses sit outside the try, so non-numeric text throws from this
                        // callback.
                        RewardDetails rewardDetails = new RewardDetails(isRedeemable, card.getTitle(), card.getDescription(), Integer.parseInt(data.getMultiple()), Integer.parseInt(data.getUnitsEarned()));
                        rewardDetails.setOfferId(data.getOfferId());
                        rewardDetails.setOfferItemId(data.getOfferItemId());
                        rewardDetails.setImageUrl(data.getImageLocation());
                        mDataSet.add(rewardDetails);
                        // Stored only when a row was added, so a voucher row and its details share
                        // the same offer id pair.
                        mVoucherOfferDetails.add(data);
                    }
                }
                showContent();
            }

            @Override
            public void onError(String message) {

                showContent();
            }

            @Override
            public void onRequestCanceled() {
                showContent();
            }
        });
    }

    /**
     * Linear scan of the last vouchers' cards returning the first whose offer id and offer item id
     * both equal the arguments; cards with a null id never match, and the result is null when no
     * vouchers are loaded or nothing matches.
     */
    private Cards getCardsForOfferIds(String offerId, String offerItemId) {
        Cards result = null;

        if (mVouchers != null) {
            Cards[] cards = mVouchers.getCards();
            for (Cards card : cards) {
                if ( (card.getOfferItemId() != null) && (card.getOfferId() != null) &&
                        (card.getOfferId().equals(offerId)) && (card.getOfferItemId().equals(offerItemId)) ) {
                    result = card;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Hides the spinner and marks the chain finished after rebuilding the list from the current
     * rows.
     */
    private void showContent() {
        setupRecyclerView();
        mProgressRecyclerView.setVisibility(View.INVISIBLE);
        hasFinishedAPICalls = true;
    }

    /**
     * Builds a new adapter over the same mDataSet on every call; it returns early only when
     * mContext, set in onAttach, is null.
     */
    private void setupRecyclerView() {
        if (null == mContext) {
            return;
        }

        if (mDataSet.size()>0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new RewardsAdapter(mContext, mDataSet);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            // Two rows means, for example, a no-treat row plus the header with no voucher rows,
            // and then the header is hidden.
            if (mDataSet.size() == 2) {
                mAdapter.setHideRewardsHeader(true);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The boolean constructor with false marks a no-treat row, so after this call the list
            // is never empty.
            RewardDetails rewardDetails = new RewardDetails (false);
            mDataSet.add(rewardDetails);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new RewardsAdapter(mContext, mDataSet);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reapplies the header hiding for the two-row case when the fragment resumes with an
        // adapter already built.
        if (mAdapter != null && mDataSet != null && mDataSet.size() == 2) {
            mAdapter.setHideRewardsHeader(true);
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Row model for the adapter: a row is a header, a no-treat row, a treat row, or a voucher row
     * whose isRedeemable flag chooses its look.
     */
    public class RewardDetails {
        private boolean isRedeemable, isTreat, isHeader, isNoTreat;
        private String titleText, subtitleText, imageUrl, offerId, offerItemId;
        private int totalStars, fulfilledStars;

        public RewardDetails() {
        }

        /**
         * Sets isTreat and isNoTreat to opposite values.
         */
        public RewardDetails(boolean isTreat) {
            this.isTreat = isTreat;
            this.isNoTreat = !isTreat;
        }

        /**
         * Used for treat and voucher rows; offer ids and image are set afterwards through setters.
         */
        public RewardDetails(boolean isRedeemable, String titleText, String subtitleText, int totalStars, int fulfilledStars) {
            this.isRedeemable = isRedeemable;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.totalStars = totalStars;
            this.fulfilledStars = fulfilledStars;
        }

        public boolean isRedeemable() {
            return isRedeemable;
        }

        public void setRedeemable(boolean redeemable) {
            isRedeemable = redeemable;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public String getSubtitleText() {
            return subtitleText;
        }

        public void setSubtitleText(String subtitleText) {
            this.subtitleText = subtitleText;
        }

        public int getTotalStars() {
            return totalStars;
        }

        public void setTotalStars(int totalStars) {
            this.totalStars = totalStars;
        }

        public int getFulfilledStars() {
            return fulfilledStars;
        }

        public void setFulfilledStars(int fulfilledStars) {
            this.fulfilledStars = fulfilledStars;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public String getImageUrl() {
            return this.imageUrl;
        }
        public boolean isTreat() {
            return isTreat;
        }

        public void setTreat(boolean treat) {
            isTreat = treat;
        }

        public boolean isHeader() {
            return isHeader;
        }

        public void setHeader(boolean header) {
            isHeader = header;
        }

        public boolean isNoTreat() {
            return isNoTreat;
        }

        public void setNoTreat(boolean noTreat) {
            isNoTreat = noTreat;
        }


        public String getOfferId() {
            return offerId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getOfferItemId() {
            return offerItemId;
        }

        public void setOfferItemId(String offerItemId) {
            this.offerItemId = offerItemId;
        }
    }

    @Override
    public void onItemClick(int position, int clickType) {
        String clickTypeName;

        switch (clickType){
            case RewardsAdapter.CLICK_TYPE_REDEEM:
                clickTypeName = "CLICK_TYPE_REDEEM";
                break;
            case RewardsAdapter.CLICK_TYPE_FIND_OUT_MORE:
                clickTypeName = "CLICK_TYPE_FIND_OUT_MORE";
                break;
            case RewardsAdapter.CLICK_TYPE_NON_REDEEMABLE:
                clickTypeName = "CLICK_TYPE_NON_REDEEMABLE";
                break;
            case RewardsAdapter.CLICK_TYPE_TREAT:
                clickTypeName = "CLICK_TYPE_TREAT";
                break;
            default:
                clickTypeName = "CLICK_TYPE_NON_REDEEMABLE";
                break;
        }
        Log.d(TAG,"Position - "+ position +", got clickType - "+ clickTypeName);
        // Redeem opens details with the voucher card, find-out-more and non-redeemable open the
        // stars screen, and treat opens details without a card.
        switch (clickType){
            case RewardsAdapter.CLICK_TYPE_REDEEM:
                showRewardDetailsFragment(position);
                break;
            case RewardsAdapter.CLICK_TYPE_FIND_OUT_MORE:
                showRewardsStarsFragment(position);
                break;
            case RewardsAdapter.CLICK_TYPE_NON_REDEEMABLE:
                showRewardsStarsFragment(position);
                break;
            case RewardsAdapter.CLICK_TYPE_TREAT:
                showRewardDetailsFragmentForTreat(position);
                break;
                default:
                break;
        }
    }

    /**
     * Matches the clicked row's offer id pair against treat details and commits a replacement onto
     * the back stack for every match, passing no card.
     */
    private void showRewardDetailsFragmentForTreat(int position) {
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (CurrentOfferDetails_1_8 offerDetails: mOfferDetails) {
                if (offerDetails.getOfferId().equals(mDataSet.get(position).getOfferId()) && offerDetails.getOfferItemId().equals(mDataSet.get(position).getOfferItemId())){
                    manager.beginTransaction()
                            .replace(R.id.container,RewardDetailsFragment.newInstance(offerDetails, null))
                            .addToBackStack(null)
                            .commit();
                }
            }

        }
    }

    /**
     * A transaction is committed only when the pair matches both a voucher detail and a card, once
     * for each such detail and card.
     */
    private void showRewardDetailsFragment(int position) {
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (CurrentOfferDetails_1_8 offerDetails: mVoucherOfferDetails) {
                if (offerDetails.getOfferId().equals(mDataSet.get(position).getOfferId()) && offerDetails.getOfferItemId().equals(mDataSet.get(position).getOfferItemId())){
                    for(Cards card: mVouchers.getCards()){
                        if(offerDetails.getOfferId().equals(card.getOfferId()) && offerDetails.getOfferItemId().equals(card.getOfferItemId())){
                            manager.beginTransaction()
                                    .replace(R.id.container, RewardDetailsFragment.newInstance(offerDetails, card))
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            }

        }
    }

    /**
     * Same double match as the redeem handler, but opens the stars screen with the matched detail
     * and card.
     */
    private void showRewardsStarsFragment(int position){
        //pass relevant data to rewards stars fragment
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (CurrentOfferDetails_1_8 offerDetails: mVoucherOfferDetails) {
                if (offerDetails.getOfferId().equals(mDataSet.get(position).getOfferId()) && offerDetails.getOfferItemId().equals(mDataSet.get(position).getOfferItemId())){
                    for(Cards card: mVouchers.getCards()){
                        if(offerDetails.getOfferId().equals(card.getOfferId()) && offerDetails.getOfferItemId().equals(card.getOfferItemId())){
                            RewardStarsFragment rewardStarsFragment = RewardStarsFragment.newInstance(offerDetails, card);

                            manager.beginTransaction()
                                    .replace(R.id.container, rewardStarsFragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                }
            }

        }
    }

    /**
     * Starts the chain only when member info and user data exist; otherwise nothing is requested
     * and neither flag changes.
     */
    private void getCurrentOffers() {
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController.getMemberInfo() != null && applicationController.getMemberInfo().getUserData() != null) {
            String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            String storeId = ApplicationController.getInstance().getMemberInfo().getUserData().getSignupStoreId();
            isRunningAPICalls = true;
            RequestApiManager.getInstance(getContext()).getCurrentOffersRequest(memberId, storeId, new RequestApiManager.OnRequestDoneListener<CurrentOffers, String>() {
                @Override
                public void onSuccess(CurrentOffers offers) {
                    Log.d(TAG, "RewardsFragment.getCurrentOffers() onSuccess");
                    // A null response or null offer list falls to the else branch, which still
                    // adds a row and the header before fetching vouchers.
                    if (offers != null && offers.getOffers() != null && mCurrentOffers != null) {
                        mCurrentOffers.clear();
                        mOfferDetails.clear();
                        //We only want offers with type ID 13
                        for (CurrentOffers.OffersData data : offers.getOffers()) {
                            // The type id is parsed as an integer, so non-numeric text throws
                            // here.
                            if (Integer.parseInt(data.getOfferTypeId()) == 13) {
                                mCurrentOffers.add(data);
                            }
                        }

                        offerSize = mCurrentOffers.size();
                        // Reset before the requests below so the count from a previous run cannot
                        // end this one early.
                        offerCount = 0;

                        Log.d(TAG, "RewardsFragment.getCurrentOffers() we have " + offerSize + " offers");
                        //If we have offers, then we shld make an API call to get the offer details 1-8 based on offerId
                        if (offerSize > 0) {
                            // Each detail request answers exactly once through success, error or
                            // cancel, and each answer calls incrementOfferCountAndContinue.
                            for (int i = 0; i < mCurrentOffers.size(); i++) {
                                getCurrentOfferDetailsForOfferId(memberId, mCurrentOffers.get(i).getOfferItemId());
                                Log.d(TAG, "getCurrentOffers: id:" + mCurrentOffers.get(i).getOfferItemId());
                            }
                        } else {
                            // With no type-13 offers the counter is skipped and the chain goes
                            // straight to vouchers after a no-treat row and the header.
                            RewardDetails rewardDetails = new RewardDetails();
                            rewardDetails.setNoTreat(true);
                            mDataSet.add(rewardDetails);
                            addRewardsHeader();
                            getVouchers();
                        }
                    } else {

                        // With the list empty this adds and shows a no-treat row before the header
                        // is appended.
                        setupRecyclerView();
                        addRewardsHeader();
                        getVouchers();
                    }
                }

                @Override
                public void onError(String message) {
                    Log.e(TAG, "RewardsFragment.getCurrentOffers() error - " + message);
                    // A failed offers request is handled like an empty one, so vouchers are still
                    // fetched.
                    RewardDetails rewardDetails = new RewardDetails();
                    rewardDetails.setNoTreat(true);
                    mDataSet.add(rewardDetails);
                    addRewardsHeader();
                    getVouchers();
                }

                @Override
                public void onRequestCanceled() {
                    // Ends the chain with no rows shown, so the next view with the flags cleared
                    // starts it again.
                    isRunningAPICalls = false;
                }
            });
        }
    }

    /**
     * Adds a treat row for a non-discount offer and always counts the response, even when it is
     * null or failed.
     */
    private void getCurrentOfferDetailsForOfferId(String memId, String offerItemId) {
        RequestApiManager.getInstance(getContext()).getCurrentOffersDetails_1_8_Request(memId, offerItemId, new RequestApiManager.OnRequestDoneListener<CurrentOfferDetails_1_8, String>() {
            @Override
            public void onSuccess(CurrentOfferDetails_1_8 data) {
                Log.d(TAG, "getCurrentOfferDetailsForOfferId: onSuccess");
                if (data != null) {
                    // Discount is parsed as a float: "0.00" gives a treat row, while "5" skips the
                    // offer and only counts it.
                    if(Float.parseFloat(data.getOfferDiscount()) > 0){
                        incrementOfferCountAndContinue();
                        return;
                    }
                    Log.d(TAG,"RewardsFragment -> This is a Treat, CurrentOfferDetailsData - "+ data.toString());
                    mOfferDetails.add(data);
                    // Treat rows are never redeemable; offer text and message fill the title and
                    // subtitle.
                    RewardDetails rewardDetails = new RewardDetails(false, data.getOfferText(), data.getOfferMsg(), Integer.parseInt(data.getMultiple()), Integer.parseInt(data.getUnitsEarned()));
                    rewardDetails.setTreat(true);
                    rewardDetails.setOfferItemId(data.getOfferItemId());
                    rewardDetails.setOfferId(data.getOfferId());
                    rewardDetails.setImageUrl(data.getImageLocation());
                    mDataSet.add(rewardDetails);
                }

                incrementOfferCountAndContinue();
            }

            @Override
            public void onError(String message) {
                incrementOfferCountAndContinue();
            }

            @Override
            public void onRequestCanceled() {
                incrementOfferCountAndContinue();
            }
        });
    }

    /**
     * With offerSize 3, only the third response finds offerCount equal to 3 and moves the chain
     * on; the first two do nothing more.
     */
    private void incrementOfferCountAndContinue() {
        //We increment offerCount by one
        offerCount++;
        //If offerCount == offerSize we know we've finished canvasing through the different
        //offer details
        if (offerSize == offerCount) {
            // No detail produced a treat row, so a single no-treat row stands in before the
            // header.
            if(mDataSet.size() == 0){
                RewardDetails rewardDetails = new RewardDetails();
                rewardDetails.setNoTreat(true);
                mDataSet.add(rewardDetails);
            }
            addRewardsHeader();
            getVouchers();
        }
    }

    /**
     * A header row has only isHeader set; its position in mDataSet separates the offers-stage rows
     * from the voucher rows.
     */
    private void addRewardsHeader() {
        RewardDetails rewardDetails = new RewardDetails();
        rewardDetails.setHeader(true);
        mDataSet.add(rewardDetails);
    }
}
