/*
 * Tests the station finder, opened from the home screen's bottom bar. When Play services are
 * reported present, the map gets three markers and a search narrows them to one. That marker's
 * small info window leads to a details view whose phone, e-mail and directions buttons each start
 * an intent. Without Play services no markers appear, and a stations request left unanswered until
 * the user leaves must not break the screen.
 */
package clients.topazdev.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import clients.topazdev.AppTest;
import clients.topazdev.R;
import clients.topazdev.activities.HomeActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J27: the finder shows the stand-in's stations on its map; search, info window and details. */
public class FinderTest extends AppTest {

    @Test
    @Config(shadows = PlayServicesDevice.class)
    public void theSearchNarrowsTheStationsAndAStationsDetailsDialMailAndNavigateToIt() {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_find);
        GoogleMap map = map(home);
        // The markers come from a server request, so the test waits until all three are on the
        // map.
        waitUntil(() -> map.getMarkers().size() == 3);

        ((SearchView) home.findViewById(R.id.search_bar)).setQuery("Cork", true);
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        map.clickMarker(markers.get(0));
        // Both info windows are fragments added by tag: first the small one, then the details
        // view.
        View small = waitForView(home, "small_info");
        assertEquals("Harbour Road Service Station", text(small, R.id.info_title));

        small.findViewById(R.id.info_more).performClick();
        View details = waitForView(home, "big_info");
        assertEquals("12 Harbour Road, Cork", text(details, R.id.info_address));
        assertEquals("tel:021 555 0101", tap(details, R.id.info_phone).getDataString());
        installMailApp();
        // The e-mail button starts a chooser, so the mail intent is read from its EXTRA_INTENT. A
        // mailto app is installed first so that the intent has something to resolve to.
        Intent mail = tap(details, R.id.info_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("harbour@example.com", mail.getData().getSchemeSpecificPart());
        // Directions use the navigation scheme, with the station's address as the query.
        assertEquals("google.navigation:q=12 Harbour Road, Cork",
                tap(details, R.id.info_direction_button).getDataString());
    }

    @Test
    public void withoutPlayServicesTheFinderShowsTheMapWithoutStations() {
        HomeActivity home = signedInHome();
        click(home, R.id.bottom_find);
        GoogleMap map = map(home);
        // One idle pass lets the map's pending main-thread work run, and the map must still have
        // no markers afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    @Config(shadows = PlayServicesDevice.class)
    public void aStationsRequestThatFailsAfterTheUserLeftIsIgnored() throws Exception {
        HomeActivity home = signedInHome();
        // The socket stays open only inside this block, so the stations request starts while it is
        // open and the user leaves before it closes.
        try (ServerSocket silent = silentServer()) {
            click(home, R.id.bottom_find);
            map(home);
            shadowOf(Looper.getMainLooper()).idle(); // the loaded map asks for the stations
            home.onBackPressed();
        }
        long end = System.currentTimeMillis() + 2000;
        // The two-second wait gives the late result time to reach the screen after it is gone.
        // There is no assertion, so the test fails only if that result throws.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Stand-in for the Play services check: a device that has them (Robolectric's has no Play services package). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesDevice {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Returning SUCCESS makes the app treat the device as having Play services. The shadow
            // applies only to tests that name it in Config.
            return ConnectionResult.SUCCESS;
        }
    }

    private GoogleMap map(HomeActivity home) {
        waitUntil(() -> container(home) instanceof FinderFragment);
        Fragment finder = container(home);
        // A one-element array lets the lambda hand the map back. Its value is read straight after
        // the call, so the test relies on the callback having already run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) finder.getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private View waitForView(HomeActivity home, String tag) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The fragment's view is returned so callers can read the info window's fields and tap its
        // buttons.
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the view (its click handler ignores taps in the same frame as the last one) and returns what it started. */
    private Intent tap(View parent, int id) {
        // Idling first runs any pending main-thread work before the tap. The intent is then read
        // as the next activity the app started.
        shadowOf(Looper.getMainLooper()).idle();
        parent.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void installMailApp() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName compose = new ComponentName("mail.app", "mail.app.Compose");
        // A compose activity with a SENDTO filter, the default category and the mailto scheme lets
        // mail intents resolve to it.
        packageManager.addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(compose, filter);
    }

    private static String text(View parent, int id) {
        // Reads a text field inside one of the info-window views.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
