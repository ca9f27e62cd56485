/*
 * Starts the app with a saved login, so the splash screen leads straight to the welcome points
 * screen, then follows its continue button to the permission dialog. One test declines the
 * permissions, decodes the game-tag prompt's QR image with ZXing and compares the text with the
 * member's tag. The other test answers the permission request with an empty result and checks that
 * the denial is recorded.
 */
package clients.topazdev.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J8: the welcome screen after a launch with a saved login, then the first-run game-tag prompt. */
public class WelcomeTest extends AppTest {

    @Test
    public void onFirstRunContinueAsksForPermissionsThenShowsTheGameTagAsQrCode() throws Exception {
        saveLogin("demo@example.com", "Demo1234");
        start(SplashActivity.class, null);
        click(next(WelcomePointsActivity.class), R.id.continue_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_not_now).performClick();
        WelcomeGameTagActivity prompt = next(WelcomeGameTagActivity.class);

        ImageView qr = prompt.findViewById(R.id.qr_code_image);
        // The QR image is set after the screen opens, so the test waits for a drawable before it
        // reads any pixels.
        waitUntil(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // ZXing's RGB luminance source takes one ARGB int per pixel, read row by row with the
        // bitmap's width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("7000000000000001", text);

        click(prompt, R.id.no_thanks);
        next(HomeActivity.class);
    }

    @Test
    public void aCancelledPermissionRequestCountsAsDenied() {
        saveLogin("demo@example.com", "Demo1234");
        start(SplashActivity.class, null);
        WelcomePointsActivity welcome = next(WelcomePointsActivity.class);
        click(welcome, R.id.continue_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_allow).performClick();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        // An empty grant array is what a cancelled request delivers. It is passed along with the
        // request code and the permissions that were actually asked for, so the activity matches
        // the result to its own request.
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked, new int[0]);
        // onPostResume is called by hand, as it would run once the system dialog closes, before
        // the saved denial flag is read.
        welcome.onPostResume();

        assertTrue(SharedPreferenceUtils.getDenyLaunchPermissions(app));
    }
}
