/*
 * Tests the Facebook sign-in path from the moment the SDK delivers a login result.
 * ShadowLoginButton captures the callback that the app registers on its login button.
 * FacebookGraph answers the profile request at once with its static profile. signInWithFacebook
 * opens the intro so that the callback gets registered, sets that profile, then calls onSuccess
 * with a made-up token. Each test then follows the screen, dialog or stored state that results.
 */
package clients.topazdev.activities;

import android.view.View;
import android.widget.EditText;

import clients.topazdev.AppTest;
import clients.topazdev.FacebookGraph;
import clients.topazdev.R;
import clients.topazdev.models.Success;
import clients.topazdev.networkAPI.RequestApiManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: from the Facebook SDK's login callback on (Graph "me" answer, ValidateMemberSocialAccess, next screen).
 * Facebook's sign-in and Graph services are not on this machine; the shadows below stand in for them.
 */
@Config(shadows = {FacebookSignInTest.ShadowLoginButton.class, FacebookGraph.class})
public class FacebookSignInTest extends AppTest {

    /** Stand-in for Facebook's sign-in: keeps the callback the app registers on the login button. */
    @Implements(LoginButton.class)
    public static class ShadowLoginButton extends ShadowTextView {
        /**
         * Static, so the test can reach the callback after the app registers it. It is set only
         * once a login button's registerCallback runs, which is why the intro must be open before
         * onSuccess is called.
         */
        static FacebookCallback<LoginResult> callback;

        @Implementation
        protected void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
            ShadowLoginButton.callback = callback;
        }
    }

    private void signInWithFacebook(String email) throws Exception {
        start(SplashActivity.class, null);
        next(IntroActivity.class);
        // A null email leaves the profile null, which FacebookGraph turns into a failed Graph
        // response. That is the case the profile-problem test relies on.
        FacebookGraph.profile = email == null ? null : new JSONObject().put("id", "4711").put("email", email)
                .put("first_name", "Pat").put("last_name", "Kelly").put("name", "Pat Kelly");
        // The token string "token" is what the registration test later expects the app to hold as
        // its access token.
        AccessToken token = new AccessToken("token", "1", "4711", null, null, null, null, null, null, null);
        ShadowLoginButton.callback.onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.<String>emptySet()));
    }

    @Test
    public void anUnknownFacebookEmailOpensRegistrationWithTheNameFilledIn() throws Exception {
        signInWithFacebook("pat.kelly@example.com");
        RegistrationStep1Activity step1 = next(RegistrationStep1Activity.class);

        assertEquals("Pat", ((EditText) step1.findViewById(R.id.first_name)).getText().toString());
        assertEquals("Kelly", ((EditText) step1.findViewById(R.id.last_name)).getText().toString());
        // With the email supplied by Facebook, step one hides the email field, and the continue
        // button is already enabled because the name was filled in.
        assertEquals(View.GONE, step1.findViewById(R.id.email_layout).getVisibility());
        assertTrue(step1.findViewById(R.id.continue_button_disable).isEnabled());
        assertEquals("token", app.getAccessToken());
    }

    @Test
    public void aFailedProfileRequestShowsTheFacebookProblem() throws Exception {
        signInWithFacebook(null);
        assertEquals(app.getString(R.string.problem_with_login_to_fb),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void aLinkedFacebookEmailSignsInToHome() throws Exception {
        boolean[] linked = new boolean[1];
        // Links a Facebook account to member 100001 on the test server before signing in, so the
        // later sign-in with the same email should find that member.
        RequestApiManager.getInstance(app).saveMemberSocialDetails(false, "100001", "token", "alex.fb@example.com",
                "4711", "Alex Murphy", "Alex", "Murphy", "", "", "", "", "true",
                new RequestApiManager.OnRequestDoneListener<Success, String>() {
                    @Override
                    public void onSuccess(Success success) {
                        linked[0] = success.isSuccess();
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onRequestCanceled() {
                    }
                });
        // The save request answers through the main looper, so waitUntil idles it until the
        // success flag is set.
        waitUntil(() -> linked[0]);

        signInWithFacebook("alex.fb@example.com");
        next(HomeActivity.class);
        // The signed-in member is the one linked above, which shows the email matched the existing
        // social account rather than starting a registration.
        assertEquals("100001", app.getMemberInfo().getUserData().getMemberId());
        assertTrue(app.getIsLoginFB());
    }
}
