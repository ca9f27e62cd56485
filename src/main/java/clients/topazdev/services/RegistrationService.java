/*
 * Runs member-account requests in the background and reports each outcome to the rest of the app
 * as a broadcast. The static start methods pack their arguments into an Intent, keyed by the
 * shared action and extra constants, and queue it on the service. onHandleIntent then runs on the
 * worker thread, picks a branch by action and reads back the same keys. It passes them to a
 * private handler, which makes one blocking RequestFactory call. The handler broadcasts an Intent
 * with the same action, a success flag and, on success, the response object. No mutable state is
 * kept between requests; only the key strings are shared between sender, worker and receivers.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.NewCardNumber;
import clients.topazdev.models.Success;
import clients.topazdev.utils.RequestFactory;

/**
 * As an IntentService, it queues every started Intent and handles them one at a time on a single
 * worker thread, in the order the start calls were made. It stops itself when the queue is empty,
 * so a slow request delays every request queued after it.
 */
public class RegistrationService extends IntentService {

    /**
     * Each action string has two roles. It selects the branch in onHandleIntent, and it is reused
     * as the action of the result broadcast, so a receiver listens for the same string its request
     * was started with. The values must stay distinct, because the if-else chain runs only the
     * first branch whose constant equals the action.
     */
    public static final String ACTION_REQUEST_NEW_CARD_MEMBER = "clients.topaz.services.action.REQUEST_NEW_CARD_MEMBER";
    public static final String ACTION_COMPARE_REGISTRATION = "clients.topaz.services.action.COMPARE_REGISTRATION";
    public static final String ACTION_ADD_MEMBER_PASSWORD = "clients.topaz.services.action.ADD_MEMBER_PASSWORD";
    public static final String ACTION_UPDATE_PASSWORD = "clients.topaz.services.action.UPDATE_PASSWORD";
    public static final String ACTION_GET_MEMBER_INFO = "clients.topaz.services.action.GET_MEMBER_INFO";
    public static final String ACTION_SAVE_MEMBER_DETAILS = "clients.topaz.services.action.SAVE_MEMBER_DETAILS";
    public static final String ACTION_SAVE_MEMBER_SOCIAL_DETAILS = "clients.topaz.services.action.SAVE_MEMBER_SOCIAL_DETAILS";
    public static final String ACTION_ADD_MEMBER_TO_GROUP = "clients.topaz.services.action.ADD_MEMBER_INGO";

    /**
     * Every start method writes the partner and request ids under these two keys, and every branch
     * of onHandleIntent reads them back, so changing either key affects all eight actions at once.
     */
    public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
    public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
    /**
     * Shared by the save-details, update-password, compare-registration and add-to-group requests.
     * A start method that leaves it out makes the handler read null for it.
     */
    public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.STORE_ID";
    /**
     * Written by six of the eight start methods, but not by the new-card and compare-registration
     * starters, so those two branches never read it.
     */
    public static final String EXTRA_MEMBER_ID = "clients.topaz.services.extra.MEMBER_ID";
    public static final String EXTRA_IS_MEMBER_ID = "clients.topaz.services.extra.IS_MEMBER_ID";
    /**
     * Shared by the compare-registration and add-to-group requests; both branches read it with
     * getStringExtra.
     */
    public static final String EXTRA_CARD_NUMBER = "clients.topaz.services.extra.CARD_NUMBER";
    public static final String EXTRA_LAST_4_DIGITS_MOBILE_PHONE = "clients.topaz.services.extra.LAST_4_DIGITS_MOBILE_PHONE";
    public static final String EXTRA_GROUP_ID = "clients.topaz.services.extra.GROUP_ID";
    // Save member details extras
    public static final String EXTRA_USER_ID = "clients.topaz.services.extra.USER_ID";
    public static final String EXTRA_LANGUAGE = "clients.topaz.services.extra.LANGUAGE";
    public static final String EXTRA_GENDER = "clients.topaz.services.extra.GENDER";
    public static final String EXTRA_TITLE = "clients.topaz.services.extra.TITLE";
    public static final String EXTRA_FIRST_NAME = "clients.topaz.services.extra.FIRST_NAME";
    /**
     * The social-details starter and branch also use this key for their surname argument, so both
     * actions depend on its value.
     */
    public static final String EXTRA_SURNAME = "clients.topaz.services.extra.SURNAME";
    public static final String EXTRA_DATE_OF_BIRTH = "clients.topaz.services.extra.DATE_OF_BIRTH";
    public static final String EXTRA_ADDR_1 = "clients.topaz.services.extra.ADDR_1";
    public static final String EXTRA_ADDR_2 = "clients.topaz.services.extra.ADDR_2";
    public static final String EXTRA_ADDR_3 = "clients.topaz.services.extra.ADDR_3";
    public static final String EXTRA_ADDR_4 = "clients.topaz.services.extra.ADDR_4";
    public static final String EXTRA_COUNTRY = "clients.topaz.services.extra.COUNTRY";
    public static final String EXTRA_EMAIL = "clients.topaz.services.extra.EMAIL";
    public static final String EXTRA_MOBILE_NO = "clients.topaz.services.extra.MOBILE_NO";
    /**
     * The contact and consent flags travel as Strings like every other field and are not converted
     * here. If a caller stored a boolean under one of these keys, getStringExtra would return null
     * for it instead of a value.
     */
    public static final String EXTRA_CONTACT_FOR_INFO = "clients.topaz.services.extra.CONTACT_FOR_INFO";
    public static final String EXTRA_CONTACT_FOR_RESEARCH = "clients.topaz.services.extra.CONTACT_FOR_RESEARCH";
    public static final String EXTRA_CONTACT_BY_PARTNERS = "clients.topaz.services.extra.CONTACT_BY_PARTNERS";
    public static final String EXTRA_CONTACT_BY_SMS = "clients.topaz.services.extra.CONTACT_BY_SMS";
    public static final String EXTRA_CONTACT_BY_EMAIL = "clients.topaz.services.extra.CONTACT_BY_EMAIL";
    public static final String EXTRA_NATIONALITY = "clients.topaz.services.extra.NATIONALITY";
    public static final String EXTRA_CAR_REG_NO = "clients.topaz.services.extra.CAR_REG_NO";
    public static final String EXTRA_FUEL_CARD_NO = "clients.topaz.services.extra.FUEL_CARD_NO";
    public static final String EXTRA_HOME_HEAT_OIL = "clients.topaz.services.extra.HOME_HEAT_OIL";
    public static final String EXTRA_EMPLOYEE = "clients.topaz.services.extra.EMPLOYEE";
    public static final String EXTRA_IN_APP_NOTIFICATION = "clients.topaz.services.extra.IN_APP_NOTIFICATION";
    public static final String EXTRA_CONDITION_AGREED = "clients.topaz.services.extra.CONDITION_AGREED";
    public static final String EXTRA_HOUSE_NAME = "clients.topaz.services.extra.HOUSE_NAME";
    public static final String EXTRA_COUNTY = "clients.topaz.services.extra.COUNTY";
    public static final String EXTRA_MOBILE_PHONE_COUNTRY_ID = "clients.topaz.services.extra.MOBILE_PHONE_COUNTRY_ID";
    /**
     * Last of the keys written by startActionSaveMemberDetails. The save-details branch reads the
     * same set of keys back, so a field added to that request needs a new key here and a matching
     * read in onHandleIntent.
     */
    public static final String EXTRA_REGISTRATION_TYPE = "clients.topaz.services.extra.REGISTRATION_TYPE";
    // Save member social details extras
    public static final String EXTRA_IS_SOCIAL_EXISTING = "clients.topaz.services.extra.IS_SOCIAL_EXISTING";
    public static final String EXTRA_ACCESS_TOKEN = "clients.topaz.services.extra.ACCESS_TOKEN";
    public static final String EXTRA_EMAIL_ADDRESS = "clients.topaz.services.extra.EMAIL_ADDRESS";
    public static final String EXTRA_SOCIAL_MEDIA_ID = "clients.topaz.services.extra.SOCIAL_MEDIA_ID";
    public static final String EXTRA_SOCIAL_PROFILE_TYPE_ID = "clients.topaz.services.extra.SOCIAL_PROFILE_TYPE_ID";
    public static final String EXTRA_NAME = "clients.topaz.services.extra.NAME";
    public static final String EXTRA_FORENAME = "clients.topaz.services.extra.FORENAME";
    public static final String EXTRA_LINK = "clients.topaz.services.extra.LINK";
    public static final String EXTRA_PERSON_GENDER = "clients.topaz.services.extra.PERSON_GENDER";
    public static final String EXTRA_LOCALE = "clients.topaz.services.extra.LOCALE";
    public static final String EXTRA_TIMEZONE = "clients.topaz.services.extra.TIMEZONE";
    /**
     * Like the other social fields, this is a String, passed unchanged from
     * startActionSaveMemberSocialDetails through to RequestFactory.
     */
    public static final String EXTRA_VERIFIED = "clients.topaz.services.extra.VERIFIED";
    // Add member password extras
    public static final String EXTRA_USERNAME = "clients.topaz.services.extra.USERNAME";
    public static final String EXTRA_PASSWORD = "clients.topaz.services.extra.PASSWORD";
    // Update password extra
    public static final String EXTRA_OLD_PASSWORD = "clients.topaz.services.extra.OLD_PASSWORD";
    public static final String EXTRA_NEW_PASSWORD = "clients.topaz.services.extra.NEW_PASSWORD";
    /**
     * This class does not compare the confirmation with the new password; all three values are
     * forwarded exactly as the caller gave them.
     */
    public static final String EXTRA_CONFIRM_PASSWORD = "clients.topaz.services.extra.CONFIRM_PASSWORD";

    /**
     * Present on every result broadcast. It is true only when the RequestFactory call returned a
     * non-null object, so receivers should check it before reading a result extra.
     */
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
    /**
     * The result keys carry the response object only when the success flag is true. On failure the
     * key is absent, so a receiver's lookup returns null.
     */
    public static final String EXTRA_RESULT_REQUEST_NEW_CARD_MEMBER = "clients.topaz.services.extra.RESULT_REQUEST_NEW_CARD_MEMBER";
    public static final String EXTRA_RESULT_ADD_MEMBER_PASSWORD = "clients.topaz.services.extra.RESULT_ADD_MEMBER_PASSWORD";
    public static final String EXTRA_RESULT_UPDATE_PASSWORD = "clients.topaz.services.extra.RESULT_UPDATE_PASSWORD";
    public static final String EXTRA_RESULT_COMPARE_REGISTRATION = "clients.topaz.services.extra.RESULT_COMPARE_REGISTRATION";
    public static final String EXTRA_RESULT_GET_MEMBER_INFO = "clients.topaz.services.extra.RESULT_GET_MEMBER_INFO";
    public static final String EXTRA_RESULT_SAVE_MEMBER_DETAILS = "clients.topaz.services.extra.RESULT_SAVE_MEMBER_DETAILS";
    public static final String EXTRA_RESULT_SAVE_MEMBER_SOCIAL_DETAILS = "clients.topaz.services.extra.RESULT_SAVE_MEMBER_SOCIAL_DETAILS";
    public static final String EXTRA_RESULT_ADD_MEMBER_TO_GROUP = "clients.topaz.services.extra.RESULT_ADD_MEMBER_TO_GROPUP";

    private static final String TAG = "PaybackRegistrationService";

    /**
     * IntentService requires a name, which it uses for its worker thread. The name has no effect
     * on which intents are handled.
     */
    public RegistrationService() {
        super("PaybackService");
    }

    /**
     * Queues a member-info lookup and returns at once. The MemberInfo result arrives later in a
     * broadcast whose action is ACTION_GET_MEMBER_INFO. isMemberId is sent as a String, not a
     * boolean.
     */
    public static void startActionGetMemberInfo(Context context, String partnerId, String requestId, String memberId, String isMemberId) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_GET_MEMBER_INFO);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_IS_MEMBER_ID, isMemberId);
        // If the service is already running, this Intent waits behind any earlier requests. If the
        // RequestFactory call for it throws, no result broadcast is sent.
        context.startService(intent);
    }

    /**
     * Takes 34 String arguments after the context, and each one is written under its own key. All
     * the parameters share the same type, so passing two of them in swapped order still compiles.
     * For example, swapping firstName and surname would send each value under the other's key
     * without any error.
     */
    public static void startActionSaveMemberDetails(Context context, String partnerId, String requestId, String storeId, String userId, String memberId,
                                                    String language, String gender, String title, String firstName, String surname,
                                                    String dateOfBirth, String addr1, String addr2,
                                                    String addr3, String addr4, String country, String email, String mobileNo, String contactForInfo,
                                                    String contactForResearch, String contactByPartners, String contactBySms,
                                                    String contactByEmail, String nationality, String carRegNo,
                                                    String fuelCardNo, String homeHeatOil, String employee,
                                                    String inAppNotification, String conditionAgreed, String houseName,
                                                    String county, String mobilePhoneCountryId, String registrationType) {
        // The Intent is explicit, naming this class, so only this service receives it.
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_SAVE_MEMBER_DETAILS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_LANGUAGE, language);
        intent.putExtra(EXTRA_GENDER, gender);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FIRST_NAME, firstName);
        intent.putExtra(EXTRA_SURNAME, surname);
        intent.putExtra(EXTRA_DATE_OF_BIRTH, dateOfBirth);
        intent.putExtra(EXTRA_ADDR_1, addr1);
        intent.putExtra(EXTRA_ADDR_2, addr2);
        intent.putExtra(EXTRA_ADDR_3, addr3);
        intent.putExtra(EXTRA_ADDR_4, addr4);
        intent.putExtra(EXTRA_COUNTRY, country);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_MOBILE_NO, mobileNo);
        intent.putExtra(EXTRA_CONTACT_FOR_INFO, contactForInfo);
        intent.putExtra(EXTRA_CONTACT_FOR_RESEARCH, contactForResearch);
        intent.putExtra(EXTRA_CONTACT_BY_PARTNERS, contactByPartners);
        intent.putExtra(EXTRA_CONTACT_BY_SMS, contactBySms);
        intent.putExtra(EXTRA_CONTACT_BY_EMAIL, contactByEmail);
        intent.putExtra(EXTRA_NATIONALITY, nationality);
        intent.putExtra(EXTRA_CAR_REG_NO, carRegNo);
        intent.putExtra(EXTRA_FUEL_CARD_NO, fuelCardNo);
        intent.putExtra(EXTRA_HOME_HEAT_OIL, homeHeatOil);
        intent.putExtra(EXTRA_EMPLOYEE, employee);
        intent.putExtra(EXTRA_IN_APP_NOTIFICATION, inAppNotification);
        intent.putExtra(EXTRA_CONDITION_AGREED, conditionAgreed);
        intent.putExtra(EXTRA_HOUSE_NAME, houseName);
        intent.putExtra(EXTRA_COUNTY, county);
        intent.putExtra(EXTRA_MOBILE_PHONE_COUNTRY_ID, mobilePhoneCountryId);
        // registrationType is the 34th value written; the save-details branch reads the same 34
        // keys.
        intent.putExtra(EXTRA_REGISTRATION_TYPE, registrationType);
        context.startService(intent);

    }

    /**
     * The order here is partner, request, isSocialExisting and then memberId, which differs from
     * the other starters where memberId follows the ids. Callers must follow this signature, since
     * every argument is a String and the compiler cannot catch a swap.
     */
    public static void startActionSaveMemberSocialDetails(Context context, String partnerId, String requestId, String isSocialExisting, String memberId, String accessToken,
                                                          String emailAddress, String socialMediaId, String socialProfileTypeId, String name, String forename,
                                                          String surname, String link, String personGender, String locale, String timezone, String verified) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_SAVE_MEMBER_SOCIAL_DETAILS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_IS_SOCIAL_EXISTING, isSocialExisting);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
        intent.putExtra(EXTRA_SOCIAL_MEDIA_ID, socialMediaId);
        intent.putExtra(EXTRA_SOCIAL_PROFILE_TYPE_ID, socialProfileTypeId);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FORENAME, forename);
        // Written under the same surname key that the save-details request uses; only the action
        // tells the two requests apart.
        intent.putExtra(EXTRA_SURNAME, surname);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_PERSON_GENDER, personGender);
        intent.putExtra(EXTRA_LOCALE, locale);
        intent.putExtra(EXTRA_TIMEZONE, timezone);
        intent.putExtra(EXTRA_VERIFIED, verified);
        context.startService(intent);
    }

    /**
     * The smallest request, which sends only the partner and request ids. Its result is a
     * NewCardNumber object rather than a Success object.
     */
    public static void startActionRequestNewCardNumber(Context context, String partnerId, String requestId) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_REQUEST_NEW_CARD_MEMBER);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        context.startService(intent);
    }

    /**
     * The username and password are written as plain String extras and read back the same way in
     * the add-password branch.
     */
    public static void startActionAddMemberPassword(Context context, String partnerId, String requestId, String memberId, String username, String password) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_ADD_MEMBER_PASSWORD);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        context.startService(intent);
    }

    /**
     * Sends the old, new and confirmation passwords together with the store and member ids. The
     * worker forwards all seven strings to RequestFactory in this same order.
     */
    public static void startActionUpdatePassword(Context context, String partnerId, String requestId, String storeId, String memberId, String oldPassword, String newPassword, String confirmPassword) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_UPDATE_PASSWORD);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_OLD_PASSWORD, oldPassword);
        intent.putExtra(EXTRA_NEW_PASSWORD, newPassword);
        intent.putExtra(EXTRA_CONFIRM_PASSWORD, confirmPassword);
        context.startService(intent);
    }

    /**
     * No length or digit check is made on last4DigitsMobilePhone here, so whatever String is
     * passed reaches RequestFactory unchanged.
     */
    public static void startActionCompareRegistration(Context context, String partnerId, String requestId, String storeId, String cardNumber, String last4DigitsMobilePhone) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_COMPARE_REGISTRATION);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_CARD_NUMBER, cardNumber);
        intent.putExtra(EXTRA_LAST_4_DIGITS_MOBILE_PHONE, last4DigitsMobilePhone);
        context.startService(intent);
    }

    /**
     * Reuses the store, member and card number keys shared with other requests, plus
     * EXTRA_GROUP_ID, which only this request writes.
     */
    public static void startAddMemberToGroup(Context context, String partnerId, String requestId, String storeId, String memberId, String cardNumber, String groupId) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.setAction(ACTION_ADD_MEMBER_TO_GROUP);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_CARD_NUMBER, cardNumber);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startService(intent);
    }

    /**
     * Called on the worker thread for each queued Intent, so the blocking requests below never run
     * on the main thread. A null Intent, or an action matching none of the eight constants, is
     * dropped with no broadcast, and anyone waiting for a result then gets nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The constant is the receiver of equals, so a null action simply fails every
            // comparison instead of throwing.
            if (ACTION_GET_MEMBER_INFO.equals(action)) {
                // Each branch reads the keys its matching start method wrote. A key the sender
                // left out yields null, which is passed on to the handler as is.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String isMemberId = intent.getStringExtra(EXTRA_IS_MEMBER_ID);
                handleActionGetMemberInfo(partnerId, requestId, memberId, isMemberId);
            } else if (ACTION_SAVE_MEMBER_DETAILS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String userId = intent.getStringExtra(EXTRA_USER_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String language = intent.getStringExtra(EXTRA_LANGUAGE);
                final String gender = intent.getStringExtra(EXTRA_GENDER);
                final String title = intent.getStringExtra(EXTRA_TITLE);
                final String firstName = intent.getStringExtra(EXTRA_FIRST_NAME);
                final String surname = intent.getStringExtra(EXTRA_SURNAME);
                final String dateOfBirth = intent.getStringExtra(EXTRA_DATE_OF_BIRTH);
                final String addr1 = intent.getStringExtra(EXTRA_ADDR_1);
                final String addr2 = intent.getStringExtra(EXTRA_ADDR_2);
                final String addr3 = intent.getStringExtra(EXTRA_ADDR_3);
                final String addr4 = intent.getStringExtra(EXTRA_ADDR_4);
                final String country = intent.getStringExtra(EXTRA_COUNTRY);
                final String email = intent.getStringExtra(EXTRA_EMAIL);
                final String mobileNo = intent.getStringExtra(EXTRA_MOBILE_NO);
                final String contactForInfo = intent.getStringExtra(EXTRA_CONTACT_FOR_INFO);
                final String contactForResearch = intent.getStringExtra(EXTRA_CONTACT_FOR_RESEARCH);
                final String contactByPartners = intent.getStringExtra(EXTRA_CONTACT_BY_PARTNERS);
                final String contactBySms = intent.getStringExtra(EXTRA_CONTACT_BY_SMS);
                final String contactByEmail = intent.getStringExtra(EXTRA_CONTACT_BY_EMAIL);
                final String nationality = intent.getStringExtra(EXTRA_NATIONALITY);
                final String carRegNo = intent.getStringExtra(EXTRA_CAR_REG_NO);
                final String fuelCardNo = intent.getStringExtra(EXTRA_FUEL_CARD_NO);
                final String homeHeatOil = intent.getStringExtra(EXTRA_HOME_HEAT_OIL);
                final String employee = intent.getStringExtra(EXTRA_EMPLOYEE);
                final String inAppNotification = intent.getStringExtra(EXTRA_IN_APP_NOTIFICATION);
                final String conditionAgreed = intent.getStringExtra(EXTRA_CONDITION_AGREED);
                final String houseName = intent.getStringExtra(EXTRA_HOUSE_NAME);
                final String county = intent.getStringExtra(EXTRA_COUNTY);
                final String mobilePhoneCountryId = intent.getStringExtra(EXTRA_MOBILE_PHONE_COUNTRY_ID);
                final String registrationType = intent.getStringExtra(EXTRA_REGISTRATION_TYPE);

                // This positional call mirrors the order of the handler's parameters. Inserting a
                // field in one place but not the other would shift every value after it into the
                // wrong parameter.
                handleActionSaveMemberDetails(partnerId, requestId, storeId, userId, memberId, language, gender, title, firstName, surname, dateOfBirth,
                        addr1, addr2, addr3, addr4, country, email, mobileNo, contactForInfo, contactForResearch,
                        contactByPartners, contactBySms, contactByEmail, nationality, carRegNo, fuelCardNo, homeHeatOil,
                        employee, inAppNotification, conditionAgreed, houseName, county,
                        mobilePhoneCountryId, registrationType);

            } else if (ACTION_SAVE_MEMBER_SOCIAL_DETAILS.equals(action)) {

                // The social branch reads surname under the same key as the save-details branch;
                // only the action decides which handler receives it.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String isSocialExisting = intent.getStringExtra(EXTRA_IS_SOCIAL_EXISTING);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
                final String emailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
                final String socialMediaId = intent.getStringExtra(EXTRA_SOCIAL_MEDIA_ID);
                final String socialProfileTypeId = intent.getStringExtra(EXTRA_SOCIAL_PROFILE_TYPE_ID);
                final String name = intent.getStringExtra(EXTRA_NAME);
                final String forename = intent.getStringExtra(EXTRA_FORENAME);
                final String surname = intent.getStringExtra(EXTRA_SURNAME);
                final String link = intent.getStringExtra(EXTRA_LINK);
                final String personGender = intent.getStringExtra(EXTRA_PERSON_GENDER);
                final String locale = intent.getStringExtra(EXTRA_LOCALE);
                final String timezone = intent.getStringExtra(EXTRA_TIMEZONE);
                final String verified = intent.getStringExtra(EXTRA_VERIFIED);
                // The argument order is isSocialExisting, then memberId, matching the social
                // starter and handler rather than the other requests.
                handleActionSaveMemberSocialDetails(partnerId, requestId, isSocialExisting, memberId, accessToken, emailAddress,
                        socialMediaId, socialProfileTypeId, name, forename, surname, link, personGender, locale, timezone, verified);

            } else if (ACTION_REQUEST_NEW_CARD_MEMBER.equals(action)) {
                // Only the two ids are read for a new card request; any other extras on the Intent
                // are ignored.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                handleActionRequestNewCardMember(partnerId, requestId);
            } else if (ACTION_ADD_MEMBER_PASSWORD.equals(action)) {
                // The username and password are read back as Strings and handed on without any
                // checks.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String username = intent.getStringExtra(EXTRA_USERNAME);
                final String password = intent.getStringExtra(EXTRA_PASSWORD);
                handleActionAddMemberPassword(partnerId, requestId, memberId, username, password);
            } else if (ACTION_UPDATE_PASSWORD.equals(action)) {
                // All three password strings are forwarded unchanged; no check that the new and
                // confirm values agree is made here.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String oldPassword = intent.getStringExtra(EXTRA_OLD_PASSWORD);
                final String newPassword = intent.getStringExtra(EXTRA_NEW_PASSWORD);
                final String confirmPassword = intent.getStringExtra(EXTRA_CONFIRM_PASSWORD);
                handleActionUpdatePassword(partnerId, requestId, storeId, memberId, oldPassword, newPassword, confirmPassword);
            } else if (ACTION_COMPARE_REGISTRATION.equals(action)) {
                // The card number and phone digits are read from the same keys the compare starter
                // wrote, then passed on in the same order.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String cardNumber = intent.getStringExtra(EXTRA_CARD_NUMBER);
                final String last4DigitsMobilePhone = intent.getStringExtra(EXTRA_LAST_4_DIGITS_MOBILE_PHONE);
                handleActionCompareRegistration(partnerId, requestId, storeId, cardNumber, last4DigitsMobilePhone);
            } else if (ACTION_ADD_MEMBER_TO_GROUP.equals(action)) {
                // Reads the group id, which only the add-to-group starter writes, along with the
                // shared store, member and card keys.
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String cardNumber = intent.getStringExtra(EXTRA_CARD_NUMBER);
                final String groupId = intent.getStringExtra(EXTRA_GROUP_ID);
                handleActionAddMemberToGroup(partnerId, requestId, storeId, memberId, cardNumber, groupId);
            }
        }
    }


    /**
     * Makes one RequestFactory call and reports its outcome. A null result is the only failure
     * signal this method sees, and any exception from the call propagates, so no broadcast is
     * sent.
     */
    private void handleActionGetMemberInfo(String partnerId, String requestId, String memberId, String isMemberId) {
        MemberInfo response = RequestFactory.createGetMemberInfoRequest(partnerId, requestId, memberId, isMemberId);
        // The result Intent reuses the request action, and setPackage limits delivery to receivers
        // inside this app's own package.
        Intent i = new Intent(ACTION_GET_MEMBER_INFO);
        i.setPackage(getPackageName());
        // For example, a non-null MemberInfo produces a broadcast with success true and the object
        // under the result key. A null response produces success false and no result extra.
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_GET_MEMBER_INFO, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        // This is a normal broadcast, not a sticky one. A receiver that is not registered at the
        // moment it is sent never sees the result.
        sendBroadcast(i);
    }

    /**
     * The parameter order must match the save-details call in onHandleIntent and the order
     * RequestFactory expects; all 34 values are Strings, so a mismatch will not fail to compile.
     */
    private void handleActionSaveMemberDetails(String partnerId, String requestId, String storeId, String userId, String memberId,
                                               String language, String gender, String title, String firstName, String surname, String dateOfBirth, String addr1, String addr2,
                                               String addr3, String addr4, String country, String email, String mobileNo, String contactForInfo,
                                               String contactForResearch, String contactByPartners, String contactBySms, String contactByEmail,
                                               String nationality, String carRegNo, String fuelCardNo, String homeHeatOil, String employee,
                                               String inAppNotification, String conditionAgreed, String houseName, String county,
                                               String mobilePhoneCountryId, String registrationType) {
        // This is a blocking call on the worker thread. Its Success result, or null, decides which
        // extras go into the broadcast.
        Success response = RequestFactory.createSaveMemberDetailsRequest(partnerId, requestId, storeId, userId, memberId,
                language, gender, title, firstName, surname, dateOfBirth, addr1, addr2, addr3,
                addr4, country, email, mobileNo, contactForInfo, contactForResearch, contactByPartners,
                contactBySms, contactByEmail, nationality, carRegNo, fuelCardNo, homeHeatOil, employee,
                inAppNotification, conditionAgreed, houseName, county, mobilePhoneCountryId, registrationType);
        // The result broadcast carries ACTION_SAVE_MEMBER_DETAILS, the same action the request was
        // started with.
        Intent i = new Intent(ACTION_SAVE_MEMBER_DETAILS);
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            // The response is stored as an extra, so its type must be one that putExtra accepts,
            // such as Parcelable or Serializable.
            i.putExtra(EXTRA_RESULT_SAVE_MEMBER_DETAILS, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    /**
     * Takes the 16 social fields in the same order as the social starter and forwards them
     * positionally to RequestFactory.
     */
    private void handleActionSaveMemberSocialDetails(String partnerId, String requestId, String isSocialExisting, String memberId, String accessToken,
                                                     String emailAddress, String socialMediaId, String socialProfileTypeId, String name, String forename,
                                                     String surname, String link, String personGender, String locale, String timezone, String verified) {
        Success response = RequestFactory.createSaveMemberDetailsSocialRequest(partnerId, requestId, isSocialExisting, memberId, accessToken, emailAddress,
                socialMediaId, socialProfileTypeId, name, forename, surname, link, personGender, locale, timezone, verified);
        // Receivers of the social result listen for ACTION_SAVE_MEMBER_SOCIAL_DETAILS and read
        // EXTRA_RESULT_SAVE_MEMBER_SOCIAL_DETAILS only when the success flag is true.
        Intent i = new Intent(ACTION_SAVE_MEMBER_SOCIAL_DETAILS);
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_SAVE_MEMBER_SOCIAL_DETAILS, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    /**
     * Same pattern as the other handlers, except that the result type is NewCardNumber.
     */
    private void handleActionRequestNewCardMember(String partnerId, String requestId) {
        NewCardNumber response = RequestFactory.createNewCardNumberRequest(partnerId, requestId);
        Intent i = new Intent(ACTION_REQUEST_NEW_CARD_MEMBER);
        // Restricting the package keeps the new card number result inside this app.
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            // A receiver reads this extra as a NewCardNumber, which is a different type from the
            // Success objects the other handlers return.
            i.putExtra(EXTRA_RESULT_REQUEST_NEW_CARD_MEMBER, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    /**
     * Forwards the member id, username and password to RequestFactory and broadcasts the outcome
     * under ACTION_ADD_MEMBER_PASSWORD.
     */
    private void handleActionAddMemberPassword(String partnerId, String requestId, String memberId, String username, String password) {
        Success response = RequestFactory.createAddMemberPasswordRequest(partnerId, requestId, memberId, username, password);
        Intent i = new Intent(ACTION_ADD_MEMBER_PASSWORD);
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_ADD_MEMBER_PASSWORD, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    private void handleActionUpdatePassword(String partnerId, String requestId, String storeId, String memberId, String oldPassword, String newPassword, String confirmPassword) {
        // The seven Strings are passed in the order they were read; swapping old and new here
        // would send them to each other's parameters without a compile error.
        Success response = RequestFactory.createUpdatePasswordRequest(partnerId, requestId, storeId, memberId, oldPassword, newPassword, confirmPassword);
        Intent i = new Intent(ACTION_UPDATE_PASSWORD);
        i.setPackage(getPackageName());
        // The success flag only reflects whether an object came back, not its contents. Any
        // meaning inside the Success object is left for the receiver to interpret.
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_UPDATE_PASSWORD, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    private void handleActionCompareRegistration(String partnerId, String requestId, String storeId, String cardNumber, String last4DigitsMobilePhone) {
        // The card number and phone digits go to createRegistrationComparisonRequest, and the
        // result is broadcast under ACTION_COMPARE_REGISTRATION.
        Success response = RequestFactory.createRegistrationComparisonRequest(partnerId, requestId, storeId, cardNumber, last4DigitsMobilePhone);
        Intent i = new Intent(ACTION_COMPARE_REGISTRATION);
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_COMPARE_REGISTRATION, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(i);
    }

    private void handleActionAddMemberToGroup(String partnerId, String requestId, String storeId, String memberId, String cardNumber, String groupId) {
        // Last of the eight handlers. Its result goes out under ACTION_ADD_MEMBER_TO_GROUP with
        // the response under EXTRA_RESULT_ADD_MEMBER_TO_GROUP.
        Success response = RequestFactory.createAddMemberToGroup(partnerId, requestId, storeId, memberId, cardNumber, groupId);
        Intent i = new Intent(ACTION_ADD_MEMBER_TO_GROUP);
        i.setPackage(getPackageName());
        if (response != null) {
            i.putExtra(EXTRA_RESULT_SUCCESS, true);
            i.putExtra(EXTRA_RESULT_ADD_MEMBER_TO_GROUP, response);
        } else {
            i.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        // After this broadcast, onHandleIntent returns. The service then handles the next queued
        // Intent, or stops if none is waiting.
        sendBroadcast(i);
    }
}
