/*
 * Shows a thank-you screen after sharing, with Privacy Policy and Terms & Conditions shown as
 * tappable links. The text changes when the starting intent does not report that points were
 * added. Continue, the up button and back all lead to HomeActivity; Continue does so only when
 * there is an internet connection.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

import com.klinker.android.link_builder.Link;

import java.util.ArrayList;
import java.util.List;

public class PerksThanksForSharingActivity extends BaseActivity {

    private final String TAG = PerksThanksForSharingActivity.class.getSimpleName();
    /**
     * Intent extra key for a boolean that says whether sharing earned points.
     */
    private static final String POINTS_ADDED = "pointsAdded";

    private Unbinder mUnbinder;

    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.text_thanks_for_share)
    TextView mTextThanksForShare;

    /**
     * Defaults to false, so a missing extra shows the no-points text.
     */
    private boolean mPointsAdded = false;

    /**
     * Offline, the press is ignored and the screen stays open.
     */
    @OnClick(R.id.continue_button)
    void onContinueClicked() {
        if (GeneralUtils.isInternetConnection(this))
            toHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_perks_thanks_for_sharing);

        /** Get flag passed from Activity */
        if(getIntent() != null)
            mPointsAdded = getIntent().getBooleanExtra(POINTS_ADDED, false);

        // Binding comes after setContentView and before setActiveText, because both text views are
        // null until bound.
        mUnbinder = ButterKnife.bind(this);

        /** Set active text */
        setActiveText();

        /** if points are not added so change text */
        if(!mPointsAdded)
            mTextThanksForShare.setText(R.string.share_info_no_points);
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
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        toHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and the click listener; calling unbind a second time would throw.
        mUnbinder.unbind();
    }

    /**
     * Each phrase in the info text opens its own screen when tapped; GeneralUtils applies the list
     * of links to the TextView.
     */
    private void setActiveText() {
        List<Link> linkList = new ArrayList<>();

        linkList.add(GeneralUtils.getActiveText(this, "Privacy Policy", new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Intent intent = new Intent(PerksThanksForSharingActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        }));

        linkList.add(GeneralUtils.getActiveText(this, "Terms & Conditions", new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Intent intent = new Intent(PerksThanksForSharingActivity.this, TermsAndConditionsActivity.class);
                startActivity(intent);
            }
        }));

        GeneralUtils.setActiveLinksInTextView(linkList, info);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, when HomeActivity is already in the task the activities above
     * it, this one included, are closed.
     */
    private void toHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
