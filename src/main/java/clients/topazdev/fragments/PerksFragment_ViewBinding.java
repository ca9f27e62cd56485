/*
 * Binds PerksFragment's pager, page indicator and redeem button from its layout, and makes the
 * redeem button call redeemClick. All binding happens in the constructor. unbind undoes it and can
 * run only once; a second call throws.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

import com.viewpagerindicator.IconPageIndicator;

public class PerksFragment_ViewBinding implements Unbinder {
  private PerksFragment target;

  private View redeemButtonView;

  public PerksFragment_ViewBinding(final PerksFragment target, View source) {
    this.target = target;

    View view;
    target.perksPager = Utils.findRequiredViewAsType(source, R.id.perksPager, "field 'perksPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pagerIndicator, "field 'pageIndicator'", IconPageIndicator.class);
    // One lookup serves both the button field and its click handler, so the error for a missing
    // view names both.
    view = Utils.findRequiredView(source, R.id.redeem, "field 'redeemButton' and method 'redeemClick'");
    target.redeemButton = Utils.castView(view, R.id.redeem, "field 'redeemButton'", Button.class);
    redeemButtonView = view;
    // Debouncing ignores repeat taps until the next frame, so a quick double tap redeems once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.redeemClick();
      }
    });
  }

  @Override
  public void unbind() {
    PerksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.perksPager = null;
    target.pageIndicator = null;
    target.redeemButton = null;

    // Removing the listener stops later taps from reaching a fragment whose bound views are now
    // null.
    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
  }
}
