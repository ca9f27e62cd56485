/*
 * Fetches the privacy policy from the server and shows it as simplified HTML below a toolbar.
 * onCreate binds the views with ButterKnife before the first fetch, because the fetch writes to
 * the content view. isRequestRunning becomes true once a request is sent online and is never
 * reset, so every later onResume fetches again, including the first one right after onCreate. The
 * save menu item opens HomeActivity with GAME_TAG set to true, but only for a logged-in user who
 * is online.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.PrivacyPolicy;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Stays false while offline, so onResume does not refetch until a request has been sent once.
     */
    private Boolean isRequestRunning;
    @BindView(R.id.privacy_policy_content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        this.isRequestRunning = false;
        setupToolbar();
        // Must run before getPrivacyPolicy, which writes to content.
        ButterKnife.bind(this);
        getPrivacyPolicy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_save) {
            ApplicationController app = ApplicationController.getInstance();

            // If the user is not logged in or is offline, the item is still consumed without
            // opening anything.
            if(app.getIsUserLogged() && GeneralUtils.isInternetConnection(this)){
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("GAME_TAG",true);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.isRequestRunning)
            getPrivacyPolicy();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.PRIVACY_POLICY);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getPrivacyPolicy(){
        if(GeneralUtils.isInternetConnection(this)){
            // A loading text is shown until the callback replaces it with the policy or an error
            // message.
            this.content.setText(getString(R.string.loading));
            RequestApiManager.getInstance(getApplicationContext()).getPrivacyPolicyRequest(new RequestApiManager.OnRequestDoneListener<PrivacyPolicy, String>() {
                @Override
                public void onSuccess(PrivacyPolicy result) {
                    if (result != null)
                    {
                        // Only the first entry is shown. A null result leaves the loading text in
                        // place.
                        String prettyHTML = prettify(result.get(0));
                        PrivacyPolicyActivity.this.content.setText(Html.fromHtml(prettyHTML));
                    }
                }

                @Override
                public void onError(String errorString) {
                    PrivacyPolicyActivity.this.content.setText(getString(R.string.server_connection_error));
                }

                @Override
                public void onRequestCanceled() {

                }
            });
            this.isRequestRunning = true;
        }
        else {
            this.content.setText(R.string.no_internet_connection);
        }
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
        ((TextView)myToolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.privacy_policy).toUpperCase());
    }

    /**
     * replaceAll treats each pattern as a regular expression, so the header strings act as
     * regexes. Tabs are removed, and "<li>A</li>" becomes "&bull;A<br>", which Html.fromHtml shows
     * as a bullet, then A, then a line break.
     */
    private String prettify(String html) {
        return html.replaceAll(getString(R.string.tac_header), "")
                .replaceAll(getString(R.string.pp_header), "")
                .replaceAll("\\t", "")
                .replaceAll("<li>", "&bull;")
                .replaceAll("</li>", "<br>");
    }

}
