// Stand-in for the tweet kit's UserTimeline (that kit is not served).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * The tweets of one account. The service that serves them is not on this machine, so every load
 * fails.
 */
public class UserTimeline {
    private final String screenName;

    private UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    void load(Callback<List<Tweet>> callback) {
        callback.failure(new TwitterException("Cannot load the timeline of @" + screenName
                + ": the service is not reachable from this machine"));
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
