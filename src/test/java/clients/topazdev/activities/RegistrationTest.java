/*
 * Runs the three registration steps against the test server. stepTwo fills step one, continues,
 * and fills everything on step two except the birth year. Each test then chooses a year. The first
 * test checks the member, card and balance the server created and what the app stored. The second
 * test checks that the continue button enforces the minimum age.
 */
package clients.topazdev.activities;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: registration in three steps from the intro's sign-up button. */
public class RegistrationTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Chooses the row showing the text, as a tap in the spinner's list does. */
    private static void choose(Activity activity, int id, String text) {
        // Compares String.valueOf of every row's item. The index found is the spinner position
        // itself, so any rows the adapter places before the real items are counted.
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Idling the main looper lets the spinner's selection listener run before the next
                // field is filled or a button is checked.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A text that no row shows fails the test with that text as the message.
        throw new AssertionError(text);
    }

    private RegistrationStep2Activity stepTwo() {
        start(SplashActivity.class, null);
        click(next(IntroActivity.class), R.id.sign_up);
        RegistrationStep1Activity step1 = next(RegistrationStep1Activity.class);
        type(step1, R.id.first_name, "Pat");
        type(step1, R.id.last_name, "Kelly");
        type(step1, R.id.email, "pat@example.com");
        type(step1, R.id.confirm_email, "pat@example.com");
        type(step1, R.id.password, "Secret123");
        type(step1, R.id.confirm_password, "Secret123");
        // Despite its id, this is the button that continues once every field on step one is
        // filled.
        click(step1, R.id.continue_button_disable);
        RegistrationStep2Activity step2 = next(RegistrationStep2Activity.class);
        choose(step2, R.id.day, "12");
        choose(step2, R.id.month, "04");
        choose(step2, R.id.gender, "Female");
        choose(step2, R.id.prefix, "+353");
        choose(step2, R.id.county, "Dublin");
        type(step2, R.id.mobile_number, "0871112233");
        type(step2, R.id.address_line_1, "1 Main Street");
        type(step2, R.id.town, "Dublin");
        return step2;
    }

    @Test
    public void threeStepsWithoutAGameTagCreateAMemberWithANewCardAndSignIn() {
        RegistrationStep2Activity step2 = stepTwo();
        choose(step2, R.id.year, "1990");
        click(step2, R.id.continue_button_disable);
        RegistrationStep3Activity step3 = next(RegistrationStep3Activity.class);
        click(step3, R.id.agree_to_terms_and_conditions);
        click(step3, R.id.register);
        WelcomePointsActivity welcome = next(WelcomePointsActivity.class);

        String memberId = app.getMemberInfo().getUserData().getMemberId();
        String card = server.card(memberId);
        // A non-empty card from the server shows a new card was issued, since no game tag was
        // given. The same number must appear on step three.
        assertNotEquals("", card);
        assertEquals(card, ((TextView) step3.findViewById(R.id.game_tag_number)).getText().toString());
        // A new member starts with 200 points on the test server.
        assertEquals(200, server.balance(memberId));
        assertEquals("Hi Pat,", ((TextView) welcome.findViewById(R.id.first_name)).getText().toString());
        assertTrue(SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(app));
        assertEquals("pat@example.com", SharedPreferenceUtils.getUserLoginID(app));
        assertEquals("Secret123", SharedPreferenceUtils.getUserLoginPassword(app));
        // The password is saved locally for the next launch, but it must not appear in any request
        // URL the server recorded or in the saved user-data JSON.
        assertFalse(server.urls.stream().anyMatch(url -> url.contains("Secret123")));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("user_data_app_json", "").contains("Secret123"));
    }

    @Test
    public void aDateOfBirthUnder18IsRefused() {
        RegistrationStep2Activity step2 = stepTwo();
        // A birth year 17 below the current one makes the user at most 17, whatever day and month
        // were chosen. Switching back to 1990 must re-enable the button.
        choose(step2, R.id.year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 17));
        assertFalse(step2.findViewById(R.id.continue_button_disable).isEnabled());
        choose(step2, R.id.year, "1990");
        assertTrue(step2.findViewById(R.id.continue_button_disable).isEnabled());
    }
}
