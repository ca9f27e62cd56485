/*
 * Shows a Twitter user timeline in a list, with a progress dialog and a no-results view. onCreate
 * sets up the toolbar and list, then waits for the list's first global layout to start a
 * LongOperation task. That task's background step calls setupTwitter, which initializes the
 * Twitter SDK, builds a timeline for the handle string resource and creates an adapter whose
 * observer hides the dialog and switches between the list and the empty view. onPostExecute then
 * attaches that adapter to the list. The adapter field is written on the worker thread and read on
 * the UI thread only after the task finishes.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.Calendar;

public class TwitterActivity extends AppCompatActivity{


    private TweetTimelineListAdapter adapter;
    private ListView listView;
    private ProgressDialog mProgressDialog;
    /**
     * Used only as the toolbar title text; the timeline shown is chosen by the twitter_handle
     * resource, not by this term.
     */
    private String searchTerm = "#HereForIreland";
    /**
     * Holds the task started after the first layout, so the activity keeps a reference to it.
     */
    AsyncTask<Void, Void, String> runningTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);

        // hasExtra checks only that a DEBUG extra is present, so any value of it swaps the title
        // term.
        if(getIntent().hasExtra("DEBUG")){
            searchTerm = "#Tokyo2020";
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(searchTerm);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.twitter_list);
        listView.setVisibility(View.VISIBLE);
        findViewById(R.id.no_results_view).setVisibility(View.GONE);

        listView.setDividerHeight(2);

        // Loading starts only once the list has been laid out, not directly in onCreate.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not start further
                // tasks.
                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runningTask = new LongOperation();
                runningTask.execute();
            }
        });
    }

    /**
     * Runs on the LongOperation worker thread, so showing the dialog is posted to the UI thread;
     * adapter must be built here before onPostExecute reads it.
     */
    public void setupTwitter() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(true);
            }
        });


        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(true)
                .build());

        // The timeline source is the screen name from the twitter_handle string resource.
        UserTimeline userTimeline = new UserTimeline.Builder().screenName(getString(R.string.twitter_handle))

                .build();

        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.MONTH, Calendar.MAY);
        startDate.set(Calendar.DATE, 1);
        startDate.set(Calendar.YEAR, 2019);



        // The action callback only logs a success or prints the failure stack trace; it changes
        // neither the list nor the dialog.
        adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(userTimeline)
                .setOnActionCallback(new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        Log.i("TWITTER", "success: Result");
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        exception.printStackTrace();
                    }
                })
                .build();

        // Whenever the adapter reports new or invalidated data, the loading dialog is hidden and
        // the list or the empty view is shown depending on the tweet count.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                    }
                });

                // Example: a load that returns no tweets gives getCount 0, which hides the list
                // and shows no_results_view.
                if (adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_results_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(false);
                    }
                });

                if (adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_results_view).setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Helper method to create progress dialog if it's not already created yet.
     */
    private void createProgressDialogIfNotExists() {
        if (mProgressDialog == null) {
            mProgressDialog = GeneralUtils.createProgressDialog(this);
        }
    }

    /**
     * Hiding keeps the dialog instance for reuse; asking to hide before a dialog was ever created
     * does nothing.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            createProgressDialogIfNotExists();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The returned string is ignored by onPostExecute; the result only marks that the background
     * setup is complete.
     */
    private class LongOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            setupTwitter();
            return "execute";
        }

        /**
         * Runs on the UI thread, so the ListView is only touched from there, after setupTwitter
         * has assigned adapter.
         */
        @Override
        protected void onPostExecute(String result) {
            // Attach the adapter built in the background
            listView.setAdapter(adapter);
        }
    }

}
