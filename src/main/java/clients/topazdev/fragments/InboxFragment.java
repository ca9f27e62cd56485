/*
 * Shows the signed-in member's inbox messages in a RecyclerView, with a "no data" text in their
 * place when there is nothing to show. The view is inflated and the action bar and status bar are
 * coloured in onCreateView. Each onStart sends the GetCommunicationContent request when there is
 * an internet connection, then rebuilds the layout manager and adapter around
 * mCommunicationContentDataList and sets the host's title. The request callbacks refill that list,
 * notify the adapter, toggle list versus no-data visibility and show or hide one reused progress
 * dialog. Errors are reported in a dialog.
 */
package clients.topazdev.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.InboxDataAdapter;
import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/*-------------------- Inbox
    - display member's message/s
    - hit API call - GetCommunicationContent to get the messages, if has internet connection
    - display the messages in RecyclerView
    - if no data, only display the no data text
   --------------------*/

public class InboxFragment extends Fragment {

    /*-------------------- Declare --------------------*/
    private static final String TAG = "InboxFragment";
    /**
     * Passed as the maxUnits argument of GetCommunicationContent, so it is sent as a string rather
     * than an int.
     */
    private static final String MAX_UNITS = "1000";
    /**
     * Created lazily on first show and then reused; showProgressDialog hides it rather than
     * dismissing it, so the same instance can be shown again.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Handed to the adapter in onStart; onSuccess clears and refills it, then calls
     * notifyDataSetChanged to redraw the rows.
     */
    private List<CommunicationIContent.CommunicationContentData> mCommunicationContentDataList = new ArrayList<>();
    private InboxDataAdapter mInboxDataAdapter;
    private RecyclerView mRecyclerView;
    private OnHomeFragmentInteractionListener mHomeListener;
    private TextView mTvNoData;

    /*-------------------- New Instance --------------------*/
    public static InboxFragment newInstance(){
        // Takes no arguments, so nothing is put into a Bundle.
        return new InboxFragment();
    }

    public InboxFragment(){
    }

    /*--------------------  On create --------------------*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*--------------------  On create view --------------------*/
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);

        // Set Actionbar color
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // The status bar colour is only changed together with the action bar, so a host without a
        // support action bar keeps both of its own colours.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
            GeneralUtils.changeColorStatusBar(getActivity(),getResources().getColor(R.color.status_bar_red));
        }

        // View Components
        mRecyclerView = view.findViewById(R.id.rvInbox);
        // Both views are looked up here so that showListView can switch between them later.
        mTvNoData = view.findViewById(R.id.tvNoData);

        return view;
    }


    /*-------------------- On resume --------------------*/
    @Override
    public void onResume() {
        super.onResume();
        // Logged in onResume, so each return to the screen records a fresh screen view.
        GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.INBOX);
    }

    /*-------------------- On start --------------------*/
    @Override
    public void onStart() {
        // onStart runs on every start, so the request is sent again and a new adapter is built
        // each time the fragment becomes visible.
        super.onStart();

        /*
         * check if want to hit get communication Content request
         * if has internet connection
         * */
        startCommunicationRequest();

        /*
         * Set and use of RecyclerView
         * */
        RecyclerView.LayoutManager layoutManager;

        // The adapter created here is the one that onSuccess later notifies.
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mInboxDataAdapter = new InboxDataAdapter(mCommunicationContentDataList,getActivity());
        mRecyclerView.setAdapter(mInboxDataAdapter);

        // The cast requires the host activity to implement OnHomeFragmentInteractionListener; any
        // other host throws ClassCastException here.
        mHomeListener = (OnHomeFragmentInteractionListener) getActivity();
        mHomeListener.onSetTitleFragment(getString(R.string.inbox));

    }

    /*-------------------- On pause --------------------*/
    @Override
    public void onPause() {
        super.onPause();
    }

    /*-------------------- /startCommunicationRequest/ --------------------
     * method check if want to hit get communication Content request
     * if has internet connection
     * */
    private void startCommunicationRequest() {

        // Without a connection nothing is requested, and both views keep the visibility set by the
        // layout.
        if (GeneralUtils.isInternetConnection(getActivity())){

            // With no member info there is no member id to send, so the no-data text is shown
            // instead of making a request.
            if (ApplicationController.getInstance().getMemberInfo() == null){
                showListView(false);
                return;
            }

            String memberID = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            // The request covers up to MAX_UNITS messages for this member.
            getCommunicationContentApiCall(memberID,MAX_UNITS);
        }
    }

    /*-------------------- /getCommunicationContentApiCall/ --------------------
     * API call - GetCommunicationContent to get the member's messages
     * @param - memberID- the member identifier
     * @param - maxUnits count of message/s to retrieve
     * */
    private void getCommunicationContentApiCall(String memberID,String maxUnits){

        // The matching hide is in every callback below, including cancellation.
        showProgressDialog(true);

        RequestApiManager.getInstance(getContext()).getCommunicationContent(memberID, maxUnits, new RequestApiManager.OnRequestDoneListener<CommunicationIContent, String>() {
            @Override
            public void onSuccess(CommunicationIContent result) {
                // The dialog is hidden before the getActivity() check, so it is also hidden when
                // the fragment has been detached.
                showProgressDialog(false);
                if (getActivity() == null) {
                    return;
                }

                // Shows the list first; only the success-with-null-data branch switches back to
                // the no-data text. On a failed result the list stays visible behind the error
                // dialog.
                showListView(true);

                // A successful result with data replaces the whole list; for example, 3 messages
                // from the server leave exactly 3 rows, whatever was shown before.
                if (result.isSuccess() && result.getInboxData() != null){

                    mCommunicationContentDataList.clear();
                    mCommunicationContentDataList.addAll(result.getInboxData());
                    mInboxDataAdapter.notifyDataSetChanged();

                }else if (result.isSuccess() && result.getInboxData() == null){
                    // A success with no inbox data is treated as an empty inbox, not as an error.
                    showListView(false);
                }
                else {
                    // A result with isSuccess false shows the server's own message as the error
                    // text.
                    Log.e(TAG, "GetCommunicationContentReceiver: " + result.getMessage());

                    GeneralUtils.showDialog(getActivity(), result.getMessage(), getString(R.string.error), getString((R.string.ok)));
                }
            }

            @Override
            public void onError(String error) {
                showProgressDialog(false);
                if (getActivity() == null) {
                    return;
                }
                // A transport failure shows a fixed server-connection message instead of the error
                // string, which is not displayed.
                GeneralUtils.showDialog(getActivity(), getString(R.string.server_connection_error), getString(R.string.error), getString(R.string.ok));
            }

            @Override
            public void onRequestCanceled() {
                // Cancellation only hides the dialog; the list and visibility are left as they
                // were.
                showProgressDialog(false);
            }
        });
    }

    /*-------------------- /showProgressDialog/ --------------------
     * method display the progress bar
     * @param show- show/ hide the progress bar
     * */
    private void showProgressDialog(boolean show) {
        // The show path creates the dialog only on first use.
        if (show) {

            if (mProgressDialog == null) {
                mProgressDialog = GeneralUtils.createProgressDialog(getActivity());
            }
            mProgressDialog.show();

        } else {
            if (mProgressDialog != null) {
                // Hiding is skipped when no dialog was ever created, for example when a cancel
                // comes before any show.
                mProgressDialog.hide();
            }
        }
    }

    /*-------------------- /showListView/ --------------------
     * method hide or display the recyclerView
     * @param show - show/ hide the list view
     * */
    private void showListView(boolean show){

        // The two views are always set opposite to each other, so exactly one of the list and the
        // no-data text is visible.
        if (show){

            mTvNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        }else {

            mTvNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
