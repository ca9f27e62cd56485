/*
 * Shows progress toward a reward as a grid of stars, red for units earned and gray for the rest,
 * along with the offer title, how many free items can be claimed and when the next one expires. A
 * factory puts the offer and card into the arguments, onCreate reads them back, and onCreateView
 * fills the screen only when an offer is present. onAttach, which Android runs first, binds the
 * host activity as both listeners so the view can hand the card title to the host. The bottom
 * button always appears, labelled redeem when at least one free item is available and find out
 * more otherwise, and opens the details screen for the same offer.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.R;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.vouchers_1_8.Cards;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.ExpiryDate;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RewardStarsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RewardStarsFragment.class.getSimpleName();
    /**
     * May be null; the subtitle and host title are set only when a card is given, and the bottom
     * text then names the offer text instead.
     */
    private Cards mCards;
    private CurrentOfferDetails_1_8 mCurrentOfferDetails_1_8;
    private RelativeLayout mBottomButtonLayout;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mTopIcon;
    private OnHomeFragmentInteractionListener mHomeListener;
    private OnHomeBackFragmentInteractionListener mBackListener;
    /**
     * Star grid whose column count, spacing and height are computed in onCreateView from the
     * offer's multiple and the star drawable's size.
     */
    private GridView mStarsLayout;
    private TextView mBottomText;
    private TextView mBottomTextExpires;

    public RewardStarsFragment() {
        // Required empty public constructor
    }

    /**
     * Unlike the details screen, the card key is always written, even with a null value, so
     * onCreate reads it back without testing containsKey.
     */
    public static RewardStarsFragment newInstance(CurrentOfferDetails_1_8 currentOfferDetails_1_8, Cards cards) {
        RewardStarsFragment rewardStarsFragment = new RewardStarsFragment();
        Bundle args = new Bundle();
        args.putSerializable("CurrentOfferDetails_1_8_serialaizable_key", currentOfferDetails_1_8);
        args.putSerializable("Cards_serializable_key", cards);
        rewardStarsFragment.setArguments(args);
        return rewardStarsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            if (args.containsKey("CurrentOfferDetails_1_8_serialaizable_key")){
                mCurrentOfferDetails_1_8 = (CurrentOfferDetails_1_8) args.getSerializable("CurrentOfferDetails_1_8_serialaizable_key");
                mCards = (Cards) args.getSerializable("Cards_serializable_key");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_reward_stars, container, false);
        mBottomButtonLayout = view.findViewById(R.id.reward_stars_bottom_button);
        mBottomButtonLayout.setOnClickListener(this);

        mStarsLayout = view.findViewById(R.id.gridview_stars);

        mTitle = view.findViewById(R.id.title);
        mSubTitle = view.findViewById(R.id.subtitle);
        mBottomText = view.findViewById(R.id.bottom_text);
        mBottomTextExpires = view.findViewById(R.id.bottom_text_expires);
        mTopIcon = view.findViewById(R.id.top_icon);

        if (mCurrentOfferDetails_1_8 != null){
            Resources res = getResources();
            // multiple is the total star count and units the number of filled stars; both must be
            // decimal integer strings. For example multiple 10 and units 7 give unitsRemaining 3.
            int multiple = Integer.parseInt(mCurrentOfferDetails_1_8.getMultiple());
            int units = Integer.parseInt(mCurrentOfferDetails_1_8.getUnitsEarned());
            int unitsRemaining = multiple - units;
            // Fixed at one; the title string is formatted with the multiple and this count, for
            // example 10 and 1.
            int unitsRedeemable = 1;
            String freeTitle = String.format(res.getString(R.string.free_title), multiple, unitsRedeemable);
            mTitle.setText(freeTitle);
            if (mCards != null){
                mSubTitle.setText(mCards.getDescription());
            }

            String freeItems = mCurrentOfferDetails_1_8.getFreeItemsAvailable().getFreeItems();
            // A free-items value that is not an integer counts as none.
            int free = 0;
            try {
                free = Integer.parseInt(freeItems);
                // Without a card, the title comes from the offer, as on the details screen.
                if (free > 0){
                    // With free 1 the name is used as is; with 2 or more "'s" is appended, and the
                    // raw free-items string is formatted into the to-redeem text.
                    String title = mCards != null ? mCards.getTitle() : mCurrentOfferDetails_1_8.getOfferText();
                    if (free > 1){
                        title += "'s";
                    }
                    String text = String.format(res.getString(R.string.x_to_redeem), freeItems, title);
                    mBottomText.setText(text);

                    if (mCurrentOfferDetails_1_8.getFreeItemsAvailable().getExpiryDates() != null){
                        ExpiryDate[] dates = mCurrentOfferDetails_1_8.getFreeItemsAvailable().getExpiryDates();
                        // Only the first expiry date is shown; an empty array leaves the expiry
                        // text unset and logs nothing, unlike a null array.
                        if (dates.length > 0){
                            String date =  dates[0].getExpiryDate();
                            // The stored value is parsed as year-month-day with a time and shown
                            // as day/month/year; a value that fails to parse is only printed and
                            // the expiry text stays unset.
                            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
                            try {
                                Date expiryDate = originalFormat.parse(date);
                                DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                String formattedDate = targetFormat.format(expiryDate);
                                text = String.format(res.getString(R.string.next_expires), formattedDate);
                                mBottomTextExpires.setText(text);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        Log.e(TAG, "No expiry dates for offer item id - " + mCurrentOfferDetails_1_8.getOfferItemId());
                    }

                } else {
                    // Not redeemable yet: the text reports how many units are still needed, for
                    // example 3 when 7 of 10 are earned.
                    String freeSubtitle = String.format(res.getString(R.string.free_subtitle), unitsRemaining);
                    mBottomText.setText(freeSubtitle);
                }
            } catch (NumberFormatException e){
                // A non-integer free-items value takes the same fallback as zero, and free stays
                // 0, so the button below reads find out more.
                String freeSubtitle = String.format(res.getString(R.string.free_subtitle), unitsRemaining);
                mBottomText.setText(freeSubtitle);
                e.printStackTrace();
            }

            // The offer image is resized to a square as tall as the gold muffin drawable, so it
            // matches that asset whatever the source size.
            int height = getResources().getDrawable(R.drawable.ic_goldmuffin).getIntrinsicHeight();

            Picasso
                    .with(getActivity())
                    .load(mCurrentOfferDetails_1_8.getImageLocation())
                    .resize(height, height)
                    .into(mTopIcon);

            if (mHomeListener != null && mCards != null){
                mHomeListener.onSetTitleFragment(mCards.getTitle());
            }

            // Laid out two rows deep: multiple 10 gives 5 columns, and with star height h the grid
            // is 2h tall plus one h/2 gap between the rows.
            mStarsLayout.setNumColumns(multiple/2);
            height = getResources().getDrawable(R.drawable.ic_redstarbig).getIntrinsicHeight();
            mStarsLayout.setVerticalSpacing(height/2);
            mStarsLayout.getLayoutParams().height = height*2 + height/2;
            // The adapter gets getActivity() as its context, so the host must be attached while
            // the grid builds star views.
            mStarsLayout.setAdapter(new StarsAdapter(getActivity(), multiple, units));

            // The button is made visible in both branches, so only its label depends on free,
            // which stays 0 when parsing failed.
            boolean isRedeemable = true;
            if (free <= 0){
                isRedeemable = false;
            }

            if (isRedeemable){
                mBottomButtonLayout.setVisibility(View.VISIBLE);
                TextView textView = mBottomButtonLayout.findViewById(R.id.textView_bottom_button);
                textView.setText(getString(R.string.redeem));
            } else {
                mBottomButtonLayout.setVisibility(View.VISIBLE);
                TextView textView = mBottomButtonLayout.findViewById(R.id.textView_bottom_button);
                textView.setText(getString(R.string.find_out_more));
            }
        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both listener casts must succeed or attaching fails with a ClassCastException; here
            // onShowBackButton runs only after both casts pass.
            mHomeListener = (OnHomeFragmentInteractionListener) activity;
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
            mHomeListener.onShowBackButton();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayOrParkFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the details screen for the same offer and card whichever label the button shows;
        // the back key returns here because of addToBackStack.
        if (v == mBottomButtonLayout && getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment rewardDetailsFragment = RewardDetailsFragment.newInstance(mCurrentOfferDetails_1_8, mCards);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, rewardDetailsFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Draws total stars, the first filled of them red and the rest gray; item identity is not
     * used, so getItem returns null and getItemId returns 0.
     */
    private class StarsAdapter extends BaseAdapter {

        private Context mContext;
        private int total;
        private int filled;

        // Constructor
        public StarsAdapter(Context context, int total, int filled) {
            mContext = context;
            this.total = total;
            this.filled = filled;
        }

        public int getCount() {
            return total;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is ignored, so no recycled
            // view state can carry over between positions.
            ImageView imageView;
            imageView = new ImageView(mContext);
            imageView.setFocusable(true);
            imageView.setClickable(true);

            // Positions count from 0, so with filled 7 and total 10, positions 0 to 6 are red and
            // 7 to 9 gray.
            if (position < filled){
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_redstarbig));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_graystarbig));
            }

            // A clickable item view takes the touch itself, so this passes it on through
            // performItemClick to any item-click listener on the grid, with the position and id 0.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridView gv = (GridView) v.getParent(); // the GridView holding this item
                    gv.performItemClick(v, position, 0); // call listener
                }
            });

            return imageView;
        }

    }

}
