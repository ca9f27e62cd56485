/*
 * Turns each loyalty-service call into one blocking HTTP request and hands back the parsed model.
 * Every public method picks a URL from PaybackUtils, TopazUtils or the fixed vouchers feed. It
 * lays its arguments out as alternating key and value strings and passes them, with the expected
 * model class, to fetch or post. fetch appends the pairs as an encoded query string, while post,
 * used by the three calls that carry passwords, puts them in a form body. Both end in the
 * RequestApiManager singleton, which performs the network call and the parsing, so this class
 * keeps no state beyond one constant URL.
 */
package clients.topazdev.utils;

import android.net.Uri;

import clients.topazdev.ApplicationController;
import clients.topazdev.models.AddLoyaltyTransactionResult;
import clients.topazdev.models.CardsInfo;
import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.CurrentOfferDetails;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.NewCardNumber;
import clients.topazdev.models.PrivacyPolicy;
import clients.topazdev.models.Stations;
import clients.topazdev.models.Success;
import clients.topazdev.models.TermsAndConditions;
import clients.topazdev.models.TransactionInfo;
import clients.topazdev.models.ValidateMemberAccessResult;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.models.WowOffers;
import clients.topazdev.models.vouchers_1_8.GetCurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.Vouchers;
import clients.topazdev.networkAPI.RequestApiManager;
import okhttp3.FormBody;

/**
 * Blocking requests for the IntentServices, on their worker threads. Each one GETs the URL that
 * PaybackUtils or TopazUtils builds, with the parameters as a query string (those with passwords
 * POST them as a form), and parses the answer
 * through RequestApiManager.fetch. Every call returns the parsed model, or null on failure.
 */
public class RequestFactory {

    /**
     * The loyalty vouchers feed; the same URL TopazApiService.getVouchers names.
     */
    private static final String VOUCHERS_URL = "https://rewards-portal.example/appdata/loyalty/loyalty.xml";

    /**
     * parameters are pairs of a Constants.PARAMETER_ key and its value; the first key is
     * PARAMETER_PARTNER_ID, the only one without a leading '&'. Values are URL-encoded, and a null
     * value leaves its pair out.
     */
    private static <T> T fetch(String url, Class<T> type, String... parameters) {
        // The base URL starts the buffer and keys are appended verbatim, so each key constant must
        // already carry its own separator and '=' text; only the values pass through Uri.encode.
        StringBuilder builder = new StringBuilder(url);
        // With no pairs at all, as in the feed requests at the end of the class, no '?' is added
        // and the URL is fetched exactly as given.
        if (parameters.length > 0) {
            builder.append('?');
        }
        // Steps by two over key/value pairs and reads index i + 1 on every step, so the argument
        // count has to be even; an odd count would index past the end of the array.
        for (int i = 0; i < parameters.length; i += 2) {
            // A null value drops the whole pair, key included, while an empty string keeps the key
            // and appends nothing after it. Example: url U with pairs "k1=", "a b", "&k2=", null
            // gives U?k1=a%20b, because Uri.encode turns the space into %20 and the second pair is
            // skipped.
            if (parameters[i + 1] != null) {
                builder.append(parameters[i]).append(Uri.encode(parameters[i + 1]));
            }
        }
        // Only the finished URL and the model class go on from here; the request itself and the
        // parsing into type happen inside RequestApiManager, obtained through the application-wide
        // ApplicationController instance.
        return RequestApiManager.getInstance(ApplicationController.getInstance()).fetch(builder.toString(), type);
    }

    /**
     * As fetch, but the pairs go in a POSTed form body, named without their '&' and '=', so that
     * passwords stay out of the URL.
     */
    private static <T> T post(String url, Class<T> type, String... parameters) {
        // FormBody.Builder URL-encodes names and values itself, so values are added raw here,
        // unlike the Uri.encode step in fetch; encoding them twice would corrupt characters such
        // as '%' in a password.
        FormBody.Builder form = new FormBody.Builder();
        // Same pairing rule as fetch: keys at even indexes, values at odd ones, and the count must
        // be even.
        for (int i = 0; i < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                // Removing every '&' and '=' turns a query-style key written as &name= into the
                // bare field name "name", so the same key constants serve both fetch and post; a
                // null value again leaves the field out of the form.
                form.add(parameters[i].replace("&", "").replace("=", ""), parameters[i + 1]);
            }
        }
        // The URL carries no query string here; the three-argument fetch sends the built form as
        // the request body.
        return RequestApiManager.getInstance(ApplicationController.getInstance()).fetch(url, type, form.build());
    }

    /*---------------------- Login ----------------------------*/

    public static ValidateMemberAccessResult createValidateMemberAccessRequest(String partnerId, String requestId, String storeId,
                                                                               String username, String password) {
        // Username and password are posted as form fields, so neither appears in the URL; the
        // store ID travels with them in the same body.
        return post(PaybackUtils.getValidateMemberAccessUrl(), ValidateMemberAccessResult.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_USERNAME, username,
                Constants.PARAMETER_PASSWORD, password);
    }

    public static ValidateMemberSocialAccessResult createValidateMemberSocialAccessRequest(String partnerId, String requestId, String storeId,
                                                                                           String emailAddress, String socialProfileTypeId) {
        // No password is involved, so this goes through fetch, and the email address and social
        // profile type appear in the query string.
        return fetch(PaybackUtils.getValidateMemberSocialAccessUrl(), ValidateMemberSocialAccessResult.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_EMAIL_ADDRESS, emailAddress,
                Constants.PARAMETER_SOCIAL_PROFILE_TYPE_ID, socialProfileTypeId);
    }

    /**
     * A GET with only the username as the member-specific value; no password is sent by this call.
     */
    public static Success createForgottenPasswordRequest(String partnerId, String requestId, String storeId, String username) {
        return fetch(PaybackUtils.getForgottenPasswordUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_USERNAME, username);
    }

    /*---------------------- Registration and member ----------------------------*/

    public static MemberInfo createGetMemberInfoRequest(String partnerId, String requestId, String memberId, String isMemberId) {
        // Unlike most member calls, no store ID is sent; memberId and isMemberId are forwarded
        // unchanged after encoding, and a null isMemberId drops that key.
        return fetch(PaybackUtils.getMemberInfoUrl(), MemberInfo.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_IS_MEMBER_ID, isMemberId);
    }

    /**
     * Sends its 34 pairs as one GET query in the order listed below, regardless of which are set.
     * Any null argument is left out entirely, so callers can pass null for details they do not
     * change, whereas an empty string still sends the key with no value after it.
     */
    public static Success createSaveMemberDetailsRequest(String partnerId, String requestId, String storeId, String userId, String memberId,
                                                         String language, String gender, String title, String firstName, String surname,
                                                         String dateOfBirth, String addr1, String addr2, String addr3, String addr4,
                                                         String country, String email, String mobileNo, String contactForInfo,
                                                         String contactForResearch, String contactByPartners, String contactBySms,
                                                         String contactByEmail, String nationality, String carRegNo, String fuelCardNo,
                                                         String homeHeatOil, String employee, String inAppNotification,
                                                         String conditionAgreed, String houseName, String county,
                                                         String mobilePhoneCountryId, String registrationType) {
        return fetch(PaybackUtils.getSaveMemberDetailsUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_USER_ID, userId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_LANGUAGE, language,
                Constants.PARAMETER_GENDER, gender,
                Constants.PARAMETER_TITLE, title,
                Constants.PARAMETER_FIRST_NAME, firstName,
                Constants.PARAMETER_SURNAME, surname,
                Constants.PARAMETER_DATE_OF_BIRTH, dateOfBirth,
                Constants.PARAMETER_ADDR_1, addr1,
                Constants.PARAMETER_ADDR_2, addr2,
                Constants.PARAMETER_ADDR_3, addr3,
                Constants.PARAMETER_ADDR_4, addr4,
                Constants.PARAMETER_COUNTRY, country,
                Constants.PARAMETER_EMAIL, email,
                Constants.PARAMETER_MOBILE_NO, mobileNo,
                Constants.PARAMETER_CONTACT_FOR_INFO, contactForInfo,
                Constants.PARAMETER_CONTACT_FOR_RESEARCH, contactForResearch,
                Constants.PARAMETER_CONTACT_BY_PARTNERS, contactByPartners,
                Constants.PARAMETER_CONTACT_BY_SMS, contactBySms,
                Constants.PARAMETER_CONTACT_BY_EMAIL, contactByEmail,
                Constants.PARAMETER_NATIONALITY, nationality,
                Constants.PARAMETER_CAR_REG_NO, carRegNo,
                Constants.PARAMETER_FUEL_CARD_NO, fuelCardNo,
                Constants.PARAMETER_HOME_HEAT_OIL, homeHeatOil,
                Constants.PARAMETER_EMPLOYEE, employee,
                Constants.PARAMETER_IN_APP_NOTIFICATION, inAppNotification,
                Constants.PARAMETER_CONDITION_AGREED, conditionAgreed,
                Constants.PARAMETER_HOUSE_NAME, houseName,
                Constants.PARAMETER_COUNTY, county,
                Constants.PARAMETER_MOBILE_PHONE_COUNTRY_ID, mobilePhoneCountryId,
                Constants.PARAMETER_REGISTRATION_TYPE, registrationType);
    }

    /**
     * Same pattern as createSaveMemberDetailsRequest for a social profile: every argument becomes
     * one query pair in the order listed, and null ones are omitted from the URL.
     */
    public static Success createSaveMemberDetailsSocialRequest(String partnerId, String requestId, String isSocialExisting, String memberId,
                                                               String accessToken, String emailAddress, String socialMediaId,
                                                               String socialProfileTypeId, String name, String forename, String surname,
                                                               String link, String personGender, String locale, String timezone,
                                                               String verified) {
        return fetch(PaybackUtils.getSaveMemberSocialDetailsUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_IS_SOCIAL_EXISTING, isSocialExisting,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_ACCESS_TOKEN, accessToken,
                Constants.PARAMETER_EMAIL_ADDRESS, emailAddress,
                Constants.PARAMETER_SOCIAL_MEDIA_ID, socialMediaId,
                Constants.PARAMETER_SOCIAL_PROFILE_TYPE_ID, socialProfileTypeId,
                Constants.PARAMETER_NAME, name,
                Constants.PARAMETER_FORENAME, forename,
                Constants.PARAMETER_SURNAME, surname,
                Constants.PARAMETER_LINK, link,
                Constants.PARAMETER_PERSON_GENDER, personGender,
                Constants.PARAMETER_LOCALE, locale,
                Constants.PARAMETER_TIMEZONE, timezone,
                Constants.PARAMETER_VERIFIED, verified);
    }

    /**
     * Only the partner and request IDs are sent, so the query holds at most these two pairs.
     */
    public static NewCardNumber createNewCardNumberRequest(String partnerId, String requestId) {
        return fetch(PaybackUtils.getRequestNewCardNumberUrl(), NewCardNumber.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId);
    }

    /**
     * Posted rather than fetched because the password is among the fields; username and memberId
     * go in the same form body.
     */
    public static Success createAddMemberPasswordRequest(String partnerId, String requestId, String memberId, String username, String password) {
        return post(PaybackUtils.getAddMemberPasswordUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_USERNAME, username,
                Constants.PARAMETER_PASSWORD, password);
    }

    /**
     * All three password values are posted as separate form fields exactly as given; nothing here
     * compares newPassword with confirmPassword before sending.
     */
    public static Success createUpdatePasswordRequest(String partnerId, String requestId, String storeId, String memberId,
                                                      String oldPassword, String newPassword, String confirmPassword) {
        return post(PaybackUtils.getUpdatePasswordUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_OLD_PASSWORD, oldPassword,
                Constants.PARAMETER_NEW_PASSWORD, newPassword,
                Constants.PARAMETER_CONFIRM_PASSWORD, confirmPassword);
    }

    /**
     * cardNumber and last4Digits are forwarded as two query pairs after encoding; any check of the
     * digits against the card is left to the server's reply in the Success model.
     */
    public static Success createRegistrationComparisonRequest(String partnerId, String requestId, String storeId, String cardNumber,
                                                              String last4Digits) {
        return fetch(PaybackUtils.getCompareRegistrationUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_CARD_NUMBER, cardNumber,
                Constants.PARAMETER_LAST_4_DIGIST, last4Digits);
    }

    /**
     * memberId, cardNumber and groupId each become one query pair; a null among them removes only
     * that pair, not the request.
     */
    public static Success createAddMemberToGroup(String partnerId, String requestId, String storeId, String memberId, String cardNumber,
                                                 String groupId) {
        return fetch(PaybackUtils.getAddMemberToGroupUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_CARD_NUMBER, cardNumber,
                Constants.PARAMETER_GROUP_ID, groupId);
    }

    /*---------------------- Game tag, points, receipts ----------------------------*/

    public static Success createAddExistingCardRequest(String partnerId, String requestId, String storeId, String memberId, String userId,
                                                       String cardNumber) {
        // Both userId and memberId are sent, after the store ID and before the card number,
        // following the argument order below.
        return fetch(PaybackUtils.getAddExistingCardUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_USER_ID, userId,
                Constants.PARAMETER_CARD_NUMBER, cardNumber);
    }

    /**
     * Reads the member's cards with the same four identifiers used by
     * createGetCurrentOffersRequest, parsed into a CardsInfo model.
     */
    public static CardsInfo createGetCardInfoRequest(String partnerId, String requestId, String storeId, String memberId) {
        return fetch(PaybackUtils.getCardInfoUrl(), CardsInfo.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId);
    }

    /**
     * points is a string sent unchanged apart from encoding, so any sign or number format is
     * whatever the caller supplies; reason goes in the query alongside it.
     */
    public static Success adjustPointsBalance(String partnerId, String requestId, String storeId, String userId, String memberId,
                                              String cardNo, String points, String reason) {
        return fetch(PaybackUtils.getAdjustpointsbalanceUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_USER_ID, userId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_CARD_NO, cardNo,
                Constants.PARAMETER_POINTS, points,
                Constants.PARAMETER_REASON, reason);
    }

    /**
     * fromDate, toDate and maxNo are forwarded as strings exactly as given; a null bound or limit
     * leaves that key out of the query instead of sending it empty.
     */
    public static TransactionInfo createGetTransactionInfoRequest(String partnerId, String requestId, String storeId, String memberId,
                                                                  String fromDate, String toDate, String maxNo) {
        return fetch(PaybackUtils.getTransactionInfoUrl(), TransactionInfo.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_FROM_DATE, fromDate,
                Constants.PARAMETER_TO_DATE, toDate,
                Constants.PARAMETER_MAX_NO, maxNo);
    }

    /**
     * No store ID is sent; eposTxnId and memberId are the only identifiers beyond the partner and
     * request IDs, and the reply is parsed into its own AddLoyaltyTransactionResult model.
     */
    public static AddLoyaltyTransactionResult createAddLoyaltyTransaction(String partnerId, String requestId, String eposTxnId,
                                                                          String memberId) {
        return fetch(PaybackUtils.getAddLoyaltyTransactionUrl(), AddLoyaltyTransactionResult.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_EPOS_TXN_ID, eposTxnId,
                Constants.PARAMETER_MEMBER_ID, memberId);
    }

    /*---------------------- Competitions ----------------------------*/

    public static CompetitionsInfo createGetCompetitionInfoRequest(String partnerId, String requestId, String storeId, String competitionId,
                                                                   String communicationTypeId, String competitionTypeId) {
        // competitionId, communicationTypeId and competitionTypeId each form a separate pair, so
        // passing null for one of them drops just that filter from the query.
        return fetch(PaybackUtils.getCompetitionInfoUrl(), CompetitionsInfo.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_COMPETITION_ID, competitionId,
                Constants.PARAMETER_COMMUNICATION_TYPE_ID, communicationTypeId,
                Constants.PARAMETER_COMPETITION_TYPE_ID, competitionTypeId);
    }

    public static Success createSaveCompetitionEntryRequest(String partnerId, String requestId, String userId, String memberId,
                                                            String competitionId, String communicationTypeId, String totalPlay) {
        // totalPlay is a string forwarded as given; there is no store ID in this request, unlike
        // createGetCompetitionInfoRequest.
        return fetch(PaybackUtils.getSaveCompetitionEntryUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_USER_ID, userId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_COMPETITION_ID, competitionId,
                Constants.PARAMETER_COMMUNICATION_TYPE_ID, communicationTypeId,
                Constants.PARAMETER_TOTAL_PLAY, totalPlay);
    }

    /*---------------------- Offers and inbox ----------------------------*/

    public static CurrentOffers createGetCurrentOffersRequest(String partnerId, String requestId, String storeId, String memberId) {
        // Four identifiers in the query, parsed into CurrentOffers; the per-offer detail calls
        // below take an offer item ID instead of a store ID.
        return fetch(PaybackUtils.getCurrentOffersUrl(), CurrentOffers.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MEMBER_ID, memberId);
    }

    /**
     * The same operation as createGetCurrentOfferDetailsRequest_1_8, read as DataSet rows.
     */
    public static CurrentOfferDetails createGetCurrentOfferDetailsRequest(String partnerId, String requestId, String memberId,
                                                                         String offerItemId) {
        // Same URL and pairs as the _1_8 variant; the only difference is the model class handed to
        // fetch.
        return fetch(PaybackUtils.getCurrentOfferDetailsUrl(), CurrentOfferDetails.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_OFFER_ITEM_ID, offerItemId);
    }

    public static GetCurrentOfferDetails_1_8 createGetCurrentOfferDetailsRequest_1_8(String partnerId, String requestId, String memberId,
                                                                                    String offerItemId) {
        // Sends a request identical to createGetCurrentOfferDetailsRequest, so the same response
        // is read into the GetCurrentOfferDetails_1_8 model instead.
        return fetch(PaybackUtils.getCurrentOfferDetailsUrl(), GetCurrentOfferDetails_1_8.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_OFFER_ITEM_ID, offerItemId);
    }

    /**
     * COMMUNICATION_TYPE already holds its value ("&communicationType=1"), so it goes with "".
     */
    public static CommunicationIContent getCommunicationContent(String partnerId, String requestId, String storeId, String memberId,
                                                                String maxUnits) {
        // Pairs go out in the order listed, so the store ID follows MAX_UNITS in the query even
        // though storeId comes before memberId in the signature. The empty value passes fetch's
        // null check and Uri.encode of it adds nothing, so the COMMUNICATION_TYPE text is appended
        // on its own.
        return fetch(PaybackUtils.getCommunicationContentUrl(), CommunicationIContent.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_MEMBER_ID, memberId,
                Constants.PARAMETER_MAX_UNITS, maxUnits,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.COMMUNICATION_TYPE, "");
    }

    public static Success markCommunicationContent(String partnerId, String requestId, String storeId, String messageId) {
        // Identifies the message by messageId alone together with the partner, request and store
        // IDs; no member ID is sent.
        return fetch(PaybackUtils.markCommunicationContentUrl(), Success.class,
                Constants.PARAMETER_PARTNER_ID, partnerId,
                Constants.PARAMETER_REQUEST_ID, requestId,
                Constants.PARAMETER_STORE_ID, storeId,
                Constants.PARAMETER_MESSAGE_ID, messageId);
    }

    /*---------------------- Feeds ----------------------------*/

    public static WowOffers createWowOffersRequest() {
        // No parameters, so fetch appends no '?' and requests the PaybackUtils URL exactly as
        // built.
        return fetch(PaybackUtils.getWowOffersUrl(), WowOffers.class);
    }

    public static Vouchers createGetVouchersRequest() {
        // Uses the fixed VOUCHERS_URL constant instead of a URL builder, again with no query
        // string.
        return fetch(VOUCHERS_URL, Vouchers.class);
    }

    public static Stations createStationsRequest() {
        // The three TopazUtils feeds below take no parameters and differ only in URL and model
        // class.
        return fetch(TopazUtils.getStationsUrl(), Stations.class);
    }

    public static TermsAndConditions createTermsAndConditionsRequest() {
        return fetch(TopazUtils.getTermsAndConditionsUrl(), TermsAndConditions.class);
    }

    public static PrivacyPolicy createPrivacyPolicyRequest() {
        return fetch(TopazUtils.getPrivacyPolicyUrl(), PrivacyPolicy.class);
    }
}
