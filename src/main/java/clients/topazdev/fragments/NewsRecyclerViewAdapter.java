/*
 * Feeds a RecyclerView whose first row is a member card and whose other rows are news items. Row 0
 * uses view type 0 and the user layout, and every later position p shows news item p - 1 with the
 * news layout, so the count is the item count plus one, or just the card when no news is set.
 * Member name, points and coins are taken from the ApplicationController singleton when setData or
 * setCoins runs, and each of those calls, like hideCoins, asks the list to rebind. Taps on a row's
 * button go to the ItemClickListener with the adapter position, which still counts the card row.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.activities.GameTagActivity;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.home.Item;
import clients.topazdev.models.home.News;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;

public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public News homeNewsDetails;
    public MemberInfo.UserData userData;
    private ApplicationController applicationController;
    private MemberLoyaltyPointsResponse.MemberLoyaltyPoints coinsInfo;
    /**
     * Read from the application object in setData; the card shows member details only while this
     * is true.
     */
    private boolean loggedIn = false;
    /**
     * When true the coins line is blank even if coins data is held.
     */
    private boolean hideCoins = false;
    private String mGameTagNumber;
    private final Context context;

    NewsRecyclerViewAdapter(Context context, ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
        this.context = context;
        this.applicationController = ApplicationController.getInstance();
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the news and, when available, the member data and coins; values already held are kept
     * when the application object has none.
     */
    public void setData(News details){
        this.homeNewsDetails = details;
        if(ApplicationController.getInstance() != null
                && ApplicationController.getInstance().getMemberInfo() != null
                && ApplicationController.getInstance().getMemberInfo().getUserData() != null) {
           this.userData = ApplicationController.getInstance().getMemberInfo().getUserData();
        }
        if (ApplicationController.getInstance() != null && ApplicationController.getInstance().getCoinsInfo() != null) {
            this.coinsInfo = ApplicationController.getInstance().getCoinsInfo();
        }
        notifyDataSetChanged();
        loggedIn = ApplicationController.getInstance().getIsUserLogged();
    }

    /**
     * Takes the latest coins and shows them again; when none are available the previous coins and
     * hidden state stay as they were.
     */
    public void setCoins() {
        if (ApplicationController.getInstance() != null && ApplicationController.getInstance().getCoinsInfo() != null) {
            MemberLoyaltyPointsResponse.MemberLoyaltyPoints coins = ApplicationController.getInstance().getCoinsInfo();
            hideCoins = false;
            this.coinsInfo = coins;
        }
        notifyDataSetChanged();
    }

    public void hideCoins(boolean hide) {
        // The coins are cleared in both cases, so even hideCoins(false) shows no coins until
        // setCoins runs again.
        coinsInfo = null;
        hideCoins = hide;
        notifyDataSetChanged();
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 only ever comes from position 0, so the member card and news rows never share a
        // recycled holder.
        if(viewType == 0) {
            view = mInflater.inflate(R.layout.item_home_user, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_home_news_item, parent, false);
        }
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(position == 0) {
            if (loggedIn) {
                if (userData != null) {
                    holder.line1TextView.setText("Hi " + userData.getForename());
                    String points = GeneralUtils.reformatPoints(userData.getLoyaltyBalance());
                    // A member flagged as newly registered for this member id is shown 200 points
                    // instead of the formatted balance.
                    String shownPoints = SharedPreferenceUtils.isNewlyRegistered(
                            context, userData.getMemberId()
                            ) ? "200" : points;
                    SpannableString pointsText = getPointsString(context, shownPoints);
                    holder.line2TextView.setText(pointsText);
                }

                if (coinsInfo != null && coinsInfo.getPointsEarned() != null && !hideCoins) {
                    // Removes .00 from the earned value, so 150.00 becomes 150.
                    String coins = "" + coinsInfo.getPointsEarned().replace(".00","");
                    SpannableString coinsText = getCoinsString(context, coins);
                    holder.line3TextView.setText(coinsText);
                } else {
                    holder.line3TextView.setText("");
                }

                // If QR generation fails the error is logged and the card is still shown with the
                // text set so far.
                try {
                    mGameTagNumber = GameTagUtils.getLocalGameTagNumber(applicationController);
                    holder.line4TextView.setText("Gametag: " + mGameTagNumber);
                    holder.sideImage.setImageBitmap(
                            GeneralUtils.generateQRCode(mGameTagNumber));
                } catch (WriterException ex) {
                    Log.e("QR_CODE", "error generating qr code", ex);
                }
                holder.loggedInView.setVisibility(View.VISIBLE);
                // Tapping the QR image opens GameTagActivity with the GAME_TAG extra set to true.
                holder.sideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GameTagActivity.class);
                        intent.putExtra("GAME_TAG", true);
                        context.startActivity(intent);
                    }
                });
                holder.sideImage.setClickable(true);
            } else {
                // When logged out, the member details are hidden and the image does not react to
                // taps.
                holder.loggedInView.setVisibility(View.GONE);
                holder.sideImage.setClickable(false);
            }
        } else {
            setSideColor(position, holder);
            holder.sideImage.setClickable(false);
            // Position p maps to item p - 1, so position 1 shows the first news item.
            final Item item = homeNewsDetails.getItem()[position - 1];
            holder.line1TextView.setText(item.getTitle());
            holder.line2TextView.setText(item.getText());
            holder.button1.setText(item.getCta());
            Glide
                .with(context)
                .load(item.getImage())
                .into(holder.sideImage);
        }
    }

    public void setSideColor(int position, ViewHolder holder) {
        // The strip colour cycles by position: 1 black, 2 orange, 3 red, 4 black again; Android M
        // and later read the colour through Context.getColor, older releases through Resources.
        switch (position % 3) {
            case 0:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.sideFrame.setBackgroundColor(context.getColor(R.color.red));
                } else {
                    holder.sideFrame.setBackgroundColor(context.getResources().getColor(R.color.red));
                }
                break;
            case 1:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.sideFrame.setBackgroundColor(context.getColor(R.color.black));
                } else {
                    holder.sideFrame.setBackgroundColor(context.getResources().getColor(R.color.black));
                }
                break;
            case 2:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.sideFrame.setBackgroundColor(context.getColor(R.color.orange));
                } else {
                    holder.sideFrame.setBackgroundColor(context.getResources().getColor(R.color.orange));
                }
                break;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Two news items give three rows: the card plus one per item.
        return homeNewsDetails != null ? (homeNewsDetails.getItem().length + 1) : 1;
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Takes an adapter position, so id must be at least 1; id 0 would index -1 and throw.
        return homeNewsDetails.getItem()[id - 1].getTitle();
    }

    private SpannableString getCoinsString(Context context, String coinsBalance) {
        return new SpannableString("");
    }

    private SpannableString getPointsString(Context context, String points) {
        String text = "You have " + points + " points";
        SpannableString spannableString = new SpannableString(text);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        // The bold span starts at index 9, the length of "You have ", so for 200 the words "200
        // points" are bold.
        spannableString.setSpan(style,9,text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView line1TextView;
        TextView line2TextView;
        TextView line3TextView;
        TextView line4TextView;
        Button button1;
        FrameLayout sideFrame;
        ImageView sideImage;
        Context context;
        View loggedInView;

        ViewHolder(View itemView) {
            super(itemView);
            // Both layouts are searched with the same ids, so one holder type serves the card and
            // the news rows.
            loggedInView = itemView.findViewById(R.id.cl_logged_in_view);
            line1TextView = itemView.findViewById(R.id.tv_line_1);
            line2TextView = itemView.findViewById(R.id.tv_line_2);
            line3TextView = itemView.findViewById(R.id.tv_line_3);
            line4TextView = itemView.findViewById(R.id.tv_line_4);
            button1 = itemView.findViewById(R.id.bt_1);
            sideFrame = itemView.findViewById(R.id.fl_side_color);
            sideImage = itemView.findViewById(R.id.image_main);
            button1.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Reports the adapter position, which counts the card row, so position 1 is the first
            // news item.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
