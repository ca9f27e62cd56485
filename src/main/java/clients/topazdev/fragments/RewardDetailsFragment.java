/*
 * Shows one reward offer's details screen. A static factory packs the offer and an optional card
 * into the fragment arguments, onCreate unpacks them, and onCreateView fills a header image, title
 * and subtitle from the card when one is given or from the offer otherwise. Android calls onAttach
 * before onCreate and onCreateView, so the host activity is already bound as both interaction
 * listeners when the view hands the card title to the host. A progress bar is shown until the
 * header image load ends, whether it succeeds or fails. When the offer has at least one free item
 * a redeem button appears, and tapping it opens a QR redemption screen that the back key can undo.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.R;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.models.vouchers_1_8.Cards;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RewardDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = RewardDetailsFragment.class.getSimpleName();
    /**
     * Optional card; when null the offer's own image and text fill the header, and no title is
     * handed to the host.
     */
    private Cards mCards;
    /**
     * Offer being shown; onCreateView reads it without a null check, so the arguments must carry
     * it.
     */
    private CurrentOfferDetails_1_8 mCurrentOfferDetails_1_8;
    private RelativeLayout mBottomButtonRelativeLayout;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mTopImage;
    private LinearLayout mContent;
    /**
     * Visible while the header image loads; every path in onCreateView hides it and reveals
     * mContent.
     */
    private ProgressBar mProgressBar;
    /**
     * Set in onAttach from the host activity; used to hand the card title to the host.
     */
    private OnHomeFragmentInteractionListener mHomeListener;
    private OnHomeBackFragmentInteractionListener mBackListener;

    /**
     * @param currentOfferDetails_1_8 the offer to show
     * @param cards may be null; then the offer's own image and text are shown
     * @return a new fragment holding both as arguments
     */
    public static RewardDetailsFragment newInstance(CurrentOfferDetails_1_8 currentOfferDetails_1_8,
                                                    Cards cards) {
        // The framework keeps arguments across fragment re-creation, so the data travels in the
        // Bundle; the card key is left out when cards is null so onCreate can detect its absence
        // with containsKey.
        RewardDetailsFragment rewardDetailsFragment = new RewardDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("CurrentOfferDetails_1_8_serialaizable_key", currentOfferDetails_1_8);
        if (cards != null){
            args.putSerializable("Cards_serializable_key", cards);
        }
        rewardDetailsFragment.setArguments(args);
        return rewardDetailsFragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so all state must
     * come from the arguments Bundle.
     */
    public RewardDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            // The card is read only when the offer key is present, so a Bundle with a card but no
            // offer leaves both fields null.
            if (args.containsKey("CurrentOfferDetails_1_8_serialaizable_key")){
                mCurrentOfferDetails_1_8 = (CurrentOfferDetails_1_8) args.getSerializable("CurrentOfferDetails_1_8_serialaizable_key");
                if (args.containsKey("Cards_serializable_key")){
                    mCards = (Cards) args.getSerializable("Cards_serializable_key");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reward_details, container, false);
        mBottomButtonRelativeLayout = view.findViewById(R.id.bottom_button);
        mBottomButtonRelativeLayout.setOnClickListener(this);
        mTitle = view.findViewById(R.id.title);
        mSubTitle = view.findViewById(R.id.subtitle);

        mTopImage = view.findViewById(R.id.top_image);
        mProgressBar = view.findViewById(R.id.progress);
        mContent = view.findViewById(R.id.content);


        if (mCards != null){
            // cards object is assigned, so set card image url and title of that card
            Picasso
                    .with(getActivity())
                    .load(mCards.getImageUrl())
                    .into(mTopImage, new Callback() {
                        // Success and error end the wait the same way, so a broken image URL still
                        // reveals the text content, just with an empty header image.
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                            mContent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                            mContent.setVisibility(View.VISIBLE);
                        }
                    });
            mTitle.setText(mCards.getTitle());
        } else {
            // cards object is null, so set image location and title from the offer details
            if (mCurrentOfferDetails_1_8.getImageLocation() != null){
                Glide
                        .with(getActivity())
                        .load(mCurrentOfferDetails_1_8.getImageLocation())
                        .listener(new RequestListener<Drawable>() {
                            // Returning false from both Glide callbacks lets Glide go on to set
                            // the image or error drawable on mTopImage itself; these callbacks
                            // only swap the progress bar for the content.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                mContent.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                mContent.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(mTopImage);
            } else {
                // No image to load, so the content is revealed at once instead of waiting for a
                // load callback.
                mProgressBar.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
            }
            mTitle.setText(mCurrentOfferDetails_1_8.getOfferText());
        }
        // The subtitle always comes from the offer, even when a card supplies the title and image.
        mSubTitle.setText(mCurrentOfferDetails_1_8.getFindOutMore());

        // mHomeListener is already set here because onAttach runs before onCreateView; the title
        // is handed over only for a card.
        if (mHomeListener != null && mCards != null){
            mHomeListener.onSetTitleFragment(mCards.getTitle());
        }

        boolean isRedeemable = false;
        // A free-items value that is not a decimal integer, zero or a negative count means not
        // redeemable.
        try {
            // Integer.parseInt also throws NumberFormatException for a null string, so a missing
            // free-items value is treated as not redeemable.
            if (Integer.parseInt(mCurrentOfferDetails_1_8.getFreeItemsAvailable().getFreeItems()) > 0){
                isRedeemable = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the redeemable case touches the button; otherwise it keeps whatever visibility the
        // layout gives it.
        if (isRedeemable){
            mBottomButtonRelativeLayout.setVisibility(View.VISIBLE);
            TextView textView = mBottomButtonRelativeLayout.findViewById(R.id.textView_bottom_button);
            textView.setText(getString(R.string.redeem));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed, or attaching fails with a ClassCastException;
            // onShowBackButton runs between them, so it fires even when the second cast then
            // fails.
            mHomeListener = (OnHomeFragmentInteractionListener) activity;
            mHomeListener.onShowBackButton();
            mBackListener = (OnHomeBackFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlayOrParkFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button is handled, and only while attached, since getActivity() returns
        // null after detach.
        if (v == mBottomButtonRelativeLayout && getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The same offer and card, possibly null, go to the QR screen; addToBackStack lets the
            // back key return to these details.
            RedeemQRCodeFragment redeemQRCodeFragment = RedeemQRCodeFragment.newInstance(mCurrentOfferDetails_1_8, mCards);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, redeemQRCodeFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
