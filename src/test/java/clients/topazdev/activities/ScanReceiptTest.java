/*
 * Drives the receipt flow from end to end. A signed-in member opens the scanner from the home
 * screen's first row and types a receipt number, which earns points. The same number typed again
 * is then refused. A second test runs the receipt service directly and inspects the broadcast it
 * sends. Both tests read member 100001's balance from the server and wait on the main thread for
 * dialogs to appear and activities to finish.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.services.ReceiptScannerService;
import clients.topazdev.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a typed receipt number credits its points once. */
public class ScanReceiptTest extends AppTest {

    @Test
    public void aTypedReceiptCreditsItsPointsOnceAndIsRefusedTheSecondTime() {
        HomeActivity home = signedInHome();

        ScanReceiptActivity scan = openScanner(home);
        enterReceipt(scan, "1000000000001");
        // The success dialog is found by its tag in the scanner's fragment manager. Waiting for it
        // lets the credit request finish before the dialog's title is read.
        waitUntil(() -> scan.getFragmentManager().findFragmentByTag("DIALOG_SUCCESS") != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("You got 50 Points!", title.getText().toString());
        // The credit is checked both on the server and in the app's cached member data: a balance
        // of 1250 plus the 50 points gives 1300.
        assertEquals(1300, server.balance("100001"));
        assertEquals("1300", app.getMemberInfo().getUserData().getLoyaltyBalance());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        // Closing the dialog has to finish the scanner, so the second attempt runs in a freshly
        // opened scanner from the same home screen.
        waitUntil(scan::isFinishing);

        enterReceipt(openScanner(home), "1000000000001");
        // A repeated receipt is refused on a separate result screen, not in a dialog.
        ReceiptScanResultActivity result = next(ReceiptScanResultActivity.class);
        assertTrue(result.findViewById(R.id.unsuccessful_layout).isShown());
        // The balance stays at 1300, which shows the duplicate receipt was not credited a second
        // time.
        assertEquals(1300, server.balance("100001"));
    }

    /** The scan button of the home screen's member row. */
    private ScanReceiptActivity openScanner(HomeActivity home) {
        RecyclerView recycler = home.findViewById(R.id.home_recycler);
        // Adapter position 0 is the member row, and its bt_1 button starts the scanner.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_1).performClick();
        return next(ScanReceiptActivity.class);
    }

    private static void enterReceipt(ScanReceiptActivity scan, String number) {
        ((EditText) scan.findViewById(R.id.barcode_number)).setText(number);
        click(scan, R.id.update_account);
    }

    @Test
    public void theReceiptServiceBroadcastsItsResultToThisAppAlone() {
        ReceiptScannerService.startActionAddLoyaltyTransaction(app, Constants.PARTNER_ID, Constants.REQUEST_ID, "1000000000001", "100001");
        // The intent the service was started with is handed to a built IntentService and handled
        // synchronously, so the broadcast exists before it is read.
        Robolectric.buildIntentService(ReceiptScannerService.class, shadowOf(app).getNextStartedService()).create().handleIntent();

        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue(result.getBooleanExtra(ReceiptScannerService.EXTRA_RESULT_SUCCESS, false));
        // Because a package is set on the broadcast, it is delivered only to this app.
        assertEquals(app.getPackageName(), result.getPackage());
    }
}
