/*
 * Exercises the play-or-park tab: the competitions pager, buying entries with points, sharing an
 * entry for the monthly bonus, a missing connection and a missing start date. openPlayOrPark opens
 * the tab and waits for the pager's adapter. shareOnTheWeb takes a share through the confirm
 * dialog to the web page and back. Balances are checked both on the server and in the app's member
 * data.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.PlayActivity;
import clients.topazdev.activities.PlayShareActivity;
import clients.topazdev.activities.PlayThanksForSharingActivity;
import clients.topazdev.models.CompetitionsInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 play with points and J21 share an entry for the monthly bonus. */
public class PlayOrParkTest extends AppTest {

    @Test
    public void theCompetitionsShowAndPlayingThreeEntriesSpends600PointsThenOffersToShare() {
        HomeActivity home = signedInHome();
        ViewPager pager = openPlayOrPark(home);

        // Three competitions are listed, and the first one's title shows.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Win a Year's Fuel", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertTrue(home.findViewById(R.id.play).isEnabled());
        click(home, R.id.play);
        PlayActivity play = next(PlayActivity.class);
        // Play starts at one entry, and two increments make three.
        assertEquals("Once", ((TextView) play.findViewById(R.id.play_count)).getText().toString());
        click(play, R.id.inc_play_count);
        click(play, R.id.inc_play_count);
        // Three entries at 200 points each make 600.
        assertEquals("Play for 600 points", ((TextView) play.findViewById(R.id.play)).getText().toString());
        click(play, R.id.play);
        next(PlayShareActivity.class);

        // 1250 - 600 = 650, checked on the server and in the member data.
        assertEquals(650, server.balance("100001"));
        assertEquals("650", app.getMemberInfo().getUserData().getLoyaltyBalance());
    }

    @Test
    public void withFewerPointsThanAnEntryCostsThePlayIsRefused() {
        // 150 points is less than the 200 one entry costs here.
        server.addMember("low@example.com", "Low12345", "Pat", "Lowe", "0870000009", 150);
        HomeActivity home = signedInHome("low@example.com", "Low12345");
        openPlayOrPark(home);

        assertEquals("You have 150 points", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(home.findViewById(R.id.play).isEnabled());
    }

    @Test
    public void theFirstShareOfTheMonthAdds10PointsAndASecondShareAddsNone() {
        HomeActivity home = signedInHome();
        openPlayOrPark(home);
        click(home, R.id.play);
        // Playing once spends 200, so 1250 - 200 = 1050. The share then adds 10, giving 1060.
        click(next(PlayActivity.class), R.id.play);
        PlayShareActivity share = next(PlayShareActivity.class);

        shareOnTheWeb(share);
        PlayThanksForSharingActivity thanks = next(PlayThanksForSharingActivity.class);
        assertEquals(1060, server.balance("100001"));
        assertEquals(home.getString(R.string.thanks_for_sharing),
                ((TextView) thanks.findViewById(R.id.play_or_park_text_share)).getText().toString());

        // A second share in the same month adds no points, and the thanks text changes.
        shareOnTheWeb(share);
        thanks = next(PlayThanksForSharingActivity.class);
        assertEquals(1060, server.balance("100001"));
        assertEquals(home.getString(R.string.share_info_no_points),
                ((TextView) thanks.findViewById(R.id.play_or_park_text_share)).getText().toString());
    }

    @Test
    public void withoutAConnectionNoProgressDialogStaysUp() {
        HomeActivity home = signedInHome();
        // Clearing the active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(home, R.id.bottom_play);
        waitUntil(() -> home.findViewById(R.id.playOrParkPager) != null);
        // Every shown dialog is checked, so a progress dialog left open is caught even if it was
        // not the last one shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aCompetitionWithoutAStartDateIsShownWithItsName() throws Exception {
        // The $, { and } of the MONTH_START placeholder are escaped because they are regex
        // metacharacters. The start date becomes empty.
        serveChanged("competitions.xml", "<StartDate>\\$\\{MONTH_START\\} 00:00:00</StartDate>", "<StartDate></StartDate>");

        HomeActivity home = signedInHome();
        assertEquals(3, openPlayOrPark(home).getAdapter().getCount());
        assertEquals("Win a Year's Fuel", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anEntryInACompetitionOfAnotherTypeCosts100Points() {
        signedInHome();
        CompetitionsInfo.CompetitionData competition = new CompetitionsInfo.CompetitionData();
        competition.setCompetitionName("Bonanza");
        // Type id 2 is set on the data and also passed as an extra in the intent.
        competition.setCompetitionTypeId("2");
        PlayActivity play = start(PlayActivity.class, new Intent(app, PlayActivity.class)
                .putExtra(PlayActivity.COMPETITION_TYPE_ID, "2").putExtra(PlayActivity.COMPETITIONS_DATA, competition));
        // One increment gives two entries shown as 200 points, so an entry of this type costs 100.
        click(play, R.id.inc_play_count);
        assertEquals("Play for 200 points", ((TextView) play.findViewById(R.id.play)).getText().toString());
    }

    private ViewPager openPlayOrPark(HomeActivity home) {
        click(home, R.id.bottom_play);
        // The pager exists before its adapter is set, so both are waited for.
        waitUntil(() -> home.findViewById(R.id.playOrParkPager) != null
                && ((ViewPager) home.findViewById(R.id.playOrParkPager)).getAdapter() != null);
        return home.findViewById(R.id.playOrParkPager);
    }

    /** Without the sharing app the share goes to the web page; its result comes back to the screen. */
    private void shareOnTheWeb(PlayShareActivity share) {
        click(share, R.id.share_on_twitter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the share.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        Intent[] web = new Intent[1];
        waitUntil(() -> (web[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, web[0].getAction());
        // RESULT_OK goes back to the share screen, which then leads to the thanks screen.
        shadowOf(share).receiveResult(web[0], Activity.RESULT_OK, null);
    }
}
