// Stand-in for the tweet kit's Twitter entry point (that kit is not served).
package com.twitter.sdk.android.core;

/**
 * Keeps the configuration the app starts the kit with.
 */
public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
