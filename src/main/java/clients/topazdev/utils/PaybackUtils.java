/*
 * Builds the endpoint address strings the app uses to reach two remote services: one method
 * appends an XML file name to an offers-feed base, and every other method appends a single
 * web-method name to a fixed web-service base. All methods are static and keep no state, so they
 * can be called in any order. Each one parses its base, appends exactly one path segment through
 * Uri.Builder, logs the result under the tag PATH_TEST, and returns it as a string. Callers pass
 * no input, so the results are fixed for a given build.
 */
package clients.topazdev.utils;

import android.net.Uri;
import android.util.Log;

/**
 * Holds only static members and changes no state, so the returned strings depend only on the
 * constants below.
 */
public class PaybackUtils {

    /**
     * Base for the XML offers feed; because it ends with a slash, appendPath adds the file name
     * without inserting a second separator.
     */
    public static final String HTTP_URL_PLAY_OR_PARK = "https://offers-feed.example/appdata/xml/";
    /**
     * File name appended to HTTP_URL_PLAY_OR_PARK by getWowOffersUrl; the hyphen and dot are
     * unreserved characters, so Uri.Builder leaves them unencoded.
     */
    private static final String GET_WOW_OFFERS = "wowoffers-upgrade.xml";

    /**
     * Web-method names, each appended as the final path segment of the service base by exactly one
     * getter below; the string value, not the constant name, is what reaches the server, so
     * renaming a constant changes nothing while editing a value changes the method called.
     */
    private static final String GET_MEMBER_INFO = "GetMemberInfo";
    private static final String SAVE_MEMBER_DETAILS_1_5 = "SaveMemberDetails_1_5";
    private static final String SAVE_MEMBER_SOCIAL_DETAILS = "SaveMemberSocialDetails";
    private static final String REQUEST_NEW_CARD_NUMBER = "RequestNewCardNumber";
    private static final String ADD_MEMBER_PASSWORD_1_4 = "AddMemberPassword_1_4";
    private static final String ADD_MEMBER_TO_GROUP= "AddMemberToGroup";
    private static final String UPDATE_PASSWORD = "UpdatePassword";
    private static final String COMPARE_REGISTRATION = "CompareRegistration";
    private static final String VALIDATE_MEMBER_ACCESS= "ValidateMemberAccess";
    private static final String VALIDATE_MEMBER_SOCIAL_ACCESS = "ValidateMemberSocialAccess";
    /**
     * The value carries a _1_4 suffix that the constant name omits; it is sent as written because
     * underscores are not percent-encoded.
     */
    private static final String FORGOTTEN_PASSWORD= "ForgottenPassword_1_4";
    private static final String GET_TRANSACTION_INFO= "GetTransactionInfo";
    private static final String GET_CARD_INFO= "GetCardInfo";
    private static final String GET_CURRENT_OFFERS= "GetCurrentOffers";
    private static final String GET_COMPETITION_INFO= "GetCompetitionInfo";
    private static final String SAVE_COMPETITION_ENTRY= "SaveCompetitionEntry";
    private static final String ADD_EXISTING_CARD= "AddExistingCard";
    private static final String ADD_LOYALTY_TRANSACTION= "AddLoyaltyTransaction";
    /**
     * The value sent is GetCurrentOffersDetails, with an s after Offer that the constant name
     * lacks.
     */
    private static final String GET_CURRENT_OFFER_DETAILS= "GetCurrentOffersDetails";
    private static final String ADJUSTPOINTSBALANCE= "AdjustPointsBalance";
    private static final String GET_COMMUNICATION_CONTENT = "GetCommunicationContent";
    private static final String MARK_COMMUNICATION_CONTENT= "MarkCommunicationContent";

    /**
     * Returns the feed file address: HTTP_URL_PLAY_OR_PARK followed directly by
     * wowoffers-upgrade.xml.
     */
    public static String getWowOffersUrl() {
        Uri uri = Uri.parse(HTTP_URL_PLAY_OR_PARK).buildUpon()
                .appendPath(GET_WOW_OFFERS).build();
        String url = uri.toString();
        // Logged at verbose level, while the service getters below log their addresses at the wtf
        // level under the same tag.
        Log.v("PATH_TEST", url);
        return url;
    }
    /**
     * Returns the GetMemberInfo endpoint; this and every getter below repeat the same four steps
     * and differ only in the segment they append.
     */
    public static String getMemberInfoUrl() {
        // The base is declared locally in each getter rather than shared, so changing the service
        // host or version means editing every copy; a getter left with an old copy would point at
        // a different service.
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        // Worked example: the base already ends in a slash, so appendPath adds GetMemberInfo with
        // no extra separator, giving the base followed directly by GetMemberInfo; a segment
        // containing a slash or space would be percent-encoded rather than split into two
        // segments.
        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_MEMBER_INFO).build();
        String url = uri.toString();
        // Uses the same PATH_TEST tag as the feed getter, so both kinds of address appear under
        // one log filter.
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Appends SaveMemberDetails_1_5; the getter name has no suffix, but the segment sent keeps
     * _1_5.
     */
    public static String getSaveMemberDetailsUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(SAVE_MEMBER_DETAILS_1_5).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Same base and steps as getSaveMemberDetailsUrl; only the appended segment,
     * SaveMemberSocialDetails, differs.
     */
    public static String getSaveMemberSocialDetailsUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(SAVE_MEMBER_SOCIAL_DETAILS).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }

    public static String getRequestNewCardNumberUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(REQUEST_NEW_CARD_NUMBER).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }

    /**
     * Appends AddMemberPassword_1_4, keeping the suffix that the getter name drops.
     */
    public static String getAddMemberPasswordUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(ADD_MEMBER_PASSWORD_1_4).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getAddMemberToGroupUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(ADD_MEMBER_TO_GROUP).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }

    public static String getUpdatePasswordUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(UPDATE_PASSWORD).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getCompareRegistrationUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(COMPARE_REGISTRATION).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getValidateMemberAccessUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(VALIDATE_MEMBER_ACCESS).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Social variant of the access check; it differs from getValidateMemberAccessUrl only in
     * appending ValidateMemberSocialAccess.
     */
    public static String getValidateMemberSocialAccessUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(VALIDATE_MEMBER_SOCIAL_ACCESS).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Appends ForgottenPassword_1_4, so the returned address ends in that suffixed name.
     */
    public static String getForgottenPasswordUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(FORGOTTEN_PASSWORD).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getTransactionInfoUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_TRANSACTION_INFO).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getCardInfoUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_CARD_INFO).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getCurrentOffersUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_CURRENT_OFFERS).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getCompetitionInfoUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_COMPETITION_INFO).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getSaveCompetitionEntryUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(SAVE_COMPETITION_ENTRY).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getAddExistingCardUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(ADD_EXISTING_CARD).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getAddLoyaltyTransactionUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(ADD_LOYALTY_TRANSACTION).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Returns the address ending in GetCurrentOffersDetails, which differs from
     * getCurrentOffersUrl by the trailing Details segment text.
     */
    public static String getCurrentOfferDetailsUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_CURRENT_OFFER_DETAILS).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * The getter name lowercases the words, but the segment sent keeps its capitals as
     * AdjustPointsBalance.
     */
    public static String getAdjustpointsbalanceUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(ADJUSTPOINTSBALANCE).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    public static String getCommunicationContentUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(GET_COMMUNICATION_CONTENT).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }
    /**
     * Named without the get prefix the others use, but like them it only builds and returns the
     * MarkCommunicationContent address and sends nothing.
     */
    public static String markCommunicationContentUrl() {
        String BASE_URL_PAYBACK = "https://loyalty-service.example/PBPartnerWS/PBPtnrServices_1_12.asmx/";

        Uri uri = Uri.parse(BASE_URL_PAYBACK).buildUpon()
                .appendPath(MARK_COMMUNICATION_CONTENT).build();
        String url = uri.toString();
        Log.wtf("PATH_TEST", url);
        return url;
    }


}
