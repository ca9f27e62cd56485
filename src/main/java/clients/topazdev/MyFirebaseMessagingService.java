package clients.topazdev;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private static final String PREFERENCES_NAME = "firebase_messaging";
    private static final String TOKEN = "token";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "New token: " + token);
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message from: " + remoteMessage.getFrom() + ", data: " + remoteMessage.getData());
    }

    /**
     * @return the messaging token stored by onNewToken, "" if none has come yet
     */
    public static String getStoredToken(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getString(TOKEN, "");
    }
}
