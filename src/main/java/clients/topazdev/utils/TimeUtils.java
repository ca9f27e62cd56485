package clients.topazdev.utils;

import android.content.Context;

public class TimeUtils {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long YEAR_MILLIS = 365L * DAY_MILLIS;

    /**
     * Timestamp - warning: can be in milliseconds or seconds
     *
     * @return Time ago in simple string format.
     */
    public static String getTimeAgo(long time, Context ctx) {
        // Values below 10^12 are taken as seconds and scaled to millis; e.g. 1500000000 becomes
        // 1500000000000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }

        long now = System.currentTimeMillis();
        // Future or non-positive times return null, so callers must handle null.
        if (time > now || time <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            // Covers 50 through 89 minutes; 49 minutes still reads "49 minutes ago".
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // Past 365 days the count rounds down: 400 days gives 400/365 = 1.096, so "1 year ago".
            if (diff > YEAR_MILLIS) {
                int yearsAgo = (int) Math.floor(diff / (double) YEAR_MILLIS);
                if (yearsAgo > 1) {
                    return yearsAgo + " years ago";
                } else {
                    return yearsAgo + " year ago";
                }
            } else {
                // Whole days, rounded down; 3.5 days reads "3 days ago".
                return diff / DAY_MILLIS + " days ago";
            }
        }
    }
}
