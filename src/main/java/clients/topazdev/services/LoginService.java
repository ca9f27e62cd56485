/*
 * Runs member login checks, social login checks and forgotten-password requests off the main
 * thread, one queued intent at a time. Callers use the static start methods, which pack their
 * arguments into string extras under one of three action names and start the service.
 * onHandleIntent reads the action back, pulls the same extras and dispatches to a matching
 * handler. Each handler calls RequestFactory synchronously, then broadcasts an intent with the
 * same action name, limited to this app's package, carrying a success flag and, when a response
 * came back, the response object.
 */
package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import clients.topazdev.models.Success;
import clients.topazdev.models.ValidateMemberAccessResult;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.utils.RequestFactory;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LoginService extends IntentService {
    /**
     * Log tag; only the member-access handler logs with it.
     */
    private static final String TAG = "LoginService";

    /**
     * Each action string names both the request sent to this service and the result broadcast sent
     * back, so a receiver registers for the same constant it used to start the work.
     */
    public static final String ACTION_VALIDATE_MEMBER_ACCESS = "clients.topaz.services.action.VALIDATE_MEMBER_ACCESS";
    public static final String ACTION_VALIDATE_MEMBER_SOCIAL_ACCESS = "clients.topaz.services.action.VALIDATE_MEMBER_SOCIAL_ACCESS";
    public static final String ACTION_FORGOTTEN_PASSWORD = "clients.topaz.services.action.FORGOTTEN_PASSWORD";

    /**
     * Request extra keys; the start methods write them and onHandleIntent reads them with the same
     * constants, so a key renamed in one place only would arrive as null.
     */
    public static final String EXTRA_PARTNER_ID = "clients.topaz.services.extra.PARTNER_ID";
    public static final String EXTRA_REQUEST_ID = "clients.topaz.services.extra.REQUEST_ID";
    public static final String EXTRA_STORE_ID = "clients.topaz.services.extra.STORE_ID";
    public static final String EXTRA_USERNAME = "clients.topaz.services.extra.USERNAME";
    public static final String EXTRA_PASSWORD = "clients.topaz.services.extra.PASSWORD";
    public static final String EXTRA_EMAIL_ADDRESS = "clients.topaz.services.extra.EMAIL_ADDRESS";
    public static final String EXTRA_SOCIAL_PROFILE_TYPE_ID = "clients.topaz.services.extra.SOCIAL_PROFILE_TYPE_ID";

    // Result extra keys
    public static final String EXTRA_RESULT_VALIDATE_MEMBER_ACCESS = "clients.topaz.services.extra.RESULT_VALIDATE_MEMBER_ACCESS";
    public static final String EXTRA_RESULT_VALIDATE_MEMBER_SOCIAL_ACCESS = "clients.topaz.services.extra.RESULT_VALIDATE_MEMBER_SOCIAL_ACCESS";
    public static final String EXTRA_RESULT_FORGOTTEN_PASSWORD = "clients.topaz.services.extra.RESULT_FORGOTTEN_PASSWORD";
    /**
     * Boolean set on every result broadcast: true when RequestFactory returned a non-null
     * response, false otherwise, in which case no result extra is attached.
     */
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";

    /**
     * IntentService needs a no-argument constructor so the system can create the service; the name
     * passed up names its worker thread.
     */
    public LoginService() {
        super("LoginService");
    }

    /**
     * Starts this service to validate member access with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionValidateMemberAccess(Context context, String partnerId, String requestId,
                                                       String storeId,
                                                       String username, String password) {
        // The explicit component targets this service directly, and startService queues the intent
        // behind any still being handled.
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_VALIDATE_MEMBER_ACCESS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        context.startService(intent);
    }

    /**
     * Starts this service to validate social login with the given parameters; like the other start
     * methods it only queues an intent and returns at once, with the outcome arriving later as a
     * broadcast.
     */
    public static void startActionValidateMemberSocialAccess(Context context, String partnerId,
                                                             String requestId, String storeId,
                                                             String emailAddress,
                                                             String socialProfileTypeId) {
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_VALIDATE_MEMBER_SOCIAL_ACCESS);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
        intent.putExtra(EXTRA_SOCIAL_PROFILE_TYPE_ID, socialProfileTypeId);
        context.startService(intent);
    }

    /**
     * Starts this service to request a forgotten-password action for the given username; the
     * result comes back as an ACTION_FORGOTTEN_PASSWORD broadcast.
     */
    public static void startActionForgottenPassword(Context context, String partnerId,
                                                    String requestId,
                                                    String storeId, String username) {
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_FORGOTTEN_PASSWORD);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_USERNAME, username);
        context.startService(intent);
    }

    /**
     * Called on the worker thread, one intent at a time, so the blocking network calls in the
     * handlers do not stall the UI.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, which is ignored here, as is any intent whose
        // action matches none of the three constants.
        if (intent != null) {
            final String action = intent.getAction();
            // The constant goes on the left of equals so a null action simply fails the match
            // instead of throwing.
            if (ACTION_VALIDATE_MEMBER_ACCESS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String username = intent.getStringExtra(EXTRA_USERNAME);
                final String password = intent.getStringExtra(EXTRA_PASSWORD);
                handleActionValidateMemberAccess(partnerId, requestId, storeId, username, password);
            } else if (ACTION_VALIDATE_MEMBER_SOCIAL_ACCESS.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String emailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
                final String socialProfileTypeId = intent
                        .getStringExtra(EXTRA_SOCIAL_PROFILE_TYPE_ID);
                handleActionValidateMemberSocialAccess(partnerId, requestId, storeId, emailAddress,
                        socialProfileTypeId);
            } else if (ACTION_FORGOTTEN_PASSWORD.equals(action)) {
                final String partnerId = intent.getStringExtra(EXTRA_PARTNER_ID);
                final String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
                final String storeId = intent.getStringExtra(EXTRA_STORE_ID);
                final String username = intent.getStringExtra(EXTRA_USERNAME);
                handleActionForgottenPassword(partnerId, requestId, storeId, username);
            }
        }
    }

    /**
     * Validates member access in the background thread and broadcasts the result.
     */
    private void handleActionValidateMemberAccess(String partnerId, String requestId,
                                                  String storeId, String username, String password) {
        // Blocks until RequestFactory returns; a null result is treated as failure below.
        ValidateMemberAccessResult response = RequestFactory
                .createValidateMemberAccessRequest(partnerId, requestId, storeId, username,
                        password);
        Log.d(TAG, "validateMemberAccessResult");
        // The result reuses the request action so one receiver filter covers start and finish.
        Intent localIntent = new Intent(ACTION_VALIDATE_MEMBER_ACCESS);
        // Setting the package limits the broadcast to receivers inside this app.
        localIntent.setPackage(getPackageName());

        // The response type must be Parcelable or Serializable for this putExtra overload to
        // compile, and receivers read it back under EXTRA_RESULT_VALIDATE_MEMBER_ACCESS.
        if (response != null) {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, true);
            localIntent.putExtra(EXTRA_RESULT_VALIDATE_MEMBER_ACCESS, response);
        } else {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        // Sent once per request whether it worked or not, so a waiting screen always gets an
        // answer.
        sendBroadcast(localIntent);
    }

    /**
     * Validates member social access in the background thread and broadcasts the result.
     */
    private void handleActionValidateMemberSocialAccess(String partnerId, String requestId,
                                                        String storeId, String emailAddress,
                                                        String socialProfileTypeId) {
        // Same pattern as the member-access handler, but the result goes under
        // EXTRA_RESULT_VALIDATE_MEMBER_SOCIAL_ACCESS and nothing is logged.
        ValidateMemberSocialAccessResult response = RequestFactory
                .createValidateMemberSocialAccessRequest(partnerId, requestId, storeId, emailAddress,
                        socialProfileTypeId);

        Intent localIntent = new Intent(ACTION_VALIDATE_MEMBER_SOCIAL_ACCESS);
        localIntent.setPackage(getPackageName());

        if (response != null) {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, true);
            localIntent.putExtra(EXTRA_RESULT_VALIDATE_MEMBER_SOCIAL_ACCESS, response);
        } else {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(localIntent);
    }

    /**
     * Requests a forgotten password in the background thread and broadcasts the result.
     */
    private void handleActionForgottenPassword(String partnerId, String requestId, String storeId,
                                               String username) {
        // The Success response is broadcast as is; a non-null response with a failed status still
        // sets EXTRA_RESULT_SUCCESS to true, so receivers must inspect the object itself.
        Success response = RequestFactory
                .createForgottenPasswordRequest(partnerId, requestId, storeId, username);

        Intent localIntent = new Intent(ACTION_FORGOTTEN_PASSWORD);
        localIntent.setPackage(getPackageName());

        if (response != null) {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, true);
            localIntent.putExtra(EXTRA_RESULT_FORGOTTEN_PASSWORD, response);
        } else {
            localIntent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(localIntent);
    }

}
