/*
 * Shows the game tag number stored on the device, both as text and as a QR code image. The window
 * is kept at full brightness while it is shown. onCreate has to inflate the layout first, then
 * bind the views, then set up the toolbar, and only then read the number and render it, because
 * each step uses fields set by the one before. The close button and the toolbar's up arrow both
 * leave the screen.
 */
package clients.topazdev.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;

import com.google.zxing.WriterException;

public class GameTagActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrCodeImage;
    private TextView code;
    private ApplicationController applicationController;
    private String mGameTagNumber;
    private String mTitle;
    private TextView toolbarTitle;
    private Button close;
    private RelativeLayout progressBarLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Must run after setContentView and before setupToolbar and setGameTagNumber, since both of
     * those use the view fields bound here; it also makes the activity the close button's click
     * listener.
     */
    private void findViews() {
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        code = (TextView) findViewById(R.id.code);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        close = (Button) findViewById(R.id.close);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressText);

        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares by identity against the bound close button, so clicks from any other view the
        // activity listens to are ignored.
        if (view == close) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_tag);
        findViews();
        setupToolbar();

        applicationController = ApplicationController.getInstance();
        // Read from the application-wide controller singleton rather than from the launching
        // intent.
        mGameTagNumber = GameTagUtils.getLocalGameTagNumber(applicationController);
        setGameTagNumber();

        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // A value of 1 is the maximum brightness; it applies only to this activity's window and
        // does not change the system setting.
        layoutparams.screenBrightness = 1;
        getWindow().setAttributes(layoutparams);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupToolbar() {
        mTitle = getString(R.string.game_tag).toUpperCase();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle.setText(mTitle.toUpperCase());
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Clears the built-in title so only the custom toolbarTitle text appears in the
            // toolbar.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setGameTagNumber() {
        code.setText(mGameTagNumber);
        try {
            // Encoding can throw WriterException; it is caught here, so when encoding fails the
            // number still appears as text and the image view stays unchanged.
            Bitmap bmp = GeneralUtils.generateQRCode(mGameTagNumber);

            qrCodeImage.setImageBitmap(bmp);
        } catch (WriterException e) {

        }
    }
}
