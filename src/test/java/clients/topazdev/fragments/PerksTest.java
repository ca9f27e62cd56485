/*
 * Exercises the perks tab: the offer list, opening an offer in its pager, redeeming it as a QR
 * code, sharing it for points, and loads that overlap, survive rotation or are abandoned. listOf
 * waits for PerksListFragment and lays its recycler out tall enough for every row. openPerk and
 * pagerOf reach PerksFragment's pager, and rotate recreates the activity through Robolectric's
 * controller. decodeQr reads a shown QR code back with ZXing, and picassoThreads counts
 * image-loader threads by name.
 */
package clients.topazdev.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.PerksThanksForSharingActivity;
import clients.topazdev.manager.PerksManager;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.Offer;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.adapters.PerksPagerAdapter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.util.List;

import java.util.Arrays;

import java.util.ArrayList;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22, J23: browse the perks, redeem one by QR and share it for points. */
public class PerksTest extends AppTest {

    @Test
    public void thePerksListShowsTheWowOffersAndTheTreatAndATapOpensThePerk() {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_perk);
        RecyclerView list = listOf(home);

        // Three wow offers plus the treat make four rows. The first title is compared with its
        // markup exactly as written.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Free pastry<br/>with any coffee", title(list, 0));
        assertEquals("2 euro off a jet wash", title(list, 1));
        assertEquals("Enter our monthly competition", title(list, 2));
        assertEquals("My Treat: 20% off a hot drink", title(list, 3));

        // The button in row 1 opens that offer, and the perk screen's title confirms which one
        // opened.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_1).performClick();
        waitUntil(() -> container(home) instanceof PerksFragment && container(home).getView() != null);
        assertEquals("2 euro off a jet wash",
                ((TextView) container(home).getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void redeemingAPerkShowsItsCodeAndMemberIdAsQrAndSharingAddsTenPointsOnceAMonth() throws Exception {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_perk);
        listOf(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_1).performClick();
        waitUntil(() -> container(home) instanceof PerksFragment && container(home).getView() != null);
        container(home).getView().findViewById(R.id.redeem).performClick();
        waitUntil(() -> container(home) instanceof PerksRedeemOfferFragment && container(home).getView() != null);

        // The QR text is the offer's code followed by the member id 100001.
        assertEquals("PERK-WASH100001", decodeQr(container(home).getView().findViewById(R.id.qr_code_image)));
        assertEquals(home.getString(R.string.thanks_for_sharing), shareOnTwitter(home));
        // The first share of the month adds ten points, so 1250 + 10 = 1260. A second share leaves
        // 1260 and shows the no-points text.
        assertEquals(1260, server.balance("100001"));
        assertEquals(home.getString(R.string.share_info_no_points), shareOnTwitter(home));
        assertEquals(1260, server.balance("100001"));
    }

    @Test
    public void twoLoadsAtOnceEachGetTheWholeTreatListOnce() throws Exception {
        signedInHome();
        // This manager is built outside any screen, using the app's request manager and the
        // signed-in member's data, so one listener can be driven by two loads directly.
        PerksManager perks = new PerksManager(app, app, RequestApiManager.getInstance(app), app.getMemberInfo().getUserData());
        List<Integer> treats = new ArrayList<>();
        PerksManager.GetPerksListener listener = new PerksManager.GetPerksListener() {
            @Override
            public void onSuccess(List<Offer> wowOffers, List<CurrentOffers.OffersData> currentOffers, List<Offer> myTreatOffers, String gameTagNumber) {
                treats.add(myTreatOffers.size());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onCanceled() {
            }
        };
        // Two loads share one manager and one listener, and each is expected to report the single
        // treat exactly once.
        perks.getPerks(listener);
        perks.getPerks(listener);
        // Both loads' answers to each step arrive before either goes on to its next step.
        for (int step = 0; step < 10; step++) {
            // Each round waits half a second for the server's answers, then runs whatever they
            // posted to the main thread. Ten rounds give both loads time to finish every step.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two calls with one treat each are expected. A duplicated treat or a missing call would
        // both fail this check.
        assertEquals(Arrays.asList(1, 1), treats);
    }

    @Test
    public void withNoWowOffersThePerksListShowsTheTreat() throws Exception {
        // (?s) lets the dot match line breaks, and the greedy .* spans from the first offer tag to
        // the last closing one, so every wow offer is removed.
        serveChanged("feeds/wowoffers-upgrade.xml", "(?s)<offer>.*</offer>", "");
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_perk);
        RecyclerView list = listOf(home);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("My Treat: 20% off a hot drink", title(list, 0));
    }

    @Test
    public void bindingThePerksRowsAgainStartsNoFurtherImageLoader() {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_perk);
        RecyclerView list = listOf(home);
        // Counted once the rows are bound, so binding them again must add no loader thread.
        long loaders = picassoThreads();

        list.getAdapter().notifyDataSetChanged();
        // listOf measures and lays the list out again, which rebinds the rows.
        listOf(home);
        assertEquals(loaders, picassoThreads());
    }

    @Test
    public void afterTurningTheDeviceTwiceThePagerStillShowsTheOfferThatRedeemOpens() throws Exception {
        // Opening the first offer puts just that offer in the pager.
        HomeActivity home = openPerk(0);
        // Recreated, the pager shows every offer; the user moves on to the second one.
        HomeActivity once = rotate(home);
        // After the first turn the pager holds all four offers, and the second is chosen before
        // turning again.
        pagerOf(once, 4).setCurrentItem(1);
        HomeActivity twice = rotate(once);

        // The twice-recreated pager must still be on the second offer, and redeem must use that
        // offer's code.
        ViewPager pager = pagerOf(twice, 4);
        assertEquals("2 euro off a jet wash",
                ((PerksPagerAdapter) pager.getAdapter()).getOfferAt(pager.getCurrentItem()).getTitle());
        container(twice).getView().findViewById(R.id.redeem).performClick();
        waitUntil(() -> container(twice) instanceof PerksRedeemOfferFragment && container(twice).getView() != null);
        assertEquals("PERK-WASH100001", decodeQr(container(twice).getView().findViewById(R.id.qr_code_image)));
    }

    @Test
    public void leavingTheTurnedPerksPagerBeforeItsOffersFailToLoadLeavesTheListShown() throws Exception {
        HomeActivity home = openPerk(0);
        HomeActivity turned;
        // A server that takes the requests but never answers; closed, it fails them.
        try (ServerSocket silent = silentServer()) {
            // The device turns while the requests to the silent server hang, and back is pressed
            // before they fail when the server closes.
            turned = rotate(home);
            turned.onBackPressed();
        }

        // Two seconds are allowed for the failures to arrive. The list must stay shown rather than
        // a late failure changing the screen.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(PerksListFragment.class, container(turned).getClass());
    }

    @Test
    public void leavingTheRedeemedPerkWhileItsShareIsCheckedLeavesThePerkShown() throws Exception {
        // Row 1 is the jet wash offer.
        HomeActivity home = openPerk(1);
        container(home).getView().findViewById(R.id.redeem).performClick();
        waitUntil(() -> container(home) instanceof PerksRedeemOfferFragment && container(home).getView() != null);
        cancelShareAndGoBack(home, R.id.share_on_twitter);
        // Leaving the redeemed offer mid-check must return to the perk screen.
        assertEquals(PerksFragment.class, container(home).getClass());
    }

    /** Signs in and opens the perk at this row of the perks list, in its own pager. */
    private HomeActivity openPerk(int row) {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_perk);
        listOf(home).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.bt_1).performClick();
        // A count of 1 waits until the pager shows only the opened offer.
        pagerOf(home, 1);
        return home;
    }

    /** Turns the device: the activity is recreated, its fragments from their saved state. */
    private static HomeActivity rotate(HomeActivity home) {
        // The shadow keeps the controller that built the activity in a field named controller,
        // which is read here by reflection.
        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        // recreate saves state, destroys and rebuilds the activity, and get returns the new
        // instance.
        return controller.recreate().get();
    }

    /** The perks pager once it holds this many offers. */
    private ViewPager pagerOf(HomeActivity home, int offers) {
        // The fragment, its view and an adapter with the given count are all waited for, since the
        // offers load after the view exists.
        waitUntil(() -> container(home) instanceof PerksFragment && container(home).getView() != null
                && ((ViewPager) container(home).getView().findViewById(R.id.perksPager)).getAdapter().getCount() == offers);
        return container(home).getView().findViewById(R.id.perksPager);
    }

    /** Live image loader threads (one per Picasso). */
    private static long picassoThreads() {
        // Counts across all live threads in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    /** Taps the Twitter share (no Twitter app: the web intent), returns from it and reads the thanks screen. */
    private String shareOnTwitter(HomeActivity home) {
        container(home).getView().findViewById(R.id.share_on_twitter).performClick();
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The share is returned as RESULT_CANCELED with no data, and the thanks screen still
        // follows.
        shadowOf(home).receiveResult(tweet, Activity.RESULT_CANCELED, null);
        PerksThanksForSharingActivity thanks = next(PerksThanksForSharingActivity.class);
        return ((TextView) thanks.findViewById(R.id.text_thanks_for_share)).getText().toString();
    }

    /** The text of the QR code an ImageView shows. */
    static String decodeQr(ImageView image) throws Exception {
        // Works only when the view holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row, with the width as the stride. RGBLuminanceSource
        // turns the resulting ARGB ints into brightness.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns brightness into black and white. QRCodeReader throws if it finds
        // no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private RecyclerView listOf(HomeActivity home) {
        waitUntil(() -> container(home) instanceof PerksListFragment && container(home).getView() != null
                && ((RecyclerView) container(home).getView().findViewById(R.id.preks_recycler)).getAdapter().getItemCount() > 0);
        RecyclerView list = container(home).getView().findViewById(R.id.preks_recycler);
        // Tall enough for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laying out at 1080 by 4000 binds a holder for each row. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        // tv_line_1 holds the row's title.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_line_1))
                .getText().toString();
    }
}
