/*
 * Shows a notice dialog whose title and text depend on the popup type passed to newInstance. For
 * the 1st and 25th popups it also records the popup through NotificationsUtils.setPopUpFlag when
 * the view is created, and the my-treats popup fills a plural message from the points argument.
 * Views are bound with ButterKnife when the view is created and released in onDestroyView, and the
 * continue button dismisses the dialog.
 */
package clients.topazdev.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.R;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.NotificationsUtils;

public class NotificationDialogFragment extends DialogFragment {

  private static final String POPUP_TYPE = "isOn15thType";
  private static final String MY_TREATS_POINTS = "myTreatsPoints";
  private Unbinder mUnbinder;

  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.content)
  TextView content;
  public static boolean MY_TREATS_POPUP_SEEN;

  @OnClick(R.id.continue_button)
  void onClick() {
    dismiss();
  }

  /**
   * Type and points are kept in the fragment arguments so they survive recreation; with this
   * overload a my-treats popup reads 0 points.
   */
  static NotificationDialogFragment newInstance(int type) {
    NotificationDialogFragment f = new NotificationDialogFragment();
    Bundle args = new Bundle();
    args.putInt(POPUP_TYPE, type);
    f.setArguments(args);
    return f;
  }

  static NotificationDialogFragment newInstance(int type, int points) {
    NotificationDialogFragment f = new NotificationDialogFragment();
    Bundle args = new Bundle();
    args.putInt(POPUP_TYPE, type);
    args.putInt(MY_TREATS_POINTS, points);
    f.setArguments(args);
    return f;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
    // Must run before the dialog gets its content, so the window is built with no title bar.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View v = inflater.inflate(R.layout.view_game_tag_dialog, container, false);
    mUnbinder = ButterKnife.bind(this, v);
    // An unknown type keeps the layout's own title and text.
    int type = getArguments().getInt(POPUP_TYPE);
    switch (type) {
      case Constants.POPUP_ON_1ST:
        title.setText(R.string.notification_on_the_1st_title);
        content.setText(R.string.notification_on_the_1st_content);
        NotificationsUtils.setPopUpFlag(Constants.POPUP_ON_1ST);
        break;
      case Constants.POPUP_ON_25TH:
        title.setText(R.string.notification_on_the_25st_title);
        content.setText(R.string.notification_on_the_25st_content);
        NotificationsUtils.setPopUpFlag(Constants.POPUP_ON_25TH);
        break;
      case Constants.POPUP_MY_TREATS:
        title.setText(R.string.notification_on_unused_my_treats_title);
        int points = getArguments().getInt(MY_TREATS_POINTS);
        // The points value picks the plural form and also fills in the number, so 1 and 5 can use
        // different wording.
        content.setText(getResources().getQuantityString(R.plurals.numberOfTreatsAvailable, points, points));
        break;
    }
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views so they are not held after the view is destroyed.
    mUnbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Full width and a transparent window background let the layout's own background show
      // instead of the default dialog frame.
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      // Touches outside do not dismiss the dialog. The continue button and Back still do.
      dialog.setCanceledOnTouchOutside(false);
    }
  }
}
