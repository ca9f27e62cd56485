/*
 * Exercises the My Account rows opened from the drawer: points history, account details, password
 * change, Facebook linking, and the terms and privacy texts. myAccount signs in and opens the
 * list, clickRow finds a row by the string id held in its tag, and each screen started is picked
 * up with next. Server state is set or checked by calling its operations over HTTP through
 * standIn. The Facebook tests replace LoginManager's result handling with FacebookLogin and supply
 * the profile through FacebookGraph.profile.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.FacebookGraph;
import clients.topazdev.R;
import clients.topazdev.activities.AccountSettingsActivity;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.PlayOrParkPointsActivity;
import clients.topazdev.activities.PrivacyPolicyActivity;
import clients.topazdev.activities.SplashActivity;
import clients.topazdev.activities.TermsAndConditionsActivity;
import clients.topazdev.activities.WelcomePointsActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10, J13, J29: the rows of My Account, opened from the drawer. */
public class MyAccountTest extends AppTest {

    @Test
    public void pointsHistoryListsTheMembersTransactionsAsTheStandInOrdersThemNewestFirst() throws Exception {
        // The member starts with the 1250 points of the oldest row. Spending 200 and earning 10
        // gives 1250 - 200 + 10 = 1060, the total asserted below.
        standIn("AdjustPointsBalance?memberId=100001&points=-200&reason=Play");
        standIn("AdjustPointsBalance?memberId=100001&points=10&reason=Share");
        HomeActivity home = myAccount();
        clickRow(home, R.string.play_or_park_points);
        PlayOrParkPointsActivity history = next(PlayOrParkPointsActivity.class);

        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The adapter is set only once the history has loaded, so it is waited for.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("You have 1060 Points", text(history.findViewById(R.id.points_count)));
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: the +10 is row 0, the 200 spent on play is row 1, and the opening 1250 is
        // row 2. Earned and played amounts sit in different views.
        assertEquals("10 Points", text(row(list, 0).findViewById(R.id.earnedPoints)));
        assertEquals("200 Points", text(row(list, 1).findViewById(R.id.playedPoints)));
        assertEquals("1250 Points", text(row(list, 2).findViewById(R.id.earnedPoints)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedDetailsReachTheStandInAndShowAfterReload() {
        HomeActivity home = myAccount();
        clickRow(home, R.string.account_settings);
        AccountSettingsActivity settings = next(AccountSettingsActivity.class);
        ((EditText) settings.findViewById(R.id.first_name)).setText("Alexis");
        fillAddress(settings);
        Spinner county = settings.findViewById(R.id.county);
        // The spinner is set to the adapter position of the text "Down", and the next line waits
        // until that selection is reported.
        county.setSelection(((ArrayAdapter<String>) county.getAdapter()).getPosition("Down"));
        waitUntil(() -> "Down".equals(county.getSelectedItem()));
        click(settings, R.id.edit);
        // Tapping edit saves, and the screen finishing marks the save as done. Only then is the
        // screen reopened, so the reload reads what the server now holds.
        waitUntil(settings::isFinishing);

        clickRow(home, R.string.account_settings);
        AccountSettingsActivity reloaded = next(AccountSettingsActivity.class);
        // The reloaded screen fills its spinners later, so the country is waited for before the
        // other fields are read.
        waitUntil(() -> "Northern Ireland".equals(String.valueOf(
                ((Spinner) reloaded.findViewById(R.id.country)).getSelectedItem())));
        assertEquals("Alexis", text(reloaded.findViewById(R.id.first_name)));
        assertEquals("Newry", text(reloaded.findViewById(R.id.town)));
        assertEquals("Down", ((Spinner) reloaded.findViewById(R.id.county)).getSelectedItem());
        // The mobile prefix is the one chosen, not the address's country.
        assertEquals("+353", ((Spinner) reloaded.findViewById(R.id.prefix)).getSelectedItem());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneLetsTheNewPasswordSignIn() {
        HomeActivity home = myAccount();
        clickRow(home, R.string.account_settings);
        AccountSettingsActivity settings = next(AccountSettingsActivity.class);
        // The address fields are filled before every save in these tests.
        fillAddress(settings);
        EditText password = settings.findViewById(R.id.password);
        // Focusing the old-password field is what reveals the password layout, as asserted next.
        password.requestFocus();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.password_layout).getVisibility());
        password.setText("Wrong1234");
        // The confirmation is typed first.
        ((EditText) settings.findViewById(R.id.confirm_new_password)).setText("NewPass123");
        ((EditText) settings.findViewById(R.id.new_password)).setText("NewPass123");
        click(settings, R.id.edit);
        // The refusal arrives as an alert, and the screen staying open shows that nothing was
        // saved.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "The old password is not correct"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(settings.isFinishing());

        // Demo1234 is the member's current password, so this save succeeds and the screen
        // finishes.
        password.setText("Demo1234");
        click(settings, R.id.edit);
        waitUntil(settings::isFinishing);
        // Saving the new credentials and starting from the splash screen reaches the
        // welcome-points screen only if signing in with NewPass123 works.
        saveLogin("demo@example.com", "NewPass123");
        start(SplashActivity.class, null);
        next(WelcomePointsActivity.class);
    }

    @Test
    public void switchingAwayAndBackWhileAPasswordChangeIsSavedChangesItOnce() {
        HomeActivity home = myAccount();
        clickRow(home, R.string.account_settings);
        // The screen is built by hand from the started intent so its controller can pause and
        // resume it during the save.
        ActivityController<AccountSettingsActivity> settings =
                Robolectric.buildActivity(AccountSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        fillAddress(settings.get());
        EditText password = settings.get().findViewById(R.id.password);
        password.requestFocus();
        password.setText("Demo1234");
        ((EditText) settings.get().findViewById(R.id.new_password)).setText("NewPass123");
        ((EditText) settings.get().findViewById(R.id.confirm_new_password)).setText("NewPass123");
        click(settings.get(), R.id.edit);
        // Pausing and resuming while the save is in flight must not send the change a second time.
        settings.pause().resume();
        waitUntil(settings.get()::isFinishing);
        // Two seconds pass so a repeated request would have time to return. A repeat would no
        // longer match the old password and would leave an alert showing.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(shadows = {FacebookLogin.class, FacebookGraph.class})
    public void connectingFacebookLinksTheEmailOnTheStandInAndRemovesTheRow() throws Exception {
        // The profile's id 42 matches the user id in the token FacebookLogin returns, and its
        // email is the signed-in member's.
        FacebookGraph.profile = new JSONObject("{\"id\":\"42\",\"email\":\"demo@example.com\",\"name\":\"Alex Murphy\","
                + "\"first_name\":\"Alex\",\"last_name\":\"Murphy\"}");
        HomeActivity home = myAccount();
        ListView rows = home.findViewById(R.id.myAccountList);
        clickRow(home, R.string.connect_with_facebook);
        // The login screen never runs. Its intent is answered with RESULT_OK, which passes the
        // result to the replaced onActivityResult.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());

        // Once the account is linked, the list settles at seven rows.
        waitUntil(() -> rows.getCount() == 7);
        assertTrue(app.getIsLoginFB());
        // Querying the server directly confirms that the link was stored for the member's email.
        assertTrue(standIn("ValidateMemberSocialAccess?emailAddress=demo@example.com")
                .contains("<IsSocialExisting>true</IsSocialExisting>"));
    }

    @Test
    @Config(shadows = {FacebookLogin.class, FacebookGraph.class})
    public void aFacebookEmailLinkedToAnotherMemberIsRefusedAndTheRowStays() throws Exception {
        // A second member is created and its social link saved first, so this Facebook email
        // already belongs to someone else.
        String other = server.addMember("other@example.com", "Other1234", "Pat", "Lee", "0870000002", 0);
        standIn("SaveMemberSocialDetails?memberId=" + other + "&emailAddress=other@example.com&accessToken=t");
        FacebookGraph.profile = new JSONObject("{\"id\":\"43\",\"email\":\"other@example.com\",\"name\":\"Pat Lee\","
                + "\"first_name\":\"Pat\",\"last_name\":\"Lee\"}");
        HomeActivity home = myAccount();
        ListView rows = home.findViewById(R.id.myAccountList);
        int count = rows.getCount();
        clickRow(home, R.string.connect_with_facebook);
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());

        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "This Facebook account is already connected to an account."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The row count is unchanged, and the signed-in member is still unlinked on the server.
        assertEquals(count, rows.getCount());
        assertTrue(standIn("ValidateMemberSocialAccess?emailAddress=demo@example.com")
                .contains("<IsSocialExisting>false</IsSocialExisting>"));
    }

    @Test
    public void termsAndPrivacyShowTheStandInsTexts() {
        HomeActivity home = myAccount();
        clickRow(home, R.string.terms_and_conditions);
        TermsAndConditionsActivity terms = next(TermsAndConditionsActivity.class);
        // Both texts load from the server after the screen opens, so each is waited for.
        waitUntil(() -> text(terms.findViewById(R.id.terms_and_conditions_content))
                .contains("These terms cover the loyalty programme."));
        clickRow(home, R.string.privacy_policy);
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        waitUntil(() -> text(privacy.findViewById(R.id.privacy_policy_content))
                .contains("We never sell your details."));
    }

    private HomeActivity myAccount() {
        HomeActivity home = signedInHome();
        ((ListView) home.findViewById(R.id.drawerList)).performItemClick(null, 2, 2);
        waitUntil(() -> home.findViewById(R.id.myAccountList) != null);
        return home;
    }

    private static void clickRow(HomeActivity home, int title) {
        ListView list = home.findViewById(R.id.myAccountList);
        // Each row is built from the adapter without a recycled view, so rows off screen are
        // checked too. Its tag is compared with the title's string id.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag().equals(title)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row's tag matches; the message names the string id.
        fail("no row " + title);
    }

    private static void fillAddress(Activity settings) {
        ((EditText) settings.findViewById(R.id.address_line_1)).setText("1 Main Street");
        ((EditText) settings.findViewById(R.id.town)).setText("Newry");
        ((EditText) settings.findViewById(R.id.postcode)).setText("BT34 1AA");
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A fresh holder of view type 0 is created and bound, which gives the row's view even for
        // positions that were never laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Calls an operation of the stand-in directly and returns its answer. */
    private String standIn(String call) throws Exception {
        // The delimiter \A matches only at the start of input, so next returns the whole answer as
        // one token. The try block closes the stream.
        try (Scanner answer = new Scanner(new URL("http://localhost:" + server.port() + "/" + call).openStream())) {
            return answer.useDelimiter("\\A").next();
        }
    }

    // Stand-in for Facebook's sign-in service (not on this machine): its login screen answers with a token.
    @Implements(LoginManager.class)
    public static class FacebookLogin {
        @Implementation
        protected boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
            // The user id 42 in this token is the id of the profile the first Facebook test
            // supplies.
            AccessToken token = new AccessToken("token", "0000000000", "42", Arrays.asList("public_profile", "email"),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            // Reporting success straight to the callback skips the login exchange. The empty set
            // means no permission was declined.
            callback.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), Collections.emptySet()));
            // Returning true reports the result as handled.
            return true;
        }
    }
}
