// Stand-in for the tweet kit's DefaultLogger (that kit is not served).
package com.twitter.sdk.android.core;

/**
 * The lowest android.util.Log level the kit should log at.
 */
public final class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
