/*
 * Final screen after a share: it shows the shared image, states whether points were added, and
 * leads back to home. The launcher passes IMAGE_FILE_PATH and POINTS_ADDED, and an optional
 * LOCAL_IMAGE_FILE_PATH names a directory to delete after continue is pressed. Up, back and
 * continue all go through toHome.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

import com.klinker.android.link_builder.Link;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayThanksForSharingActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = PlayThanksForSharingActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate; the sender must use these same constants.
     */
    public static final String LOCAL_IMAGE_FILE_PATH = "localImageFilePath";
    public static final String IMAGE_FILE_PATH = "imageFilePath";
    public static final String POINTS_ADDED = "pointsAdded";
    private String imageFilePath;
    private String localImageFilePath;
    /**
     * Defaults to false, so a missing extra shows the no-points text.
     */
    private boolean mPointsAdded = false;
    private TextView mTextShare;
    private TextView info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_thanks_for_sharing);

        Intent intent = getIntent();

        if (intent != null) {
            imageFilePath = intent.getStringExtra(IMAGE_FILE_PATH);
            localImageFilePath = intent.getStringExtra(LOCAL_IMAGE_FILE_PATH);
            mPointsAdded = intent.getBooleanExtra(POINTS_ADDED,false);
        }

        setupToolbar();

        ImageView imageView = (ImageView) findViewById(R.id.play_or_park_image);
        int minimumHeight = ApplicationController.getInstance().getMinimumHeightImage();
        if(minimumHeight!=0){
            imageView.setMinimumHeight(minimumHeight);
        }
        Picasso.with(this)
                .load(imageFilePath)
                .into(imageView);

        Button continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        info = (TextView) findViewById(R.id.info);

        mTextShare = (TextView) findViewById(R.id.play_or_park_text_share);
        // The layout's own text stays when points were added; only the no-points case replaces it.
        if(!mPointsAdded) {
            mTextShare.setText(R.string.share_info_no_points);
        }

        setActiveText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toHome();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        toHome();
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    /**
     * HomeActivity is started with CLEAR_TOP. If an instance is already in the task, every
     * activity above it, including the share screens, is finished. Otherwise a new one simply
     * starts on top.
     */
    private void toHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Flag to clean activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_button) {
            if (localImageFilePath!=null) {
                // The Handler is bound to the main looper and runs the delete 2000 ms later, even
                // if this activity is gone by then. The delete is scheduled whether or not the
                // connection check below passes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first five characters are dropped before deleting, so a value like
                        // file:/x/y deletes /x/y. A value shorter than five characters throws when
                        // the runnable runs.
                        GeneralUtils.deleteDirectory(new File(localImageFilePath.substring(5)));
                    }
                }, 2000);
            }
            // Home opens only when the connection check passes; otherwise the user stays here.
            if (GeneralUtils.isInternetConnection(this)) {
                toHome();
            }
        }
    }

    /**
     * The "Privacy Policy" and "Terms & Conditions" words in the info text become links to their
     * screens.
     */
    private void setActiveText() {
        List<Link> links = new ArrayList<>();
        links.add(GeneralUtils.getActiveText(this, "Privacy Policy", new Link.OnClickListener() {
            @Override
            public void onClick(String s) {
                Intent intent= new Intent(PlayThanksForSharingActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        }));
        links.add(GeneralUtils.getActiveText(this, "Terms & Conditions", new Link.OnClickListener() {
            @Override
            public void onClick(String s) {
                Intent intent= new Intent(PlayThanksForSharingActivity.this,TermsAndConditionsActivity.class);
                startActivity(intent);
            }
        }));
        GeneralUtils.setActiveLinksInTextView(links, info);
    }
}
