/*
 * Shows the result of a receipt scan from two intent extras. The success flag picks which of two
 * result layouts is visible, and on success the points string is reformatted into the points
 * label. The finish button opens HomeActivity with clear-top. The add-another button returns
 * through onBackPressed, which just finishes. Both buttons act only when GeneralUtils reports an
 * internet connection. The toolbar up arrow finishes only when the user is logged in and online.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

public class ReceiptScanResultActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Intent extra keys that the launching screen must use; a missing success flag reads as false
   * and a missing points string as null.
   */
  public static final String SCAN_SUCCESS = "scanSuccess";
  public static final String SCAN_POINTS = "SCAN_POINTS";

  private Boolean isScanSuccess;
  private String mPoints;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_receipt_scan_result);

    if (getIntent() != null) {
      isScanSuccess = getIntent().getBooleanExtra(SCAN_SUCCESS, false);
      mPoints = getIntent().getStringExtra(SCAN_POINTS);
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

    TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(null);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbarTitle.setText(getString(R.string.scan_receipt).toUpperCase());


    LinearLayout succsessfulLayout = (LinearLayout) findViewById(R.id.successful_layout);
    LinearLayout unsuccsessfulLayout = (LinearLayout) findViewById(R.id.unsuccessful_layout);
    Button finish = (Button) findViewById(R.id.finish);
    Button addAnother = (Button) findViewById(R.id.add_another_barcode);

    finish.setOnClickListener(this);
    addAnother.setOnClickListener(this);

    if (isScanSuccess) {
      succsessfulLayout.setVisibility(View.VISIBLE);
      unsuccsessfulLayout.setVisibility(View.GONE);

      TextView pointsTV = (TextView) findViewById(R.id.points);

      // Without a points extra the label keeps whatever text the layout gives it.
      if (pointsTV != null && mPoints != null) {
        pointsTV.setText(String.format(getString(R.string.points), GeneralUtils.reformatPoints(mPoints)));
      }

    } else {
      unsuccsessfulLayout.setVisibility(View.VISIBLE);
      succsessfulLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up press is reported as handled even when these conditions fail, so the screen stays
        // open and nothing else reacts to it.
        if (ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
          finish();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.finish:
        if (GeneralUtils.isInternetConnection(this)) {
          Intent intent = new Intent(this, HomeActivity.class);
          // With CLEAR_TOP, if a HomeActivity is already in the task, the activities above it,
          // this one included, are removed instead of a second copy being stacked.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }
        break;

      case R.id.add_another_barcode:
        if (GeneralUtils.isInternetConnection(this)) {
          onBackPressed();
        }
        break;
    }

  }
}
