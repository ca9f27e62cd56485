/*
 * Drives the athletes campaign under Robolectric against the test server. The first test starts
 * from the signed-in home screen, waits for the news feed, and taps the button on its fifth item.
 * It then checks the campaign's map markers, the detail shown for a tapped marker, and the page
 * that the learn-more button loads. The second test seeds an empty saved athlete list and expects
 * the map's pins to come only from the feed.
 */
package clients.topazdev.activities;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.topazdev.AppTest;
import clients.topazdev.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26: the athletes campaign opens from a news item, shows the athletes on a map and its web page. */
public class AthletesTest extends AppTest {

    @Test
    public void aNewsItemRoutedAthleteOpensTheCampaignWhoseMapShowsTheAthletesAndLearnMoreItsPage() {
        HomeActivity home = signedInHome();
        RecyclerView news = home.findViewById(R.id.home_recycler);
        // The feed loads asynchronously, so the test waits for its six items. Position 4 is then
        // scrolled to and waited for, because findViewHolderForAdapterPosition returns null until
        // that row has been laid out and bound.
        waitUntil(() -> news.getAdapter().getItemCount() == 6);
        news.scrollToPosition(4);
        waitUntil(() -> news.findViewHolderForAdapterPosition(4) != null);
        news.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.bt_1).performClick();
        AthletesActivity athletes = next(AthletesActivity.class);

        click(athletes, R.id.meet_button);
        AthletesMapsActivity maps = next(AthletesMapsActivity.class);
        // getMapAsync hands the map over through a callback, so a one-element array carries it out
        // of the lambda for the later waits and checks.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitUntil(() -> map[0].getMarkers().size() == 3);
        List<String> names = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            names.add(marker.getTitle());
        }
        // The titles are compared in the order getMarkers returns them, so this also fixes which
        // athlete is index 1, the marker clicked next.
        assertEquals(List.of("Aoife Example", "Ciaran Example", "Niamh Example"), names);
        map[0].clickMarker(map[0].getMarkers().get(1));
        assertEquals("Cork", ((TextView) maps.findViewById(R.id.home)).getText().toString());

        // The campaign activity built earlier is still usable, so its learn-more button can be
        // clicked after the map screen has been opened.
        click(athletes, R.id.learn_more);
        AthletesWebActivity web = next(AthletesWebActivity.class);
        assertEquals("https://app.example/hereforireland",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aSavedEmptyListDrawsNoPinsUntilTheFeedsAthletesArrive() {
        // Writing an empty athlete array under "ath_json" before launch means the three expected
        // markers can only come from the feed's answer, not from the saved list.
        app.getSharedPreferences("topazprefs", Context.MODE_PRIVATE).edit().putString("ath_json", "{\"athlete\":[]}").commit();
        AthletesMapsActivity maps = start(AthletesMapsActivity.class, null);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitUntil(() -> map[0].getMarkers().size() == 3);
    }
}
