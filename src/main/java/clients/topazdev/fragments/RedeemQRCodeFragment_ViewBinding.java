package clients.topazdev.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class RedeemQRCodeFragment_ViewBinding implements Unbinder {
  private RedeemQRCodeFragment target;

  private View view2131362285;

  private View view2131362287;

  private View view2131361965;

  public RedeemQRCodeFragment_ViewBinding(final RedeemQRCodeFragment target, View source) {
    this.target = target;

    View view;
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image_reward, "field 'qrCodeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_on_facebook_reward, "method 'onFbClicked'");
    view2131362285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFbClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_on_twitter_reward, "method 'onTwitterClicked'");
    view2131362287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button_reward, "method 'onContinueClicked'");
    view2131361965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RedeemQRCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeImage = null;

    view2131362285.setOnClickListener(null);
    view2131362285 = null;
    view2131362287.setOnClickListener(null);
    view2131362287 = null;
    view2131361965.setOnClickListener(null);
    view2131361965 = null;
  }
}
