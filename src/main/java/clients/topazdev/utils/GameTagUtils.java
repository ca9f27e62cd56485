/*
 * Finds the member's game tag number, preferring the in-memory user data and falling back to
 * stored preferences. A non-empty stored tag is copied back into memory, so later reads skip the
 * fallback.
 */
package clients.topazdev.utils;

import android.content.Context;

import clients.topazdev.ApplicationController;

public class GameTagUtils {
    public static String getLocalGameTagNumber(ApplicationController applicationController) {
        String localGameTag = applicationController.getUserDataApp().getTagNumber();

        // Only a null or empty in-memory tag triggers the fallback. If preferences also hold
        // nothing, that null or empty result is returned unchanged.
        if (localGameTag == null || localGameTag.equals("")) {
            localGameTag = getGameTagFromSharedPreferences(applicationController.getBaseContext());
            if (localGameTag != null && !localGameTag.equals("")) {
                applicationController.getUserDataApp().setTagNumber(localGameTag);
            }
        }

        return localGameTag;
    }

    public static void setGameTagToSharedPreferences(Context context, String gameTag) {
        // A null context or tag is ignored silently, leaving any stored tag as it was.
        if (context == null || gameTag == null) {
            return;
        }

        SharedPreferenceUtils.setGameTag(context, gameTag);
    }

    public static String getGameTagFromSharedPreferences(Context context) {
        String gameTag = null;

        if (context != null) {
            gameTag = SharedPreferenceUtils.getGameTag(context);
        }

        return gameTag;
    }
}
