/*
 * Text view that adds the underline flag to its paint in each of its three constructors, so the
 * text is underlined whether the view is built in code or inflated from XML, with or without a
 * default style.
 */
package clients.topazdev.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text is always drawn underlined, like a link.
 */
public class UnderlinedTextView extends AppCompatTextView {
    public UnderlinedTextView(Context context) {
        super(context);
        init();
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ORs the flag into the current flags so that paint flags already set, such as anti-aliasing,
     * are kept.
     */
    private void init() {
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
