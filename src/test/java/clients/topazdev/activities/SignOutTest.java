package clients.topazdev.activities;

import android.content.Intent;
import android.widget.ListView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: sign out from My account. */
public class SignOutTest extends AppTest {

    /** Taps the list row showing the text, with the row view the list's adapter makes. */
    private static void tapRow(ListView list, String text) {
        int position = shadowOf(list).findIndexOfItemContainingText(text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void signOutClearsTheSavedLoginOpensTheIntroAndTheNextLaunchShowsTheIntro() {
        HomeActivity home = signedInHome();
        tapRow(home.findViewById(R.id.drawerList), "My account");
        waitUntil(() -> home.findViewById(R.id.myAccountList) != null);
        tapRow(home.findViewById(R.id.myAccountList), "Sign out");
        click(next(SignOutActivity.class), R.id.yes);
        // The intro starts a new task, so back leaves the app instead of returning to the signed-in screens.
        assertTrue((next(IntroActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        assertFalse(SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(app));
        assertEquals("", SharedPreferenceUtils.getUserLoginID(app));
        assertNull(app.getMemberInfo());
        start(SplashActivity.class, null);
        next(IntroActivity.class);
    }
}
