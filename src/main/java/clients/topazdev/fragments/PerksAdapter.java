/*
 * Shows one RecyclerView row per offer, with a title, a description, an image, a side colour and a
 * button label. setData swaps in the lists and refreshes every row. Each bind colours the row by
 * whether its title also appears among the wow offers. It then loads the image from a full URL,
 * from a fixed base path or from a local default. The ItemClickListener receives the tapped
 * button's view and the row's adapter position.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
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
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.Offer;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

class PerksAdapter extends RecyclerView.Adapter<PerksAdapter.PerksViewHolder> {

    /**
     * Source of the rows: its size is the item count and its indexes are the adapter positions.
     */
    private List<Offer> offers = new ArrayList<>();
    /**
     * Matched by title, ignoring case, to pick each row's colour and button text.
     */
    private List<Offer> wowOffers = new ArrayList<>();
    private List<Offer> treatOffers = new ArrayList<>();
    private ItemClickListener mClickListener;
    private MemberLoyaltyPointsResponse.MemberLoyaltyPoints coinsInfo;
    public MemberInfo.UserData userData;
    private Context ctx;
    private LayoutInflater mInflater;
    private ApplicationController applicationController;
    /**
     * Created lazily on the first URL image and null until then.
     */
    private Picasso picasso;

    /**
     * The listener given here can be replaced later through setClickListener.
     */
    PerksAdapter(Context context, ItemClickListener clickListener) {
        this.mClickListener = clickListener;
        this.ctx = context;
        applicationController = ApplicationController.getInstance();

        mInflater = LayoutInflater.from(context);
    }



    public Offer getOffer(int position){
        return offers.get(position);
    }

    /**
     * The lists are held by reference, not copied, so later changes by the caller show on the next
     * bind. A null offer list gives zero rows.
     */
    public void setData( List<Offer> offerList, List<Offer> wowOfferList,  List<Offer> treatOfferList) {
        this.offers = offerList;
        this.wowOffers = wowOfferList;
        this.treatOffers = treatOfferList;
        this.notifyDataSetChanged();

    }

    @Override
    public PerksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_perks_item, parent, false);
        return new PerksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PerksViewHolder holder, int position) {

        // Runs on every bind, so a recycled holder always gets the colour and label of its new
        // row.
        setSideColorAndButton(position, holder);

        Offer offer = offers.get(position);
        holder.line1TextView.setText(offer.getTitle());
        holder.line2TextView.setText(offer.getDescription());
        // A null image name shows the bundled default picture. A non-null one is loaded
        // asynchronously into the same ImageView.
        if (offers.get(position).getOfferImage() != null) {
            // Any name containing "http" anywhere is loaded as a full URL. Any other name is a
            // file under the perks base path; for example, "gift.png" becomes
            // .../upgrade_images/gift.png.
            if (offers.get(position).getOfferImage()
                    .contains("http")) {

                // One Picasso is built on the first bind of a URL image and kept for the adapter's
                // life. Its OkHttp client is limited to HTTP/1.1, so HTTP/2 is never negotiated for
                // these images.
                if (picasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(ctx);
                    builder.listener(new Picasso.Listener()
                    {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
                        {
                            // A failed load is only printed, and no error image is set here.
                            exception.printStackTrace();
                        }
                    });
                    List<Protocol> protocols =
                            Arrays.asList(Protocol.HTTP_1_1);
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().protocols(protocols)
                            .build();
                    builder.downloader(new OkHttp3Downloader(okHttpClient));
                    // Build the Picasso instance
                    picasso = builder.build();
                    picasso.setLoggingEnabled(true);
                }
                // load image and set to imageview
                picasso.load(offers.get(position)
                        .getOfferImage()).into(holder.sideImage);

            }
            else {
                // Picasso.with returns the library's shared instance, not the HTTP/1.1-only one
                // built above.
                Picasso.with(ctx)
                        .load("http://perks.example/appdata/"
                                        + "upgrade_images/" + offers.get(position).getOfferImage())
                        .into(holder.sideImage);
            }
        }
        else {
            // Resetting the image here keeps a recycled holder from showing the previous row's
            // picture.
            holder.sideImage.setImageResource(R.drawable.default_perk);
        }

    }

    /**
     * Converts density-independent pixels to whole pixels for this screen; for example, 8dp at
     * density 2.0 gives 16.
     */
    private int getPixel(float dip){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip,
                ctx.getResources().getDisplayMetrics()));
    }


    /**
     * The first wow offer whose title equals this row's title, ignoring case, decides the row's
     * look. A title containing "competition" gives black with "Learn more"; otherwise the row is
     * red with "Redeem". A row with no match gets orange with "Redeem". For example, "Summer
     * Competition" listed among the wow offers is black with "Learn more".
     */
    public void setSideColorAndButton(int position, PerksViewHolder holder){
        Offer offer = getOffer(position);
        for (int i = 0; i < wowOffers.size(); i++) {
            if (wowOffers.get(i).getTitle().equalsIgnoreCase(offer.getTitle())) {
                if (offer.getTitle().toLowerCase().contains("competition")) {
                    // Context.getColor exists from API 23; older releases read the colour through
                    // Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        holder.sideFrame
                                .setBackgroundColor((ctx.getColor(R.color.black)));
                    } else {
                        holder.sideFrame.setBackgroundColor(
                                (ctx.getResources().
                                        getColor(R.color.black)));
                    }
                    holder.redeemButton.setText("Learn more" );
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        holder.sideFrame
                                .setBackgroundColor((ctx.getColor(R.color.red)));
                    } else {
                        holder.sideFrame.setBackgroundColor(
                                (ctx.getResources().
                                        getColor(R.color.red)));
                    }
                    holder.redeemButton.setText("Redeem" );
                }
                // Stops at the first match so the orange default below is not applied.
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.sideFrame
                    .setBackgroundColor((ctx.getColor(R.color.orange)));
        } else {
            holder.sideFrame.setBackgroundColor(
                    (ctx.getResources().
                            getColor(R.color.orange)));
        }
        holder.redeemButton.setText("Redeem");

    }

    @Override
    public int getItemCount() {
        // setData may have stored null here.
        if (offers == null) return 0;
        return offers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    // stores and recycles views as they are scrolled off screen
    public class PerksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView line1TextView;
        TextView line2TextView;
        FrameLayout sideFrame;
        ImageView sideImage;
        Button redeemButton;


        PerksViewHolder(View itemView) {
            super(itemView);

            line1TextView = itemView.findViewById(R.id.tv_line_1);
            line2TextView = itemView.findViewById(R.id.tv_line_2);
            sideFrame = itemView.findViewById(R.id.fl_side_color);
            sideImage = itemView.findViewById(R.id.image_main);
            redeemButton =itemView.findViewById(R.id.bt_1);
            redeemButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or is not yet laid out. The listener receives that value as it is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Implemented by the owner to react to a row's button tap, given the button view and the row
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
