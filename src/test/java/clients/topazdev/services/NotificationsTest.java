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
import clients.topazdev.models.Notifications;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: ApiService's counts of the stand-in's treats, vouchers, competitions and unread messages. */
public class NotificationsTest extends AppTest {

    @Test
    public void theCountsOfANewMonthReachTheHomeAndTheInboxBadge() {
        // The month of the last check is stored 0-based and 0 reads as never checked, so a new month
        // is noticed from March on.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assumeTrue(month >= Calendar.MARCH);
        SharedPreferenceUtils.setLastTimeCheckedMonth(app, month - 1);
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

        assertEquals(1, received[0].getPopUpType());
        assertEquals(1, received[0].getNewPerksTreatsCount());
        assertEquals(1, received[0].getNewRewardsTreatsCount());
        assertEquals(1, received[0].getNewRewardsCount());
        // The competitions' months are 1-based: last month's counts as well, next month's while it
        // starts this year.
        assertEquals(month == Calendar.DECEMBER ? 2 : 3, received[0].getNewPlayOrParkCount());
        assertEquals(3, received[0].getInboxCount());
        ListView drawer = home.findViewById(R.id.drawerList);
        TextView inboxBadge = drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.notificationBadge);
        assertEquals("3", inboxBadge.getText().toString());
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
