package clients.topazdev;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import clients.topazdev.activities.HomeActivity;
import clients.topazdev.activities.SplashActivity;
import clients.topazdev.activities.WelcomePointsActivity;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server, with the setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected ApplicationController app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, Paths.get("stubs/server/data"));
        app = (ApplicationController) RuntimeEnvironment.getApplication();
        app.getSharedPreferences(RequestApiManager.SERVER_ADDRESS, Context.MODE_PRIVATE).edit()
                .putString(RequestApiManager.SERVER_ADDRESS, "localhost:" + server.port()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Points the app at a socket that takes requests and never answers, so they stay in flight;
     * closing it fails them.
     */
    protected ServerSocket silentServer() throws IOException {
        ServerSocket silent = new ServerSocket(0);
        app.getSharedPreferences(RequestApiManager.SERVER_ADDRESS, Context.MODE_PRIVATE).edit()
                .putString(RequestApiManager.SERVER_ADDRESS, "localhost:" + silent.getLocalPort()).commit();
        return silent;
    }

    /** Restarts the stand-in on a copy of its data in which one file has the regex replaced. */
    protected void serveChanged(String file, String regex, String replacement) throws IOException {
        Path seed = Paths.get("stubs/server/data");
        Path data = Files.createTempDirectory("standin").resolve("data");
        try (Stream<Path> paths = Files.walk(seed)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, data.resolve(seed.relativize(path).toString()));
            }
        }
        Path changed = data.resolve(file);
        Files.writeString(changed, Files.readString(changed).replaceAll(regex, replacement));
        server.stop();
        server = StandInServer.start(0, data);
        app.getSharedPreferences(RequestApiManager.SERVER_ADDRESS, Context.MODE_PRIVATE).edit()
                .putString(RequestApiManager.SERVER_ADDRESS, "localhost:" + server.port()).commit();
    }

    /** Saves a login as SignInActivity does, so the next launch validates it. */
    protected void saveLogin(String email, String password) {
        SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(app, true);
        SharedPreferenceUtils.setLoginDataToSharedPreferences(app, email, password);
    }

    /** signedInHome(email, password) for the stand-in's demo member. */
    protected HomeActivity signedInHome() {
        return signedInHome("demo@example.com", "Demo1234");
    }

    /**
     * Launches the app with a saved login, the device permissions granted and the first run over, and
     * continues from the welcome screen to the home screen.
     */
    protected HomeActivity signedInHome(String email, String password) {
        saveLogin(email, password);
        SharedPreferenceUtils.setNotFirstTimeRun(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        start(SplashActivity.class, null);
        click(next(WelcomePointsActivity.class), R.id.continue_button);
        return next(HomeActivity.class);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, network answers included, until the app starts an activity; opens it. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** Idles the main looper (posted and delayed work, network answers) until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** The fragment the home screen shows in its container. */
    protected static Fragment container(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps this share button, cancels the app it opens, and goes back while the share is still checked. */
    protected void cancelShareAndGoBack(HomeActivity home, int shareButton) throws InterruptedException {
        container(home).getView().findViewById(shareButton).performClick();
        shadowOf(home).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The server time comes back meanwhile; its answer waits for the main thread.
        Thread.sleep(1000);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
