// Stand-in for Twitter Kit (not served by any registry here): why a call failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(Throwable cause) {
        super(cause);
    }
}
