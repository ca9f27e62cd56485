/*
 * Pages an introduction slideshow in a ViewPager, pairing each image resource with HTML text at
 * the same index. The page count comes from the image array, so the text array needs at least as
 * many entries. Each page is inflated fresh in instantiateItem, added to the container and
 * returned as its own key, and destroyItem removes it again.
 */
package clients.topazdev.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import clients.topazdev.R;

public class IntroPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageArray;
    private String[] textArray;

    public IntroPagerAdapter(final Context context, int[] imageArray, String[] textArray) {
        this.context = context;
        this.imageArray = imageArray;
        this.textArray = textArray;
    }

    @Override
    public int getCount() {
        return imageArray.length;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        // Inflated with a null parent, so the page gets its layout params when the container adds
        // it.
        view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_intro_pager, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.introImage);
        imageView.setImageResource(imageArray[position]);
        TextView textView = (TextView) view.findViewById(R.id.introText);
        // The text is parsed as HTML, so inline markup shows as styling rather than raw tags.
        textView.setText(Html.fromHtml(textArray[position]));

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

}
