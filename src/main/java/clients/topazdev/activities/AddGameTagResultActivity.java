/*
 * Shows the outcome of adding a game tag, reading the "scanSuccess" boolean from the starting
 * intent. Success shows the done text and hides the scan-again button; failure shows the
 * unsuccessful text and wires that button to close this screen. The finish button returns to
 * HomeActivity, and both buttons do nothing while offline.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

public class AddGameTagResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String SCAN_SUCCESS = "scanSuccess";

    /**
     * Set from the intent extra, where a missing extra gives false; the boxed value is unboxed
     * when onCreate picks the layout branch.
     */
    private Boolean isScanSuccess ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_add_game_tag_result);

        if(getIntent() != null) {
            isScanSuccess  = getIntent().getBooleanExtra(SCAN_SUCCESS, false);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        textView.setText(getString(R.string.add_a_game_tag).toUpperCase());

        Button btnFinish = (Button) findViewById(R.id.finish);
        Button btnScanAgain = (Button) findViewById(R.id.add_another_qrcode);

        btnFinish.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.content);

        if(isScanSuccess){
            // On success the scan-again button is gone and gets no click listener, so only finish
            // stays active.
            btnScanAgain.setVisibility(View.GONE);
            title.setText(getText(R.string.done));
            content.setText(getText(R.string.add_game_tag_result_successful));
        }else{
            btnScanAgain.setVisibility(View.VISIBLE);
            btnScanAgain.setOnClickListener(this);
            title.setText(R.string.scan_unsuccessful);
            content.setText(getText(R.string.add_game_tag_result_unsuccessful));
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
                // handle close button click here
                if (ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish: {
                if (GeneralUtils.isInternetConnection(this)) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and finishes
                    // the activities above it, instead of stacking a new home screen on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            }
            case R.id.add_another_qrcode:
                if (GeneralUtils.isInternetConnection(this)) {
                    // Scanning again simply finishes this screen, returning to whichever activity
                    // started it.
                    onBackPressed();
                }
                break;
        }
    }

}
