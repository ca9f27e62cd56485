/*
 * Checks the rewards tab of the signed-in home screen: which rows the list shows, where tapping a
 * voucher or a stamp card leads, and what the details, stars and QR screens display. Each test
 * opens the tab from signedInHome through the bottom bar. It then waits for container(home) to
 * hold the expected fragment class with its view created before reading any view. Some tests first
 * rewrite a served feed with serveChanged to set up an edge case. The row helper finds a list row
 * by its title, so its null result until the list is showing doubles as a wait condition.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.utils.GameTagUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J24: the rewards list, a voucher's details and QR code, a stamp card's stars. */
public class RewardsTest extends AppTest {

    @Test
    public void vouchersAreSplitIntoRedeemableAndStampCardsAndTheRedeemableOneLeadsToItsQrCode() throws Exception {
        // The first run's game tag screen stores the member's tag, which the QR screen shows.
        GameTagUtils.setGameTagToSharedPreferences(app, server.card("100001"));
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        // Both rows must be present, because the test reads the stamp card first and then the
        // voucher.
        waitUntil(() -> row(home, "Free Coffee Voucher") != null && row(home, "Car Wash Card") != null);

        View stampCard = row(home, "Car Wash Card");
        // A stamp card row has no redeem button, unlike the redeemable voucher whose button is
        // tapped further down.
        assertNull(stampCard.findViewById(R.id.redeemable_redeem));
        assertEquals(4, ((GridView) stampCard.findViewById(R.id.gridLayout_stars)).getAdapter().getCount());
        stampCard.performClick();
        waitUntil(() -> container(home) instanceof RewardStarsFragment && container(home).getView() != null);
        View stars = container(home).getView();
        // The stars screen must show the same four stars as the row's own grid.
        assertEquals(4, ((GridView) stars.findViewById(R.id.gridview_stars)).getAdapter().getCount());
        // The expected text is the free_subtitle resource formatted with 3, so any other number
        // the screen passes in fails the test.
        assertEquals(home.getString(R.string.free_subtitle, 3), text(stars, R.id.bottom_text));
        home.onBackPressed();

        // row returns null until the list fragment is back in the container with its view, so this
        // waits out the back navigation.
        waitUntil(() -> row(home, "Free Coffee Voucher") != null);
        row(home, "Free Coffee Voucher").findViewById(R.id.redeemable_redeem).performClick();
        waitUntil(() -> container(home) instanceof RewardDetailsFragment && container(home).getView() != null);
        assertEquals("Free Coffee Voucher", text(container(home).getView(), R.id.title));
        assertEquals(home.getString(R.string.redeem), text(container(home).getView(), R.id.textView_bottom_button));
        container(home).getView().findViewById(R.id.bottom_button).performClick();
        waitUntil(() -> container(home) instanceof RedeemQRCodeFragment && container(home).getView() != null);
        // PerksTest.decodeQr reads the QR bitmap back into text, which must equal this exact code
        // string.
        assertEquals("7000000000000001",
                PerksTest.decodeQr(container(home).getView().findViewById(R.id.qr_code_image_reward)));
    }

    @Test
    public void withNoVoucherCardsTheListStillShowsTheTreats() throws Exception {
        // The (?s) flag lets . match line breaks, and the greedy .* runs from the first <card> to
        // the last </card>, so every card and everything between them is removed.
        serveChanged("feeds/loyalty.xml", "(?s)<card>.*</card>", "");
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        // The adapter must be set as well, because the item count is read from it.
        waitUntil(() -> container(home) instanceof RewardsFragment && container(home).getView() != null
                && ((RecyclerView) container(home).getView().findViewById(R.id.recyclerView_rewards)).getAdapter() != null);
        // An invisible spinner shows the load has finished even though the feed has no cards.
        assertEquals(View.INVISIBLE, container(home).getView().findViewById(R.id.progress_recyclerView).getVisibility());
        // The treat and the header.
        assertEquals(2, ((RecyclerView) container(home).getView().findViewById(R.id.recyclerView_rewards))
                .getAdapter().getItemCount());
    }

    @Test
    public void leavingAndReturningWhileTheRewardsLoadShowsEachRowOnce() {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        // Running the pending transaction creates the rewards fragment now, so its load has
        // started before the test switches to the perks tab.
        home.getSupportFragmentManager().executePendingTransactions();
        click(home, R.id.bottom_perk);
        home.onBackPressed();
        waitUntil(() -> row(home, "Free Coffee Voucher") != null && row(home, "Car Wash Card") != null);

        // Waiting a further two seconds of wall-clock time gives any load started before leaving
        // time to add its rows, so a duplicate would push the count above 4.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // The treat, the header and the two vouchers.
        assertEquals(4, ((RecyclerView) container(home).getView().findViewById(R.id.recyclerView_rewards))
                .getAdapter().getItemCount());
    }

    @Test
    public void aVoucherCardWithoutOfferIdKeepsTheOthersOpening() throws Exception {
        // Inserts a card with only an offerItemId and a title as the first child of vouchers,
        // ahead of the real ones.
        serveChanged("feeds/loyalty.xml", "<vouchers>",
                "<vouchers><card><offerItemId>6009</offerItemId><title>Old card</title></card>");
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        waitUntil(() -> row(home, "Free Coffee Voucher") != null && row(home, "Car Wash Card") != null);

        // Both the voucher and the stamp card must still open with the odd card in the list.
        row(home, "Free Coffee Voucher").findViewById(R.id.redeemable_redeem).performClick();
        waitUntil(() -> container(home) instanceof RewardDetailsFragment && container(home).getView() != null);
        home.onBackPressed();
        waitUntil(() -> row(home, "Car Wash Card") != null);
        row(home, "Car Wash Card").performClick();
        waitUntil(() -> container(home) instanceof RewardStarsFragment && container(home).getView() != null);
    }

    @Test
    public void aStampCardWhoseFreeItemsAreNoNumberOpensAsNotYetRedeemable() throws Exception {
        // An empty FreeItems element replaces 0, so the value is no number at all.
        serveChanged("offer-details.xml", "<FreeItems>0</FreeItems>", "<FreeItems></FreeItems>");
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        waitUntil(() -> row(home, "Car Wash Card") != null);
        row(home, "Car Wash Card").performClick();
        waitUntil(() -> container(home) instanceof RewardStarsFragment && container(home).getView() != null);
        // The bottom button reads find_out_more for a card that cannot be redeemed yet.
        assertEquals(home.getString(R.string.find_out_more),
                text(container(home).getView(), R.id.textView_bottom_button));
    }

    @Test
    public void leavingTheVoucherQrCodeWhileItsShareIsCheckedLeavesTheDetailsShown() throws Exception {
        GameTagUtils.setGameTagToSharedPreferences(app, server.card("100001"));
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_reward);
        waitUntil(() -> row(home, "Free Coffee Voucher") != null);
        row(home, "Free Coffee Voucher").findViewById(R.id.redeemable_redeem).performClick();
        waitUntil(() -> container(home) instanceof RewardDetailsFragment && container(home).getView() != null);
        container(home).getView().findViewById(R.id.bottom_button).performClick();
        waitUntil(() -> container(home) instanceof RedeemQRCodeFragment && container(home).getView() != null);
        // cancelShareAndGoBack is called with the Twitter share button's id.
        cancelShareAndGoBack(home, R.id.share_on_twitter_reward);
        // This compares exact classes, so a subclass of RewardDetailsFragment would fail.
        assertEquals(RewardDetailsFragment.class, container(home).getClass());
    }

    /** The row of the rewards list showing this title, or null. */
    private static View row(HomeActivity home, String title) {
        // Returning null here lets waitUntil conditions call row at any time, whichever screen is
        // showing.
        if (!(container(home) instanceof RewardsFragment) || container(home).getView() == null) {
            return null;
        }
        RecyclerView list = container(home).getView().findViewById(R.id.recyclerView_rewards);
        // RecyclerView only has children for rows that are laid out, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.textView_title);
            // Rows without textView_title, such as the header, are skipped. contentEquals compares
            // the shown CharSequence directly, without converting it to a String.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        // If the id is not in the view, findViewById gives null and getText throws a
        // NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
