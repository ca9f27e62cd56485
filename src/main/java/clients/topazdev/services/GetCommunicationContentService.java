/*
 * Fetches communication (inbox) content for a member on the IntentService worker thread. It then
 * broadcasts the result to this app under the same action string. The static starter stores the
 * partner, request, store, max-units and member values as string extras. The handler reads them
 * back and passes them to RequestFactory.getCommunicationContent, which takes the member id before
 * maxUnits.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.utils.RequestFactory;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetCommunicationContentService extends IntentService
{
	// IntentService can perform, e.g. ACTION_GET_COMMUNICATION_CONTENT
	public static final String ACTION_GET_COMMUNICATION_CONTENT = "clients.topaz.services.action.ACTION_GET_COMMUNICATION_CONTENT";

	public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
	public static final String EXTRA_RESULT_INBOX_INFO = "clients.topaz.services.extra.EXTRA_RESULT_INBOX_INFO";

	public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
	public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
	public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.EXTRA_STORE_ID";
	public static final String EXTRA_MAX_UNITS = "clients.topaz.services.extra.EXTRA_MAX_UNITS";
	public static final String EXTRA_MEMBER_ID = "clients.topaz.services.extra.EXTRA_MEMBER_ID";


	public GetCommunicationContentService()
	{
		super("GetCommunicationContentService");
	}

	/**
	 * The argument order is partner, request, store, maxUnits, member. The handler swaps the last
	 * two when it calls RequestFactory.
	 */
	public static void startGetCommunicationContent(Context context, String partnerId, String requestId, String storeId, String maxUnits, String extraMemberId)
	{
		Intent intent = new Intent(context, GetCommunicationContentService.class);
		intent.setAction(ACTION_GET_COMMUNICATION_CONTENT);
		intent.putExtra(EXTRA_PARTNER_ID, partnerId);
		intent.putExtra(EXTRA_REQUEST_ID, requestId);
		intent.putExtra(EXTRA_MAX_UNITS, maxUnits);
		intent.putExtra(EXTRA_MEMBER_ID, extraMemberId);
		intent.putExtra(EXTRA_STORE_ID, storeId);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_GET_COMMUNICATION_CONTENT.equals(action))
			{
				final String extraPartnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
				final String extraRequestId = intent.getStringExtra(EXTRA_REQUEST_ID);
				final String extraMaxUnits = intent.getStringExtra(EXTRA_MAX_UNITS);
				final String extraMemberId = intent.getStringExtra(EXTRA_MEMBER_ID);
				final String extraStoreId = intent.getStringExtra(EXTRA_STORE_ID);
				handleGetCommunicationContentTransaction(extraPartnerId, extraRequestId, extraStoreId, extraMaxUnits, extraMemberId);
			}
		}
	}

	/**
	 * Handle action in the provided background thread with the provided
	 * parameters.
	 */
	private void handleGetCommunicationContentTransaction(String partnerId, String requestId, String storeId, String maxUnits, String extraMemberId)
	{
		// The broadcast always sets EXTRA_RESULT_SUCCESS to true, even when the response is null.
		// Receivers therefore need to null-check EXTRA_RESULT_INBOX_INFO rather than rely on the
		// flag.
		CommunicationIContent communicationIContent = RequestFactory.getCommunicationContent(partnerId, requestId, storeId, extraMemberId, maxUnits);

		Intent intent = new Intent(ACTION_GET_COMMUNICATION_CONTENT);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_RESULT_SUCCESS, true);
		intent.putExtra(EXTRA_RESULT_INBOX_INFO, communicationIContent);
		sendBroadcast(intent);
	}

}
