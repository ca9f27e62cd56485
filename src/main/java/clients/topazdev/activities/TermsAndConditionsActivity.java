/*
 * Shows the terms text, fetched from the web service, in a single TextView. onCreate sets up the
 * toolbar, binds the view and calls getTerms. getTerms shows a loading text; on success it cleans
 * the first returned entry with prettify and renders it as HTML, and otherwise it shows an error
 * or no-connection text. isRequestRunning decides whether onResume fetches again. The toolbar has
 * an up button that closes the screen and a save action that opens HomeActivity for a logged-in
 * user with a connection.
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
import clients.topazdev.models.TermsAndConditions;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

public class TermsAndConditionsActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; must be bound before getTerms writes to it.
     */
    @BindView(R.id.terms_and_conditions_content)
    TextView content;

    /**
     * Set true once a request is sent and false only when there is no connection, so after a fetch
     * has started each later onResume, including the first one right after onCreate, fetches
     * again.
     */
    private Boolean isRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        setupToolbar();
        // Binding has to come before getTerms, which writes to content.
        ButterKnife.bind(this);
        getTerms();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The tap is consumed even when nothing happens: without a logged-in user or a
            // connection it is ignored.
            case R.id.action_save:
                if (ApplicationController.getInstance().getIsUserLogged()) {
                    if (GeneralUtils.isInternetConnection(this)) {
                        Intent i = new Intent(this, HomeActivity.class);
                        i.putExtra("GAME_TAG", true);
                        startActivity(i);
                    }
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
        if (isRequestRunning) {
            getTerms();
        }
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.TERMS_AND_CONDITIONS);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*----------- GET API Request  ---------------*/

    /**
     * Gets terms and condition from WebService and sets it to TextView field
     */
    private void getTerms() {
        if (GeneralUtils.isInternetConnection(this)) {
            content.setText(getString(R.string.loading));
            RequestApiManager.getInstance(getApplicationContext()).getTermsConditions(new RequestApiManager.OnRequestDoneListener<TermsAndConditions, String>() {
                @Override
                public void onSuccess(TermsAndConditions terms) {
                    // A null result leaves the loading text in place; only the first entry is
                    // rendered.
                    if (terms != null) {
                        String prettyText = prettify(terms.get(0));
                        content.setText(Html.fromHtml(prettyText));
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request replaces the loading text with the connection error text.
                    content.setText(getString(R.string.server_connection_error));
                }

                @Override
                public void onRequestCanceled() {

                }
            });
            // Set after the call is issued, not in the callbacks, so it stays true whether the
            // request succeeds or fails.
            isRequestRunning = true;
        } else {
            content.setText(R.string.no_internet_connection);
            isRequestRunning = false;
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is cleared because the toolbar_title TextView shows the
            // upper-cased title instead.
            actionBar.setTitle(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.terms_and_conditions).toUpperCase());
    }

    /**
     * Each replaceAll treats its first argument as a regex, so the header strings are matched as
     * patterns, not as literal text. Tabs are dropped and list items become bullets ending in line
     * breaks: "<li>A</li><li>B</li>" becomes "&bull;A<br>&bull;B<br>", which shows as two bulleted
     * lines.
     */
    private String prettify(String term) {
        return term
                .replaceAll(getString(R.string.tac_header), "")
                .replaceAll(getString(R.string.pp_header), "")
                .replaceAll("\\t", "")
                .replaceAll("<li>", "&bull;")
                .replaceAll("</li>", "<br>");
    }
}
