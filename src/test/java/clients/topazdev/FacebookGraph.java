package clients.topazdev;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for Facebook's Graph service (not on this machine): a request answers with the profile set here, none (a failed request) when null. */
@Implements(GraphRequest.class)
public class FacebookGraph {
    public static JSONObject profile;

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        request.getCallback().onCompleted(new GraphResponse(request, null, String.valueOf(profile), profile));
        return null;
    }
}
