/*
 * Exercises adding a game tag from My Account inside the home activity. openAddGameTag walks the
 * drawer to the add screen, and addGameTag types a number and taps add. The tests cover four
 * cases: a number the server does not know, a free card that gets attached and credits points, a
 * scanned unknown code that releases the camera until its dialog is closed, and a lookup that
 * fails after the user has gone back.
 */
package clients.topazdev.fragments;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18: a game tag typed on My Account's add screen is looked up and attached to the member. */
public class AddGameTagTest extends AppTest {

    @Test
    public void anUnknownNumberIsNotFoundAndAFreeCardIsAttachedWithItsPoints() {
        HomeActivity home = openAddGameTag();

        addGameTag(home, "7000000000000999");
        // A not-found answer arrives as an alert dialog, and the test waits until that dialog's
        // message matches the app's string.
        waitUntil(() -> home.getString(R.string.error_gamecard_not_found).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        addGameTag(home, "7000000000000101");
        waitUntil(() -> container(home) instanceof AddGameTagResultFragment);
        assertEquals(home.getString(R.string.add_game_tag_result_successful),
                ((TextView) home.findViewById(R.id.content)).getText().toString());
        // Success is also checked on the server: the card is attached to member 100001, and its
        // 150 points raise the balance from 1250 to 1400.
        assertEquals("7000000000000101", server.card("100001"));
        assertEquals(1250 + 150, server.balance("100001"));
    }

    @Test
    public void closingTheDialogOfAScannedCardThatIsNotFoundLetsTheScannerScanAgain() throws Exception {
        // Robolectric reports no camera unless one is registered, so a back-facing camera is added
        // before the scanner screen opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        HomeActivity home = openAddGameTag();
        BarcodeView scanner = ((DecoratedBarcodeView) home.findViewById(R.id.zxing_qrcode_scanner)).getBarcodeView();
        // The scanner's callback field is private, so it is read by reflection and called with a
        // decoded QR result, as if the camera had seen that code.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner)).barcodeResult(new BarcodeResult(
                new Result("7000000000000999", null, null, BarcodeFormat.QR_CODE), null));
        waitUntil(() -> home.getString(R.string.error_gamecard_not_found).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // While the not-found dialog is open, the scanner holds no camera.
        assertNull(scanner.getCameraInstance());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button, after which the
        // scanner has opened the camera again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(scanner.getCameraInstance());
    }

    @Test
    public void aLookupThatFailsAfterTheUserLeftTheScreenIsIgnored() {
        HomeActivity home = openAddGameTag();
        // With the server stopped the lookup fails, and the user goes back straight away. The
        // two-second wait gives the failure time to arrive after the screen is gone. There is no
        // assertion, so the test fails only if that late failure throws.
        server.stop();
        addGameTag(home, "7000000000000101");
        home.onBackPressed();
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** My Account's "Add a game tag" row, as the drawer reaches it. */
    private HomeActivity openAddGameTag() {
        HomeActivity home = signedInHome();
        // The positions are fixed indexes into the drawer list and the account list, so reordering
        // either menu breaks these tests.
        clickRow(home.findViewById(R.id.drawerList), 2); // My Account
        waitUntil(() -> home.findViewById(R.id.myAccountList) != null);
        clickRow(home.findViewById(R.id.myAccountList), 2); // Add a game tag
        waitUntil(() -> home.findViewById(R.id.game_tag_number) != null);
        return home;
    }

    private void addGameTag(HomeActivity home, String number) {
        ((EditText) home.findViewById(R.id.game_tag_number)).setText(number);
        click(home, R.id.add_game_tag);
    }

    private static void clickRow(ListView list, int position) {
        // The row view comes from the list's own adapter, and the position is also passed as the
        // item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
