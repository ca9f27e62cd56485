/*
 * An image view whose height always follows its width: it lets the parent measure as usual, then
 * replaces only the measured height.
 */
package clients.topazdev.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerImageView extends AppCompatImageView {
    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is kept at a fixed ratio of the measured width
        int proposedHeight = (int) (getMeasuredWidth() * 0.285f);
        // A measured width of 1000 px gives a height of 285 px; the cast truncates, so 999 px
        // gives 284.715 → 284. The parent's height spec is ignored.
        setMeasuredDimension(getMeasuredWidth(), proposedHeight);
    }
}
