// Stand-in for Twitter Kit (not served by any registry here): a tweet, with its media only.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class Tweet {

    public final List<MediaEntity> media;

    public Tweet(List<MediaEntity> media) {
        this.media = media;
    }
}
