// Stand-in for Twitter Kit (not served by any registry here): one media item of a tweet.
package com.twitter.sdk.android.core.models;

public class MediaEntity {

    public final String type;

    public final VideoInfo videoInfo;

    public MediaEntity(String type, VideoInfo videoInfo) {
        this.type = type;
        this.videoInfo = videoInfo;
    }
}
