package clients.topazdev;

import android.app.Application;

import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.UserDataApp;
import clients.topazdev.models.UserDataFb;
import clients.topazdev.utils.SharedPreferenceUtils;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.github.inflationx.viewpump.ViewPump;

public class ApplicationController extends Application {

    private static ApplicationController sInstance;

    private MemberInfo memberInfo;
    private UserDataApp userDataApp;
    private UserDataFb userDataFb;
    private Boolean isUserLogged;
    private Boolean isLoginFB;
    private Boolean isSocialExisting;
    private String memberId;
    private String accessToken;
    private int minimumHeightImage;
    private Tracker mTracker;

    public static ApplicationController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        AndroidThreeTen.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FirebaseApp.initializeApp(this);
        ViewPump.init(ViewPump.builder().build());

        // restore the state the app saved before it was stopped
        isUserLogged = SharedPreferenceUtils.getIsUserLoggedFromSharedPreference(this);
        isLoginFB = SharedPreferenceUtils.getIsLoginFBFromSharedPreference(this);
        isSocialExisting = SharedPreferenceUtils.getIsSocialExistingFromSharedPreference(this);
        memberId = SharedPreferenceUtils.getMemberIdFromSharedPreference(this);
        accessToken = SharedPreferenceUtils.getAccessTokenFromSharedPreference(this);
        memberInfo = SharedPreferenceUtils.getMemberInfoFromSharedPreferences(this);
        userDataApp = SharedPreferenceUtils.getUserDataAppFromSharedPreferences(this);
        userDataFb = SharedPreferenceUtils.getUserDataFbFromSharedPreferences(this);
    }

    /**
     * Gets the default Google Analytics tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * True until the first time it is asked: the game tag prompt is shown once.
     */
    public boolean isFirstTimeRun() {
        boolean firstTimeRun = SharedPreferenceUtils.isFirstTimeRun(this);
        if (firstTimeRun) {
            SharedPreferenceUtils.setNotFirstTimeRun(this);
        }
        return firstTimeRun;
    }

    public MemberLoyaltyPointsResponse.MemberLoyaltyPoints getCoinsInfo() {
        return SharedPreferenceUtils.getCoinsInfo(this);
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * The registration data; a new empty one when none is held (e.g. after sign out).
     */
    public UserDataApp getUserDataApp() {
        if (userDataApp == null) {
            userDataApp = new UserDataApp();
        }
        return userDataApp;
    }

    public void setUserDataApp(UserDataApp userDataApp) {
        this.userDataApp = userDataApp;
    }

    public UserDataFb getUserDataFb() {
        return userDataFb;
    }

    public void setUserDataFb(UserDataFb userDataFb) {
        this.userDataFb = userDataFb;
    }

    public Boolean getIsUserLogged() {
        return isUserLogged;
    }

    public void setIsUserLogged(Boolean isUserLogged) {
        this.isUserLogged = isUserLogged;
    }

    public Boolean getIsLoginFB() {
        return isLoginFB;
    }

    public void setIsLoginFB(Boolean isLoginFB) {
        this.isLoginFB = isLoginFB;
    }

    public Boolean getIsSocialExisting() {
        return isSocialExisting;
    }

    public void setIsSocialExisting(Boolean isSocialExisting) {
        this.isSocialExisting = isSocialExisting;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getMinimumHeightImage() {
        return minimumHeightImage;
    }

    public void setMinimumHeightImage(int minimumHeightImage) {
        this.minimumHeightImage = minimumHeightImage;
    }
}
