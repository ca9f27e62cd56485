/*
 * Tests the contact form along two paths. Through the drawer inside the home activity, a subject
 * is chosen, the message is validated, and a mail app picked from a chooser receives the composed
 * intent. Through the standalone contact activity, a returned mail result opens the success screen
 * once and no more.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.ContactUsActivity;
import clients.topazdev.activities.ContactUsSuccessActivity;
import clients.topazdev.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the contact form, opened from the drawer, hands the message to a mail app. */
public class ContactUsTest extends AppTest {

    @Test
    public void theMessageGoesToTheSubjectsAddressThroughTheChosenMailAppAndAnEmptyOneIsRefused() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        // One mail app is registered for mailto view intents, so the app's mail lookup has exactly
        // one app to offer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:")), mail);
        HomeActivity home = signedInHome();
        ((ListView) home.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        waitUntil(() -> home.findViewById(R.id.send) != null);

        Spinner subject = home.findViewById(R.id.subject);
        // Subject position 1 is the marketing subject, which sets the recipient and subject line
        // checked below.
        subject.setSelection(1);
        // The spinner reports the choice at its next layout, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText message = home.findViewById(R.id.message);
        message.setText("Hello");
        // Setting the message and then clearing it raises the required-field error and leaves send
        // disabled.
        message.setText("");
        assertEquals(app.getString(R.string.error_field_is_required), message.getError().toString());
        assertFalse(home.findViewById(R.id.send).isEnabled());
        message.setText("Where is my card?");
        ((EditText) home.findViewById(R.id.mobile_number)).setText("0871234567");
        assertTrue(home.findViewById(R.id.send).isEnabled());
        click(home, R.id.send);
        // Item 0 of the chooser dialog is the single registered mail app, whose package is checked
        // on the intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", sent.getPackage());
        assertArrayEquals(new String[]{"marketing@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Marketing and offers", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with the message and a blank line, and ends with a labelled mobile
        // number.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Where is my card?\n\n"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(": 0871234567"));
        // Handing the mail app's OK result back to the home activity has to lead to the success
        // screen.
        shadowOf(home).receiveResult(sent, Activity.RESULT_OK, null);
        next(ContactUsSuccessActivity.class);
    }

    @Test
    public void theContactScreensSuccessScreenOpensOnceAfterTheMailApp() {
        ContactUsActivity contact = start(ContactUsActivity.class, null);
        // An OK result for request code 1 is treated as the mail app returning, and it must start
        // the success screen for a result.
        shadowOf(contact).callOnActivityResult(1, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult success = shadowOf(contact).getNextStartedActivityForResult();
        assertEquals(ContactUsSuccessActivity.class.getName(), success.intent.getComponent().getClassName());

        // Leaving the success screen hands whatever it returns back to the contact screen.
        shadowOf(contact).receiveResult(success.intent, Activity.RESULT_CANCELED, null);
        // Nothing new starts after the success screen returns, so the success screen opens once
        // per mail result.
        assertNull(shadowOf(contact).getNextStartedActivityForResult());
    }
}
