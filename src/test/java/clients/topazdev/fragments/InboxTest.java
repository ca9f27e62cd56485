/*
 * Drives the inbox through the home screen's drawer and checks three things: the messages listed
 * with the read set they record, the mark-as-read service with the age text, and a load that fails
 * after the user has left. Each test starts from a signed-in home screen or from the app context
 * inherited from AppTest, and works against the local `server`.
 */
package clients.topazdev.fragments;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.services.MarkCommunicationContentService;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.SharedPreferenceUtils;
import clients.topazdev.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the inbox from the drawer. */
public class InboxTest extends AppTest {

    @Test
    public void theDrawersInboxListsTheMembersMessagesAndShowingThemMarksThemRead() {
        HomeActivity home = signedInHome();
        ((ListView) home.findViewById(R.id.drawerList)).performItemClick(null, 0, 0);
        // Drawer row 0 opens the inbox. The fragment swap is waited for because the click does not
        // complete it at once.
        waitUntil(() -> container(home) instanceof InboxFragment);
        RecyclerView inbox = home.findViewById(R.id.rvInbox);
        // Waiting for a view holder at position 2 as well as a count of 3 means all three rows are
        // bound before row 0 is read.
        waitUntil(() -> inbox.getAdapter().getItemCount() == 3 && inbox.findViewHolderForAdapterPosition(2) != null);

        TextView subject = inbox.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSubject);
        assertEquals("Welcome", subject.getText().toString());
        // Showing the messages is what stores their ids 1, 2 and 3 in the read set kept in shared
        // preferences.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), SharedPreferenceUtils.getMessageReadSet(app));
    }

    @Test
    public void everyMarkedMessageIsKeptAndAnAgeOfThirteenMonthsReadsOneYear() {
        for (String id : new String[]{"1", "2"}) {
            MarkCommunicationContentService.startMarkCommunicationContent(app, Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID, id);
            // Each start is queued on the shadow application. The service is built from that
            // intent and handled synchronously before the next id is sent.
            Robolectric.buildIntentService(MarkCommunicationContentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        }
        assertTrue(Arrays.asList(SharedPreferenceUtils.getArrayOfMessageIds(app)).containsAll(Arrays.asList("1", "2")));

        // 396 days is about thirteen months of roughly 30 days each, and the formatter must report
        // that as one year.
        assertEquals("1 year ago", TimeUtils.getTimeAgo(System.currentTimeMillis() - 396L * 24 * 60 * 60 * 1000, app));
    }

    @Test
    public void aRequestThatFailsAfterTheUserLeftTheInboxIsIgnored() {
        HomeActivity home = signedInHome();
        // With the server stopped, the inbox request fails. Back is pressed while its progress
        // dialog shows, and the test passes only once that dialog closes despite the late failure.
        server.stop();
        ((ListView) home.findViewById(R.id.drawerList)).performItemClick(null, 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        Dialog progress = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        waitUntil(() -> !progress.isShowing());
    }
}
