/*
 * Base for these activities: it wraps each context with ViewPump before attaching it and logs the
 * stored messaging token.
 */
package clients.topazdev.activities;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import clients.topazdev.MyFirebaseMessagingService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any layout is inflated, lets ViewPump act on every view the
        // subclass creates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        Log.i("TOKEN", "" + MyFirebaseMessagingService.getStoredToken(this));
    }
}
