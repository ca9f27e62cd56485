/*
 * Loads a member's perks as a chain of asynchronous requests and reports the combined result
 * through one GetPerksListener. getPerks checks connectivity, seeds gameTagNumber from local
 * storage, then fetches card info; the response becomes the new tag and is persisted before
 * getOffers runs. getOffers fetches the wow offers, then the member's current offers, then sends
 * one details request in parallel for each current offer with type id 13 or 15. A countdown over
 * those details requests decides when the final onSuccess fires, carrying both offer lists, the
 * discounted offers built from the details and the tag.
 */
package clients.topazdev.manager;

import android.content.Context;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Offer;
import clients.topazdev.models.WowOffers;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.GameTagUtils;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PerksManager {

    private final Context context;
    private final ApplicationController applicationController;
    private final RequestApiManager apiManager;
    private final MemberInfo.UserData userData;
    /**
     * Shared by getPerks and the getOffers callbacks. It starts null, is set from local storage
     * when getPerks starts, and is then overwritten by the card info response, so onSuccess
     * receives the server's value.
     */
    private String gameTagNumber;

    public PerksManager(Context context, ApplicationController applicationController, RequestApiManager apiManager, MemberInfo.UserData userData) {
        this.context = context;
        this.applicationController = applicationController;
        this.apiManager = apiManager;
        this.userData = userData;
        this.gameTagNumber = null;
    }

    /**
     * The listener may be null, in which case the requests still run and their results are
     * dropped. Without a connection it reports code -1 with the no-internet text and sends no
     * request.
     */
    public void getPerks(GetPerksListener listener) {
        if (!GeneralUtils.isInternetConnectionWithoutDialog(context)) {
            if (listener != null) {
                listener.onError(-1, context.getString(R.string.no_internet_connection));
            }
            return;
        }

        gameTagNumber = GameTagUtils.getLocalGameTagNumber(applicationController);

        apiManager.getCardInfoRequest(userData.getMemberId(), new RequestApiManager.OnRequestDoneListener<String, String>() {
            @Override
            public void onSuccess(String response) {
                // The response replaces the tag and is saved into the app's user data and shared
                // preferences before offers are fetched, so getOffers and its listener see the new
                // tag.
                gameTagNumber = response;
                applicationController.getUserDataApp().setTagNumber(gameTagNumber);
                SharedPreferenceUtils.saveUserDataAppToSharedPreferences(context, applicationController.getUserDataApp());
                GameTagUtils.setGameTagToSharedPreferences(context, gameTagNumber);

                getOffers(listener);
            }

            @Override
            public void onError(String errorResponse) {
                if (listener != null) {
                    listener.onError(-1, errorResponse);
                }
            }

            @Override
            public void onRequestCanceled() {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Each request level starts only inside the success callback of the one before, so an error or
     * cancel at any level ends the chain with onError code -1 or onCanceled.
     */
    private void getOffers(GetPerksListener listener) {
        apiManager.getWowOffersRequest(new RequestApiManager.OnRequestDoneListener<WowOffers, String>() {
            @Override
            public void onSuccess(WowOffers wowOffersResponse) {
                apiManager.getCurrentOffersRequest(userData.getMemberId(), userData.getSignupStoreId(), new RequestApiManager.OnRequestDoneListener<CurrentOffers, String>() {
                    @Override
                    public void onSuccess(CurrentOffers currentOffersResponse) {
                        // Only offers with type id 13 or 15 get a details request; the full
                        // current offer list is still passed to the listener.
                        List<CurrentOffers.OffersData> offers = getOffersWithDetails(currentOffersResponse);

                        if (offers.size() > 0) {
                            // Counts the details requests still outstanding. Each successful
                            // callback decrements it whether or not an offer was built, and the
                            // callback that brings it to zero sends the result: with 3 offers it
                            // goes 3, 2, 1, 0, and the third success to arrive reports.
                            final AtomicInteger counter = new AtomicInteger(offers.size());

                            // Callbacks may add from different threads, so the list is
                            // synchronized and fills in the order responses arrive, not in request
                            // order.
                            List<Offer> myTreatOffers = Collections.synchronizedList(new ArrayList<>());

                            for (CurrentOffers.OffersData offer : offers) {
                                apiManager.getCurrentOffersDetails_1_8_Request(userData.getMemberId(), offer.getOfferItemId(), new RequestApiManager.OnRequestDoneListener<CurrentOfferDetails_1_8, String>() {
                                    @Override
                                    public void onSuccess(CurrentOfferDetails_1_8 currentOfferDetails) {
                                        try {
                                            if (currentOfferDetails != null) {
                                                // The discount arrives as text. A value that does
                                                // not parse throws, is caught below and skips the
                                                // offer, yet the countdown still runs. "0" or a
                                                // negative value also skips the offer, while "2.5"
                                                // keeps it.
                                                float myTreatDiscount = Float.parseFloat(currentOfferDetails.getOfferDiscount());
                                                if (myTreatDiscount > 0) {
                                                    Offer treatOffer = new Offer("", currentOfferDetails.getOfferText(), currentOfferDetails.getFindOutMore(), "", currentOfferDetails.getImageLocation(), currentOfferDetails.getOfferTypeId());
                                                    treatOffer.setMyTreatOffer(true);

                                                    synchronized (myTreatOffers) {
                                                        myTreatOffers.add(treatOffer);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (counter.decrementAndGet() <= 0) {
                                            if (listener != null) {
                                                // A null wow response or wow list becomes an empty
                                                // list, and so does a null current offers response.
                                                listener.onSuccess(
                                                        wowOffersResponse != null && wowOffersResponse.getOffers() != null ? wowOffersResponse.getOffers() : new ArrayList<>(),
                                                        currentOffersResponse != null ? currentOffersResponse.getOffers() : new ArrayList<>(),
                                                        myTreatOffers,
                                                        gameTagNumber);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String errorResponse) {
                                        if (listener != null) {
                                            listener.onError(-1, errorResponse);
                                        }
                                    }

                                    @Override
                                    public void onRequestCanceled() {
                                        if (listener != null) {
                                            listener.onCanceled();
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no offers of type 13 or 15, no details requests are sent, so
                            // the result is reported at once with an empty treat list.
                            if (listener != null) {
                                listener.onSuccess(
                                        wowOffersResponse != null && wowOffersResponse.getOffers() != null ? wowOffersResponse.getOffers() : new ArrayList<>(),
                                        currentOffersResponse != null ? currentOffersResponse.getOffers() : new ArrayList<>(),
                                        new ArrayList<>(),
                                        gameTagNumber);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorResponse) {
                        if (listener != null) {
                            listener.onError(-1, errorResponse);
                        }
                    }

                    @Override
                    public void onRequestCanceled() {
                        if (listener != null) {
                            listener.onCanceled();
                        }
                    }
                });
            }

            @Override
            public void onError(String errorResponse) {
                if (listener != null) {
                    listener.onError(-1, errorResponse);
                }
            }

            @Override
            public void onRequestCanceled() {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * Returns a new list of the current offers that pass offerHasDetails, in their original order.
     * The list is empty when the response or its list is null.
     */
    private List<CurrentOffers.OffersData> getOffersWithDetails(CurrentOffers currentOffers) {
        List<CurrentOffers.OffersData> offersDataList = currentOffers != null ? currentOffers.getOffers() : new ArrayList<>();

        List<CurrentOffers.OffersData> items = new ArrayList<>();

        if (offersDataList != null) {
            for (CurrentOffers.OffersData data : offersDataList) {
                if (offerHasDetails(data)) {
                    items.add(data);
                }
            }
        }

        return items;
    }

    /**
     * True when the type id equals "13" or "15", ignoring case; the type id must be non-null.
     */
    private boolean offerHasDetails(CurrentOffers.OffersData offersData) {
        return offersData.getOfferTypeId().equalsIgnoreCase("13") || offersData.getOfferTypeId().equalsIgnoreCase("15");
    }

    //region Interfaces
    public interface GetPerksListener {
        /**
         * Called at most once per successful chain; myTreatOffers holds the offers built from
         * details with a positive discount.
         */
        void onSuccess(List<Offer> wowOffers, List<CurrentOffers.OffersData> currentOffers, List<Offer> myTreatOffers, String gameTagNumber);
        /**
         * Every call in PerksManager passes -1 as errorCode; errorMsg is either the no-internet
         * string or the request's error response.
         */
        void onError(int errorCode, String errorMsg);
        void onCanceled();
    }
    //endregion
}
