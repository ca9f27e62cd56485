/*
 * Wires FinderSmallInfoFragment's annotated view fields and click handlers to an inflated view,
 * and undoes that in unbind. The constructor looks up each view by id in the source hierarchy,
 * assigns the field targets and attaches debounced click listeners that call the fragment's
 * handler methods. unbind nulls those fields, detaches the listeners and can run only once.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class FinderSmallInfoFragment_ViewBinding implements Unbinder {
  private FinderSmallInfoFragment target;

  private View phoneView;

  private View emailView;

  private View moreView;

  private View directionButtonView;

  private View closeButtonView;

  /**
   * Uses ButterKnife's required lookups, which throw an exception naming the field or method when
   * an id is absent or the view has the wrong type.
   */
  public FinderSmallInfoFragment_ViewBinding(final FinderSmallInfoFragment target, View source) {
    this.target = target;

    View view;
    target.markerTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'markerTitle'", TextView.class);
    // The phone, email and more views are both fields and click targets, so one lookup is cast for
    // the field and also kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.info_phone, "field 'markerPhone' and method 'phoneClick'");
    target.markerPhone = Utils.castView(view, R.id.info_phone, "field 'markerPhone'", TextView.class);
    phoneView = view;
    // After one click, DebouncingOnClickListener ignores further clicks until the main thread has
    // run a reset posted by that first click, so rapid taps don't fire duplicate intents or
    // transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.phoneClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_email, "field 'markerEmail' and method 'emailClick'");
    target.markerEmail = Utils.castView(view, R.id.info_email, "field 'markerEmail'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.emailClick(clickedView);
      }
    });
    target.markerHours = Utils.findRequiredViewAsType(source, R.id.info_hours, "field 'markerHours'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info_more, "field 'markerMore' and method 'moreClick'");
    target.markerMore = Utils.castView(view, R.id.info_more, "field 'markerMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreClick(clickedView);
      }
    });
    target.markerServices = Utils.findRequiredViewAsType(source, R.id.info_services, "field 'markerServices'", LinearLayout.class);
    // The direction and close buttons have listeners but no fields, so they are kept here only so
    // unbind can detach them.
    view = Utils.findRequiredView(source, R.id.info_direction_button, "method 'dirButClick'");
    directionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dirButClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_close_button, "method 'backButClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backButClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FinderSmallInfoFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of running against cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markerTitle = null;
    target.markerPhone = null;
    target.markerEmail = null;
    target.markerHours = null;
    target.markerMore = null;
    target.markerServices = null;

    phoneView.setOnClickListener(null);
    phoneView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    directionButtonView.setOnClickListener(null);
    directionButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
