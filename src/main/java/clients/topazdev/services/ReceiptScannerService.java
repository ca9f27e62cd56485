/*
 * Runs the add-loyalty-transaction request off the main thread and reports its outcome by
 * broadcast. A caller uses startActionAddLoyaltyTransaction to pack four string IDs into an
 * intent. IntentService queues that intent, and onHandleIntent reads the same extras back on its
 * worker thread. handleActionAddLoyaltyTransaction then calls RequestFactory and broadcasts a
 * result intent limited to this app's package. Receivers should filter on the action constant and
 * check the success flag before reading the result extra.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.models.AddLoyaltyTransactionResult;
import clients.topazdev.utils.RequestFactory;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ReceiptScannerService extends IntentService {
    /**
     * The same action string starts the service and tags the result broadcast, so one constant
     * names both the request and its reply.
     */
    public static final String ACTION_ADD_LOYALTY_TRANSACTION = "clients.topaz.services.action.ADD_LOYALTY_TRANSACTION";

    // Parameters
    public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
    public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
    public static final String EXTRA_EPOS_TXN_ID = "clients.topaz.services.extra.EPOS_TXN_ID";
    public static final String EXTRA_MEMBER_ID = "clients.topaz.services.extra.MEMBER_ID";

    // Broadcast extras
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
    public static final String EXTRA_RESULT_ADD_LOYALTY_TRANSACTION = "clients.topaz.services.extra.RESULT_ADD_LOYALTY_TRANSACTION";

    public ReceiptScannerService() {
        // This name is given to the worker thread that IntentService creates.
        super("ReceiptScannerService");
    }

    /**
     * Starts this service to perform action AddLoyaltyTransaction with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionAddLoyaltyTransaction(Context context, String partnerId, String requestId, String eposTxnId, String memberId) {
        Intent intent = new Intent(context, ReceiptScannerService.class);
        intent.setAction(ACTION_ADD_LOYALTY_TRANSACTION);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_EPOS_TXN_ID, eposTxnId);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        // Requests are handled one at a time, in the order they arrive.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent that is null or carries any other action is dropped, and no broadcast is sent
        // for it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ADD_LOYALTY_TRANSACTION.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String eposTxnId = intent.getStringExtra(EXTRA_EPOS_TXN_ID);
                final String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
                handleActionAddLoyaltyTransaction(partnerId, requestId, eposTxnId, memberId);
            }
        }
    }

    /**
     * Handle action AddLoyaltyTransaction in the provided background thread with the provided
     * parameters.
     */
    private void handleActionAddLoyaltyTransaction(String partnerId, String requestId, String eposTxnId, String memberId) {
        // This call runs on the worker thread, and a null result is treated as failure.
        AddLoyaltyTransactionResult result = RequestFactory.createAddLoyaltyTransaction(partnerId, requestId, eposTxnId, memberId);
        Intent intent = new Intent(ACTION_ADD_LOYALTY_TRANSACTION);
        if (result != null){
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_ADD_LOYALTY_TRANSACTION, result);
        } else {
            // A failure broadcast carries only the flag, so reading the result extra from it gives
            // null.
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        // This limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
