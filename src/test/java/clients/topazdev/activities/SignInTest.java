/*
 * Covers e-mail sign-in reached through the splash and intro screens. A valid login leads to the
 * welcome screen and is saved in shared preferences. A blank e-mail keeps the button disabled, and
 * a wrong password leads to the not-registered screen. A sign-in screen that is resumed after a
 * successful sign-in must not sign in again. openSignIn and type give each test the same starting
 * screen and form input.
 */
package clients.topazdev.activities;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: sign in with e-mail and password from the intro. */
public class SignInTest extends AppTest {

    private SignInActivity openSignIn() {
        start(SplashActivity.class, null);
        click(next(IntroActivity.class), R.id.sign_in);
        return next(SignInActivity.class);
    }

    private static void type(SignInActivity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void theMemberSignsInIsRememberedAndTheWelcomeScreenShowsNameAndBalance() {
        SignInActivity signIn = openSignIn();
        type(signIn, "demo@example.com", "Demo1234");
        click(signIn, R.id.sign_in);
        WelcomePointsActivity welcome = next(WelcomePointsActivity.class);

        assertEquals("Hi Alex,", ((TextView) welcome.findViewById(R.id.first_name)).getText().toString());
        assertEquals("You have 1250 points", ((TextView) welcome.findViewById(R.id.points)).getText().toString());
        assertTrue(SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(app));
        assertEquals("demo@example.com", SharedPreferenceUtils.getUserLoginID(app));
        // No URL the server received may contain the password, so a change that puts it in a query
        // string fails here.
        assertFalse(server.urls.stream().anyMatch(url -> url.contains("Demo1234")));
    }

    @Test
    public void anEmptyEmailIsRefusedAndAWrongPasswordLeadsToTheNotRegisteredScreen() {
        SignInActivity signIn = openSignIn();
        EditText email = signIn.findViewById(R.id.email);
        // The sign-in button starts disabled while the form is empty.
        assertFalse(signIn.findViewById(R.id.sign_in).isEnabled());
        type(signIn, "demo@example.com", "wrong");
        // Typing an e-mail and then clearing it is what raises the field error. The button must
        // stay disabled while only the password is filled.
        email.setText("");
        assertEquals(signIn.getString(R.string.error_email), email.getError().toString());
        assertFalse(signIn.findViewById(R.id.sign_in).isEnabled());

        email.setText("demo@example.com");
        click(signIn, R.id.sign_in);
        next(NotRegisteredEmailActivity.class);
        // A failed sign-in must not mark the user as logged in.
        assertFalse(SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(app));
    }

    @Test
    public void comingBackAfterSigningInShowsTheFormAgainWithoutSigningInAgain() {
        start(SplashActivity.class, null);
        next(IntroActivity.class);
        // The activity is built through a controller so the test can pause and resume it after the
        // app has moved on to the welcome screen.
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        type(signIn.get(), "demo@example.com", "Demo1234");
        click(signIn.get(), R.id.sign_in);
        // The progress dialog opened by the sign-in tap is kept so the test can check later that
        // it was dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        next(WelcomePointsActivity.class);

        signIn.pause().resume();
        long end = System.currentTimeMillis() + 2000;
        // Two seconds of wall time pass, giving any sign-in triggered by the resume time to run.
        // After that, no new activity may have started and the progress dialog must be closed.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(progress.isShowing());
    }
}
