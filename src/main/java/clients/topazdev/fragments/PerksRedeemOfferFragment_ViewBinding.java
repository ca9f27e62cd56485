package clients.topazdev.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class PerksRedeemOfferFragment_ViewBinding implements Unbinder {
  private PerksRedeemOfferFragment target;

  private View view7f0a01ec;

  private View view7f0a01ee;

  private View view7f0a00ab;

  public PerksRedeemOfferFragment_ViewBinding(final PerksRedeemOfferFragment target, View source) {
    this.target = target;

    View view;
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'qrCodeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_on_facebook, "method 'onFbClicked'");
    view7f0a01ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFbClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_on_twitter, "method 'onTwitterClicked'");
    view7f0a01ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
    view7f0a00ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PerksRedeemOfferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeImage = null;

    view7f0a01ec.setOnClickListener(null);
    view7f0a01ec = null;
    view7f0a01ee.setOnClickListener(null);
    view7f0a01ee = null;
    view7f0a00ab.setOnClickListener(null);
    view7f0a00ab = null;
  }
}
