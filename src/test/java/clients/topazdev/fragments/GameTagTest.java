/*
 * Opens the home activity directly on its game tag screen, using the same extras as My Account's
 * game tag row. It checks that the server's card number appears as text and, once decoded with
 * ZXing, as the QR image, and that scan now opens the receipt scanner. A second test clears the
 * stored tag so the screen has to fetch it. It destroys the screen while that request is left
 * unanswered and expects the progress overlay to end up hidden.
 */
package clients.topazdev.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.ScanReceiptActivity;
import clients.topazdev.utils.GameTagUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/** J17: the game tag screen shows the member's game tag as text and as a QR code. */
public class GameTagTest extends AppTest {

    @Test
    public void theGameTagScreenShowsTheCardNumberAndAQrCodeOfItAndScanNowOpensTheReceiptScanner() throws Exception {
        signedInHome();
        // As My Account's game tag row starts it.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("GAME_TAG", true).putExtra("BACK_TO_HOME", false);
        HomeActivity home = start(HomeActivity.class, intent);

        // The expected number is whatever card the server holds for member 100001, so the test is
        // not tied to a fixed tag.
        String card = server.card("100001");
        assertEquals(card, ((TextView) home.findViewById(R.id.code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        assertEquals(card, decode(qr));

        click(home, R.id.scan_now);
        next(ScanReceiptActivity.class);
    }

    @Test
    public void aCardInfoRequestThatFailsAfterTheUserLeftIsIgnored() throws Exception {
        signedInHome();
        // Without a stored game tag the screen asks the server for it.
        app.getUserDataApp().setTagNumber("");
        GameTagUtils.setGameTagToSharedPreferences(app, "");
        View progress;
        try (ServerSocket silent = silentServer()) {
            Intent intent = new Intent(app, HomeActivity.class).putExtra("GAME_TAG", true).putExtra("BACK_TO_HOME", false);
            ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, intent).setup();
            progress = screen.get().findViewById(R.id.progressBarLayout);
            // The progress overlay is visible while the card-info request is pending.
            assertEquals(View.VISIBLE, progress.getVisibility());
            // The screen goes through pause, stop and destroy while the request is still open.
            screen.pause().stop().destroy();
        }
        // Once the socket closes, the late failure has to hide the destroyed screen's overlay.
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ZXing's RGB luminance source takes one ARGB int per pixel, read row by row with the
        // width as the stride.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
