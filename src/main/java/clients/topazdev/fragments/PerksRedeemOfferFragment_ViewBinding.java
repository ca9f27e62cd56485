/*
 * Connects PerksRedeemOfferFragment to its inflated view. The constructor puts the QR image view
 * into the fragment's field and sets click listeners on the Facebook, Twitter and continue
 * buttons, each calling the matching fragment method. unbind clears the field and the listeners
 * and may run only once per binding.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class PerksRedeemOfferFragment_ViewBinding implements Unbinder {
  private PerksRedeemOfferFragment target;

  private View shareOnFacebookView;

  private View shareOnTwitterView;

  private View continueButtonView;

  public PerksRedeemOfferFragment_ViewBinding(final PerksRedeemOfferFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing from the layout, and the description
    // text names the field or method involved.
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'qrCodeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_on_facebook, "method 'onFbClicked'");
    shareOnFacebookView = view;
    // The debouncing listener drops a repeated tap that arrives too soon after the first, so a
    // quick double tap does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFbClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_on_twitter, "method 'onTwitterClicked'");
    shareOnTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PerksRedeemOfferFragment target = this.target;
    // The target is cleared first, so a second unbind throws IllegalStateException instead of
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeImage = null;

    // Removing the listeners stops the buttons from holding references to the fragment after its
    // view is destroyed.
    shareOnFacebookView.setOnClickListener(null);
    shareOnFacebookView = null;
    shareOnTwitterView.setOnClickListener(null);
    shareOnTwitterView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
