/*
 * Builds the app's remote URLs and fetches a network time. Each URL getter parses a base constant,
 * appends one path segment through Uri.Builder, logs the result at verbose level under the
 * PATH_TEST tag and returns it as a string. The getters share no mutable state, so they can be
 * called in any order. getServerTime asks an SntpClient for the time from an NTP pool host and
 * wraps the answer in a Calendar.
 */
package clients.topazdev.utils;

import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

public class TopazUtils {
    public static final String HTTP_URL_XML = "https://appdata-host.example/appdata/xml/";

    private static final String GET_TERMS_AND_CONDITIONS = "terms.xml";
    private static final String GET_PRIVACY_POLICY = "policies.xml";

    public static String getTermsAndConditionsUrl() {
        // Because the base ends in a slash, appendPath adds one segment after it, giving
        // .../appdata/xml/terms.xml.
        String result = Uri.parse(HTTP_URL_XML).buildUpon()
                .appendPath(GET_TERMS_AND_CONDITIONS).build().toString();
        Log.v("PATH_TEST", result);
        return result;
    }

    public static String getPrivacyPolicyUrl() {
        String result = Uri.parse(HTTP_URL_XML).buildUpon()
                .appendPath(GET_PRIVACY_POLICY).build().toString();
        Log.v("PATH_TEST", result);
        return result;
    }

    private static final String GET_STATIONS = "stations";
    public static final String HTTP_URL_API = "https://www.fuel-stations.example/api/";

    public static String getStationsUrl() {
        String result = Uri.parse(HTTP_URL_API).buildUpon().appendPath(GET_STATIONS).build().toString();
        Log.v("PATH_TEST", result);
        return result;
    }

    /**
     * Used to get current time on server that synchronized with NTP server
     *
     * @return the NTP time, or null if the request failed
     */
    public static Calendar getServerTime() {
        SntpClient sntpClient = new SntpClient();

        Calendar cal = null;
        // The timeout argument is 30*1000 = 30 000 ms; when requestTime returns false, cal stays
        // null and null is returned.
        if (sntpClient.requestTime("ie.pool.ntp.org", 30*1000)) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(sntpClient.getNtpTime());
        }
        return cal;
    }

    public static final String HTTP_URL_SITES_API = "https://content.fuel-stations.example/api/";
}
