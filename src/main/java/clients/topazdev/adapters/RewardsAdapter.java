/*
 * Feeds a mixed list of reward entries into a RecyclerView, choosing one of five row layouts for
 * each item and reporting taps through a single callback. getItemViewType classifies each item
 * from its flags, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills only the redeemable and non-redeemable rows, since the other kinds are static. Holders
 * forward taps to the ItemClickListener set by setClickListener as an adapter position plus one of
 * the CLICK_TYPE codes, and they do nothing while no listener is set. Non-redeemable rows show a
 * grid of stars through the inner StarsAdapter, whose star taps are routed back into the same
 * callback.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.R;
import clients.topazdev.fragments.RewardsFragment;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so each code must stay distinct.
     */
    private final int VIEW_TYPE_REDEEMABLE = 0;
    private final int VIEW_TYPE_NON_REDEEMABLE = 1;
    private final int VIEW_TYPE_TREAT = 2;
    private final int VIEW_TYPE_REWARDS_HEADER = 3;
    private final int VIEW_TYPE_NO_TREAT = 4;

    /**
     * Public codes passed as clickType to ItemClickListener, so the caller can tell which part of
     * which kind of row was tapped.
     */
    public static final int CLICK_TYPE_REDEEM = 0;
    public static final int CLICK_TYPE_FIND_OUT_MORE = 1;
    public static final int CLICK_TYPE_NON_REDEEMABLE = 2;
    public static final int CLICK_TYPE_TREAT = 3;

    private List<RewardsFragment.RewardDetails> mDataSet;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * The intrinsic size of the ic_goldmuffin drawable, read once in the constructor; every
     * Picasso load is resized to it.
     */
    private int imageWidth, imageHeight;
    private final Context context;
    /**
     * Read only when a header holder is constructed; see ViewHolderRewardsHeader.
     */
    private boolean hideRewardsHeader;

    // data is passed into the constructor
    public RewardsAdapter(Context context, List<RewardsFragment.RewardDetails> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataSet = data;
        // Reads this drawable only for its intrinsic size, so remote icons are scaled to match it.
        Drawable d = context.getResources().getDrawable(R.drawable.ic_goldmuffin);
        imageHeight = d.getIntrinsicHeight();
        imageWidth = d.getIntrinsicWidth();
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type not matched below, the header code included, falls to the last branch and
        // gets the header layout.
        if (viewType == VIEW_TYPE_NON_REDEEMABLE) {
            View view = mInflater.inflate(R.layout.recycler_view_reward_non_redeemable, parent, false);
            return new ViewHolderNonRedeemable(view);
        } else if (viewType == VIEW_TYPE_REDEEMABLE) {
            View view = mInflater.inflate(R.layout.recycler_view_reward_redeemable, parent, false);
            return new ViewHolderRedeemable(view);
        } else if (viewType == VIEW_TYPE_TREAT) {
            View view = mInflater.inflate(R.layout.recyclerview_treat_layout, parent, false);
            return new ViewHolderTreat(view);
        } else if (viewType == VIEW_TYPE_NO_TREAT) {
            View view = mInflater.inflate(R.layout.recyclerview_no_treat_layout, parent, false);
            return new ViewHolderNoTreat(view);
        } else {
            View view = mInflater.inflate(R.layout.recyclerview_rewards_header, parent, false);
            return new ViewHolderRewardsHeader(view);
        }

    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The item is fetched before the switch even for the row kinds that bind nothing from it.
        RewardsFragment.RewardDetails rewardDetails = mDataSet.get(position);
        switch (viewHolder.getItemViewType()) {
            // Header, treat and no-treat rows carry no per-item data; their content comes from the
            // inflated layout alone.
            case VIEW_TYPE_REWARDS_HEADER: {
                ViewHolderRewardsHeader holder = (ViewHolderRewardsHeader) viewHolder;
                break;
            }
            case VIEW_TYPE_TREAT: {
                ViewHolderTreat holder = (ViewHolderTreat) viewHolder;
                break;
            }
            case VIEW_TYPE_NO_TREAT: {
                ViewHolderNoTreat holder = (ViewHolderNoTreat) viewHolder;
                break;
            }
            case VIEW_TYPE_REDEEMABLE: {
                ViewHolderRedeemable holder = (ViewHolderRedeemable) viewHolder;
                // With no image URL a recycled holder's load is cancelled and its icon cleared.
                if (rewardDetails.getImageUrl() != null) {
                    Picasso.with(context).load(rewardDetails.getImageUrl()).resize(imageWidth, imageHeight).into(holder.leftIcon);
                } else {
                    Picasso.with(context).cancelRequest(holder.leftIcon);
                    holder.leftIcon.setImageDrawable(null);
                }
                holder.titleText.setText(rewardDetails.getTitleText());
                holder.subtitleText.setText(rewardDetails.getSubtitleText());
                break;
            }
            case VIEW_TYPE_NON_REDEEMABLE: {
                ViewHolderNonRedeemable holder = (ViewHolderNonRedeemable) viewHolder;
                holder.titleText.setText(rewardDetails.getTitleText());
                holder.subtitleText.setText(rewardDetails.getSubtitleText());
                // The column count equals the total number of stars, which puts all the stars on
                // one line; a fresh StarsAdapter is built on every bind with this item's counts.
                holder.starsLayout.setNumColumns(rewardDetails.getTotalStars());
                holder.starsLayout.setAdapter(new StarsAdapter(holder.starsLayout.getContext(),
                        rewardDetails.getTotalStars(), rewardDetails.getFulfilledStars()));
                // Here the icon is loaded only when a URL is present; with none, the ImageView is
                // left as it was.
                if (rewardDetails.getImageUrl() != null) {
                    Picasso.with(context).load(rewardDetails.getImageUrl()).resize(imageWidth, imageHeight).into(holder.leftIcon);
                }
                break;
            }
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are checked in a fixed order: header, then treat, then no-treat, and only an item
        // with none of these is split by isRedeemable. An item flagged as both header and treat is
        // therefore shown as a header.
        if(mDataSet.get(position).isHeader()) {
            return VIEW_TYPE_REWARDS_HEADER;
        } else if (mDataSet.get(position).isTreat()) {
            return VIEW_TYPE_TREAT;
        } else if (mDataSet.get(position).isNoTreat()) {
            return VIEW_TYPE_NO_TREAT;
        } else {
            if (mDataSet.get(position).isRedeemable()) {
                return VIEW_TYPE_REDEEMABLE;
            } else {
                return VIEW_TYPE_NON_REDEEMABLE;
            }
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolderRedeemable extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView leftIcon;
        TextView titleText;
        TextView subtitleText;
        RelativeLayout redeemLayout;
        RelativeLayout findOutMoreLayout;

        /**
         * The row, the redeem area and the find-out-more area all share this holder as their
         * listener, and onClick tells them apart by the view it receives.
         */
        ViewHolderRedeemable(View itemView) {
            super(itemView);
            leftIcon = itemView.findViewById(R.id.imageView_left_icon);
            titleText = itemView.findViewById(R.id.textView_title);
            subtitleText = itemView.findViewById(R.id.textView_subtitle);
            redeemLayout = itemView.findViewById(R.id.redeemable_redeem);
            findOutMoreLayout = itemView.findViewById(R.id.redeemable_find_out_more);
            redeemLayout.setOnClickListener(this);
            findOutMoreLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Taps on the redeem area report redeem. Taps on find-out-more or anywhere else on
                // the row report find-out-more.
                int clickType = view == redeemLayout ? CLICK_TYPE_REDEEM : CLICK_TYPE_FIND_OUT_MORE;
                // getAdapterPosition is read at tap time, so the reported position follows any
                // items that moved after this row was bound.
                mClickListener.onItemClick(getAdapterPosition(), clickType);
            }
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolderNonRedeemable extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        ImageView leftIcon;
        TextView titleText;
        TextView subtitleText;
        GridView starsLayout;

        /**
         * The grid is made non-focusable and non-clickable. Taps on the row reach onClick, and
         * taps on a star arrive through onItemClick after StarsAdapter calls performItemClick.
         */
        ViewHolderNonRedeemable(View itemView) {
            super(itemView);

            leftIcon = itemView.findViewById(R.id.imageView_left_icon);
            titleText = itemView.findViewById(R.id.textView_title);
            subtitleText = itemView.findViewById(R.id.textView_subtitle);
            starsLayout = itemView.findViewById(R.id.gridLayout_stars);
            starsLayout.setFocusable(false);
            starsLayout.setClickable(false);
            itemView.setOnClickListener(this);
            starsLayout.setOnItemClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition(), CLICK_TYPE_NON_REDEEMABLE);
            }
        }

        /**
         * A star tap reports the row's adapter position and the same click type as a row tap; the
         * index of the star is not passed on.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition(), CLICK_TYPE_NON_REDEEMABLE);
            }
        }
    }

    /**
     * A tap anywhere on a treat row reports CLICK_TYPE_TREAT for its position.
     */
    public class ViewHolderTreat extends RecyclerView.ViewHolder implements View.OnClickListener{
        ViewHolderTreat(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition(), CLICK_TYPE_TREAT);
            }
        }

    }

    public class ViewHolderNoTreat extends RecyclerView.ViewHolder {
        ViewHolderNoTreat(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolderRewardsHeader extends RecyclerView.ViewHolder {
        ViewHolderRewardsHeader(View itemView) {
            super(itemView);
            // Visibility is set only here, from hideRewardsHeader, so setHideRewardsHeader affects
            // only header holders created after it is called; an existing header holder keeps its
            // state, because binding never touches it.
            if(hideRewardsHeader) itemView.setVisibility(View.GONE);
            else itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies one ImageView per star to the GridView of a non-redeemable row, with getCount equal
     * to the total and the first filled positions drawn as red stars.
     */
    private class StarsAdapter extends BaseAdapter{

        private Context mContext;


        private int total;
        private int filled;
        //constructor
        public StarsAdapter(Context context, int totalStars, int fulfilledStars) {
            mContext = context;
            total = totalStars;
            filled = fulfilledStars;
        }

        //---returns the number of images---
        public int getCount() {
            return total;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        //---returns an ImageView view---
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);
            imageView.setFocusable(true);
            imageView.setClickable(true);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;

            // For total 5 and filled 2, positions 0 and 1 get the red star and positions 2 to 4
            // the gray one; a filled value at or above total makes every star red.
            if (position < filled) {
                Drawable starDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_redstar);
                imageView.setImageDrawable(starDrawable);
            } else {
                Drawable starDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_graystar);
                imageView.setImageDrawable(starDrawable);
            }
            // The star image is clickable itself, so it takes the tap; this passes it to the
            // parent GridView as an item click at this position, which reaches
            // ViewHolderNonRedeemable.onItemClick.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((GridView)view.getParent()).performItemClick(view, position, 0);
                }
            });
            return imageView;
        }

    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null silences every row tap, because each holder
        // checks for null before calling.
        this.mClickListener = itemClickListener;
    }

    public void setHideRewardsHeader(boolean hideHeader) { this.hideRewardsHeader = hideHeader; }

    // notified when an item is clicked
    public interface ItemClickListener {
        /**
         * adapterPos indexes the list given to the constructor, and clickType is one of the
         * CLICK_TYPE constants.
         */
        void onItemClick(int adapterPos, int clickType);
    }
}
