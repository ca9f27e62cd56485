package clients.topazdev.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.utils.GameTagUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J24: the rewards list, a voucher's details and QR code, a stamp card's stars. */
public class RewardsTest extends AppTest {

    @Test
    public void vouchersAreSplitIntoRedeemableAndStampCardsAndTheRedeemableOneLeadsToItsQrCode() throws Exception {
        // The first run's game tag screen stores the member's tag, which the QR screen shows.
        GameTagUtils.setGameTagToSharedPreferences(app, server.card("100001"));
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        waitUntil(() -> row(home, "Free Coffee Voucher") != null && row(home, "Car Wash Card") != null);

        View stampCard = row(home, "Car Wash Card");
        assertNull(stampCard.findViewById(R.id.redeemable_redeem));
        assertEquals(4, ((GridView) stampCard.findViewById(R.id.gridLayout_stars)).getAdapter().getCount());
        stampCard.performClick();
        waitUntil(() -> container(home) instanceof RewardStarsFragment && container(home).getView() != null);
        View stars = container(home).getView();
        assertEquals(4, ((GridView) stars.findViewById(R.id.gridview_stars)).getAdapter().getCount());
        assertEquals(home.getString(R.string.free_subtitle, 3), text(stars, R.id.bottom_text));
        home.onBackPressed();

        waitUntil(() -> row(home, "Free Coffee Voucher") != null);
        row(home, "Free Coffee Voucher").findViewById(R.id.redeemable_redeem).performClick();
        waitUntil(() -> container(home) instanceof RewardDetailsFragment && container(home).getView() != null);
        assertEquals("Free Coffee Voucher", text(container(home).getView(), R.id.title));
        assertEquals(home.getString(R.string.redeem), text(container(home).getView(), R.id.textView_bottom_button));
        container(home).getView().findViewById(R.id.bottom_button).performClick();
        waitUntil(() -> container(home) instanceof RedeemQRCodeFragment && container(home).getView() != null);
        assertEquals("7000000000000001",
                PerksTest.decodeQr(container(home).getView().findViewById(R.id.qr_code_image_reward)));
    }

    /** The row of the rewards list showing this title, or null. */
    private static View row(HomeActivity home, String title) {
        if (!(container(home) instanceof RewardsFragment) || container(home).getView() == null) {
            return null;
        }
        RecyclerView list = container(home).getView().findViewById(R.id.recyclerView_rewards);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.textView_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment container(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
