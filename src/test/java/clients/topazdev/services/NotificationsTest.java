package clients.topazdev.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.Notifications;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.NotificationsUtils;
import clients.topazdev.utils.RequestFactory;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: ApiService's counts of the stand-in's treats, vouchers, competitions and unread messages. */
public class NotificationsTest extends AppTest {

    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Test
    public void theCountsReachTheHomeAndTheInboxBadge() {
        SharedPreferenceUtils.setLastTimeCheckedMonth(app, MONTH);
        HomeActivity home = signedInHome();
        Notifications[] received = new Notifications[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = (Notifications) intent.getSerializableExtra(ApiService.EXTRA_RESULT_GET_NOTIFICATIONS);
            }
        }, new IntentFilter(ApiService.ACTION_GET_NOTIFICATIONS));
        runStartedApiService();
        waitUntil(() -> received[0] != null);

        assertEquals(1, received[0].getNewPerksTreatsCount());
        assertEquals(1, received[0].getNewRewardsTreatsCount());
        assertEquals(1, received[0].getNewRewardsCount());
        assertEquals(3, received[0].getInboxCount());
        ListView drawer = home.findViewById(R.id.drawerList);
        TextView inboxBadge = drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.notificationBadge);
        assertEquals("3", inboxBadge.getText().toString());
    }

    @Test
    public void aMonthAfterTheLastCheckIsNewAndOnlyCompetitionsStartingSinceCount() {
        SharedPreferenceUtils.setLastTimeCheckedMonth(app, MONTH - 1);

        // January follows a check that was never made (0), so it is no new month.
        assertEquals(MONTH > 1, NotificationsUtils.isNewMonth());
        // The stand-in's competitions run last month, this month and next month; next month's
        // counts while it starts this year.
        assertEquals(MONTH == 12 ? 1 : 2, NotificationsUtils.countCompetititons(null,
                RequestFactory.createGetCompetitionInfoRequest(Constants.PARTNER_ID, Constants.REQUEST_ID,
                        Constants.STORE_ID, "0", "1", "1").getCompetitionsData(),
                NotificationsUtils.getLastTimeCheckedMonth()));

        // A check made in a later month was last year's.
        SharedPreferenceUtils.setLastTimeCheckedMonth(app, MONTH % 12 + 1);
        assertTrue(NotificationsUtils.isNewMonth());
        // A treat ending in January of next year is still valid after a check in December.
        CurrentOffers.OffersData treat = new CurrentOffers.OffersData();
        treat.setSuccess("true");
        treat.setOfferItemId("99");
        treat.setOfferTypeId("13");
        treat.setEndDate((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-15 00:00:00");
        assertEquals(1, NotificationsUtils.countMyTreats(Collections.singletonList(treat), 12));
    }

    /** Robolectric only records started services: runs the ApiService intent HomeFragment started. */
    private void runStartedApiService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null
                || !started.getComponent().getClassName().equals(ApiService.class.getName()));
        Robolectric.buildIntentService(ApiService.class, started).create().handleIntent();
    }
}
