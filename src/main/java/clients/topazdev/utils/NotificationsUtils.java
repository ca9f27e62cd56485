/*
 * Keeps the flags that decide when monthly pop-ups and badges for competitions and offers appear,
 * all stored through SharedPreferenceUtils with the ApplicationController singleton as the
 * Context. Pop-up state is a last-checked month for the 1st plus boolean flags for the 15th and
 * 25th, and badge state is two booleans chosen by badge type. countCompetititons and countMyTreats
 * compare item dates with the device calendar and a last-checked month to count new items.
 * countMyTreats also builds up unseen offer IDs in a ';'-separated preference string, which
 * setCurrentMyTreatsAsVisited turns into per-ID boolean prefs and then clears. Each method that
 * fetches the singleton does nothing, or returns false or 0, when it is null.
 */
package clients.topazdev.utils;

import android.content.Context;

import clients.topazdev.ApplicationController;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.CurrentOffers;

import java.util.Calendar;
import java.util.List;

/**
 * Pop-up and badge flags for new Competitions and MyTreats.
 */
public class NotificationsUtils {

    /**
     * For the 1st, stores the current month (1 to 12) as the last checked month. For the 15th or
     * 25th, raises that day's flag. Any other type changes nothing.
     */
    public static void setPopUpFlag(int popUpType) {
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            switch (popUpType) {
                case Constants.POPUP_ON_1ST:
                    SharedPreferenceUtils.setLastTimeCheckedMonth(ac, getMonth());
                    break;
                case Constants.POPUP_ON_15TH:
                    SharedPreferenceUtils.setPopUpOn15th(ac, true);
                    break;
                case Constants.POPUP_ON_25TH:
                    SharedPreferenceUtils.setPopUpOn25th(ac, true);
                    break;
            }
        }
    }

    /**
     * Any day other than 15 clears the 25th flag; for example, clearPopupFlagOn(1) clears the 25th
     * flag.
     */
    public static void clearPopupFlagOn(int day) {
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            if (day == 15) {
                SharedPreferenceUtils.setPopUpOn15th(ac, false);
            } else {
                SharedPreferenceUtils.setPopUpOn25th(ac, false);
            }
        }
    }

    public static void clearPopUpFlags() {
        // Both flags are cleared together as soon as either one is set.
        if (isPopUpFlagSet(15) || isPopUpFlagSet(25)) {
            clearPopupFlagOn(15);
            clearPopupFlagOn(25);
        }
    }

    public static void clearBadgesFlags() {
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            SharedPreferenceUtils.setPopBadge(ac, false);
            SharedPreferenceUtils.setPerksBadge(ac, false);
        }
    }


    /**
     * Today's day comes from Calendar.getInstance, so it follows the device's default time zone.
     */
    public static boolean isDayOfTheMonth(int day) {
        return getDay() == day;
    }

    /**
     * A stored month of 0 or less never counts as new. Any other difference does, so last 3 and
     * now 4 gives true, last 4 and now 4 gives false, and last 12 and now 1 gives true.
     */
    private static boolean isNextMonth(int lastMonth) {
        return getMonth() != lastMonth && lastMonth > 0;
    }

    /**
     * 1 to 12, as the months of the competitions' dates it is compared with; 0 is never checked.
     */
    private static int getMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MONTH) + 1;
    }

    private static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * Day of month, 1 to 31, used both for the pop-up day check and for the end-date check.
     */
    private static int getDay() {
        Calendar cld = Calendar.getInstance();
        return cld.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Only 15 reads the 15th flag; any other day reads the 25th flag, in the same way as
     * clearPopupFlagOn.
     */
    public static boolean isPopUpFlagSet(int day) {
        boolean isSet = false;
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            if (day == 15) {
                isSet = SharedPreferenceUtils.getShouldPopUpOn15th(ac);
            } else {
                isSet = SharedPreferenceUtils.getShouldPopUpOn25th(ac);
            }
        }
        return isSet;

    }


    public static boolean isNewMonth() {
        boolean isNewMonth = false;
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            // Reads the stored month through the one-argument getter, whereas
            // getLastTimeCheckedMonth also passes the current month.
            isNewMonth = isNextMonth(SharedPreferenceUtils.getLastTimeCheckedMonth(ac));
        }
        return isNewMonth;
    }


    /**
     * Counts the unseen, still valid MyTreats of type 13 or 15 and appends their IDs to the stored ones.
     *
     * @param offers          - offers value list.
     * @param lastCheckedMnth - last checked month.
     * @return -  number of new offers.
     */

    public static int countMyTreats(List<CurrentOffers.OffersData> offers, int lastCheckedMnth) {

        ApplicationController ac = ApplicationController.getInstance();
        int newOffers = 0;
        if (ac != null) {
            String offersIDsFromPreferences = SharedPreferenceUtils.getOffersIDs(ac);
            // With no stored ID string, nothing is counted or written and 0 is returned, even when
            // offers are present.
            if (offersIDsFromPreferences != null) {
                StringBuilder collectCurrentOffersId = new StringBuilder(offersIDsFromPreferences);
                // The whole list is skipped unless its first entry reports success; the ID string
                // is still written back unchanged.
                if (offers != null && !offers.isEmpty() && offers.get(0).isSuccess()) {
                    for (CurrentOffers.OffersData data : offers) {
                        if (data != null) {
                            String id = data.getOfferItemId();

                            if (id != null) {

                                boolean isAlreadySeenOffer = isAlreadySeen(ac, id);
                                // Only the date part before the first space of the end date is
                                // parsed. getEndDate is not null-checked, unlike the offer ID.
                                boolean isStillStanding = isStillValidDate(data.getEndDate().split(" ")[0], lastCheckedMnth);

                                if (!isAlreadySeenOffer) {

                                    if (isStillStanding) {
                                        // Only offer type IDs 13 and 15 count, compared ignoring
                                        // case. Each counted ID is added with a trailing ';', so
                                        // two new IDs a and b append "a;b;".
                                        if (data.getOfferTypeId().equalsIgnoreCase("13") || data.getOfferTypeId().equalsIgnoreCase("15")) {
                                            collectCurrentOffersId.append(id).append(";");
                                            newOffers++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Written back on every pass that reaches this point, including when no ID was
                // appended.
                String collectedOffersIds = collectCurrentOffersId.toString();
                if (collectedOffersIds != null) {
                    SharedPreferenceUtils.setOffersIDs(ac, collectedOffersIds);
                }
            }
        }
        return newOffers;
    }

    private static boolean isAlreadySeen(Context context, String id) {
        // The check is keyed by the offer ID itself, the same keys setCurrentMyTreatsAsVisited
        // writes.
        return id != null && SharedPreferenceUtils.doesPrefsPrefWithID(context, id);

    }


    /**
     * Counts competitions that start in the current year in a month later than the last checked one.
     *
     * @param competitionInstants      current competitions list.
     * @param upcomingCompetitionsList upcoming competitions list.
     * @param lastCheckedMnth          last time check on the month.
     * @return number of new Competitons to be seen.
     */
    public static int countCompetititons(List<CompetitionsInfo.CompetitionData> competitionInstants, List<CompetitionsInfo.CompetitionData> upcomingCompetitionsList, int lastCheckedMnth) {
        int newCompetitions = 0;
        if (competitionInstants != null) {
            for (CompetitionsInfo.CompetitionData data : competitionInstants) {
                // Both lists are counted the same way, so a competition present in both lists is
                // counted twice. Entries and their start dates are not null-checked.
                if (isNewerThanLastTimeChecked(data.getStartDate().split(" ")[0], lastCheckedMnth)) {
                    newCompetitions++;
                }
            }
        }
        if (upcomingCompetitionsList != null) {
            for (CompetitionsInfo.CompetitionData data : upcomingCompetitionsList) {

                if (isNewerThanLastTimeChecked(data.getStartDate().split(" ")[0], lastCheckedMnth)) {
                    newCompetitions++;
                }
            }
        }

        return newCompetitions;
    }

    //True when the "Y-m-d" start date is in the current year and its month is later than the last checked month.
    private static boolean isNewerThanLastTimeChecked(String upcomingCompetitionStartDate, int lastCheckedMnth) {
        boolean isValid = false;

        // With lastCheckedMnth 4 in the current year, a start month of 5 counts and a start month
        // of 4 does not. A start in any other year never counts, even a later one.
        String dateArr[] = upcomingCompetitionStartDate.split("-");
        int year = Integer.parseInt(dateArr[0]);
        int month = Integer.parseInt(dateArr[1]);

        if (year == getYear() && month > lastCheckedMnth) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Checks whether a "Y-m-d" end date has not yet passed, compared with the current year and day and the given month.
     */

    private static boolean isStillValidDate(String endDate, int lastCheckedMnth) {
        boolean isValid = false;
        // Needs three '-' separated numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException;
        // neither is caught here.
        String dateArr[] = endDate.split("-");

        int year = Integer.parseInt(dateArr[0]);
        int month = Integer.parseInt(dateArr[1]);
        int day = Integer.parseInt(dateArr[2]);

        // With lastCheckedMnth 4 and today the 10th: any later year is valid, month 5 is valid,
        // month 4 is valid from day 10 onward, and month 3 or any earlier year is not.
        if (year > getYear()) {
            isValid = true;
        } else if (year == getYear()) {
            if (month > lastCheckedMnth) {
                isValid = true;
            } else if (month == lastCheckedMnth) {
                if (day >= getDay()) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }


    public static int getLastTimeCheckedMonth() {
        int lastCheckedMnth = 0;
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            // Returns 0 only when the singleton is missing. Otherwise the value is whatever the
            // preference getter returns, given the current month as its second argument.
            lastCheckedMnth = SharedPreferenceUtils.getLastTimeCheckedMonth(ac, getMonth());
        }
        return lastCheckedMnth;
    }

    public static boolean getBadgeFlagState(int badgeType) {
        boolean badge = false;
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            // Any type other than PERKS_BADGE reads the other badge flag.
            if (badgeType == Constants.PERKS_BADGE) {
                badge = SharedPreferenceUtils.getPerksBadge(ac);
            } else {
                badge = SharedPreferenceUtils.getPopBadge(ac);
            }
        }
        return badge;
    }

    public static void setBadgeFlag(int badgeType) {
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            // As when reading, any type other than PERKS_BADGE sets the other badge flag.
            if (badgeType == Constants.PERKS_BADGE) {
                SharedPreferenceUtils.setPerksBadge(ac, true);
            } else {
                SharedPreferenceUtils.setPopBadge(ac, true);
            }
        }
    }



    public static void setCurrentMyTreatsAsVisited() {
        /**
         * Marks every stored offer ID as seen in the boolean prefs and clears the stored list.
         */
        ApplicationController ac = ApplicationController.getInstance();
        if (ac != null) {
            String offersIDsFromPreferences = SharedPreferenceUtils.getOffersIDs(ac);
            if (offersIDsFromPreferences != null) {
                // String.split drops the empty piece after the final ';', so "a;b;" gives the two
                // IDs a and b.
                String[] offersIDs = offersIDsFromPreferences.split(";");


                if (offersIDs != null && offersIDs.length > 0) {
                    //Saving all keys with value true.
                    SharedPreferenceUtils.putArrayOfBooleanPrefs(ac, offersIDs, true);
                    //After adding to preferences clearing all data that has being stored upto this time.
                    SharedPreferenceUtils.removeOfferdIDs(ac);
                }
            }
        }

    }


}
