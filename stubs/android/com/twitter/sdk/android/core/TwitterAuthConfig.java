// Stand-in for the tweet kit's TwitterAuthConfig (that kit is not served).
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret.
 */
public final class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
