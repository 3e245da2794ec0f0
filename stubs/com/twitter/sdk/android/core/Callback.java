// Stand-in for Twitter Kit (not served by any registry here): the callback that TweetUtils answers.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
