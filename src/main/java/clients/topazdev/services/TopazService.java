package clients.topazdev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import clients.topazdev.R;
import clients.topazdev.models.PrivacyPolicy;
import clients.topazdev.models.TermsAndConditions;
import clients.topazdev.utils.RequestFactory;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class TopazService extends IntentService {
    public static final String ACTION_GET_TERMS_AND_CONDITIONS = "clients.topaz.services.action.GET_TERMS_AND_CONDITIONS";
    public static final String ACTION_GET_PRIVACY_POLICY = "clients.topaz.services.action.GET_PRIVACY_POLICY";

    // Broadcast extras
    public static final String EXTRA_RESULT_SUCCESS = "clients.topaz.services.extra.RESULT_SUCCESS";
    public static final String EXTRA_RESULT_GET_TERMS_AND_CONDITIONS = "clients.topaz.services.extra.RESULT_GET_TERMS_AND_CONDITIONS";
    public static final String EXTRA_RESULT_GET_PRIVACY_POLICY = "clients.topaz.services.extra.RESULT_GET_PRIVACY_POLICY";

    public TopazService() {
        super("TopazService");
    }

    /**
     * Starts this service to perform action GetTermsAndConditions. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetTermsAndConditions(Context context) {
        Intent intent = new Intent(context, TopazService.class);
        intent.setAction(ACTION_GET_TERMS_AND_CONDITIONS);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action GetPrivacyPolicy. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, TopazService.class);
        intent.setAction(ACTION_GET_PRIVACY_POLICY);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unlisted action is dropped without a broadcast, so a caller waiting
        // for a result never hears back.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_TERMS_AND_CONDITIONS.equals(action)) {
                handleActionGetTermsAndServices();
            } else if (ACTION_GET_PRIVACY_POLICY.equals(action)) {
                handleActionGetPrivacyPolicy();
            }
        }
    }

    /**
     * Handle action GetTermsAndConditions in the provided background thread.
     */
    private void handleActionGetTermsAndServices() {
        TermsAndConditions tAndCsList = RequestFactory.createTermsAndConditionsRequest();
        Intent intent = new Intent(ACTION_GET_TERMS_AND_CONDITIONS);
        if (tAndCsList != null){
            // Only the first entry is sent, after it is cleaned for display.
            String filterdTandCs = prettify(tAndCsList.get(0));
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_TERMS_AND_CONDITIONS, filterdTandCs);
        } else {
            // On failure the broadcast holds only the success flag and no text extra.
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    /**
     * Handle action GetPrivacyPolicy in the provided background thread.
     */
    private void handleActionGetPrivacyPolicy() {
        PrivacyPolicy pp = RequestFactory.createPrivacyPolicyRequest();
        Intent intent = new Intent(ACTION_GET_PRIVACY_POLICY);
        if (pp != null){
            // Same handling as terms and conditions: only the first entry is sent, after cleaning.
            String filteredPp = prettify(pp.get(0));
            intent.putExtra(EXTRA_RESULT_SUCCESS, true);
            intent.putExtra(EXTRA_RESULT_GET_PRIVACY_POLICY, filteredPp);
        } else {
            intent.putExtra(EXTRA_RESULT_SUCCESS, false);
        }
        sendBroadcast(intent);
    }

    // Strips the headers and tabs and turns list items into bullet lines
    private String prettify(String htmlText){
        // replaceAll reads each header resource as a regular expression, so regex characters in
        // those strings act as patterns. The output is still HTML, for example "<li>A</li>"
        // becomes "&bull;A<br>".
        return htmlText.replaceAll(getString(R.string.tac_header), "")
                .replaceAll(getString(R.string.pp_header), "")
                .replaceAll("\\t", "")
                .replaceAll("<li>", "&bull;")
                .replaceAll("</li>", "<br>");
    }
}
