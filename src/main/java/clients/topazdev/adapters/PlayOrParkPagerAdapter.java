/*
 * Pages competition cards in a ViewPager; each card has an image, the end month, a padlock for
 * disabled competitions, and back and next arrows whose clicks reach a listener by view id.
 * instantiateItem inflates a page, sets up its arrows, sizes the image from the screen width on
 * first use, and loads the competition image through one shared Picasso when the type id is "1".
 * The end date is parsed and shown as month name and year. setNewData only replaces the list
 * reference.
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

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.OnButtonClickListener;
import clients.topazdev.utils.GeneralUtils;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class PlayOrParkPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Also used as the Picasso request tag, so this adapter's image requests can be paused or
     * cancelled together through Picasso.
     */
    public static final String TAG = "PlayOrParkPagerAdapter";
    private Context context;
    private List<CompetitionsInfo.CompetitionData> competitionsData;
    private final OnButtonClickListener listener;
    /**
     * These point at the arrows of the page built most recently; setVisibilityArrows works on
     * them, so they must be looked up first.
     */
    private ImageView backArrow, nextArrow;
    private Point screenSize;
    private int imgWidth;
    private int imgHeight;
    /** One Picasso for every page, built on first use. */
    private Picasso picasso;

    public PlayOrParkPagerAdapter(Context context, List<CompetitionsInfo.CompetitionData> competitionsData, final OnButtonClickListener listener) {
        this.context = context;
        this.competitionsData = competitionsData;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return competitionsData.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_play_or_park_pager, null);

        backArrow = (ImageView) view.findViewById(R.id.back_arrow);
        nextArrow = (ImageView) view.findViewById(R.id.next_arrow);

        // Relies on backArrow and nextArrow having just been taken from this page's view.
        setVisibilityArrows(position);

        Holder holder = new Holder();

        holder.image = (ImageView) view.findViewById(R.id.play_or_park_image);

        if (screenSize == null) {
            screenSize = GeneralUtils.getScreenSize(container.getContext());
            imgWidth = screenSize.x;
            // Height keeps a 767:497 ratio; a 1080-pixel-wide screen gives 1080 * 497 / 767 = 699
            // after integer division.
            imgHeight = (screenSize.x * 497) / 767;
        }

        // The computed height is also recorded on the application controller.
        ApplicationController.getInstance().setMinimumHeightImage(imgHeight);
        holder.image.setMinimumHeight(imgHeight);

        CompetitionsInfo.CompetitionData data = competitionsData.get(position);

        if (data != null) {
            // Only type id "1" loads an image here; other types get no image request.
            if (data.getCompetitionTypeId().equals("1")) {

                String url = data.getImageFilePath();

                // Built once and reused for all pages; its OkHttp client speaks HTTP/1.1 only, and
                // failed loads print their stack trace.
                if (picasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(context);

                    Protocol http1_1 = Protocol.HTTP_1_1;
                    List<Protocol> protocolsLst = Arrays.asList(new Protocol[]{http1_1});
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .protocols(protocolsLst)
                            .build();

                    builder.downloader(new OkHttp3Downloader(okHttpClient));

                    builder.listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            exception.printStackTrace();
                        }
                    });

                    picasso = builder.build();
                }
                picasso.load(url).resize(imgWidth, imgHeight).tag(TAG).into(holder.image);
            }
        }
        TextView date = (TextView) view.findViewById(R.id.date);

        try {
            // If the end date does not parse, the date view keeps whatever text the layout gave
            // it.
            date.setText(reformatDate(competitionsData.get(position).getEndDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ImageView imgPadlock = (ImageView) view.findViewById(R.id.padlock);
        // Only the exact string "false" shows the padlock; any other value hides it.
        if (competitionsData.get(position).getEnabled().equals("false")) {
            imgPadlock.setVisibility(View.VISIBLE);
        } else {
            imgPadlock.setVisibility(View.GONE);
        }


        container.addView(view, 0);
        return view;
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

    public void setNewData(List<CompetitionsInfo.CompetitionData> data) {
        this.competitionsData = data;
    }

    private void setVisibilityArrows(int position) {
        if (position == 0) {
            backArrow.setVisibility(View.INVISIBLE);

        } else {
            backArrow.setVisibility(View.VISIBLE);
            backArrow.setOnClickListener(this);
        }

        // With one competition, position 0 is also the last, so both arrows are hidden.
        if (position == competitionsData.size() - 1) {
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
            nextArrow.setOnClickListener(this);
        }

    }

    /**
     * Input must match "yyyy-MM-dd HH:mm:ss"; the output is the full month name in US English
     * followed by the four-digit year.
     */
    private String reformatDate(final String oldDateString) throws ParseException {
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        date = sdf.parse(oldDateString);
        sdf = new SimpleDateFormat("MMMM yyyy", Locale.US);
        return sdf.format(date);
    }

    @Override
    public void onClick(final View view) {
        listener.onButtonClick(view.getId());
    }

    /**
     * Holds the page's image view; a new one is made for each page and is not kept after
     * instantiateItem.
     */
    class Holder {
        public ImageView image;
    }
}
