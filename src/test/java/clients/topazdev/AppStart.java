package clients.topazdev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import clients.topazdev.activities.SplashActivity;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README), not a test of the build: launches SplashActivity as the launcher
 * does and saves a PNG of each screen it reaches under target/screens, following the activities the
 * app starts until a screen waits for the user. -Dserver=host:port points the app at a server (the
 * stand-in); -Dlogin=EMAIL -Dpassword=PASSWORD saves that login first; -Dtap=ID,... taps those views (of the
 * screen or its dialog), one each time a screen waits, before stopping.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        if (System.getProperty("server") != null) {
            app.getSharedPreferences(RequestApiManager.SERVER_ADDRESS, Context.MODE_PRIVATE).edit()
                    .putString(RequestApiManager.SERVER_ADDRESS, System.getProperty("server")).commit();
        }
        if (System.getProperty("login") != null) {
            SharedPreferenceUtils.saveIsUserLoggedToSharedPreference(app, true);
            SharedPreferenceUtils.setLoginDataToSharedPreferences(app, System.getProperty("login"),
                    System.getProperty("password"));
        }
        File folder = new File("target/screens");
        folder.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        String[] taps = System.getProperty("tap", "").split(",");
        int tapped = 0;
        for (int n = 1; activity != null; n++) {
            Intent next = awaitNextActivity(app);
            save(activity, new File(folder, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
            while (next == null && tapped < taps.length && !taps[tapped].isEmpty()) {
                int id = app.getResources().getIdentifier(taps[tapped++], "id", app.getPackageName());
                View view = activity.findViewById(id);
                (view != null ? view : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
                next = awaitNextActivity(app);
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the app for up to 15 seconds, network answers included, until it starts an activity. */
    private static Intent awaitNextActivity(ApplicationController app) throws InterruptedException {
        Intent next = null;
        for (int waited = 0; next == null && waited < 15000; waited += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static void save(Activity activity, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
