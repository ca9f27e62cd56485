/*
 * Marks a message through RequestFactory on a background worker and, when the server reports
 * success, appends that message id to the list kept by SharedPreferenceUtils. Callers use
 * startMarkCommunicationContent, which packs the ids into extras, and onHandleIntent unpacks them
 * for the single action it accepts. No result broadcast is sent.
 */
package clients.topazdev.services;

import java.util.Arrays;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import clients.topazdev.models.Success;
import clients.topazdev.utils.RequestFactory;
import clients.topazdev.utils.SharedPreferenceUtils;

public class MarkCommunicationContentService extends IntentService{
    private static final String TAG = MarkCommunicationContentService.class.getCanonicalName();
    //request values
    public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
    /**
     * The partner and request keys hold the same strings as the keys in LoginService.
     */
    public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
    public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.EXTRA_STORE_ID";
    public static final String EXTRA_MESSAGE_ID = "clients.topaz.services.extra.EXTRA_MESSAGE_ID";
    //service details
    public static final String ACTION_MARK_COMMUNICATION_CONTENT = "clients.topaz.services.action.ACTION_MARK_COMMUNICATION_CONTENT";
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";

    public MarkCommunicationContentService() {
        super("MarkCommunicationContentService");
    }

    /**
     * Starts this service to perform action markCommunicationContent with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startMarkCommunicationContent(Context context, String partnerId,
                                                     String requestId, String storeId, String messageId) {
        // Extra order does not matter; onHandleIntent reads each value back by key.
        Intent intent = new Intent(context, MarkCommunicationContentService.class);
        intent.setAction(ACTION_MARK_COMMUNICATION_CONTENT);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        context.startService(intent);
    }

    /**
     * Intents with any other action, or a null intent, do nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_MARK_COMMUNICATION_CONTENT.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                handleMarkCommunicationContentTransaction(partnerId, requestId, storeId, messageId);
            }
        }
    }

    private void handleMarkCommunicationContentTransaction(String partnerId, String requestId, String storeId, String messageId) {
        // Runs synchronously on the worker thread; null means no answer, which changes nothing.
        Success success = RequestFactory.markCommunicationContent(partnerId, requestId, storeId, messageId);
        // Only a non-null response that reports success changes the saved list.
        if (success != null && success.isSuccess()){
            // Append the marked message id to the saved list
            String[] currentMessageList = SharedPreferenceUtils.getArrayOfMessageIds(this);
            // Growing the array by one keeps existing ids in order; for a saved list of two ids,
            // length is 2, the copy has three slots, and the new id lands at index 2. The same id
            // marked twice is appended twice, since nothing here checks for duplicates.
            int length = currentMessageList.length;
            currentMessageList = Arrays.copyOf(currentMessageList, length + 1);
            currentMessageList[length] = messageId;
            SharedPreferenceUtils.saveArrayOfMessageIds(this, currentMessageList);
        } else if (success != null) {
            Log.e(TAG, success.getMessage());
        }
    }
}
