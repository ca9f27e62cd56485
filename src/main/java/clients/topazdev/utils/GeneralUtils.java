/*
 * Gathers stateless static helpers that the app's screens call directly: alert and progress
 * dialogs, a connectivity check that can fall back to an error dialog, QR bitmaps built with
 * ZXing, Google Analytics hits through the application's shared tracker, Facebook link sharing,
 * clickable text spans, county, country and date lists, promotional-code lookup from a bundled
 * JSON asset, and small text, file and screen utilities. The only state the class holds is the two
 * constant county tables. Every county and country lookup rebuilds the county list from those
 * tables on each call and scans it linearly. The "dialog shown once" flags are stored by
 * SharedPreferenceUtils, to which the last methods only delegate.
 */
package clients.topazdev.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.County;
import clients.topazdev.models.PromotionalCode;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GeneralUtils {

    /**
     * Side length in pixels requested from the QR encoder; generateQRCode reads the matrix's real
     * width and height back rather than relying on this value.
     */
    private static final int QR_CODE_SIZE = 512;

    // the counties of Ireland; a county's id is its position in this list plus one
    private static final String[] COUNTY_NAMES = {"Antrim", "Armagh", "Carlow", "Cavan", "Clare", "Cork", "Derry", "Donegal",
            "Down", "Dublin", "Fermanagh", "Galway", "Kerry", "Kildare", "Kilkenny", "Laois", "Leitrim", "Limerick", "Longford",
            "Louth", "Mayo", "Meath", "Monaghan", "Offaly", "Roscommon", "Sligo", "Tipperary", "Tyrone", "Waterford",
            "Westmeath", "Wexford", "Wicklow"};
    /**
     * Must be a subset of COUNTY_NAMES with identical spelling, because getAllIrelandCounties
     * picks each county's country id by exact membership in this list.
     */
    private static final List<String> NORTHERN_IRELAND_COUNTY_NAMES = Arrays.asList("Antrim", "Armagh", "Derry", "Down",
            "Fermanagh", "Tyrone");

    //********************************************************************************************************************************
    // dialogs
    //********************************************************************************************************************************

    public static void showDialog(Context context, String message, String title, String buttonText) {
        // With a null listener the positive button only dismisses the dialog.
        showDialog(context, message, title, buttonText, null);
    }

    public static void showDialog(Context context, String message, String title, String buttonText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /**
     * One listener serves both buttons, so it must tell them apart by the `which` argument it
     * receives (positive or negative button constant).
     */
    public static void showDialog(Context context, String message, String title, String positiveButtonText, String negativeButtonText,
                                  DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, listener)
                .setNegativeButton(negativeButtonText, listener)
                .show();
    }

    /**
     * Creates, without showing it, the progress dialog the screens show while a request runs.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        // The dialog is returned unshown; the caller owns it and must call show() and later
        // dismiss().
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        return progressDialog;
    }

    //********************************************************************************************************************************
    // connection
    //********************************************************************************************************************************

    /**
     * @return true if connected, otherwise shows the "no internet connection" dialog and returns false
     */
    public static boolean isInternetConnection(Context context) {
        // Returns early when connected, so no dialog is built on the normal path.
        if (isInternetConnectionWithoutDialog(context)) {
            return true;
        }
        // This path shows a dialog, so the context must be able to host a dialog window, such as
        // an Activity.
        showDialog(context, context.getString(R.string.no_internet_connection), context.getString(R.string.error), context.getString(R.string.ok));
        return false;
    }

    public static boolean isInternetConnectionWithoutDialog(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, for example in
        // airplane mode; that case counts as offline on the next line.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //********************************************************************************************************************************
    // points, QR code
    //********************************************************************************************************************************

    /**
     * Points come as text, possibly with decimals ("450.00"); gives the integer part as text ("450").
     */
    public static String reformatPoints(String points) {
        if (points == null) {
            return null;
        }
        int decimalPoint = points.indexOf('.');
        // Keeps everything before the first dot: "1,200.5" becomes "1,200", ".5" becomes an empty
        // string, and text without a dot is returned unchanged.
        return decimalPoint >= 0 ? points.substring(0, decimalPoint) : points;
    }

    /**
     * A null or empty text (no game tag yet) throws WriterException, which every caller handles.
     */
    public static Bitmap generateQRCode(String text) throws WriterException {
        // Checked here so that empty input and encoding failure both reach callers as the same
        // checked WriterException.
        if (text == null || text.isEmpty()) {
            throw new WriterException("Nothing to encode");
        }
        // The encoder adds a quiet-zone border and scales the modules to fill the requested size,
        // which is why the dimensions are read from the matrix.
        BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: with width 512, the module at x=3, y=2 lands at index 2*512+3
                // = 1027; set bits become black, clear bits white.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // RGB_565 has no alpha and uses 2 bytes per pixel, so a 512x512 code takes 512 KiB rather
        // than 1 MiB in ARGB_8888.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    //********************************************************************************************************************************
    // Google Analytics
    //********************************************************************************************************************************

    public static void logOnGoogleAnalyticsScreen(Activity activity, Constants.ScreenName screenName) {
        // Casts the application to ApplicationController; any other application class would throw
        // ClassCastException here.
        Tracker tracker = ((ApplicationController) activity.getApplication()).getDefaultTracker();
        // The screen name is set on the shared tracker itself, so later hits from the same tracker
        // also carry it until another screen is logged.
        tracker.setScreenName(screenName.getValue());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void logOnGoogleAnalyticsTrakingEvent(Activity activity, Constants.TrackingEvent trackingEvent) {
        Tracker tracker = ((ApplicationController) activity.getApplication()).getDefaultTracker();
        // The event's value holds the category as its first member and the action as its second;
        // both are cast to String, so both must be strings.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory((String) trackingEvent.getValue().first)
                .setAction((String) trackingEvent.getValue().second)
                .build());
    }

    //********************************************************************************************************************************
    // sharing
    //********************************************************************************************************************************

    public static void shareOnFacebook(Activity activity, String link) {
        // Static show with no callback registered, so the outcome of the share is not reported
        // back.
        ShareDialog.show(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
    }

    public static void shareOnFacebookWithCallback(Activity activity, String link, String title, String imageUrl, String description,
                                                   CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // The callback fires only if the host forwards its activity results to this
        // callbackManager.
        shareDialog.registerCallback(callbackManager, callback);
        shareDialog.show(getShareLinkContent(link, title, imageUrl, description));
    }

    public static void shareOnFacebookWithCallback(Fragment fragment, String link, String title, String imageUrl, String description,
                                                   CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Same as the Activity overload, but the share result is delivered to the fragment instead
        // of its activity.
        ShareDialog shareDialog = new ShareDialog(fragment);
        shareDialog.registerCallback(callbackManager, callback);
        shareDialog.show(getShareLinkContent(link, title, imageUrl, description));
    }

    /**
     * Builds the link content shared by both callback overloads; link and imageUrl are both parsed
     * into Uri values.
     */
    private static ShareLinkContent getShareLinkContent(String link, String title, String imageUrl, String description) {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentTitle(title)
                .setImageUrl(Uri.parse(imageUrl))
                .setContentDescription(description)
                .build();
    }

    /**
     * @return true if the Twitter app is installed
     */
    public static boolean isTwitterAvailable(Context context) {
        try {
            // Flag 0 asks for no extra package details; only the absence of the package matters,
            // signalled by NameNotFoundException.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //********************************************************************************************************************************
    // links in texts
    //********************************************************************************************************************************

    public static Link getActiveText(Context context, String text, Link.OnClickListener listener) {
        // The given text is the substring the link builder looks for in the TextView; it is drawn
        // in R.color.red and underlined, and clicks go to the listener.
        return new Link(text)
                .setTextColor(ContextCompat.getColor(context, R.color.red))
                .setUnderlined(true)
                .setOnClickListener(listener);
    }

    public static void setActiveLinksInTextView(List<Link> links, TextView textView) {
        // Links apply to the text the TextView holds at this moment, so its text must be set
        // before this call.
        LinkBuilder.on(textView).addLinks(links).build();
    }

    //********************************************************************************************************************************
    // counties, countries, dates
    //********************************************************************************************************************************

    public static ArrayList<County> getAllIrelandCounties(Context context) {
        ArrayList<County> counties = new ArrayList<>();
        for (int i = 0; i < COUNTY_NAMES.length; i++) {
            String name = COUNTY_NAMES[i];
            // The id is the array index plus one: "Antrim" is 1, "Dublin" at index 9 is 10 and
            // "Wicklow" is 32; the country is the Northern Ireland id only for the six listed
            // names.
            counties.add(new County(i + 1, name, NORTHERN_IRELAND_COUNTY_NAMES.contains(name) ? Constants.NORTHERN_IRELAND_ID : Constants.IRELAND_ID));
        }
        return counties;
    }

    /**
     * @return the id of the county with this name, 0 if there is none
     */
    public static int getCountyIdForName(Context context, String countyName) {
        // Names are compared with case-sensitive equals, so "dublin" finds nothing and gives 0.
        for (County county : getAllIrelandCounties(context)) {
            if (county.getName().equals(countyName)) {
                return county.getId();
            }
        }
        // 0 cannot collide with a real county, since ids start at 1.
        return 0;
    }

    /**
     * @return the name of the county with this id, null if there is none
     */
    public static String getCountyNameForId(Context context, int countyId) {
        // Only ids 1 to 32 match; anything else, including 0, falls through to null.
        for (County county : getAllIrelandCounties(context)) {
            if (county.getId() == countyId) {
                return county.getName();
            }
        }
        return null;
    }

    /**
     * @return the name of the country (as in R.array.country) of the county with this name, null if there is none
     */
    public static String getCountryNameForCountyName(Context context, String countyName) {
        for (County county : getAllIrelandCounties(context)) {
            if (county.getName().equals(countyName)) {
                // For example, "Derry" is in the Northern Ireland list, so its country id resolves
                // to "Northern Ireland".
                return getCountryNameForId(context, county.getCountryId());
            }
        }
        return null;
    }

    /**
     * @return the country name (as in R.array.country) for 105 or 229, otherwise null
     */
    public static String getCountryNameForId(Context context, int countryId) {
        // Only the two country constants are recognised; every other id falls through to null.
        if (countryId == Constants.IRELAND_ID) {
            return "Republic of Ireland";
        } else if (countryId == Constants.NORTHERN_IRELAND_ID) {
            return "Northern Ireland";
        }
        return null;
    }

    /**
     * @return "01" to "31"
     */
    public static List<String> getDays() {
        List<String> days = new ArrayList<>();
        // Always 31 entries, whatever month is chosen alongside.
        for (int day = 1; day <= 31; day++) {
            // Locale.US keeps the digits ASCII whatever the device locale; "%02d" pads 7 to "07".
            days.add(String.format(Locale.US, "%02d", day));
        }
        return days;
    }

    /**
     * @return "01" to "12"
     */
    public static List<String> getMonths() {
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(String.format(Locale.US, "%02d", month));
        }
        return months;
    }

    /**
     * @return the years from this year back to 1900, newest first
     */
    public static List<String> getYears() {
        List<String> years = new ArrayList<>();
        // The start year is read once when the loop begins, so the list holds current year minus
        // 1899 entries, from the newest year down to 1900.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 1900; year--) {
            years.add(String.valueOf(year));
        }
        return years;
    }

    //********************************************************************************************************************************
    // promotional codes
    //********************************************************************************************************************************

    /**
     * @return the group id of the promotional code (assets jsons/promotionalCodes.json) equal to the given text, 0 if there is none
     */
    public static int getGroupIdForRegularExpression(Context context, String regularExpression) {
        try {
            // The whole asset is parsed on each call; nothing is cached between lookups.
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("jsons/promotionalCodes.json"));
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PromotionalCode objects rather than generic maps.
            ArrayList<PromotionalCode> promotionalCodes = new Gson().fromJson(reader, new TypeToken<ArrayList<PromotionalCode>>() {
            }.getType());
            reader.close();
            for (PromotionalCode promotionalCode : promotionalCodes) {
                // The argument is compared with the stored value by exact, case-sensitive
                // equality; it is not applied as a pattern.
                if (promotionalCode.getRegularExpression().equals(regularExpression)) {
                    return promotionalCode.getGroupId();
                }
            }
        } catch (IOException e) {
            // A read failure is only logged and then gives the same 0 as a code that is not found.
            e.printStackTrace();
        }
        return 0;
    }

    //********************************************************************************************************************************
    // texts, files
    //********************************************************************************************************************************

    public static boolean isEmailValid(String email) {
        // The whole string must match Android's built-in email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @return true if a word of the first text equals a word of the second
     */
    public static boolean isOneWordEquals(String text, String words) {
        // Splits both texts on runs of whitespace and compares every pair, so "gold card" and
        // "card offer" match on "card"; comparison is case-sensitive.
        for (String textWord : text.split("\\s+")) {
            for (String word : words.split("\\s+")) {
                // Leading whitespace makes split produce an empty first token; skipping empty
                // words also prevents two empty tokens from counting as a match.
                if (!word.isEmpty() && word.equals(textWord)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the file or the directory with all it holds.
     */
    public static boolean deleteDirectory(File path) {
        // listFiles gives null for a plain file or an unreadable directory, which ends the
        // recursion at that path.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because a directory can only be deleted once empty; their
                // results are ignored, so the return value reports only the top path.
                deleteDirectory(file);
            }
        }
        return path.delete();
    }

    //********************************************************************************************************************************
    // screen
    //********************************************************************************************************************************

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to use, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void changeColorStatusBar(Activity activity, int color) {
        // This flag must be set for the window to draw the status bar background; without it
        // setStatusBarColor has no visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Fills the point with the display area available to the app, which can leave out system
        // bars.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * @return the last fragment of the manager that is visible, null if none is
     */
    public static Fragment getLastVisibleFragments(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Scans from the end so the most recently added visible fragment wins; null entries in the
        // list are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    //********************************************************************************************************************************
    // dialogs shown once
    //********************************************************************************************************************************

    public static boolean getScanReceiptDialogAvailable(Context context) {
        // Reads the stored flag as is; nothing is computed here.
        return SharedPreferenceUtils.getScanReceiptDialogAvailable(context);
    }

    public static void setScanReceiptDialogAvailable(Context context) {
        // Always stores true; nothing here ever writes false.
        SharedPreferenceUtils.setScanReceiptDialogAvailable(context, true);
    }

    public static void setGameTagDialogAvailable(Context context) {
        // Always stores true for the game tag dialog flag, as the scan receipt setter does.
        SharedPreferenceUtils.setGameTagDialogAvailable(context, true);
    }
}
