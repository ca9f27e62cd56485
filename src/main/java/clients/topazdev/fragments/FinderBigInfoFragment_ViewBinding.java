/*
 * Connects FinderBigInfoFragment's annotated fields and click methods to views in its layout, and
 * disconnects them again. The constructor looks up each required view by id, which throws if one
 * is missing or of the wrong type. It then assigns the fields and attaches debouncing click
 * listeners that call the fragment's handlers. unbind clears the fields and listeners and may run
 * only once.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class FinderBigInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FinderBigInfoFragment target;

  /**
   * Kept so unbind can detach their listeners.
   */
  private View phoneView;
  private View emailView;
  private View directionButtonView;
  private View backButtonView;

  public FinderBigInfoFragment_ViewBinding(final FinderBigInfoFragment target, View source) {
    this.target = target;

    View view;
    target.markerTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'markerTitle'", TextView.class);
    target.markerAddress = Utils.findRequiredViewAsType(source, R.id.info_address, "field 'markerAddress'", TextView.class);
    // The phone view is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.info_phone, "field 'markerPhone' and method 'phoneClick'");
    target.markerPhone = Utils.castView(view, R.id.info_phone, "field 'markerPhone'", TextView.class);
    phoneView = view;
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap does not dial twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.phoneClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_email, "field 'markerEmail' and method 'emailClick'");
    target.markerEmail = Utils.castView(view, R.id.info_email, "field 'markerEmail'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.emailClick(clicked);
      }
    });
    target.markerHours = Utils.findRequiredViewAsType(source, R.id.info_hours, "field 'markerHours'", TextView.class);
    target.markerServices = Utils.findRequiredViewAsType(source, R.id.info_services, "field 'markerServices'", GridLayout.class);
    // The direction and back buttons have no field, only click handlers.
    view = Utils.findRequiredView(source, R.id.info_direction_button, "method 'dirButClick'");
    directionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dirButClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_back_button, "method 'backButClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButClick();
      }
    });
  }

  @Override
  public void unbind() {
    FinderBigInfoFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markerTitle = null;
    target.markerAddress = null;
    target.markerPhone = null;
    target.markerEmail = null;
    target.markerHours = null;
    target.markerServices = null;

    // Listeners are removed so the views no longer hold references to the fragment.
    phoneView.setOnClickListener(null);
    phoneView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    directionButtonView.setOnClickListener(null);
    directionButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
