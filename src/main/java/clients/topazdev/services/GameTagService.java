/*
 * Runs game-tag card requests in the background. One request adds an existing card to a member,
 * and the other fetches card info. A static start method packs the request parameters into string
 * extras. onHandleIntent reads them back on the worker thread and passes them to RequestFactory.
 * Each handler broadcasts to this app only, under the same action string it received. The response
 * object is attached only when it is not null, and EXTRA_RESULT_SUCCESS records whether it was.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.models.CardsInfo;
import clients.topazdev.models.Success;
import clients.topazdev.utils.RequestFactory;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class GameTagService extends IntentService
{
	// IntentService can perform, e.g. ACTION_ADD_EXISTING_CARD
	public static final String ACTION_ADD_EXISTING_CARD = "clients.topaz.services.action.ADD_EXISTING_CARD";
	public static final String ACTION_GET_CARD_INFO = "clients.topaz.services.action.GET_CARD_INFO";

	// Defines intent keys for outgoing result, e.g. EXTRA_RESULT_SUCCESS
	public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
	public static final String EXTRA_RESULT_ADD_EXISTING_CARD = "clients.topaz.services.extra.RESULT_ADD_EXISTING_CARD";
	public static final String EXTRA_RESULT_GET_CARD_INFO = "clients.topaz.services.extra.RESULT_GET_CARD_INFO";

	/**
	 * Keys for the request parameters. Any parameter that is missing from the intent is read back
	 * as null and passed on unchanged.
	 */
	public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
	public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
	public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.STORE_ID";
	public static final String EXTRA_USER_ID = "clients.topaz.services.extra.USER_ID";
	public static final String EXTRA_CARD_NUMBER = "clients.topaz.services.extra.CARD_NUMBER";
	public static final String EXTRA_MEMBER_ID = "clients.topaz.services.extra.MEMBER_ID";

	public GameTagService()
	{
		super("GameTagService");
	}

	/**
	 * The member id is passed before the user id here and in the handler, so callers must keep
	 * that argument order.
	 */
	public static void startActionAddExistingCard(Context context, String partnerId, String requestId, String storeId, String memberId, String userId, String cardNumber)
	{
		Intent intent = new Intent(context, GameTagService.class);
		intent.setAction(ACTION_ADD_EXISTING_CARD);
		intent.putExtra(EXTRA_PARTNER_ID, partnerId);
		intent.putExtra(EXTRA_REQUEST_ID, requestId);
		intent.putExtra(EXTRA_STORE_ID, storeId);
		intent.putExtra(EXTRA_USER_ID, userId);
		intent.putExtra(EXTRA_MEMBER_ID, memberId);
		intent.putExtra(EXTRA_CARD_NUMBER, cardNumber);
		context.startService(intent);
	}

	public static void startActionGetCardInfo(Context context, String partnerId, String requestId, String storeId, String memberId)
	{
		Intent intent = new Intent(context, GameTagService.class);
		intent.setAction(ACTION_GET_CARD_INFO);
		intent.putExtra(EXTRA_PARTNER_ID, partnerId);
		intent.putExtra(EXTRA_REQUEST_ID, requestId);
		intent.putExtra(EXTRA_STORE_ID, storeId);
		intent.putExtra(EXTRA_MEMBER_ID, memberId);
		context.startService(intent);
	}

	/**
	 * Actions are checked against the constants. Any other action is dropped without sending a
	 * broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_ADD_EXISTING_CARD.equals(action))
			{
				final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
				final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
				final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
				final String userId = intent.getStringExtra(EXTRA_USER_ID);
				final String cardNumber = intent.getStringExtra(EXTRA_CARD_NUMBER);
				final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
				handleActionAddExistingCard(partnerId, requestId, storeId, memberId, userId, cardNumber);
			}
			else if (ACTION_GET_CARD_INFO.equals(action))
			{
				final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
				final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
				final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
				final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
				handleActionGetCardInfo(partnerId, requestId, storeId, memberId);
			}
		}
	}

	/**
	 * Handle action  in the provided background thread with the provided
	 * parameters.
	 */
	private void handleActionAddExistingCard(String partnerId, String requestId, String storeId, String memberId, String userId, String cardNumber)
	{
		// Success is decided only by whether RequestFactory returned a non-null object. A returned
		// object that reports failure still goes out with EXTRA_RESULT_SUCCESS set to true.
		Success success = RequestFactory.createAddExistingCardRequest(partnerId, requestId, storeId, memberId, userId, cardNumber);

		Intent intent = new Intent(ACTION_ADD_EXISTING_CARD);
		intent.setPackage(getPackageName());
		if (success != null)
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, true);
			intent.putExtra(EXTRA_RESULT_ADD_EXISTING_CARD, success);
		}
		else
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, false);
		}

		sendBroadcast(intent);
	}

	/**
	 * Handle action  in the provided background thread with the provided
	 * parameters.
	 */
	private void handleActionGetCardInfo(String partnerId, String requestId, String storeId, String memberId)
	{
		// Like the add-card handler, a null CardsInfo sends success=false with no payload, and
		// receivers must check the flag before reading EXTRA_RESULT_GET_CARD_INFO.
		CardsInfo cardsInfo = RequestFactory.createGetCardInfoRequest(partnerId, requestId, storeId, memberId);

		Intent intent = new Intent(ACTION_GET_CARD_INFO);
		intent.setPackage(getPackageName());
		if (cardsInfo != null)
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, true);
			intent.putExtra(EXTRA_RESULT_GET_CARD_INFO, cardsInfo);
		}
		else
		{
			intent.putExtra(EXTRA_RESULT_SUCCESS, false);
		}

		sendBroadcast(intent);
	}
}
