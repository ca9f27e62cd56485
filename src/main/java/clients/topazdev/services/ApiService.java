/*
 * Runs server requests on the IntentService worker thread and broadcasts the results, limited to
 * this app's package. A stations request sends the fetched Stations, or success=false when the
 * fetch returns null. A notifications request works out a popup flag from the date. It then
 * gathers several badge counts through RequestFactory: competitions when the date calls for it,
 * treats, redeemable free items and unread inbox messages. It combines these into one
 * Notifications object. Each count helper returns 0 when it has nothing to go on, such as no
 * member info or no connection, so the notifications broadcast always reports success.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import clients.topazdev.ApplicationController;
import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.Notifications;
import clients.topazdev.models.Stations;
import clients.topazdev.models.vouchers_1_8.Cards;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.GetCurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.Vouchers;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;
import clients.topazdev.utils.NotificationsUtils;
import clients.topazdev.utils.RequestFactory;
import clients.topazdev.utils.SharedPreferenceUtils;

import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class ApiService extends IntentService
{
	// IntentService can perform, e.g. ACTION_GET_STATIONS
	public static final String ACTION_GET_STATIONS = "clients.topaz.services.action.GET_STATIONS";
	public static final String ACTION_GET_NOTIFICATIONS = "clients.topaz.services.action.GET_NOTIFICATIONS";

	// Defines intent keys for outgoing result, e.g. EXTRA_RESULT_SUCCESS
	public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
	public static final String EXTRA_RESULT_GET_STATIONS = "clients.topaz.services.extra.RESULT_STATIONS";
	public static final String EXTRA_RESULT_GET_NOTIFICATIONS = "clients.topaz.services.extra.RESULT_NOTIFICATIONS";

	/**
	 * Entry points for callers. The intent is queued, and onHandleIntent later runs it off the
	 * main thread, one intent at a time.
	 */
	public static void startActionGetStations(Context context)
	{
		Intent intent = new Intent(context, ApiService.class);
		intent.setAction(ACTION_GET_STATIONS);
		context.startService(intent);
	}

	public static void startActionGetNotifications(Context context)
	{
		Intent intent = new Intent(context, ApiService.class);
		intent.setAction(ACTION_GET_NOTIFICATIONS);
		context.startService(intent);
	}

	public ApiService()
	{
		super("ApiService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// An action that matches neither constant is ignored, and nothing is broadcast for it.
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_GET_STATIONS.equals(action))
			{
				handleActionStations();
			}
			else if (ACTION_GET_NOTIFICATIONS.equals(action))
			{
				handleActionNotifications();
			}
		}
	}

	/**
	 * The date check runs first because it chooses both the popup flag and whether competitions
	 * are fetched. On a new month, the badge flags are cleared and POPUP_ON_1ST is used. On the
	 * 25th, competitions are fetched, and the popup is raised only if its flag is not already set.
	 * The 15th does nothing here, and any other day clears the popup flags.
	 */
	private void handleActionNotifications()
	{
		int popUpFlag = Constants.NO_POPUP;
		int myTreatsActiveNotificationsCount = 0;
		int myTreatsNotificationsCount = 0;
		int myRedeemableNotificationsCount = 0;
		int myCompetitionsCount = 0;
		int myInboxCount = 0;
		boolean getMyCompetitions = false;

		if (NotificationsUtils.isNewMonth())
		{
			// Clear flags
			NotificationsUtils.clearBadgesFlags();
			getMyCompetitions = true;
			popUpFlag = Constants.POPUP_ON_1ST;
		}
		else
		{
			if (NotificationsUtils.isDayOfTheMonth(25))
			{
				getMyCompetitions = true;
				if (!NotificationsUtils.isPopUpFlagSet(25))
				{
					popUpFlag = Constants.POPUP_ON_25TH;
				}
			}
			else if (NotificationsUtils.isDayOfTheMonth(15))
			{

			}
			else
			{
				NotificationsUtils.clearPopUpFlags();
			}
		}

		// Competitions are skipped when the play-or-park badge flag is already set, which leaves
		// the count at 0.
		if (getMyCompetitions && !NotificationsUtils.getBadgeFlagState(Constants.PLAY_OR_PARK_BADGE))
		{
			myCompetitionsCount = getCompetitionsCount();
		}

		// Get my treats count
		Pair<Integer, Integer> treatPair = getMyTreatsCount();
		myTreatsActiveNotificationsCount = treatPair.first;
		myTreatsNotificationsCount = treatPair.second;

		// Get my redeemable
		myRedeemableNotificationsCount = getMyRedeemableCount();

		// Get inbox count
		myInboxCount = getInboxCount();

		// Send the broadcast
		Notifications notifications = new Notifications(popUpFlag, myTreatsActiveNotificationsCount, myTreatsNotificationsCount, myRedeemableNotificationsCount, myCompetitionsCount, myInboxCount);

		// setPackage keeps the broadcast inside this app. Receivers filter on the action string,
		// since EXTRA_RESULT_SUCCESS has the same value in the other services.
		Intent intent = new Intent(ACTION_GET_NOTIFICATIONS);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_RESULT_SUCCESS, true);
		intent.putExtra(EXTRA_RESULT_GET_NOTIFICATIONS, notifications);
		sendBroadcast(intent);
	}

	/**
	 * The unread count is the number of inbox items minus the size of the stored read-message set.
	 * For example, 5 items and 2 read gives 3. It stays 0 with no member, no connection, a null
	 * response or an empty inbox.
	 */
	private int getInboxCount()
	{
		int myInboxCount = 0;

		if (ApplicationController.getInstance().getMemberInfo() != null && GeneralUtils.isInternetConnectionWithoutDialog(getApplicationContext()))
		{
			String partnerId = Constants.PARTNER_ID;
			String requestId = Constants.REQUEST_ID;
			String storeId = Constants.STORE_ID;
			String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
			// Integer.MAX_VALUE is sent as "2147483647" so that the request sets no practical
			// limit on how many items return.
			String maxUnits = String.valueOf(Integer.MAX_VALUE);

			CommunicationIContent communicationContent = RequestFactory.getCommunicationContent(partnerId, requestId, storeId, memberId, maxUnits);

			if (communicationContent != null)
			{
				List<CommunicationIContent.CommunicationContentData> inboxInfo = communicationContent.getInboxData();

				if (inboxInfo != null && inboxInfo.size() > 0)
				{
					int messagesRead = SharedPreferenceUtils.getMessageReadSet(getApplicationContext()).size();

					myInboxCount = inboxInfo.size() - messagesRead;
				}
			}
		}


		return myInboxCount;
	}


	/**
	 * Makes one detail request per qualifying offer and returns the pair (active, other). Offers
	 * whose type id is "13" or "15" are counted; other offers are skipped.
	 */
	private Pair<Integer, Integer> getMyTreatsCount()
	{
		int myTreatsActiveNotificationsCount = 0;
		int myTreatsNotificationsCount = 0;
		MemberInfo memberInfo = ApplicationController.getInstance().getMemberInfo();

		if (memberInfo != null && GeneralUtils.isInternetConnectionWithoutDialog(getApplicationContext()))
		{
			String partnerId = Constants.PARTNER_ID;
			String requestId = Constants.REQUEST_ID;
			String storeId = Constants.STORE_ID;
			String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
			// Get my treats
			CurrentOffers currentOffers = RequestFactory.createGetCurrentOffersRequest(partnerId, requestId, storeId, memberId);

			if (currentOffers != null && currentOffers.getOffers() != null)
			{
				List<CurrentOffers.OffersData> currentOffersData = currentOffers.getOffers();

				// Calc active offers!
				for (CurrentOffers.OffersData offerData : currentOffersData)
				{
					if (offerData.getOfferTypeId().equalsIgnoreCase("13") || offerData.getOfferTypeId().equalsIgnoreCase("15"))
					{
						GetCurrentOfferDetails_1_8 getCurrentOfferDetails_1_8 = RequestFactory.createGetCurrentOfferDetailsRequest_1_8(partnerId, requestId, memberId, offerData.getOfferItemId());

						if (getCurrentOfferDetails_1_8 != null && getCurrentOfferDetails_1_8.isSuccess())
						{
							CurrentOfferDetails_1_8 currentOfferDetails_1_8 = getCurrentOfferDetails_1_8.getCurrentOfferDetails_1_8();

							try
							{
								// The discount string decides the bucket. For example, "2.5"
								// counts as active, while "0" or a negative value counts as other.
								// A value that fails to parse is logged and left out of both
								// counts.
								float discount = Float.parseFloat(currentOfferDetails_1_8.getOfferDiscount());

								if (discount > 0)
								{
									myTreatsActiveNotificationsCount++;
								}
								else
								{
									myTreatsNotificationsCount++;
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		return new Pair<Integer, Integer>(myTreatsActiveNotificationsCount, myTreatsNotificationsCount);
	}

	/**
	 * Totals free items across all vouchers rather than counting cards. For example, cards
	 * reporting "2", "0" and "3" give 5. A card whose detail request fails logs the server message
	 * and adds nothing.
	 */
	private int getMyRedeemableCount()
	{
		int myRedeemableNotificationsCount = 0;
		MemberInfo memberInfo = ApplicationController.getInstance().getMemberInfo();

		if (memberInfo != null && GeneralUtils.isInternetConnectionWithoutDialog(getApplicationContext()))
		{
			String partnerId = Constants.PARTNER_ID;
			String requestId = Constants.REQUEST_ID;
			String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();

			Vouchers vouchers = RequestFactory.createGetVouchersRequest();

			if (vouchers != null && vouchers.getCards() != null)
			{
				Cards[] cards = vouchers.getCards();

				for (Cards card : cards)
				{
					GetCurrentOfferDetails_1_8 getCurrentOfferDetails_1_8 = RequestFactory.createGetCurrentOfferDetailsRequest_1_8(partnerId, requestId, memberId, card.getOfferItemId());

					if (getCurrentOfferDetails_1_8 != null)
					{
						if (getCurrentOfferDetails_1_8.isSuccess())
						{
							CurrentOfferDetails_1_8 currentOfferDetails_1_8 = getCurrentOfferDetails_1_8.getCurrentOfferDetails_1_8();
							boolean redeemable = false;

							if (currentOfferDetails_1_8 != null)
							{
								// Check FreeItemsAvailable
								if (currentOfferDetails_1_8.getFreeItemsAvailable() != null && currentOfferDetails_1_8.getFreeItemsAvailable().getFreeItems() != null)
								{
									int freeItemsNumber = Integer.parseInt(currentOfferDetails_1_8.getFreeItemsAvailable().getFreeItems());

									redeemable = freeItemsNumber > 0;
									if (redeemable)
									{
										myRedeemableNotificationsCount += freeItemsNumber;
									}
								}
							}
						}
						else
						{
							Log.e("APIService", "Message from server - " + getCurrentOfferDetails_1_8.getMessage());
						}
					}
				}
			}
		}

		return myRedeemableNotificationsCount;
	}

	/**
	 * Needs only a network connection, not member info. The count comes from
	 * NotificationsUtils.countCompetititons, which compares the competitions data against the last
	 * month checked.
	 */
	private int getCompetitionsCount()
	{
		int myCompetitionsCount = 0;

		if (GeneralUtils.isInternetConnectionWithoutDialog(getApplicationContext()))
		{
			String partnerId = Constants.PARTNER_ID;
			String requestId = Constants.REQUEST_ID;
			String storeId = Constants.STORE_ID;
			CompetitionsInfo competitionsInfo = RequestFactory.createGetCompetitionInfoRequest(partnerId, requestId, storeId, Constants.COMPETITION_ID, Constants.COMMUNICATION_TYPE_ID, Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK);

			if (competitionsInfo != null)
			{
				myCompetitionsCount = NotificationsUtils.countCompetititons(null, competitionsInfo.getCompetitionsData(), NotificationsUtils.getLastTimeCheckedMonth());
			}
		}

		return myCompetitionsCount;
	}

	/**
	 * Handle action  in the provided background thread with the provided
	 * parameters.
	 */
	private void handleActionStations()
	{
		// The extras depend only on whether the fetch returned null, and a broadcast is sent
		// either way, so receivers must check EXTRA_RESULT_SUCCESS before reading
		// EXTRA_RESULT_GET_STATIONS.
		Stations stations = RequestFactory.createStationsRequest();

		Intent intent = new Intent(ACTION_GET_STATIONS);
		intent.setPackage(getPackageName());
		if (stations != null)
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, true);
			intent.putExtra(EXTRA_RESULT_GET_STATIONS, stations);
		}
		else
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, false);
		}

		sendBroadcast(intent);
	}
}
