/*
 * Checks the home dashboard for a signed-in member and for a guest. For a member, position 0 of
 * the list holds the greeting, balance and game tag, news rows follow, and the banner slider holds
 * three pages. Tapping a news row's button opens the play-or-park fragment. The guest arrives from
 * the intro without signing up and must see the sign-up layout, whose button starts registration.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.IntroActivity;
import clients.topazdev.activities.RegistrationStep1Activity;
import clients.topazdev.activities.SplashActivity;

import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J12 and J2: the home dashboard of a member and of a guest. */
public class HomeTest extends AppTest {

    @Test
    public void aMembersHomeShowsGreetingBalanceGameTagNewsAndBannersAndANewsItemOpensItsSection() {
        HomeActivity home = signedInHome();
        RecyclerView news = home.findViewById(R.id.home_recycler);
        // The slider's first child is its ViewPager, and that pager's adapter holds the banner
        // pages.
        ViewPager banners = (ViewPager) ((SliderView) home.findViewById(R.id.image_slider)).getChildAt(0);
        // Waiting for the game tag line means row 0 is laid out and filled before its other lines
        // are read.
        waitUntil(() -> text(news, 0, R.id.tv_line_4).equals("Gametag: 7000000000000001"));

        assertEquals("Hi Alex", text(news, 0, R.id.tv_line_1));
        assertEquals("You have 1250 points", text(news, 0, R.id.tv_line_2));
        // The five news items plus the member row make six adapter items.
        assertEquals(5 + 1, news.getAdapter().getItemCount());
        assertEquals(3, banners.getAdapter().getCount());
        // Row 1 may not be laid out yet, so the list scrolls to it and the test waits for its
        // title.
        news.scrollToPosition(1);
        waitUntil(() -> text(news, 1, R.id.tv_line_1).equals("Play for a year's fuel"));
        news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_1).performClick();
        waitUntil(() -> container(home) instanceof PlayOrParkFragment);
    }

    @Test
    public void aGuestHomeShowsTheSignUpLayoutWhoseButtonOpensRegistration() {
        start(SplashActivity.class, null);
        click(next(IntroActivity.class), R.id.continue_without_signing_up);
        HomeActivity home = next(HomeActivity.class);

        assertEquals(View.VISIBLE, home.findViewById(R.id.user_not_logged_layout).getVisibility());
        click(home, R.id.sign_up);
        next(RegistrationStep1Activity.class);
    }

    /** The text of a view in a laid-out row, "" while the row is not laid out. */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Returning "" instead of failing lets waitUntil keep polling until the row is laid out.
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
