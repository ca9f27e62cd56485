/*
 * Lets the member pick how many times to enter the competition passed in the launching Intent,
 * then either play (enter that many times) or park, each through a network request. The per-play
 * cost (200 for type "1", 100 otherwise) times playCount is checked against userPoints to enable
 * the play and increment buttons. userPoints starts from the cached balance and is replaced when
 * the member refresh started by setupToolbar returns. After a successful play or park, a tracking
 * event is logged and member info is reloaded and stored, then the screen either finishes (park)
 * or opens PlayShareActivity (play). One lazily created progress dialog is shown and hidden around
 * each request.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.squareup.picasso.Picasso;

public class PlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points per play for any competition type other than "1"; multiplied by playCount both for
     * button enablement and for the play button label.
     */
    private static final int BB_COST = 100;
    private static final int EOL_COST = 200;
    private static final String CFC_ACTION = "Cash For Clubs";
    private static final String EOL_ACTION = "Experience of a Lifetime";
    private final String TAG = PlayActivity.class.getSimpleName();
    /**
     * Intent extra keys; COMPETITIONS_DATA is also used when forwarding the competition to
     * PlayShareActivity.
     */
    public final static String COMPETITION_TYPE_ID = "competitionTypeId";
    public static final String COMPETITIONS_DATA = "competitionsData";

    private Button play;
    private Button decPlayCount;
    private Button incPlayCount;
    private String[] playCountArray;

    private int cost;
    private int userPoints;
    private TextView playCountText;
    private String competitionTypeId;
    private CompetitionsInfo.CompetitionData competitionData;
    private ProgressDialog mProgressDialog;
    /**
     * Chosen number of plays; starts at 1, and the decrement button is disabled at 1 so the
     * buttons cannot take it below 1.
     */
    private int playCount = 1; //至少玩1次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_play);
        if (getIntent() != null) {
            // The Intent's type id decides cost, the initial label and the tracking event;
            // competitionData must be present because onCreate dereferences it below.
            competitionTypeId = getIntent().getStringExtra(COMPETITION_TYPE_ID);        //此处用于后面判断游戏的类型
            competitionData = (CompetitionsInfo.CompetitionData) getIntent().getSerializableExtra(COMPETITIONS_DATA);
            // Integer.parseInt requires the reformatted balance to be a plain integer string,
            // otherwise onCreate throws NumberFormatException.
            userPoints = Integer.parseInt(GeneralUtils.reformatPoints(ApplicationController.getInstance().getMemberInfo().getUserData().getLoyaltyBalance()));
        }
        setupToolbar();
        // Labels for counts 1 to 20, indexed by count minus one in setPlayCount.
        playCountArray = getResources().getStringArray(R.array.play_count);
        decPlayCount = findViewById(R.id.dec_play_count);
        incPlayCount = findViewById(R.id.inc_play_count);
        playCountText = findViewById(R.id.play_count);
        TextView text = findViewById(R.id.how_many_times);
        // Builds a prompt such as the how_many_times text followed by the competition name in
        // quotes and a question mark.
        text.setText(getString(R.string.how_many_times) + " \"" + competitionData.getCompetitionName() + "\"?"); //how_many_times加上一个名字
        Button park;
        ImageView eolImage = findViewById(R.id.play_or_park_image);
        int imageHeight = ApplicationController.getInstance().getMinimumHeightImage();
        // A zero height from the controller means no minimum is applied.
        if (imageHeight != 0) {
            eolImage.setMinimumHeight(imageHeight);
        }
        // The image is chosen by competitionData's own type id, while cost below is chosen by the
        // Intent's competitionTypeId extra.
        if (competitionData.getCompetitionTypeId().equals("1")) {
            String url = competitionData.getImageFilePath();
            Picasso.with(this).load(url).into(eolImage);
        }
        park = (Button) findViewById(R.id.park);
        play = (Button) findViewById(R.id.play);
        // Only type "1" gets a label here; for other types the layout's label stays until the
        // first count change calls setPlayCount.
        if (competitionTypeId.equals("1")) {
            play.setText(getString(R.string.play_for_200_points));
            cost = EOL_COST;
        } else {
            cost = BB_COST;
        }

        play.setOnClickListener(this);
        park.setOnClickListener(this);
        decPlayCount.setOnClickListener(this);
        incPlayCount.setOnClickListener(this);
        // With playCount 1, cost 100 and 250 points: decrement is disabled, increment is enabled
        // (200 < 250) and play is enabled (100 <= 250).
        setEnabledIncButton();
        setEnabledPlayButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any visible progress dialog when the screen leaves the foreground.
        showProgressDialog(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with finish() rather than the default handling.
        finish();
    }

    /**
     * Shows the cached balance in the custom toolbar title at once, then starts a server refresh
     * that may replace it.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null title leaves the toolbar_title TextView as the only visible title.
            actionBar.setTitle(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(String.format(getString(R.string.title_you_have).toUpperCase(), GeneralUtils.reformatPoints(ApplicationController.getInstance().getMemberInfo().getUserData().getLoyaltyBalance())));
        refreshMemberInfo(toolbarTitle);
    }

    /**
     * Reads the balance from ApplicationController's cached member info, not from memberInfo; the
     * argument supplies only the member id for the newly-registered flag. A nonzero balance clears
     * that flag; a zero balance with the flag still set is shown as 200. Example: cached "0" and
     * newly registered gives userPoints 200, so at cost 200 and count 1 play becomes enabled.
     */
    private void updatePoints(MemberInfo memberInfo, TextView toolbarTitle) {
        final String formattedPoints = GeneralUtils.reformatPoints(ApplicationController.getInstance().getMemberInfo().getUserData().getLoyaltyBalance());
        if (formattedPoints != null) {
            String shownPoints;
            if (!formattedPoints.equalsIgnoreCase("0")) {       //不等于零，说明value是大于零的
                SharedPreferenceUtils.setNewlyRegistered(getApplicationContext(), false, memberInfo.getUserData().getMemberId());
                shownPoints = formattedPoints;
            } else if (SharedPreferenceUtils.isNewlyRegistered(getApplicationContext(), memberInfo.getUserData().getMemberId())) {//新注册用户余额为0时显示200分
                shownPoints = "200";
            } else {
                shownPoints = formattedPoints;
            }
            // The parsed value feeds setEnabledPlayButton below.
            userPoints = Integer.parseInt(shownPoints);
            // runOnUiThread makes the view updates run on the main thread whichever thread
            // delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setEnabledPlayButton();
                    String newTitle = String.format(getString(R.string.title_you_have).toUpperCase(), shownPoints);
                    toolbarTitle.setText(newTitle);
                }
            });
        }
    }

    /**
     * Requests fresh member info only when some is cached; errors and cancellations are ignored,
     * so the title keeps the cached balance.
     */
    private void refreshMemberInfo(final TextView toolbarTitle) {
        if (ApplicationController.getInstance().getMemberInfo() != null) {
            String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            Log.d(TAG, "getMemberInfo: MemberId: " + memberId);
            boolean isMemberId = true;
            RequestApiManager.getInstance(getApplicationContext()).getMemberInfoRequest(memberId, String.valueOf(isMemberId), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
                @Override
                public void onSuccess(MemberInfo response) {
                    if (response.isSuccess())
                        updatePoints(response, toolbarTitle);

                }

                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onRequestCanceled() {

                }
            });
        }
    }

    /**
     * Play is enabled while the total cost fits the points; e.g. cost 200, count 2 and 350 points
     * gives 400 > 350, so it is disabled.
     */
    private void setEnabledPlayButton() {
        if (cost * playCount > userPoints) {
            play.setEnabled(false);
        } else {
            play.setEnabled(true);
        }
    }

    /**
     * Decrement is enabled only above 1. Increment uses a strict comparison on the next count:
     * with cost 100 and 300 points at count 2, 3 × 100 is not below 300, so increment is disabled.
     */
    private void setEnabledIncButton() {
        if (playCount > 1) {
            decPlayCount.setEnabled(true);
        } else {
            decPlayCount.setEnabled(false);
        }
        if ((playCount + 1) * cost < userPoints) {
            incPlayCount.setEnabled(true);
        } else {
            incPlayCount.setEnabled(false);
        }
    }

    private void setPlayCount(int playCount) {
        // The play_count array needs at least 20 entries to keep index playCount - 1 in bounds;
        // counts outside 1 to 20 are shown as digits.
        if (playCount < 21 && playCount > 0) {
            playCountText.setText(playCountArray[playCount - 1]);
        } else {
            playCountText.setText(String.valueOf(playCount));
        }
        // The label shows the total cost, e.g. count 3 at cost 100 gives "300".
        String string = String.format(getString(R.string.play_for), String.valueOf(cost * playCount));
        play.setText(string);
    }

    private void sendPlayToGoogleAnalytics() {
        // The event is chosen by the Intent's type id field.
        if (competitionTypeId.equals("1")) {
            GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.NUMBER_OF_PLAYS_LIFETIME);
        } else {
            GeneralUtils.logOnGoogleAnalyticsTrakingEvent(this, Constants.TrackingEvent.NUMBER_OF_PLAYS_BONANZA);
        }
    }

    /**
     * The local competitionTypeId shadows the field, so the server receives competitionData's type
     * (or "1" when competitionData is null) while analytics uses the Intent's type.
     */
    private void saveCompetitionEntryApiRequest() {
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        showProgressDialog(true);
        String competitionId;
        String competitionTypeId;
        if (competitionData != null) {
            competitionId = competitionData.getCompetitionId();
            competitionTypeId = competitionData.getCompetitionTypeId();
        } else {
            competitionId = "1";
            competitionTypeId = "1";
        }
        RequestApiManager.getInstance(this).saveCompetitionEntry(memberId, playCount, competitionId, competitionTypeId, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(final Success success) {
                showProgressDialog(false);
                if (success.isSuccess()) {
                    // On success the play is tracked and, if still connected, member info is
                    // reloaded with isParking false, which opens the share screen.
                    sendPlayToGoogleAnalytics();
                    if (GeneralUtils.isInternetConnection(PlayActivity.this))
                        getMemberInfoApiCall(false);
                } else {
                    Log.e("MemberInfoReceiver", success.getMessage());
                    // The failure dialog is skipped once the activity is finishing.
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GeneralUtils.showDialog(PlayActivity.this, success.getMessage(), getString(R.string.error), getString(R.string.ok));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                // Uses the server's message when it is non-empty, otherwise a generic error text.
                if (errorMessage != null && errorMessage.length() > 0)
                    GeneralUtils.showDialog(PlayActivity.this, errorMessage, getString(R.string.error), getString(R.string.ok));
                else
                    GeneralUtils.showDialog(PlayActivity.this, getString(R.string.error_unexpected_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }


    /**
     * Same flow as a play entry but without a count; a successful park reloads member info with
     * isParking true, which closes this screen.
     */
    private void saveCompetitionParkEntryApiRequest() {
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        showProgressDialog(true);

        String competitionId = "1";
        String competitionTypeId = "1";
        if (competitionData != null) {
            competitionId = competitionData.getCompetitionId();
            competitionTypeId = competitionData.getCompetitionTypeId();
        }

        RequestApiManager.getInstance(this).saveCompetitionParkEntry(memberId, competitionId, competitionTypeId, new RequestApiManager.OnRequestDoneListener<Success, String>() {
            @Override
            public void onSuccess(Success success) {
                showProgressDialog(false);
                if (success.isSuccess()) {

                    sendPlayToGoogleAnalytics();
                    if (GeneralUtils.isInternetConnection(PlayActivity.this))
                        getMemberInfoApiCall(true);
                } else {
                    Log.e("MemberInfoReceiver", success.getMessage());
                    // A server-reported failure is shown in an error dialog with its message.
                    GeneralUtils.showDialog(PlayActivity.this, success.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                if (errorMessage != null && errorMessage.length() > 0)
                    GeneralUtils.showDialog(PlayActivity.this, errorMessage, getString(R.string.error), getString(R.string.ok));
                else
                    GeneralUtils.showDialog(PlayActivity.this, getString(R.string.error_unexpected_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Stores the refreshed member info globally and in shared preferences before navigating, so
     * the next screen sees the new balance. For a play, this activity stays open under
     * PlayShareActivity.
     */
    private void getMemberInfoApiCall(final boolean isParking) {
        String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
        showProgressDialog(true);
        boolean isMemberId = true;
        RequestApiManager.getInstance(this).getMemberInfoRequest(memberId, String.valueOf(isMemberId), new RequestApiManager.OnRequestDoneListener<MemberInfo, String>() {
            @Override
            public void onSuccess(MemberInfo responseData) {
                showProgressDialog(false);
                if (responseData.isSuccess()) {
                    ApplicationController.getInstance().setMemberInfo(responseData);
                    SharedPreferenceUtils.saveMemberInfoToSharedPreferences(PlayActivity.this, responseData);
                    if (isParking) {
                        finish();
                    } else {
                        Intent playShareIntent = new Intent(PlayActivity.this, PlayShareActivity.class);
                        playShareIntent.putExtra(COMPETITIONS_DATA, competitionData);
                        startActivity(playShareIntent);
                    }
                } else {
                    Log.e("MemberInfoReceiver", responseData.getMessage());
                    GeneralUtils.showDialog(PlayActivity.this, responseData.getMessage(), getString(R.string.error), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String errorMessage) {
                showProgressDialog(false);
                // Any request error shows the same server connection message; errorMessage is not
                // shown.
                GeneralUtils.showDialog(PlayActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
                showProgressDialog(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            // Play and park are sent only when GeneralUtils reports a connection.
            if (GeneralUtils.isInternetConnection(this))
                saveCompetitionEntryApiRequest();
        } else if (id == R.id.park) {
            if (GeneralUtils.isInternetConnection(this))
                saveCompetitionParkEntryApiRequest();
        } else if (id == R.id.dec_play_count) {
            // The label and the button states are recomputed after every count change.
            --playCount;
            setPlayCount(playCount);
            setEnabledIncButton();
            if (playCount == 1) {
                decPlayCount.setEnabled(false);
            }
        } else if (id == R.id.inc_play_count) {
            // No fixed upper bound here; affordability via setEnabledIncButton limits the count,
            // and counts above 20 are shown as digits.
            ++playCount;
            setPlayCount(playCount);
            setEnabledIncButton();
            if (!decPlayCount.isEnabled())
                decPlayCount.setEnabled(true);
        }
    }

    /**
     * Creates the dialog once and reuses it for every later show and hide.
     */
    private void createProgressDialog() {
        if (mProgressDialog == null)
            mProgressDialog = GeneralUtils.createProgressDialog(this);
    }

    private void showProgressDialog(final boolean isShow) {
        // Nothing is shown or hidden once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Posted to the UI thread because network callbacks also call this; hide() keeps the
        // dialog object for the next show().
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (mProgressDialog == null)
                        createProgressDialog();
                    mProgressDialog.show();
                } else {
                    if (mProgressDialog != null)
                        mProgressDialog.hide();
                }
            }
        });
    }

    /**
     * Callback contract for refreshing the points title and showing the share view for given
     * competition data.
     */
    public interface OnPlayFragmentInteractionListener {
        void onRefreshPointsInTitle();

        void onShowSharePlayFragment(CompetitionsInfo.CompetitionData competitionsData);
    }


}
