/*
 * Connects PerksThanksForSharingActivity's two text fields and its continue handler to views in
 * the layout, and undoes that on unbind. Construction binds everything at once; unbind clears the
 * target and the listener, and allows only one call.
 */
package clients.topazdev.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class PerksThanksForSharingActivity_ViewBinding implements Unbinder {
  private PerksThanksForSharingActivity target;

  private View viewContinueButton;

  public PerksThanksForSharingActivity_ViewBinding(PerksThanksForSharingActivity target) {
    // Looks up views from the window's decor view, so setContentView must already have been
    // called.
    this(target, target.getWindow().getDecorView());
  }

  public PerksThanksForSharingActivity_ViewBinding(final PerksThanksForSharingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not a TextView, naming the
    // field in the error.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.mTextThanksForShare = Utils.findRequiredViewAsType(source, R.id.text_thanks_for_share, "field 'mTextThanksForShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
    viewContinueButton = view;
    // A debouncing listener drops rapid repeated taps, so onContinueClicked is not run twice for
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PerksThanksForSharingActivity target = this.target;
    // Clearing target marks the binding as released; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.mTextThanksForShare = null;

    // Removing the listener stops taps from reaching the released activity.
    viewContinueButton.setOnClickListener(null);
    viewContinueButton = null;
  }
}
