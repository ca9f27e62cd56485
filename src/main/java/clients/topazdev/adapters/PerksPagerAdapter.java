/*
 * Pages offer cards in a ViewPager and supplies icons for a page indicator; each card's back and
 * next arrows report clicks to a listener. instantiateItem inflates a page, sizes the image from
 * the screen width on first use, loads the offer picture with Picasso or shows a bundled default,
 * and fills in the title and description. setNewData swaps the list, notifies the pager and resets
 * the selected page to 0, and because getItemPosition returns POSITION_NONE every page is rebuilt.
 * The index set through setSelectedItem decides which indicator icon is filled. The filter type is
 * only stored and returned here.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import clients.topazdev.R;
import clients.topazdev.models.Offer;
import clients.topazdev.models.OnButtonClickListener;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.widgets.ResizableImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class PerksPagerAdapter extends PagerAdapter implements IconPagerAdapter,
        android.view.View.OnClickListener {

    /**
     * Filter type values; the constructor starts at ALL_OFFERS.
     */
    public static final int ALL_OFFERS = 0;
    public static final int WOW_OFFERS = 1;
    public static final int MY_TREAT_OFFERS = 2;
    private static final String ISOBAR_TEMP_URL = "http://creative.example/app/";

    private Context ctx;
    /**
     * Set from the first page built; imgWidth and imgHeight are derived once from it and reused by
     * every later page.
     */
    private Point screenSize;
    /** One Picasso for every page, built on first use. */
    private Picasso picasso;
    private List<Offer> offers;
    private final OnButtonClickListener listener;
    private int imgHeight;
    private int imgWidth;
    private int filterType;
    /**
     * Index of the page shown filled in the indicator; it starts at 0.
     */
    private int selectedItem;

    public PerksPagerAdapter(List<Offer> offers, OnButtonClickListener listener, Context ctx) {
        this.offers = offers;
        this.listener = listener;
        this.filterType = ALL_OFFERS;
        this.ctx = ctx;
    }

    public void setNewData(List<Offer> offers) {
        this.offers = offers;
        notifyDataSetChanged();
        // Selection goes back to the first offer, so the indicator matches the rebuilt pages.
        setSelectedItem(0);
    }

    /**
     * Every page is rebuilt after setNewData, so none shows an offer that was replaced.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The selected page gets a filled circle and every other page an outlined one.
     */
    public int getIconResId(int index) {
        if (isSelected(index)) {
            return R.drawable.indicator_circle_shape;
        } else {
            return R.drawable.indicator_circle_stroke_shape;
        }
    }

    private boolean isSelected(int index) {
        return selectedItem == index;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    public void setFilterType(int type) {
        this.filterType = type;
    }

    public int getFilterType() {
        return filterType;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_perks_pager, null);
        setupArrows(position, view);

        if (screenSize == null) {
            screenSize = GeneralUtils.getScreenSize(container.getContext());
            imgWidth = screenSize.x;
            // Height keeps a 767:401 width-to-height ratio; a 1080-pixel-wide screen gives 1080 *
            // 401 / 767 = 564 after integer division.
            imgHeight = (screenSize.x * 401) / 767;
        }

        // Setup offer image
        ResizableImageView perkImg = (ResizableImageView) view.findViewById(R.id.perk_image);
        // The minimum height holds the page's size before the image arrives.
        perkImg.setMinimumHeight(imgHeight);

        if (offers.get(position).getOfferImage() != null) {

            // A value containing "http" is used as a full URL, through one Picasso for all pages
            // whose OkHttp client speaks HTTP/1.1 only. Any other value is a file name under a
            // fixed base path, resized to the page size.
            if (offers.get(position).getOfferImage().contains("http")) {

                if (picasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(ctx);

                    builder.listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            exception.printStackTrace();
                        }
                    });

                    Protocol http1_1 = Protocol.HTTP_1_1;
                    List<Protocol> protocolsLst = Arrays.asList(new Protocol[]{http1_1});
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .protocols(protocolsLst)
                            .build();

                    builder.downloader(new OkHttp3Downloader(okHttpClient));
                    picasso = builder.build();
                    picasso.setLoggingEnabled(true);
                }
                picasso.load(offers.get(position).getOfferImage()).into(perkImg);

            } else {

                // Picasso.with uses the default shared instance, not the HTTP/1.1-only one built
                // above, and resizes to the computed page size.
                Picasso.with(ctx).load("http://promo.example/appdata/upgrade_images/" + offers.get(position).getOfferImage()).resize(imgWidth, imgHeight).into(perkImg);

            }

        } else {
            // An offer with no image value gets the bundled default drawable.
            perkImg.setImageResource(R.drawable.default_perk);
        }

        // Setup offer title
        TextView title = (TextView) view.findViewById(R.id.title);
        // Line-break tags in the title become spaces because the title is shown as plain text.
        title.setText(offers.get(position).getTitle().replaceAll("<br/>", " "));

        // Setup offer description
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(offers.get(position).getDescription());

        // Index 0 puts the page at the front of the container's children; the returned view is its
        // own key in isViewFromObject.
        container.addView(view, 0);

        return view;
    }

    private void setupArrows(int position, View view) {
        ImageView left_arrow = (ImageView) view.findViewById(R.id.back_arrow);
        ImageView right_arrow = (ImageView) view.findViewById(R.id.next_arrow);

        // Setup back_arrow listener
        if (position > 0) {
            left_arrow.setOnClickListener(this);
            left_arrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the first page lays out like
            // the others; a hidden arrow gets no listener.
            left_arrow.setVisibility(View.INVISIBLE);
        }

        // Setup next_arrow listener
        if (position == getCount() - 1) {
            // The last page, at getCount() - 1, hides the next arrow; with a single offer both
            // arrows are hidden.
            right_arrow.setVisibility(View.INVISIBLE);
        } else {
            right_arrow.setVisibility(View.VISIBLE);
            right_arrow.setOnClickListener(this);
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public Offer getOfferAt(int index) {
        // A null list or an index out of range gives null instead of throwing.
        return (offers != null && index >= 0 && index < offers.size()) ? offers.get(index) : null;
    }

    @Override
    public void onClick(final View view) {
        // The clicked arrow's view id tells the listener whether back or next was pressed.
        listener.onButtonClick(view.getId());
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
