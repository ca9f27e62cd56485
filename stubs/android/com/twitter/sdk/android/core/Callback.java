// Stand-in for the tweet kit's Callback (that kit is not served).
package com.twitter.sdk.android.core;

/**
 * Gets the result of a request, or why it failed.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
