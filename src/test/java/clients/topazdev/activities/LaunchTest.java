/*
 * Checks what the splash screen opens at launch. Without a saved login it opens the intro. With a
 * saved login, a validation request runs against the test server and its outcome chooses the
 * welcome screen, the intro, or a connection-error dialog.
 */
package clients.topazdev.activities;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import clients.topazdev.AppTest;
import clients.topazdev.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher opens the intro, or the welcome screen for a saved login it validates. */
public class LaunchTest extends AppTest {

    @Test
    public void withoutSavedLoginTheIntroOpensAndItsButtonsLeadToSignInAndSignUp() {
        start(SplashActivity.class, null);
        IntroActivity intro = next(IntroActivity.class);

        ViewPager pager = intro.findViewById(R.id.introPager);
        assertEquals(2, pager.getAdapter().getCount());
        // next takes started intents in order, so each sign-in or sign-up click is checked against
        // exactly the activity it started.
        click(intro, R.id.sign_in);
        next(SignInActivity.class);
        click(intro, R.id.sign_up);
        next(RegistrationStep1Activity.class);
    }

    @Test
    public void aSavedLoginIsValidatedAndTheWelcomeScreenShowsNameAndBalance() {
        saveLogin("demo@example.com", "Demo1234");
        start(SplashActivity.class, null);
        WelcomePointsActivity welcome = next(WelcomePointsActivity.class);

        assertTrue(((TextView) welcome.findViewById(R.id.first_name)).getText().toString().contains("Alex"));
        assertTrue(((TextView) welcome.findViewById(R.id.points)).getText().toString().contains("1250"));
    }

    @Test
    public void aSavedLoginWithAWrongPasswordEndsAtTheIntro() {
        // The server refuses the wrong password, and the app falls back to the intro rather than
        // the welcome screen.
        saveLogin("demo@example.com", "wrong");
        start(SplashActivity.class, null);
        next(IntroActivity.class);
    }

    @Test
    public void aSavedLoginWithTheServerDownShowsTheConnectionError() {
        saveLogin("demo@example.com", "Demo1234");
        // With the server stopped before launch, the validation request cannot connect and no
        // activity starts. The test therefore waits for the dialog instead of calling next, which
        // would time out.
        server.stop();
        start(SplashActivity.class, null);

        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.server_connection_error),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
