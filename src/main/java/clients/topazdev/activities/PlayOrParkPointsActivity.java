/*
 * Shows the member's points history: transactions in a fixed wide date range, up to 100 rows, are
 * fetched and listed in a RecyclerView through PlayOrParkPointsAdapter under a balance header.
 * ButterKnife binds the views in onCreate; the header first shows the cached balance and, after a
 * successful fetch, the balance chosen by the zero and newly-registered rule. isRequestRunning is
 * set when a request is issued and cleared only on success, so onResume requests again until one
 * succeeds. Error dialogs use this activity as their click listener, which goes back.
 */
package clients.topazdev.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.PlayOrParkPointsAdapter;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.TransactionInfo;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import java.util.List;

public class PlayOrParkPointsActivity extends BaseActivity implements DialogInterface.OnClickListener{
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.points_count) TextView mPointsCountTextView;

    private ProgressDialog progressDialog;
    /**
     * True from issuing a request until a success callback; errors and cancellations leave it
     * true.
     */
    private Boolean isRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_or_park_points);
        // Views must be bound before setUserPointsInView and loadData touch them.
        ButterKnife.bind(this);
        disableActionBarShadow();
        setToolbar();
        setUserPointsInView(ApplicationController.getInstance().getMemberInfo().getUserData().getLoyaltyBalance());
        loadData();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarTitle.setText(getString(R.string.play_or_park_points_history).toUpperCase());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            // Save opens HomeActivity with GAME_TAG only when logged in and connected; otherwise
            // the click is consumed with no effect.
            if (ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.putExtra("GAME_TAG", true);
                startActivity(homeIntent);
            }
            return true;
        } else if (itemId == android.R.id.home) {
            // Up closes the screen only when logged in and connected.
            if (ApplicationController.getInstance().getIsUserLogged() && GeneralUtils.isInternetConnection(this)) {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the first fully visible row when the layout manager is replaced; on the first load
     * there is none, so it scrolls to 0.
     */
    private void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog on pause; the same object is shown again by the next loadData.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because loadData sets the flag as soon as it issues a request, the first onResume after
        // onCreate also calls loadData while that request may still be pending.
        if (isRequestRunning)
            loadData();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.PLAY_OR_PARK_POINTS);
    }

    private void loadData() {
        if (GeneralUtils.isInternetConnectionWithoutDialog(this)) {
            String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            if (progressDialog == null)
                progressDialog = GeneralUtils.createProgressDialog(this);
            if (!isFinishing())
                progressDialog.show();

            // Fixed date range and page size sent as strings, so the history holds at most 100
            // rows.
            String startingDate = "1990-01-01";
            String endingDate = "2099-01-01";
            String rowsPerPage = "100";
            RequestApiManager.getInstance(getApplicationContext()).getTransactionInfo(memberId, startingDate, endingDate, rowsPerPage, new RequestApiManager.OnRequestDoneListener<TransactionInfo, String>() {
                @Override
                public void onSuccess(TransactionInfo response) {
                    isRequestRunning = false;
                    progressDialog.hide();
                    if (response != null && response.getTransactions() != null) {
                        // The header balance comes from cached member info, not from the
                        // transaction response; nonzero clears the newly-registered flag, and zero
                        // with the flag set shows 200.
                        final MemberInfo memberInfo = ApplicationController.getInstance().getMemberInfo();
                        final String formattedPoints = GeneralUtils.reformatPoints(ApplicationController.getInstance().getMemberInfo().getUserData().getLoyaltyBalance());
                        String shownPoints;
                        if (!formattedPoints.equalsIgnoreCase("0")) {
                            SharedPreferenceUtils.setNewlyRegistered(getApplicationContext(), false, memberInfo.getUserData().getMemberId());
                            shownPoints = formattedPoints;
                        } else if (SharedPreferenceUtils.isNewlyRegistered(getApplicationContext(), memberInfo.getUserData().getMemberId())) {//新注册用户余额为0时显示200分
                            shownPoints = "200";
                        } else {
                            shownPoints = formattedPoints;
                        }
                        // The list and header are updated only when the response and its
                        // transaction list are both non-null.
                        initRecyclerView(response,shownPoints);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Clicking the dialog button calls onClick, which goes back.
                    GeneralUtils.showDialog(PlayOrParkPointsActivity.this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), PlayOrParkPointsActivity.this);
                }

                @Override
                public void onRequestCanceled() {

                }
            });
            isRequestRunning = true;
        } else {
            // With no connection the same dialog is shown and no request is made.
            GeneralUtils.showDialog(this, getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok), this);
        }
    }

    private void initRecyclerView(TransactionInfo response,String fomattedPoints) {
        List<TransactionInfo.TransactionData> transactions = response.getTransactions();
        // After loading, the header uses the points_with_capital_letter format; before loading it
        // uses points.
        mPointsCountTextView.setText(String.format(getString(R.string.points_with_capital_letter),fomattedPoints));
        // A new adapter is built on every successful load.
        PlayOrParkPointsAdapter adapter = new PlayOrParkPointsAdapter(transactions);
        recyclerView.setAdapter(adapter);
        setRecyclerViewLayoutManager();
    }

    private void disableActionBarShadow(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // Zero elevation removes the shadow under the action bar.
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of this activity's dialogs goes back.
        onBackPressed();
    }

    private void setUserPointsInView(String loyaltyBalance) {
        // Leaves the header unchanged when the balance is null, the view is unbound or formatting
        // returns null.
        if (loyaltyBalance != null && mPointsCountTextView != null) {
            String formattedPoint = GeneralUtils.reformatPoints(loyaltyBalance);
            if (formattedPoint != null)
                mPointsCountTextView.setText(String.format(getString(R.string.points), formattedPoint));
        }
    }

}
