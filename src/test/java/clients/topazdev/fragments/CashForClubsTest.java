/*
 * Opens the clubs campaign page by calling the home activity's play-or-park listener with the
 * campaign's competition id. It then checks the ended campaign's title, copy and button text, and
 * checks that the button starts a view intent for the winners page.
 */
package clients.topazdev.fragments;

import android.content.Intent;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the clubs campaign page, entered through the home screen's play or park listener. */
public class CashForClubsTest extends AppTest {

    @Test
    public void theEndedCampaignShowsItsTextAndItsCallToActionOpensTheWinnersLink() {
        HomeActivity home = signedInHome();
        home.onShowPlayOrParkFragment(Constants.COMPETITION_TYPE_ID_CASH_FOR_CLUBS);
        // The page is a fragment added after the call, so the test waits until its button exists.
        waitUntil(() -> home.findViewById(R.id.c4c_cta) != null);

        assertEquals("Clubs Fund", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("The clubs campaign has ended", ((TextView) home.findViewById(R.id.c4c_copy_1)).getText().toString());
        assertEquals("See the winners", ((TextView) home.findViewById(R.id.c4c_cta)).getText().toString());
        click(home, R.id.c4c_cta);
        // The link is read as the next activity the app started, and only the end of its URL is
        // compared.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/all_winners?year=2018"));
    }
}
