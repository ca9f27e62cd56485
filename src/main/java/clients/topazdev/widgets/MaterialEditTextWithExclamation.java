/*
 * An edit text that draws a tinted exclamation icon at the end of its bottom area while an error
 * is set. Each constructor calls init, which converts dp sizes to pixels, reads the left and right
 * icon and color attributes from the library's styleable, and decodes and tints the icon bitmaps.
 * setError sets the mDrawErrorIndicator flag. onDraw checks that flag after the base drawing and
 * places the error bitmap beside the right icon, or the left one in RTL.
 */
package clients.topazdev.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import clients.topazdev.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class MaterialEditTextWithExclamation extends MaterialEditText {
    /**
     * Set by setError: true whenever the error text is non-null.
     */
    private boolean mDrawErrorIndicator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when no icon resource is given; onDraw checks only this nullness, to leave room for the
     * icon.
     */
    private Bitmap[] iconLeftBitmaps;
    private Bitmap[] iconRightBitmaps;
    /**
     * Largest side, in pixels, that decoded icons are scaled down to (32 dp).
     */
    private int iconSize;
    private int iconOuterWidth;
    private int iconOuterHeight;
    private int bottomSpacing;
    private int iconPadding;
    private Bitmap[] errorButtonBitmaps;

    private int baseColor;

    /**
     * Converts dp to whole pixels; at density 2.0, 32 dp gives 64 px.
     */
    private int getPixel(float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources().getDisplayMetrics()));
    }

    private void init(Context context, AttributeSet attrs) {

        iconSize = getPixel(32);
        iconOuterWidth = getPixel(48);
        iconOuterHeight = getPixel(32);
        bottomSpacing = getResources().getDimensionPixelSize(R.dimen.inner_components_spacing);
        // Styleable indices are read as given; each resource id falls back to -1, which
        // generateIconBitmaps treats as no icon.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.rengwuxian.materialedittext.R.styleable.MaterialEditText);
        int iconLeft = ta.getResourceId(18, -1);
        iconLeftBitmaps = generateIconBitmaps(iconLeft);
        int iconRight = ta.getResourceId(20, -1);
        iconRightBitmaps = generateIconBitmaps(iconRight);
        iconPadding = ta.getDimensionPixelSize(19, getPixel(16));
        baseColor = ta.getColor(2, 0xFFFF0000);
        // Runs after baseColor is read, so the error icon is tinted with the attribute color, or
        // red when the attribute is absent.
        errorButtonBitmaps = generateIconBitmaps(R.drawable.indicator_input_error);
        // Recycled only after every read; the TypedArray must not be used after this.
        ta.recycle();

    }

    public MaterialEditTextWithExclamation(Context context) {
        super(context);
        // init runs after the super constructor, so the context's resources are available to
        // getPixel.
        init(context, null);
    }

    public MaterialEditTextWithExclamation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialEditTextWithExclamation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        // Any non-null error, even an empty one, turns the indicator on; null turns it off.
        setDrawErrorIndicator(error != null);
    }

    /**
     * Keeps the aspect ratio and only shrinks: with iconSize 32 px, a 64×48 bitmap becomes 32×24
     * (32 * 48/64), while a 20×20 one is returned unchanged.
     */
    private Bitmap scaleIcon(Bitmap origin) {
        int origWidth = origin.getWidth();
        int origHeight = origin.getHeight();
        int origBiggerSide = Math.max(origWidth, origHeight);
        if (origBiggerSide == iconSize) {
            return origin;
        } else if (origBiggerSide > iconSize) {
            int newWidth, newHeight;
            if (origWidth >= origHeight) {
                newWidth = iconSize;
                newHeight = (int) (iconSize * ((float) origHeight / origWidth));
            } else {
                newHeight = iconSize;
                newWidth = (int) (iconSize * ((float) origWidth / origHeight));
            }
            return Bitmap.createScaledBitmap(origin, newWidth, newHeight, false);
        } else {
            return origin;
        }
    }

    private Bitmap[] generateIconBitmaps(Bitmap raw) {
        if (raw == null) return null;
        // copy yields a mutable ARGB_8888 bitmap, which Canvas needs; SRC_IN keeps the icon's
        // alpha shape and fills it with baseColor.
        Bitmap newBitmap = scaleIcon(raw).copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(newBitmap);
        c.drawColor(baseColor, PorterDuff.Mode.SRC_IN);
        return new Bitmap[]{newBitmap};
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second uses a sample size of max
     * / iconSize. For example, a 100 px icon with iconSize 32 gives 100/32 = 3, and scaleIcon then
     * trims anything still over 32.
     */
    private Bitmap[] generateIconBitmaps(int id) {
        if (id == -1) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        int inSampleSize = 1;
        int max = Math.max(options.outWidth, options.outHeight);
        if (max > iconSize) {
            inSampleSize = max / iconSize;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return generateIconBitmaps(BitmapFactory.decodeResource(getResources(), id, options));
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawErrorIndicator()) {
            // Scroll offsets are added because the canvas is translated by the view's scroll.
            // leftStart and rightStart leave room for the outer icon width plus padding when a
            // left or right icon exists.
            final int leftStart = getScrollX() + (iconLeftBitmaps == null ? 0 : iconOuterWidth + iconPadding);
            final int rightStart = getScrollX() + (iconRightBitmaps == null ? getWidth() : getWidth() - iconOuterWidth - iconPadding);
            final int bottomStart = getScrollY() + getHeight() - getPaddingBottom();
            paint.setAlpha(255);
            Bitmap errorBitmap = errorButtonBitmaps[0];
            int left;
            int top;
            final boolean isRTL = isRTL();
            // LTR example with no right icon, width 600 px, iconOuterWidth 48 and a 32 px bitmap:
            // left = 600 - 48 + (48 - 32)/2 = 560, which centres the bitmap in the last 48 px.
            left = isRTL ? leftStart : rightStart - iconOuterWidth;
            left += (iconOuterWidth - errorBitmap.getWidth()) / 2;
            // The outer box, iconOuterHeight tall, ends bottomSpacing below the bottom padding
            // edge; the bitmap is centred vertically inside it.
            top = bottomStart + bottomSpacing - iconOuterHeight;
            top += (iconOuterHeight - errorBitmap.getHeight()) / 2;
            canvas.drawBitmap(errorBitmap, left, top, paint);
        }
    }

    private boolean isDrawErrorIndicator() {
        return mDrawErrorIndicator;
    }

    private boolean isRTL() {
        // Configuration.getLayoutDirection exists only from API 17, so older devices are treated
        // as LTR.
        if (Build.VERSION.SDK_INT < 17) return false;
        return getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private void setDrawErrorIndicator(boolean mDrawErrorIndicator) {
        this.mDrawErrorIndicator = mDrawErrorIndicator;
    }
}
