/*
 * Shows a competition's image and a thank-you line, lets the user share it on Facebook or Twitter,
 * and then tries to award share points at most once per calendar month. Every share outcome that
 * counts (the Twitter composer result, the web tweet result, or Facebook's onSuccess) leads into
 * addPointsIfApplicable. That method reads the server time on a worker thread and makes its
 * decision back on the main thread. When the month is new and no award is pending, adjustPoints
 * posts a 10-point adjustment. A successful adjustment stores the month key, and both that path
 * and the decline paths open PlayThanksForSharingActivity with a flag saying whether points were
 * added. The launching intent must carry the "competitionsData" extra, because onCreate uses it
 * without checking.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.utils.TopazUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.klinker.android.link_builder.Link;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayShareActivity extends BaseActivity implements View.OnClickListener, FacebookCallback<Sharer.Result> {
    private final String TAG = PlayShareActivity.class.getSimpleName();
    /**
     * Created in onCreate before any button can be pressed. It is passed to the Facebook share
     * helper and is fed every activity result whose request code is neither 110 nor 111.
     */
    private CallbackManager callbackManager;
    /**
     * Created lazily on the first showProgressDialog and reused afterwards, because
     * hideProgressDialog only hides it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * After a share result, its id and name are overwritten with share labels, and adjustPoints
     * later joins them into the points description.
     */
    private CompetitionsInfo.CompetitionData competitionData;
    /**
     * Set only for competition type "1"; for other types it stays null. It is used for the Picasso
     * load, the Facebook share and the thanks screen.
     */
    private String imageUrl;
    /**
     * Set just before the points request and cleared when it fails. This stops a second share
     * result from posting another adjustment while the first is pending within a new month.
     */
    private boolean mPointsAlreadyAdded = false;
    /**
     * Month key counted across years, -1 until a server time arrives. YEAR 2 with MONTH 11 gives
     * 35, and YEAR 3 with MONTH 0 gives 36. The value is written to preferences only after the API
     * call succeeds.
     */
    private int mCurrentMonth = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_share);

        if (getIntent() != null) {
            competitionData = (CompetitionsInfo.CompetitionData) getIntent().getSerializableExtra("competitionsData");
        }

        setupToolbar();

        ImageView imageView = (ImageView) findViewById(R.id.play_or_park_image);
        int minimumHeight = ApplicationController.getInstance().getMinimumHeightImage();
        if(minimumHeight!=0){
            imageView.setMinimumHeight(minimumHeight);
        }
        // getCompetitionTypeId is compared with equals, so a null type id throws here.
        if(competitionData.getCompetitionTypeId().equals("1")) {
            // Custom image has to be VALID URL
            imageUrl = competitionData.getImageFilePath();
        }
        Picasso.with(this)
                .load(imageUrl)
                .into(imageView);

        Button fbButton = (Button) findViewById(R.id.share_on_facebook);
        Button twitterButton = (Button) findViewById(R.id.share_on_twitter);
        Button continueButton = (Button) findViewById(R.id.continue_button);

        fbButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();

        TextView infoText = (TextView) findViewById(R.id.terms_and_conditions);
        infoText.setText(getString(R.string.share_info_EOL) + " "
                + getString(R.string.play_or_park_terms_and_conditions_apply));

        infoText.setOnClickListener(this);

        TextView thanksText = (TextView) findViewById(R.id.thanks_for_playing);
        thanksText.setText(String.format(getString(R.string.thanks_for_playing),competitionData.getCompetitionName()));

        // Only the "Terms and Conditions" words become a link, but the whole TextView also opens
        // the same screen through onClick.
        setActiveText(infoText);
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
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
      // The continue button also ends here, so it simply closes this screen.
      finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 110 is the Twitter composer started by share() and counts only on RESULT_OK. Code
        // 111 is the web tweet intent, where any result code counts. All other codes go to the
        // Facebook callback manager, which reports back through onSuccess, onCancel or onError.
        if(requestCode == 110 && resultCode == RESULT_OK) {
            // POST SHARED TWITTER
            addPointsIfApplicable();
            // These overwrites still reach the points description, because addPointsIfApplicable
            // posts its decision to the main thread. That decision can only run after this method
            // returns, giving for example "Android Twitter Share - 10 Points EOL".
            competitionData.setCompetitionId("Android Twitter Share");
            competitionData.setCompetitionName("- 10 Points EOL");
        } else if(requestCode == 111) {
            addPointsIfApplicable();
            competitionData.setCompetitionId("Android Facebook Share");
            competitionData.setCompetitionName("- 10 Points EOL");
        } else if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
            competitionData.setCompetitionId("Android Facebook Share");
            competitionData.setCompetitionName("- 10 Points EOL");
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
    }

    /**
     * Rules to add points:
     *
     * 1.- Get current Month from the server
     * 2.- Get last Month with earned points from storage
     *  2.1.- check if lastMonth == currentMonth
     *  2.2.- check if PointsAlreadyAdded
     * 3.- add points
     */
    private void addPointsIfApplicable() {
        Log.d("addPointsIfApplicable", "addPointsIfApplicable");
        // The server time is read off the main thread. The result is handed back with
        // runOnUiThread so preferences, dialogs and activity starts happen on the main thread.
        new Thread(new Runnable() {
            public void run() {
                Log.d("addPointsIfApplicable", "addPointsIfApplicable#thread");
                final Calendar calendar = TopazUtils.getServerTime();
                Log.d("addPointsIfApplicable", "addPointsIfApplicable#thread#after getServerTime");
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread");
                        if(calendar!=null) {
                            Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread != null");
                            Log.d("addPointsIfApplicable", "date: " + calendar.getTime() + "\nmonth: "+calendar.get(Calendar.MONTH));
                            // Counted across years, so that the same month of last year differs.
                            mCurrentMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);

                            int lastMonth = SharedPreferenceUtils.getPlayLastMonthEarnedPoints(PlayShareActivity.this,-1);
                            Log.d("checkMonth","mCurrentMonth: " + mCurrentMonth + " - lastMonth: "+lastMonth);
                            // The stored key is -1 when nothing has been saved yet. If it equals
                            // the current key, for example 35 and 35, no request is made and the
                            // thanks screen opens with points set to false.
                            if(lastMonth != -1 && lastMonth == mCurrentMonth) {
                                thanksForSharing(false);
                            } else {
                                // Allow to add points this month
                                if(!arePointsAlreadyAdded()) {
                                    adjustPoints(10);
                                } else {
                                    thanksForSharing(false);
                                }
                            }
                        } else {
                            Log.d("addPointsIfApplicable", "addPointsIfApplicable#runOnUiThread == null");
                            Log.d("addPointsIfApplicable", "error on try to get the current date");
                            // With no server time, the flag is cleared and the dialog offers a
                            // retry. Retry re-enters this whole method, and cancel opens the
                            // thanks screen without points.
                            setPointsNotAdded();
                            GeneralUtils.showDialog(PlayShareActivity.this, getString(R.string.error_adding_points), getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            thanksForSharing(false);
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            addPointsIfApplicable();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * This activity is not finished here, so it stays on the stack below the thanks screen.
     */
    private void thanksForSharing(boolean pointsSuccessfullyAdded) {
        Intent i = new Intent(this, PlayThanksForSharingActivity.class);
        i.putExtra(PlayThanksForSharingActivity.IMAGE_FILE_PATH, imageUrl);
        i.putExtra(PlayThanksForSharingActivity.POINTS_ADDED, pointsSuccessfullyAdded);
        startActivity(i);
    }

    /**
     * Only the activity named com.twitter.android.composer.ComposerActivity is targeted. If no
     * resolved activity has that name, nothing starts and no points are attempted.
     */
    private void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent,0);

        for (ResolveInfo info : matches) {
            if ("com.twitter.android.composer.ComposerActivity".equals(info.activityInfo.name)) {
                intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                // Code 110 routes the result back to the Twitter branch of onActivityResult.
                startActivityForResult(intent, 110);
                break;
            }
        }
    }

    /**
     * On success, the month key is saved so later shares in the same month are refused. On error,
     * the pending flag is cleared so a retry can post again, and the dialog offers that retry or
     * the thanks screen without points.
     */
    private void adjustPointsBalanceApiCall(String memberId, String tagNumber, String points, String description) {
        showProgressDialog();
        RequestApiManager.getInstance(this).startActionAdjustPointsBalance(memberId, tagNumber, points, description, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success result) {
                hideProgressDialog();
                // mCurrentMonth was set by the same addPointsIfApplicable run that led to this
                // request.
                SharedPreferenceUtils.setPlayLastMonthEarnedPoints(PlayShareActivity.this,mCurrentMonth);
                thanksForSharing(true);
            }

            @Override
            public void onError(String errorString) {
                hideProgressDialog();
                setPointsNotAdded();
                GeneralUtils.showDialog(PlayShareActivity.this, getString(R.string.error_adding_points), getString(R.string.error), getString(R.string.btn_retry), getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_NEGATIVE:
                                thanksForSharing(false);
                                break;

                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                addPointsIfApplicable();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onRequestCanceled() {

            }
        });
    }

    /**
     * The points string comes from String.valueOf and is never null or empty, so only the member
     * id and tag number can fail the check. In that case the failure is only logged, and neither
     * the request nor the thanks screen happens.
     */
    private void adjustPoints (int points) {
         ApplicationController app = ((ApplicationController)getApplication());
        if (app != null) {
            String pointsToAdd = String.valueOf(points);
            String memberId = app.getMemberInfo().getUserData().getMemberId();
            String tagNumber = app.getUserDataApp().getTagNumber();
            if(pointsToAdd!=null && !pointsToAdd.equals("")            &&
                    memberId!=null && !memberId.equals("")              &&
                    tagNumber!=null && !tagNumber.equals("")            ) {

                // For example, the id "Android Facebook Share" and the name "- 10 Points EOL" give
                // "Android Facebook Share - 10 Points EOL".
                String description = competitionData.getCompetitionId() + " " + competitionData.getCompetitionName();
                // Marked before the asynchronous call so the pending state is visible at once to
                // any further share result.
                setPointsAdded();
                adjustPointsBalanceApiCall(memberId, tagNumber, pointsToAdd, description);
            } else {
                Log.e("adjustPoints","error, something is null");
            }
        }
    }

    /**
     * Setter for Points Already Added
     */
    private void setPointsAdded() {
        mPointsAlreadyAdded = true;
    }


    /**
     * Setter for points Not Added
     */
    private void setPointsNotAdded() {
        mPointsAlreadyAdded = false;
    }


    /**
     * Getter for points already added
     * @return true if the points were already added
     */
    private boolean arePointsAlreadyAdded() {
        return mPointsAlreadyAdded;
    }

    /**
     * The work is posted with runOnUiThread so it can be called from request callbacks. It is
     * skipped while the activity is finishing.
     */
    private void showProgressDialog(){
        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                public void run() {
                    if(mProgressDialog == null) {
                        mProgressDialog = GeneralUtils.createProgressDialog(PlayShareActivity.this);
                    }
                    mProgressDialog.show();
                }
            });
        }
    }

    /**
     * hide, not dismiss, keeps the dialog instance for the next showProgressDialog.
     */
    private void hideProgressDialog(){
        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                public void run() {
                    if(mProgressDialog != null)
                        mProgressDialog.hide();
                }
            });
        }
    }

    private void setActiveText(TextView info) {
        List<Link> links = new ArrayList<>();
        links.add(GeneralUtils.getActiveText(this, "Terms and Conditions", new Link.OnClickListener() {
            @Override
            public void onClick(String s) {
                Intent intent= new Intent(PlayShareActivity.this, TermsAndConditionsActivity.class);
                startActivity(intent);
            }
        }));
        GeneralUtils.setActiveLinksInTextView(links, info);
    }

    /**
     * Each share path first checks connectivity with the no-dialog check and shows its own error
     * dialog if offline.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_on_facebook) {
            if (GeneralUtils.isInternetConnectionWithoutDialog(this)) {
                if (competitionData != null) {
                    // With competition data, the share carries this activity as the callback, so
                    // only this path can award points through onSuccess. The fallback share gets
                    // no callback and never awards points.
                    GeneralUtils.shareOnFacebookWithCallback(PlayShareActivity.this, getString(R.string.play_or_park_link),
                            competitionData.getCompetitionName(), imageUrl,
                            competitionData.getCompetitionContent(), callbackManager, this);
                } else {
                    GeneralUtils.shareOnFacebook(PlayShareActivity.this, getString(R.string.play_or_park_link));
                }
            }else {
                GeneralUtils.showDialog(this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }
        } else if (id == R.id.share_on_twitter) {
            if (GeneralUtils.isInternetConnectionWithoutDialog(PlayShareActivity.this)) {
                if (GeneralUtils.isTwitterAvailable(PlayShareActivity.this)) {
                    String cutout = competitionData.getCompetitionFindOutMore();
                    // The "find out more" text is cut to its first 89 characters, then "... " and
                    // the link are appended. A 120-character text keeps characters 0 to 88.
                    if(cutout!=null && cutout.length()>89) {
                        cutout = cutout.substring(0,89);
                    }
                    String text = cutout + "... " + getString(R.string.play_or_park_link);
                    share(text);
                } else {
                    // Without the Twitter app, the continue button opens a web tweet URL instead.
                    // Only the positive button acts.
                    GeneralUtils.showDialog(PlayShareActivity.this, getString(R.string.install_twitter), getString(R.string.install_twitter_warning), getString(R.string.twitter_btn_continue), getString(R.string.twitter_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    String cutout = competitionData.getCompetitionFindOutMore();
                                    if(cutout!=null && cutout.length()>89) {
                                        cutout = cutout.substring(0,89);
                                    }

                                    String text = cutout + "... " + getString(R.string.play_or_park_link);
                                    // Uri.encode percent-encodes the text so spaces and
                                    // punctuation survive as a single query value.
                                    Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Code 111 makes onActivityResult award points on any result
                                    // code for this path.
                                    startActivityForResult(intent, 111);

                                    break;

                            }
                        }
                    });
                }
            } else {
                GeneralUtils.showDialog(this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }
        } else if (id == R.id.continue_button) {
            if (GeneralUtils.isInternetConnectionWithoutDialog(this)) {
                // The user leaves only when online; otherwise this screen stays and shows an error
                // dialog.
                onBackPressed();
            }else {
                GeneralUtils.showDialog(this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }
        } else if (id == R.id.terms_and_conditions) {
            startActivity(new Intent(this, TermsAndConditionsActivity.class));
        }
    }


    @Override
    public void onSuccess(Sharer.Result result) {
        // Only a Facebook success tries to add points; cancel and error just log.
        addPointsIfApplicable();
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "Facebook Cancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.e(TAG, "Facebook Exception", error);
    }

}
