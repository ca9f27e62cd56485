/*
 * Binds CashForClubsFragment's four text views from the given root and sends clicks on the terms
 * and call-to-action views to its onViewClicked. unbind reverses every step.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class CashForClubsFragment_ViewBinding implements Unbinder {
  private CashForClubsFragment target;

  private View tosView;

  private View ctaView;

  /**
   * findRequiredView and castView fail at once if a view id is missing or has the wrong type.
   * DebouncingOnClickListener drops a click that comes straight after another, so a double tap
   * calls onViewClicked once.
   */
  public CashForClubsFragment_ViewBinding(final CashForClubsFragment target, View source) {
    this.target = target;

    View view;
    target.tvCopy1 = Utils.findRequiredViewAsType(source, R.id.c4c_copy_1, "field 'tvCopy1'", TextView.class);
    target.tvCopy2 = Utils.findRequiredViewAsType(source, R.id.c4c_copy_2, "field 'tvCopy2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.c4c_tos, "field 'tvTos' and method 'onViewClicked'");
    target.tvTos = Utils.castView(view, R.id.c4c_tos, "field 'tvTos'", TextView.class);
    tosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.c4c_cta, "field 'tvCta' and method 'onViewClicked'");
    target.tvCta = Utils.castView(view, R.id.c4c_cta, "field 'tvCta'", TextView.class);
    ctaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CashForClubsFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCopy1 = null;
    target.tvCopy2 = null;
    target.tvTos = null;
    target.tvCta = null;

    // Removing the listeners drops the views' references to the fragment.
    tosView.setOnClickListener(null);
    tosView = null;
    ctaView.setOnClickListener(null);
    ctaView = null;
  }
}
