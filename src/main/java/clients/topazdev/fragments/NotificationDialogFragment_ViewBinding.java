/*
 * Fills a NotificationDialogFragment's title and content text views from its layout and sends taps
 * on the continue button to the fragment's onClick. The constructor does all of the binding at
 * once, and unbind reverses it; unbind can run only once per binding.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class NotificationDialogFragment_ViewBinding implements Unbinder {

    private NotificationDialogFragment target;

    private View continueButtonView;

    public NotificationDialogFragment_ViewBinding(final NotificationDialogFragment target,
                                                  View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'",
                TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.continue_button, "method 'onClick'");
        continueButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the next main-thread frame, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        NotificationDialogFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
