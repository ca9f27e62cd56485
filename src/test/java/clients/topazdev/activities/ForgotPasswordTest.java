/*
 * Walks from launch through the intro and sign-in screens to the password reset screen, then
 * submits two emails on that same screen. The first email has no account on the test server; the
 * second belongs to the demo member.
 */
package clients.topazdev.activities;

import android.widget.EditText;

import clients.topazdev.AppTest;
import clients.topazdev.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** J5: a reset is asked for from the sign-in screen. */
public class ForgotPasswordTest extends AppTest {

    @Test
    public void anUnknownEmailOpensNotRegisteredAndAKnownOneOpensCheckEmail() {
        start(SplashActivity.class, null);
        click(next(IntroActivity.class), R.id.sign_in);
        click(next(SignInActivity.class), R.id.forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        EditText email = forgot.findViewById(R.id.email);

        email.setText("nobody@example.com");
        click(forgot, R.id.continue_button);
        next(NotRegisteredEmailActivity.class);

        email.setText("demo@example.com");
        click(forgot, R.id.continue_button);
        next(CheckEmailActivity.class);
        // Only the known email's path finishes the reset screen, which is why the same screen
        // could still be reused after the first submission.
        assertTrue(forgot.isFinishing());
    }
}
