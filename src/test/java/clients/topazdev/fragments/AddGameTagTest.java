package clients.topazdev.fragments;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J18: a game tag typed on My Account's add screen is looked up and attached to the member. */
public class AddGameTagTest extends AppTest {

    @Test
    public void anUnknownNumberIsNotFoundAndAFreeCardIsAttachedWithItsPoints() {
        HomeActivity home = signedInHome();
        clickRow(home.findViewById(R.id.drawerList), 2); // My Account
        waitUntil(() -> home.findViewById(R.id.myAccountList) != null);
        clickRow(home.findViewById(R.id.myAccountList), 2); // Add a game tag
        waitUntil(() -> home.findViewById(R.id.game_tag_number) != null);

        addGameTag(home, "7000000000000999");
        waitUntil(() -> home.getString(R.string.error_gamecard_not_found).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        addGameTag(home, "7000000000000101");
        waitUntil(() -> container(home) instanceof AddGameTagResultFragment);
        assertEquals(home.getString(R.string.add_game_tag_result_successful),
                ((TextView) home.findViewById(R.id.content)).getText().toString());
        assertEquals("7000000000000101", server.card("100001"));
        assertEquals(1250 + 150, server.balance("100001"));
    }

    private void addGameTag(HomeActivity home, String number) {
        ((EditText) home.findViewById(R.id.game_tag_number)).setText(number);
        click(home, R.id.add_game_tag);
    }

    private static Object container(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
