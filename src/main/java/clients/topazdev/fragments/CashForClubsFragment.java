/*
 * Shows a promotional competition screen whose text changes once the current instant passes a
 * fixed end time in a fixed time zone. onCreateView binds the views, tints the action bar and
 * status bar red, then initUI picks the running or ended copy. Tapping the call-to-action logs an
 * analytics event and asks the host to open either the competition page or the winners page,
 * chosen by the same time check. The terms link opens through an ACTION_VIEW intent. The host must
 * implement CashForClubsListener, which is also asked for a title change on attach.
 */
package clients.topazdev.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

import com.google.android.gms.analytics.HitBuilders;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.Month;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class CashForClubsFragment extends Fragment {
    private static final String TAG = "CashForClubsFragment";
    /**
     * Key under which newInstance stores the competition type id in the arguments.
     */
    private static final String COMPETITION_TYPE_ID = "competitionTypeId";
    private static final String COMPETITION_URL = "https://www.clubgames.example/cash-for-clubs";
    private static final String COMPETITION_WINNERS_URL = "https://clubgames.example/cash_for_clubs/all_winners?year=2018";
    private static final String COMPETITION_TOS = "https://www.clubgames.example/cash-for-clubs-terms-and-conditions";
    private CashForClubsListener mListener;

    /**
     * Filled by ButterKnife.bind in onCreateView; these are null until that call.
     */
    @BindView(R.id.c4c_copy_1) TextView tvCopy1;
    @BindView(R.id.c4c_copy_2) TextView tvCopy2;
    @BindView(R.id.c4c_cta) TextView tvCta;
    @BindView(R.id.c4c_tos) TextView tvTos;

    public static CashForClubsFragment newInstance(String competitionTypeId) {
        CashForClubsFragment fragment = new CashForClubsFragment();
        Bundle args = new Bundle();
        args.putString(COMPETITION_TYPE_ID, competitionTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    public CashForClubsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cash_for_clubs, container, false);
        ButterKnife.bind(this, root);

        //changing action bar color
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // With no action bar, neither the action bar colour nor the status bar colour is changed.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
            GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));
        }
        // Must run after bind because it writes to the bound text views.
        initUI();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (CashForClubsListener) context;
            // Asks for the title as soon as the fragment is attached, which is before its view
            // exists.
            mListener.onRequestActionBarTitleChange(getString(R.string.c4c_title));
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CashForClubsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick({R.id.c4c_cta, R.id.c4c_tos})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.c4c_cta:
                visitCashForClubs();
                break;
            case R.id.c4c_tos:
                showTOS();
                break;
        }
    }

    private void visitCashForClubs() {
        //tracking visit C4C
        ((ApplicationController) getActivity().getApplication()).getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                .setCategory("Play")
                .setAction("Cash For Clubs")
                .setLabel(null)
                .build());
        if (mListener != null) {
            // Rechecked at tap time. A screen opened before the end and tapped after it sends the
            // user to the winners page while still showing the running copy.
            if (competitionEnded()) {
                mListener.onVisitCashForClubs(COMPETITION_WINNERS_URL);
            } else {
                mListener.onVisitCashForClubs(COMPETITION_URL);
            }
        }
    }

    private void showTOS() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(COMPETITION_TOS)));
    }

    public interface CashForClubsListener {
        void onVisitCashForClubs(String url);

        void onRequestActionBarTitleChange(String title);
    }

    /**
     * Compares instants, so the device time zone does not change the outcome. isAfter is strict,
     * so at the exact end instant the competition still counts as running.
     */
    private boolean competitionEnded() {
        if (ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())
                .isAfter(getCash4ClubsCompetitionEndTime())) {
            return true;
        }

        return false;
    }

    private ZonedDateTime getCash4ClubsCompetitionEndTime() {
        // The end is local midnight in this region zone, so its instant follows that zone's offset
        // rules on that day.
        ZoneId zid = ZoneId.of("Europe/Dublin");
        if (zid == null) {
            zid = ZoneId.systemDefault();
        }

        return ZonedDateTime.of(LocalDateTime.of(2018, Month.AUGUST, 20, 0, 0), zid);
    }

    private void initUI() {
        if (competitionEnded()) {
            // set new copy
            tvCopy1.setText(R.string.c4c_copy_1_expired);
            tvCopy2.setText(R.string.c4c_copy_2_expired);
            tvCta.setText(R.string.c4c_cta_expired);
            // The terms link is hidden once the competition is over and shown again otherwise.
            tvTos.setVisibility(View.GONE);
        } else {
            tvCopy1.setText(R.string.c4c_copy_1);
            tvCopy2.setText(R.string.c4c_copy_2);
            tvCta.setText(R.string.c4c_cta);
            tvTos.setVisibility(View.VISIBLE);
        }
    }
}
