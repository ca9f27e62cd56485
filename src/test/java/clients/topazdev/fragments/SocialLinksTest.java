/*
 * Checks that tapping the drawer's Twitter and Facebook icons starts a VIEW intent for each brand
 * page's address.
 */
package clients.topazdev.fragments;

import android.content.Intent;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J30: the drawer's footer icons open the brand's pages in a browser. */
public class SocialLinksTest extends AppTest {

    @Test
    public void theDrawersTwitterAndFacebookIconsOpenTheBrandsPages() {
        HomeActivity home = signedInHome();
        click(home, R.id.twitter);
        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so the
        // later read sees only the Facebook intent.
        Intent twitter = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/examplebrand", twitter.getDataString());
        click(home, R.id.facebook);
        assertEquals("https://www.facebook.com/examplebrand/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
