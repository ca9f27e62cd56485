/*
 * Runs the intro screen: buttons for sign up, sign in and continuing without an account, a
 * Facebook login button, and an image pager that advances on its own. The activity is itself the
 * Runnable posted to a Handler, and run moves the pager one page forward. When the pager settles,
 * onPageScrollStateChanged wraps the edge positions and re-arms the timer, so the auto-advance
 * keeps going as a chain. A second, off-screen ViewPager exists only to drive the
 * CirclePageIndicator. onResume and onPause start and stop both the timer and the Facebook
 * receivers.
 */
package clients.topazdev.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import clients.topazdev.R;
import clients.topazdev.adapters.IntroPagerAdapter;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.LoginWithFacebook;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class IntroActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Runnable {

    private static final String TAG = "IntroActivity";

    private int[] imageArray;
    private String[] textArray;
    private IntroPagerAdapter adapter;
    private LoginWithFacebook loginWithFacebook;
    private CallbackManager callbackManager;
    private CirclePageIndicator mIndicator;
    private ViewPager fakePager;
    private Handler handler;
    private ViewPager myPager;

    // delay between automatic page changes
    private static final int DELAY = 8000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initiate the facebook callbackmanager object
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_intro);

        Button sinUpButton = (Button) findViewById(R.id.sign_up);
        LoginButton signUpWithFbButton = (LoginButton) findViewById(R.id.sign_up_with_fb);
        Button continueButton = (Button) findViewById(R.id.continue_without_signing_up);
        Button signInButton = (Button) findViewById(R.id.sign_in);

        // add the listeners
        sinUpButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        // set the typeface of the facebook button
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/gothammedium.ttf");
        signUpWithFbButton.setTypeface(face);
        signUpWithFbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Requests the public_profile and email read permissions when the user logs in through
        // this button.
        signUpWithFbButton.setReadPermissions(Arrays.asList("public_profile", "email"));



        /**
         * INTRO PAGER
         */
        imageArray = new int[] {R.drawable.intro_2, R.drawable.intro_2};

        // Handed to IntroPagerAdapter together with imageArray, so the two arrays go in as a pair.
        textArray = new String[] {getString(R.string.intro_2),
                                  getString(R.string.intro_2)};

        mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
        // The empty listener makes taps on the indicator do nothing.
        mIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A no-argument Handler created in onCreate is bound to the main thread's looper, so run
        // executes on the UI thread.
        handler = new Handler();

        openSlidePager();
        /**
         * END INTRO PAGER
         */

        loginWithFacebook = new LoginWithFacebook(this);
        // Receives the same callbackManager that onActivityResult forwards results to, which is
        // how Facebook login results reach it.
        loginWithFacebook.initSingUpWithFb(callbackManager, signUpWithFbButton);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
    }

    private void openSlidePager() {
        Log.d(TAG, "loading slider");

        // Instantiate a PagerAdapter and attach it to the ViewPager.
        adapter = new IntroPagerAdapter(this, imageArray, textArray);
        myPager = (ViewPager) findViewById(R.id.introPager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        myPager.setOffscreenPageLimit(3);
        myPager.addOnPageChangeListener(this);
        setupIndicator();
    }

    private void setupIndicator() {

        // This pager is never added to the layout. Its adapter matches no views, so only getCount
        // matters: the indicator shows the real adapter's count minus two dots.
        fakePager = new ViewPager(this);
        fakePager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }

            @Override
            public int getCount() {
                return adapter.getCount() - 2;
            }
        });

        mIndicator.setViewPager(fakePager);

        fakePager.setCurrentItem(3);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Position 3 is treated as the last pager position. For example, settling on 0 jumps
            // to 2 without animation and sets the indicator to 1. Settling on 3 jumps to 1 and
            // sets the indicator to 0. Any other position p sets the indicator to p-1, so 2 gives
            // 1.
            int lastItem = 3;
            int currentItem = myPager.getCurrentItem();

            // jump back into the range when an end page is reached, keeping the indicator in step
            if (currentItem == 0) {
                myPager.setCurrentItem(lastItem - 1, false);
                fakePager.setCurrentItem(lastItem - 2);
            } else if (currentItem == lastItem) {
                myPager.setCurrentItem(1, false);
                fakePager.setCurrentItem(0);
            } else {
                fakePager.setCurrentItem(currentItem - 1);
            }

            // Every settle, whether swiped or automatic, restarts the full countdown, so a manual
            // swipe postpones the next automatic advance.
            resetTimer(DELAY);
        }
    }

    private void resetTimer(int delay) {
        // Removing first ensures at most one pending run is queued.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delay);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void run() {
        // Guards against myPager being unset before openSlidePager has run.
        if (myPager != null) {
            // Advances with animation; when the pager settles, onPageScrollStateChanged posts the
            // next run, which keeps the cycle going.
            myPager.setCurrentItem(myPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager is rebuilt only if onCreate has not already built it.
        if (adapter == null) {
            openSlidePager();
        }
        loginWithFacebook.registerReceivers();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.INTRO_SCREEN);
        // onPause removes the pending callbacks, so each resume starts a single timer chain.
        handler.postDelayed(this, DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceivers in onResume, so the receivers are only active while the
        // screen is in the foreground.
        loginWithFacebook.unregisterReceivers();
        handler.removeCallbacks(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_up) {
            // start registration!
            startActivity(new Intent(this, RegistrationStep1Activity.class));
        } else if (id == R.id.continue_without_signing_up) {
            // Continuing without an account finishes the intro so Back cannot return to it, while
            // sign up and sign in leave the intro on the back stack.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (id == R.id.sign_in) {
            startActivity(new Intent(this, SignInActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, it launches the home screen as a new task, so the user
        // lands on the launcher.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
