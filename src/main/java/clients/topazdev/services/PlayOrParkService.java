/*
 * Runs queued requests on a background worker and reports each outcome back to the app by
 * broadcast. Callers use the static start methods, which pack string arguments into an explicit
 * intent under a request action. onHandleIntent unpacks those extras by action and passes them to
 * the matching handler. Each handler calls RequestFactory and sends a reply broadcast restricted
 * to this app's package. The reply reuses the request's action string and always sets
 * EXTRA_RESULT_SUCCESS, plus a model payload when there is one.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.CurrentOfferDetails;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.Offer;
import clients.topazdev.models.Offers;
import clients.topazdev.models.Success;
import clients.topazdev.models.TransactionInfo;
import clients.topazdev.models.WowOffers;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.RequestFactory;

import java.util.ArrayList;
import java.util.List;

public class PlayOrParkService extends IntentService {

    private static final String TAG = "PlayOrParkService";

    // Action
    public static final String ACTION_GET_TRANSACTION_INFO = "clients.topaz.services.action.GET_TRANSACTION_INFO";
    /**
     * Each action string names one request type and is also the action of its reply broadcast, so
     * a receiver filters on the same constant that started the work.
     */
    public static final String ACTION_GET_COMPETITION_INFO = "clients.topaz.services.action.GET_COMPETITION_INFO";
    public static final String ACTION_SAVE_COMPETITION_ENTRY = "clients.topaz.services.action.SAVE_COMPETITION_ENTRY";
    public static final String ACTION_GET_CURRENT_OFFERS = "clients.topaz.services.action.GET_CURRENT_OFFERS";
    public static final String ACTION_GET_CURRENT_OFFERS_WITH_DETAILS = "clients.topaz.services.action.GET_CURRENT_OFFERS_WITH_DETAILS";
    public static final String ACTION_GET_CURRENT_OFFER_DETAILS = "clients.topaz.services.action.GET_CURRENT_OFFER_DETAILS";
    public static final String ACTION_ADJUST_POINTS = "clients.topaz.services.action.ADJUSTPOINTS";
    public static final String ACTION_GET_WOW_OFFERS = "clients.topaz.services.action.WOW_OFFERS";

    // Key Value
    public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
    /**
     * Every request extra is read back with getStringExtra, so each value must be put as a String;
     * a key that was never put comes back as null and is passed on unchanged to RequestFactory.
     */
    public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
    public static final String EXTRA_USER_ID = "clients.topaz.services.extra.USER_ID";
    public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.STORE_ID";
    public static final String EXTRA_CARDNO = "clients.topaz.services.extra.CARDNO";
    public static final String EXTRA_MEMBER_ID = "clients.topaz.services.extra.MEMBER_ID";
    public static final String EXTRA_FROM_DATE = "clients.topaz.services.extra.FROM_DATE";
    public static final String EXTRA_TO_DATE = "clients.topaz.services.extra.TO_DATE";
    public static final String EXTRA_MAX_NO = "clients.topaz.services.extra.MAX_NO";
    public static final String EXTRA_COMPETITION_ID = "clients.topaz.services.extra.COMPETITION_ID";
    public static final String EXTRA_COMPETITION_TYPE_ID = "clients.topaz.services.extra.COMPETITION_TYPE_ID";
    public static final String EXTRA_COMMUNICATION_TYPE_ID = "clients.topaz.services.extra.COMMUNICATION_TYPE_ID";
    public static final String EXTRA_POINTS = "clients.topaz.services.extra.POINTS";
    public static final String EXTRA_REASON = "clients.topaz.services.extra.REASON";
    public static final String EXTRA_TOTAL_PLAY = "clients.topaz.services.extra.TOTAL_PLAY";
    public static final String EXTRA_OFFER_ITEM_ID = "clients.topaz.services.extra.OFFER_ITEM_ID";

    // Extra Params
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
    /**
     * Every reply carries EXTRA_RESULT_SUCCESS; a payload key is set only alongside a true flag,
     * and adjust-points replies never carry a payload.
     */
    public static final String EXTRA_RESULT_GET_TRANSACTION_INFO = "clients.topaz.services.extra.RESULT_GET_TRANSACTION_INFO";
    public static final String EXTRA_RESULT_GET_COMPETITION_INFO = "clients.topaz.services.extra.RESULT_GET_COMPETITION_INFO";
    public static final String EXTRA_RESULT_SAVE_COMPETITION_ENTRY = "clients.topaz.services.extra.RESULT_SAVE_COMPETITION_ENTRY";
    public static final String EXTRA_RESULT_GET_CURRENT_OFFERS = "clients.topaz.services.extra.RESULT_GET_CURRENT_OFFERS";
    public static final String EXTRA_RESULT_GET_CURRENT_OFFERS_WITH_DETAILS = "clients.topaz.services.extra.RESULT_GET_CURRENT_OFFERS_WITH_DETAILS";
    public static final String EXTRA_RESULT_GET_CURRENT_OFFER_DETAILS = "clients.topaz.services.extra.RESULT_GET_CURRENT_OFFER_DETAILS";
    public static final String EXTRA_RESULT_GET_WOW_OFFERS = "clients.topaz.services.extra.RESULT_WOW_OFFERS";

    /**
     * Starts this service to perform action GetTransactionInfo with the given
     * parameters.If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionGetTransactionInfo(Context context, String partnerId, String requestId, String storeId, String memberId, String fromDate, String toDate, String maxNo) {
        // Dates and maxNo travel as plain strings and are not parsed or checked here, so their
        // format is whatever RequestFactory expects.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_TRANSACTION_INFO);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_FROM_DATE, fromDate);
        intent.putExtra(EXTRA_TO_DATE, toDate);
        intent.putExtra(EXTRA_MAX_NO, maxNo);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetCompetitionInfo with the given
     * parameters. If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionGetCompetitionInfo(Context context, String partnerId, String requestId, String storeId, String competitionId, String communicationTypeId, String competitionTypeId) {
        // Targeting this class by name makes the intent explicit, so only this service receives
        // it.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_COMPETITION_INFO);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_COMPETITION_ID, competitionId);
        intent.putExtra(EXTRA_COMMUNICATION_TYPE_ID, communicationTypeId);
        intent.putExtra(EXTRA_COMPETITION_TYPE_ID, competitionTypeId);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action SaveCompetitionEntry with the given
     * parameters. If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionSaveCompetitionEntry(Context context, String partnerId, String requestId, String userId, String memberId, String competitionId, String communicationTypeId, String totalPlay) {
        // totalPlay is carried as a string like every other argument; its meaning is left to
        // RequestFactory.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_SAVE_COMPETITION_ENTRY);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_COMPETITION_ID, competitionId);
        intent.putExtra(EXTRA_COMMUNICATION_TYPE_ID, communicationTypeId);
        intent.putExtra(EXTRA_TOTAL_PLAY, totalPlay);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetCurrentOffers with the given
     * parameters. If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionGetCurrentOffers(Context context, String partnerId, String requestId, String storeId, String memberId) {
        // Takes the same extras as the with-details variant; only the action differs, and that
        // action decides what the handler sends back.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_CURRENT_OFFERS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetCurrentOffersWithDetails with the given
     * parameters. If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionGetCurrentOffersWithDetails(Context context, String partnerId, String requestId, String storeId, String memberId) {
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_CURRENT_OFFERS_WITH_DETAILS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action getCurrentOfferDetails with the given
     * parameters. If the service is already performing a task this action will
     * be queued.
     *
     * @see IntentService
     */
    public static void startActionGetCurrentOfferDetails(Context context, String partnerId, String requestId, String memberId, String offerItemId) {
        // Fetches details for one offer item; the with-details handler makes the same request
        // itself for each qualifying offer.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_CURRENT_OFFER_DETAILS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_OFFER_ITEM_ID, offerItemId);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetWowOffers. If the service is
     * already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetWowOffers(Context context) {
        // Needs no arguments, because handleActionWowOffers takes none and no extras are read for
        // this action.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_GET_WOW_OFFERS);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action AdjustPoints with the given parameters.
     * If the service is already performing a task this action will be
     * queued.
     *
     * @see IntentService
     */
    public static void startAdjustPointsBalance(Context context, String partnerId, String requestId, String storeId, String userId, String memberId, String cardNo, String points, String reason) {
        // Points is passed as a string, so no arithmetic or range check happens in this class.
        Intent intent = new Intent(context, PlayOrParkService.class);
        intent.setAction(ACTION_ADJUST_POINTS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_CARDNO, cardNo);
        intent.putExtra(EXTRA_POINTS, points);
        intent.putExtra(EXTRA_REASON, reason);
        context.startService(intent);
    }

    /**
     * IntentService needs a name for its worker thread, which is why the no-argument constructor
     * passes one to super.
     */
    public PlayOrParkService() {
        super("PlayOrParkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped without a broadcast, so a caller waiting on a reply hears
        // nothing.
        if (intent != null) {
            final String action = intent.getAction();
            // Actions are matched by exact string equality; an action that matches no branch is
            // dropped without any reply.
            if (ACTION_GET_TRANSACTION_INFO.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String fromDate = intent.getStringExtra(EXTRA_FROM_DATE);
                final String toDate = intent.getStringExtra(EXTRA_TO_DATE);
                final String maxNo = intent.getStringExtra(EXTRA_MAX_NO);
                handleActionGetTransactionInfo(partnerId, requestId, storeId, memberId, fromDate, toDate, maxNo);
            } else if (ACTION_GET_COMPETITION_INFO.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String competitionId = intent.getStringExtra(EXTRA_COMPETITION_ID);
                final String communicationTypeId = intent.getStringExtra(EXTRA_COMMUNICATION_TYPE_ID);
                final String competitionTypeId = intent.getStringExtra(EXTRA_COMPETITION_TYPE_ID);
                handleActionGetCompetitionInfo(partnerId, requestId, storeId, competitionId, communicationTypeId, competitionTypeId);
            } else if (ACTION_SAVE_COMPETITION_ENTRY.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String userId = intent.getStringExtra(EXTRA_USER_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String competitionId = intent.getStringExtra(EXTRA_COMPETITION_ID);
                final String communicationTypeId = intent.getStringExtra(EXTRA_COMMUNICATION_TYPE_ID);
                final String totalPlay = intent.getStringExtra(EXTRA_TOTAL_PLAY);
                handleActionSaveCompetitionEntry(partnerId, requestId, userId, memberId, competitionId, communicationTypeId, totalPlay);
            } else if (ACTION_GET_CURRENT_OFFERS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                handleActionGetCurrentOffers(partnerId, requestId, storeId, memberId);
            } else if (ACTION_GET_CURRENT_OFFERS_WITH_DETAILS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                handleActionGetCurrentOffersWithDetails(partnerId, requestId, storeId, memberId);
            } else if (ACTION_GET_CURRENT_OFFER_DETAILS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String offerItemId = intent.getStringExtra(EXTRA_OFFER_ITEM_ID);
                handleActionGetCurrentOfferDetails(partnerId, requestId, memberId, offerItemId);
            } else if (ACTION_GET_WOW_OFFERS.equals(action)) {
                // This branch reads no extras, because the handler takes no parameters.
                handleActionWowOffers();
            } else if (ACTION_ADJUST_POINTS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String userId = intent.getStringExtra(EXTRA_USER_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                final String cardNo = intent.getStringExtra(EXTRA_CARDNO);
                final String points = intent.getStringExtra(EXTRA_POINTS);
                final String reason = intent.getStringExtra(EXTRA_REASON);
                handleActionAdjustPointsBalance(partnerId, requestId, storeId, userId, memberId, cardNo, points, reason);
            }
        }
    }

    /**
     * Handle action AdjustPointsBalance request and return the result through
     * broadcast.
     */
    private void handleActionAdjustPointsBalance(String partnerId, String requestId, String storeId, String userId, String memberId, String cardNo, String points, String reason) {
        // Success here needs both a non-null result and isSuccess() returning true, which is
        // stricter than the save-entry handler's null check alone.
        Success adjustPoint = RequestFactory.adjustPointsBalance(partnerId, requestId, storeId, userId, memberId, cardNo, points, reason);
        Intent intent = new Intent(ACTION_ADJUST_POINTS);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        if (adjustPoint != null && adjustPoint.isSuccess()) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action GetTransactionInfo request and return the result through
     * broadcast.
     */
    private void handleActionGetTransactionInfo(String partnerId, String requestId, String storeId, String memberId, String fromDate, String toDate, String maxNo) {
        // A null result is the only failure signal this handler tests; any non-null
        // TransactionInfo is reported as success.
        TransactionInfo transactionInfo = RequestFactory.createGetTransactionInfoRequest(partnerId, requestId, storeId, memberId, fromDate, toDate, maxNo);
        Intent intent = new Intent(ACTION_GET_TRANSACTION_INFO);
        intent.setPackage(getPackageName());
        // On failure no payload key is set, so receivers must read the flag before reading the
        // payload.
        if (transactionInfo != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_TRANSACTION_INFO, transactionInfo);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action GetCurrentOffers request and return the result through
     * broadcast.
     */
    private void handleActionGetCurrentOffers(String partnerId, String requestId, String storeId, String memberId) {
        // The fetched CurrentOffers object is forwarded whole, with no filtering, unlike the
        // with-details handler.
        CurrentOffers currentOffers = RequestFactory.createGetCurrentOffersRequest(partnerId, requestId, storeId, memberId);
        Intent intent = new Intent(ACTION_GET_CURRENT_OFFERS);
        intent.setPackage(getPackageName());
        if (currentOffers != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_CURRENT_OFFERS, currentOffers);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action GetCurrentOffersWithDetails request and return the result through
     * broadcast.
     */
    private void handleActionGetCurrentOffersWithDetails(String partnerId, String requestId, String storeId, String memberId) {
        // Starts from the same offers request as handleActionGetCurrentOffers, then makes one
        // extra details request for each offer that passes the filters below.
        CurrentOffers currentOffers = RequestFactory.createGetCurrentOffersRequest(partnerId, requestId, storeId, memberId);
        Intent intent = new Intent(ACTION_GET_CURRENT_OFFERS_WITH_DETAILS);
        intent.setPackage(getPackageName());
        if (currentOffers != null) {
            // The list starts empty, so if no offer qualifies the reply still succeeds, with an
            // Offers wrapping zero items.
            List<Offer> offerList = new ArrayList<>(0);
            // A null offers collection is treated the same as an empty one: no loop runs, and
            // success is still reported.
            if (currentOffers.getOffers() != null) {
                for (CurrentOffers.OffersData offersData : currentOffers.getOffers()) {
                    // Only type IDs "13" and "15" go on to the details request; for offers typed
                    // "13", "7" and "15", the "7" offer is skipped.
                    if (offersData.getOfferTypeId().equalsIgnoreCase("13") || offersData.getOfferTypeId().equalsIgnoreCase("15")) {
                        // Connectivity is checked again for every qualifying offer, so a
                        // connection lost partway through simply drops the remaining offers.
                        if (GeneralUtils.isInternetConnectionWithoutDialog(getApplicationContext())) {
                            // Offers without an item ID are skipped, because the details request
                            // needs one.
                            if (offersData.getOfferItemId() != null) {
                                CurrentOfferDetails currentOfferDetails = RequestFactory.createGetCurrentOfferDetailsRequest(partnerId, requestId, memberId, offersData.getOfferItemId());
                                if (currentOfferDetails != null && currentOfferDetails.getDetails() != null
                                        && !currentOfferDetails.getDetails().isEmpty()) {
                                    // Only the first details entry is used, even when the details
                                    // list holds several.
                                    CurrentOfferDetails.CurrentOfferDetailsData offerDetailsData = currentOfferDetails.getDetails().get(0);
                                    // The new Offer takes its text, find-out-more and image fields
                                    // from the details and its type ID from the summary offer;
                                    // setMyTreatOffer(true) then flags every offer built this way.
                                    Offer offer = new Offer(null, offerDetailsData.getOfferText(), offerDetailsData.getFindOutMore(), "", offerDetailsData.getImageLocation(), offersData.getOfferTypeId());
                                    offer.setMyTreatOffer(true);
                                    offerList.add(offer);
                                }
                            }
                        }
                    }
                }
            }
            // Success is true whenever the base offers request returned non-null, even if every
            // details request failed or was skipped.
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_CURRENT_OFFERS_WITH_DETAILS,
                    new Offers(offerList));
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action current offer details request and return the result through
     * broadcast receiver.
     */
    private void handleActionGetCurrentOfferDetails(String partnerId, String requestId, String memberId, String offerItemId) {
        // Returns the CurrentOfferDetails object exactly as fetched, without the first-entry
        // selection done in the with-details handler.
        CurrentOfferDetails currentOfferDetails = RequestFactory.createGetCurrentOfferDetailsRequest(partnerId, requestId, memberId, offerItemId);
        Intent intent = new Intent(ACTION_GET_CURRENT_OFFER_DETAILS);
        intent.setPackage(getPackageName());
        if (currentOfferDetails != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_CURRENT_OFFER_DETAILS, currentOfferDetails);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action GetCompetitionInfo request and return the result through
     * broadcast.
     */
    private void handleActionGetCompetitionInfo(String partnerId, String requestId, String storeId, String competitionId, String communicationTypeId, String competitionTypeId) {
        // The three ID strings pass straight through to RequestFactory, and any non-null
        // CompetitionsInfo counts as success.
        CompetitionsInfo competitionInfo = RequestFactory.createGetCompetitionInfoRequest(partnerId, requestId, storeId, competitionId, communicationTypeId, competitionTypeId);
        Intent intent = new Intent(ACTION_GET_COMPETITION_INFO);
        intent.setPackage(getPackageName());
        if (competitionInfo != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_COMPETITION_INFO, competitionInfo);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action SaveCompetitionEntry request and return the result through
     * broadcast.
     */
    private void handleActionSaveCompetitionEntry(String partnerId, String requestId, String userId, String memberId, String competitionId, String communicationTypeId, String totalPlay) {
        // The returned Success object is not asked for isSuccess() here.
        Success competitionEntry = RequestFactory.createSaveCompetitionEntryRequest(partnerId, requestId, userId, memberId, competitionId, communicationTypeId, totalPlay);
        Intent intent = new Intent(ACTION_SAVE_COMPETITION_ENTRY);
        intent.setPackage(getPackageName());
        // Any non-null result sets the flag to true, and the Success object is attached so a
        // receiver can read its own status.
        if (competitionEntry != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_SAVE_COMPETITION_ENTRY, competitionEntry);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action WowOffers request and return the result through
     * broadcast.
     */
    private void handleActionWowOffers() {
        // Takes no per-request input, so every queued wow-offers request issues the same call.
        WowOffers wowOffers = RequestFactory.createWowOffersRequest();
        Intent intent = new Intent(ACTION_GET_WOW_OFFERS);
        intent.setPackage(getPackageName());
        // On a null result only the false flag is sent, matching the other fetch handlers.
        if (wowOffers != null) {
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_WOW_OFFERS, wowOffers);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }
}
