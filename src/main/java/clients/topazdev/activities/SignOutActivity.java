/*
 * Sign-out confirmation screen. "No" simply closes it. "Yes" clears the session and restarts the
 * app at IntroActivity in a fresh task. signOut removes WebView cookies, resets the login flags
 * and the cached member and user data in ApplicationController, logs out of Facebook, and wipes
 * shared preferences. Up and the save item only act when the user is logged in and a connection
 * exists.
 */
package clients.topazdev.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.facebook.login.LoginManager;

public class SignOutActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        Button no = findViewById(R.id.no);
        Button yes = findViewById(R.id.yes);
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        textView.setText(getString(R.string.sign_out).toUpperCase());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save item opens HomeActivity with GAME_TAG set, but only for a logged-in user with a
        // connection; otherwise it is consumed silently.
        if (id == R.id.action_save) {
            if (ApplicationController.getInstance().getIsUserLogged()) {
                if (GeneralUtils.isInternetConnection(this)) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("GAME_TAG", true);
                    startActivity(intent);
                }
            }
            return true;
        } else if (id == android.R.id.home) {
            // Up follows the same login-and-connection rule as the save item.
            if (ApplicationController.getInstance().getIsUserLogged()) {
                if (GeneralUtils.isInternetConnection(this)) {
                    finish();
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no: {
                finish();
            }
            break;
            case R.id.yes: {
                signOut();
                Intent intent = new Intent(this, IntroActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from
                // IntroActivity cannot return to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Cookies are cleared first, then in-memory state, then the Facebook session, and finally the
     * persisted data, so neither memory nor storage keeps the old login.
     */
    private void signOut() {
        clearCookies(this);
        ApplicationController.getInstance().setIsUserLogged(false);
        ApplicationController.getInstance().setMemberInfo(null);
        ApplicationController.getInstance().setUserDataApp(null);
        ApplicationController.getInstance().setIsLoginFB(false);
        LoginManager.getInstance().logOut();
        SharedPreferenceUtils.clearDataFromSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.SIGN_OUT);
    }

    @SuppressWarnings("deprecation")
    private static void clearCookies(Context context) {
        // From API 22 on, cookies are removed and flushed through CookieManager. Older devices
        // remove all and session cookies through CookieSyncManager and then force a sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }
}
