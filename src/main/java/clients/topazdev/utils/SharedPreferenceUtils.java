/*
 * Persists login state, credentials, member profile snapshots, coin balances, UI flags and
 * per-user message and point records in Android SharedPreferences. Static methods come in save/get
 * or set/get pairs around fixed string keys. Most entries live in the app's default preferences,
 * but the game tag, the first-run marker and the monthly point values live in a separate private
 * preferences file, so both clear methods leave those untouched. Object snapshots become JSON
 * strings on save and are parsed back on read: Jackson handles member, app and Fb user data, and
 * Gson handles coins. Several keys append the stored login ID, so the value getUserLoginID returns
 * decides which user's record a call sees.
 */
package clients.topazdev.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.UserDataApp;
import clients.topazdev.models.UserDataFb;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * No state is kept in the class; every call fetches the preferences store again and writes through
 * a fresh editor, so callers can pass any Context and the last write to a key wins.
 */
public class SharedPreferenceUtils {

    //********************************************************************************************************************************
    // generic methods
    //********************************************************************************************************************************
    public static void saveIsUserLoggedToSharedPreference(Context context, Boolean isLoggedIn) {
        // The Boolean argument is unboxed for putBoolean, so a null value throws
        // NullPointerException before anything is stored. apply updates the in-memory value at
        // once and writes to disk in the background.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_logged_user", isLoggedIn);
        editor.apply();
    }

    /**
     * Returns false when the flag has never been saved or after clearDataFromSharedPreferences has
     * wiped the default store.
     */
    public static boolean getIsUserLoggedFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("is_logged_user", false);
    }

    /**
     * Same storage pattern as the logged-in flag: a null Boolean fails on unboxing, and the
     * matching getter reads false until this is called.
     */
    public static void saveIsSocialExistingToSharedPreference(Context context, Boolean isSocialExisting) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_social_existing", isSocialExisting);
        editor.apply();
    }

    public static boolean getIsSocialExistingFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("is_social_existing", false);
    }

    /**
     * Stores the flag under "is_login_fb"; like the other Boolean setters, the argument must be
     * non-null.
     */
    public static void saveIsLoginFBToSharedPreference(Context context, Boolean isLoginFb) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_login_fb", isLoginFb);
        editor.apply();
    }

    /**
     * An absent flag reads as false, which is also the state after the default store is cleared.
     */
    public static boolean getIsLoginFBFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("is_login_fb", false);
    }

    /**
     * Returns the empty string, not null, when no member ID is stored, so callers test for
     * emptiness rather than null to find a missing ID.
     */
    public static String getMemberIdFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("member_id", "");
    }

    /**
     * Passing null to putString removes the key, after which the getter falls back to "".
     */
    public static void saveMemberIdToSharedPreference(Context context, String memberId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("member_id", memberId);
        editor.apply();
    }

    /**
     * Like the member ID, a missing token reads as "" before the first save or after a clear.
     */
    public static String getAccessTokenFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("access_token", "");
    }

    /**
     * apply makes the token readable in this process immediately, even before the disk write
     * finishes, so code running right after this call sees the new value.
     */
    public static void saveAccessTokenToSharedPreference(Context context, String accessToken) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("access_token", accessToken);
        editor.apply();
    }

    /**
     * check if it is a newly registered user
     *
     * @param context
     * @param isNewlyRegisteredTag
     * @return
     */
    public static boolean isNewlyRegistered(Context context, String isNewlyRegisteredTag) {
        // The tag is the preference key itself, chosen by the caller, and must be the same string
        // passed to setNewlyRegistered; an unknown tag reads as false.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean(isNewlyRegisteredTag, false);
    }

    /**
     * set if it is a newly registered user
     *
     * @param context
     * @param isNewlyRegistered
     * @param isNewlyRegisteredTag
     */
    public static void setNewlyRegistered(Context context, boolean isNewlyRegistered, String isNewlyRegisteredTag) {
        // Writes the flag under the caller's tag in the default store, so clearSinglePreference
        // with the same tag resets it to the false default.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isNewlyRegisteredTag, isNewlyRegistered);
        editor.apply();
    }

    //********************************************************************************************************************************
    // public members/coins methods
    //********************************************************************************************************************************

    public static void saveMemberInfoToSharedPreferences(Context context, MemberInfo memberData) {
        // A null memberData writes nothing and keeps whatever snapshot was saved before.
        if (memberData != null) {
            //convert data to json printable form then save data
            ObjectMapper converter = new ObjectMapper();
            try {
                // Only the UserData part is serialized. Any other MemberInfo fields are not saved
                // and come back unset from getMemberInfoFromSharedPreferences.
                String userDataProfileJson = converter.writeValueAsString(memberData.getUserData());
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putString("member_info_user_data_json", userDataProfileJson);
                editor.apply();
            } catch (JsonProcessingException e) {
                // On a serialization failure the error is logged and the previously stored JSON
                // stays in place.
                Log.e("saveMmbrInfToShrdPrefs", "error converting object", e);
            }
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed; otherwise returns a new
     * MemberInfo whose only set part is the parsed UserData.
     */
    public static MemberInfo getMemberInfoFromSharedPreferences(Context context) {
        //get saved data and convert to java object
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userDataProfileJson = defaultSharedPreferences.getString("member_info_user_data_json", null);
        MemberInfo memberData = null;
        if (userDataProfileJson != null) {
            ObjectMapper converter = new ObjectMapper();
            try {
                // Jackson maps the text back to UserData. A stored field that UserData no longer
                // has makes the parse fail, unless the class is set to ignore unknown properties,
                // and that failure lands in the catch below.
                MemberInfo.UserData userData = converter.readValue(userDataProfileJson, MemberInfo.UserData.class);

                memberData = new MemberInfo();
                memberData.setUserData(userData);

            } catch (IOException e) {
                // On failure the method logs and returns null, the same result as when no data was
                // ever saved.
                Log.e("getMmbrInfoFrmShrdPrefs", "error converting json", e);
            }
        }

        return memberData;
    }

    /**
     * save member coins info to sharedPreferences
     *
     * @param ctx
     * @param coinsInfo
     */
    public static void saveCoinsInfo(Context ctx, MemberLoyaltyPointsResponse.MemberLoyaltyPoints coinsInfo) {
        //check if not null then proceed to save
        if (coinsInfo != null && ctx != null) {

            //convert data to json printable form then save data
            String coinsDataJson = new Gson().toJson(coinsInfo);

            // Both arguments are checked first, and a null one leaves the stored coins unchanged.
            // Gson serialization throws no checked exception, so no try block is needed. commit
            // writes synchronously on the calling thread, and its boolean result is not used.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putString("coins_info_data_json", coinsDataJson);
            editor.commit();
        }
    }

    /**
     * Returns null when no coins JSON is stored. Nothing here catches Gson's unchecked parse
     * exception, so stored text that is not valid JSON propagates out of this method.
     */
    public static MemberLoyaltyPointsResponse.MemberLoyaltyPoints getCoinsInfo(Context ctx) {

        //get saved data and convert to java object
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String coinsDataJson = defaultSharedPreferences.getString("coins_info_data_json", null);
        MemberLoyaltyPointsResponse.MemberLoyaltyPoints coinsData = null;
        if (coinsDataJson != null) {
            // The coins JSON is written and read only by Gson, so its field names follow Gson's
            // mapping of the class rather than Jackson's.
            coinsData = new Gson().fromJson(coinsDataJson, MemberLoyaltyPointsResponse.MemberLoyaltyPoints.class);
        }

        return coinsData;
    }

    /**
     * A null userDataApp leaves the previous snapshot in place.
     */
    public static void saveUserDataAppToSharedPreferences(Context context, UserDataApp userDataApp) {
        if (userDataApp != null) {
            //convert data to json printable form then save data
            ObjectMapper converter = new ObjectMapper();
            try {
                String userDataAppJson = converter.writeValueAsString(userDataApp);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putString("user_data_app_json", userDataAppJson);
                // Unlike most setters here, this uses commit, so the disk write finishes before
                // the method returns and the caller is blocked for it.
                editor.commit();
            } catch (JsonProcessingException e) {
                Log.e("saveUserDataToShrdPrefs", "error converting object", e);
            }
        }
    }

    /**
     * Returns null when nothing is saved or parsing fails. The whole object is stored, unlike
     * member info, where only UserData is kept.
     */
    public static UserDataApp getUserDataAppFromSharedPreferences(Context context) {
        //get saved data and convert back to java object
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userDataAppJson = defaultSharedPreferences.getString("user_data_app_json", null);
        UserDataApp userDataApp = null;
        if (userDataAppJson != null) {
            ObjectMapper converter = new ObjectMapper();
            try {
                userDataApp = converter.readValue(userDataAppJson, UserDataApp.class);
            } catch (IOException e) {
                Log.e("SharedPreferenecesUtils", "getUserDataAppFrmShrdPrefs: error converting json", e);
            }
        }
        return userDataApp;
    }

    /**
     * Same save pattern as UserDataApp but with apply, so the disk write happens in the
     * background.
     */
    public static void saveUserDataFbToSharedPreferences(Context context, UserDataFb userDataFb) {
        if (userDataFb != null) {
            //convert data to json printable form then save data
            ObjectMapper converter = new ObjectMapper();
            try {
                String userDataFbJson = converter.writeValueAsString(userDataFb);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putString("user_data_fb_json", userDataFbJson);
                editor.apply();
            } catch (JsonProcessingException e) {
                Log.e("SharedPreferenecesUtils", "saveUserDataFbToSharedPreferences: error converting object", e);
            }
        }
    }

    /**
     * Returns null when no Fb user data is stored or the stored JSON no longer maps onto
     * UserDataFb.
     */
    public static UserDataFb getUserDataFbFromSharedPreferences(Context context) {
        //get saved data and convert back to java object
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userDataFbJson = defaultSharedPreferences.getString("user_data_fb_json", null);
        UserDataFb userDataFb = null;
        if (userDataFbJson != null) {
            ObjectMapper converter = new ObjectMapper();
            try {
                userDataFb = converter.readValue(userDataFbJson, UserDataFb.class);
            } catch (IOException e) {
                Log.e("SharedPreferenecesUtils", "getUserDataFbFrmShrdPrefs: error converting json", e);
            }
        }
        return userDataFb;
    }

    //********************************************************************************************************************************
    // login/other user credentials data methods
    //********************************************************************************************************************************
    public static void setLoginDataToSharedPreferences(Context context, String loginID, String loginPassword) {
        // Both values go through one editor and one apply, so they become visible together.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("login", loginID);
        editor.putString("password", loginPassword);
        editor.apply();
    }

    /**
     * Returns "" when context is null or no login is saved. This value is appended to several
     * per-user keys below, so an empty login selects a key with no user suffix.
     */
    public static String getUserLoginID(Context context) {
        String loginId = "";
        if (context != null) {
            SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedP != null) {
                loginId = sharedP.getString("login", "");
            }
        }

        return loginId;
    }

    /**
     * Same fallback as getUserLoginID: "" for a null context or a missing value.
     */
    public static String getUserLoginPassword(Context context) {
        String loginPass = "";
        if (context != null) {
            SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedP != null) {
                loginPass = sharedP.getString("password", "");
            }
        }

        return loginPass;
    }

    /**
     * Reads the "email" key written by setLoginFbDataToSharedPreferences; returns "" when it is
     * absent.
     */
    public static String getUserLoginFBEmail(Context context) {
        String loginFbEmail = "";
        if (context != null) {
            SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedP != null) {
                loginFbEmail = sharedP.getString("email", "");
            }
        }

        return loginFbEmail;
    }

    /**
     * Requires a non-null context, since it is used without a check. The email is stored under the
     * plain key "email", which the getter reads back.
     */
    public static void setLoginFbDataToSharedPreferences(Context context, String loginFbEmail) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("email", loginFbEmail);
        editor.apply();
    }

    /**
     * clear app data based on tag
     *
     * @param context
     * @param tag
     */
    public static void clearSinglePreference(Context context, String tag) {
        // Removes the key only from the default store, so keys in the private file, such as the
        // game tag or the first-run marker, are not affected. Removing an absent key changes
        // nothing.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(tag).apply();
    }

    /**
     * clear all app data set in shared preferences
     */
    public static void clearDataFromSharedPreferences(Context context) {
        // Wipes every key in the default store, including login, token, snapshots and per-user
        // message records. The private file holding the game tag, the first-run marker and the
        // monthly point values is not cleared, so those survive this call.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    //********************************************************************************************************************************
    // game tag methods
    //********************************************************************************************************************************

    /**
     * set game tag in shared settings
     *
     * @param context
     * @param tag
     */
    public static void setGameTag(Context context, String tag) {
        // A null tag is ignored and the previous tag kept. The tag lives in the private file, so
        // clearDataFromSharedPreferences does not remove it.
        if (context != null && tag != null) {
            SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString("game_tag", tag);
                    editor.apply();
                }
            }
        }
    }

    /**
     * get game tag from shared settings
     *
     * @param context
     * @return
     */
    public static String getGameTag(Context context) {
        // Returns "" when context is null or no tag has been set.
        String gameTag = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
            if (sp != null) {
                gameTag = sp.getString("game_tag", "");
            }
        }

        return gameTag;
    }

    /**
     * set game tag dialog showing availability
     *
     * @param context
     * @param available
     */
    public static void setGameTagDialogAvailable(Context context, boolean available) {
        // Stored in the default store, so unlike the game tag itself this flag is reset by
        // clearDataFromSharedPreferences.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("GameTagAvailable", available);
                    editor.apply();
                }
            }
        }
    }

    /**
     * get game tag dialog showing availability
     *
     * @param context
     * @return
     */
    public static boolean getGameTagDialogAvailable(Context context) {
        // Returns false both for a null context and for an unset flag.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("GameTagAvailable", false);
            }
        }

        return false;
    }

    //********************************************************************************************************************************
    // launch app permission preference methods
    //********************************************************************************************************************************

    public static void setDenyLaunchPermissions(Context context, boolean permission) {
        // getDenyLaunchPermissions reads false until this is called with true.
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean("permission_launch_deny", permission);
                    editor.apply();
                }
            }
        }
    }

    /**
     * The local starts at false and changes only when a store is obtained, so a null context reads
     * as false.
     */
    public static boolean getDenyLaunchPermissions(Context context) {
        boolean permission = false;
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                permission = sp.getBoolean("permission_launch_deny", false);
            }
        }

        return permission;
    }

    //********************************************************************************************************************************
    // map permission preference methods
    //********************************************************************************************************************************

    /**
     * set map permission deny flag
     *
     * @param context
     * @param permission
     */
    public static void setDenyMapPermissions(Context context, boolean permission) {
        // Same pattern as the launch flag, using its own key in the default store.
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean("map_permission_deny", permission);
                    editor.apply();
                }
            }
        }
    }

    /**
     * get map permission deny flag
     *
     * @param context
     * @return
     */
    public static boolean getDenyMapPermissions(Context context) {
        // Returns false for a null context or an unset flag.
        boolean permission = false;
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                permission = sp.getBoolean("map_permission_deny", false);
            }
        }

        return permission;
    }

    /**
     * set scan receipt dialog showing availability
     *
     * @param context
     * @param available
     */
    public static void setScanReceiptDialogAvailable(Context context, boolean available) {
        // A default-store flag, so clearDataFromSharedPreferences resets it.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("ScanReceiptAvailable", available);
                    editor.apply();
                }
            }
        }
    }

    /**
     * get scan receipt dialog showing availability
     *
     * @param context
     * @return
     */
    public static boolean getScanReceiptDialogAvailable(Context context) {
        // Returns false both for a null context and for an unset flag.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("ScanReceiptAvailable", false);
            }
        }

        return false;
    }

    //********************************************************************************************************************************
    // first run / pop-up preference methods
    //********************************************************************************************************************************

    public static boolean isFirstTimeRun(Context context) {
        // Only the presence of the key matters: setNotFirstTimeRun stores false, yet contains
        // returns true, so this then returns false. A null context is treated as a first run.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
            if (sp != null) {
                return !sp.contains("firstrun");
            }
        }
        return true;
    }

    public static void setNotFirstTimeRun(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    // The stored boolean is only tested for presence; writing the key is what
                    // marks later runs. Because it sits in the private file, clearing the default
                    // store does not restore the first-run state.
                    editor.putBoolean("firstrun", false);
                    editor.apply();
                }
            }
        }
    }

    /**
     * An unset flag reads as false, but a null context returns true, so these two cases give
     * different answers.
     */
    public static boolean getShouldPopUpOn15th(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.getBoolean("popUpOn15th", false);
            }
        }
        return true;
    }

    /**
     * The key "popUpOn15th" differs in letter case from the 25th key "popupOn25th"; each getter
     * must use exactly the spelling its setter writes.
     */
    public static void setPopUpOn15th(Context context, boolean justSetPopUpOn15th) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("popUpOn15th", justSetPopUpOn15th);
                    editor.apply();
                }
            }
        }
    }

    /**
     * As with the 15th flag: false when unset, true when context is null.
     */
    public static boolean getShouldPopUpOn25th(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.getBoolean("popupOn25th", false);
            }
        }

        return true;
    }

    /**
     * Writes the lower-case "popupOn25th" key that getShouldPopUpOn25th reads.
     */
    public static void setPopUpOn25th(Context context, boolean justSetPopupOn25th) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("popupOn25th", justSetPopupOn25th);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Returns 0 when nothing was stored or context is null.
     */
    public static int getLastTimeCheckedMonth(Context context) {
        int lastTimeChecked = 0;
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                lastTimeChecked = sp.getInt("lastTimeChecked", 0);
            }
        }

        return lastTimeChecked;
    }

    /**
     * Uses the caller's default when the key is absent, but a null context returns 0 instead. For
     * example, a default of 7 gives 7 on an empty store and 0 with no context.
     */
    public static int getLastTimeCheckedMonth(Context context, int lastTimeChecked) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.getInt("lastTimeChecked", lastTimeChecked);
            }
        }

        return 0;
    }

    /**
     * Both overloads of getLastTimeCheckedMonth read this key from the default store.
     */
    public static void setLastTimeCheckedMonth(Context context, int lastTimeChecked) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt("lastTimeChecked", lastTimeChecked);
                    editor.apply();
                }
            }
        }
    }

    /**
     * The login ID is appended to the key, so each login keeps its own value. For example, login
     * "user42" reads "lastPerksMonthEarnedPointsuser42", and an empty login reads the bare key.
     * The caller's default comes back when that key is absent. Context must be non-null, since it
     * is used without a check.
     */
    public static int getPerksLastMonthEarnedPoints(Context context, int perksLastMonthEarnedPoints) {
        SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt("lastPerksMonthEarnedPoints" + getUserLoginID(context), perksLastMonthEarnedPoints);
        }

        return 0;
    }

    /**
     * The same login must be saved as for the matching get, otherwise the value is stored under a
     * different user's key.
     */
    public static void setPerksLastMonthEarnedPoints(Context context, int perksLastMonthEarnedPoints) {
        SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putInt("lastPerksMonthEarnedPoints" + getUserLoginID(context), perksLastMonthEarnedPoints);
                editor.apply();
            }
        }
    }

    /**
     * Same per-user key scheme as the perks value. A missing key returns the caller's default; -1
     * comes back only if no store is obtained.
     */
    public static int getPlayLastMonthEarnedPoints(Context context, int playLastMonthEarnedPoints) {
        SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt("lastPlayMonthEarnedPoints" + getUserLoginID(context), playLastMonthEarnedPoints);
        }

        return -1;
    }

    /**
     * Writes under "lastPlayMonthEarnedPoints" plus the current login ID in the private file, so
     * clearing the default store keeps it.
     */
    public static void setPlayLastMonthEarnedPoints(Context context, int playLastMonthEarnedPoints) {
        SharedPreferences sp = context.getSharedPreferences("topazprefs", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putInt("lastPlayMonthEarnedPoints" + getUserLoginID(context), playLastMonthEarnedPoints);
                editor.apply();
            }
        }
    }

    /**
     * A default-store flag, reset by clearDataFromSharedPreferences.
     */
    public static void setPopBadge(Context context, boolean popBadge) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("pop_badge", popBadge);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Returns false when unset but true for a null context.
     */
    public static boolean getPopBadge(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.getBoolean("pop_badge", false);
            }
        }

        return true;
    }

    /**
     * Same storage pattern as the pop badge, under its own key.
     */
    public static void setPerksBadge(Context context, boolean perksBadge) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("perks_badge", perksBadge);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Same split as getPopBadge: false when unset, true without a context.
     */
    public static boolean getPerksBadge(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.getBoolean("perks_badge", false);
            }
        }

        return true;
    }

    //********************************************************************************************************************************
    // offers ids
    //********************************************************************************************************************************

    public static void setOffersIDs(Context context, String offersIDs) {
        // A null string is skipped and the previous IDs are kept; removeOfferdIDs is the way to
        // drop them.
        if (context != null && offersIDs != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString("offers_ids", offersIDs);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Returns "" for a null context or when nothing is stored. The string comes back exactly as
     * stored, without splitting.
     */
    public static String getOffersIDs(Context context) {
        String offerIDs = "";
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                offerIDs = sp.getString("offers_ids", "");
            }
        }

        return offerIDs;
    }

    /**
     * Deletes the key, so getOffersIDs then returns "".
     */
    public static void removeOfferdIDs(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.remove("offers_ids");
                    editor.apply();
                }
            }
        }
    }

    //********************************************************************************************************************************
    // methods to get/put data from/to preferences
    //********************************************************************************************************************************

    public static boolean doesPrefsPrefWithID(Context context, String id) {
        // Tests key presence in the default store only, whatever type the stored value has, so it
        // pairs with putArrayOfBooleanPrefs to see whether an ID was written. A null id returns
        // false.
        if (context != null && id != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                return sp.contains(id);
            }
        }

        return false;
    }

    /**
     * All IDs go through one editor and one apply, so they become visible together; null entries
     * are skipped and existing keys are overwritten. For example, ids {"a", null, "b"} with true
     * stores a=true and b=true.
     */
    public static void putArrayOfBooleanPrefs(Context context, String[] ids, boolean value) {
        if (context != null && ids != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    for (String id : ids) {
                        if (id != null) {
                            editor.putBoolean(id, value);
                        }
                    }
                    editor.apply();
                }
            }
        }

    }

    /**
     * Needs a non-null context and array. Each ID is followed by a comma, so {"a","b"} is stored
     * as "a,b,". The result is read back through getArrayOfMessageIds, which sees the new value at
     * once because apply updates memory first. An ID that contains a comma comes back split into
     * parts.
     */
    public static String[] saveArrayOfMessageIds(Context context, String[] messageIds) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < messageIds.length; i++) {
                    sb.append(messageIds[i]).append(",");
                }
                // The key has a space before the login ID, e.g. "preferences_read_messages
                // user42"; getArrayOfMessageIds must build it the same way.
                edit.putString("preferences_read_messages " + getUserLoginID(context), sb.toString()).apply();
            }
        }
        return getArrayOfMessageIds(context);
    }

    /**
     * Splitting "a,b," gives {"a","b"} because String.split drops trailing empty strings. When
     * nothing is stored, "" splits into one empty string, so the array has length 1, not 0.
     */
    public static String[] getArrayOfMessageIds(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String messageIdsStringConcatenation = "";
        if (sharedPreferences != null)
            messageIdsStringConcatenation = sharedPreferences.getString("preferences_read_messages " + getUserLoginID(context), "");

        return messageIdsStringConcatenation.split(",");
    }

    /**
     * When the key exists, this returns the stored set itself, which the caller must not change;
     * addStringToMessageReadSet shows how to update it. An absent key gives a fresh empty HashSet.
     */
    public static Set<String> getMessageReadSet(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> messageReadSet;
        if (sharedPreferences != null) {
            messageReadSet = sharedPreferences.getStringSet("preferences_message_read_set " + getUserLoginID(context), new HashSet<String>());
        } else {
            messageReadSet = new HashSet<>();
        }

        return messageReadSet;
    }

    /**
     * Reads the current user's set, adds the ID to a copy and writes the copy back under the same
     * per-user key. Adding an ID that is already present leaves the set's contents unchanged.
     */
    public static void addStringToMessageReadSet(Context context, String msgId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            Set<String> messageReadSet = sharedPreferences.getStringSet("preferences_message_read_set " + getUserLoginID(context), new HashSet<String>());

            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // copy the stored set, as the one returned by getStringSet must not be modified
                Set<String> stringSet = new HashSet<>(messageReadSet);
                stringSet.add(msgId);
                edit.putStringSet("preferences_message_read_set " + getUserLoginID(context), stringSet);
                edit.apply();
            }
        }
    }

    /**
     * Generic string writer for any key in the default store; the value comes before the key in
     * the parameter list. A null value removes the key.
     */
    public static void setString(Context context, String value, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" for an absent key, matching the typed string getters above.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, "");


    }

}
