// Stand-in for Twitter Kit (not served by any registry here): picks a tweet's video.
package com.twitter.sdk.android.tweetui.internal;

import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;

public class TweetMediaUtils {

    /**
     * The first media of type "video" or "animated_gif", else null.
     */
    public static MediaEntity getVideoEntity(Tweet tweet) {
        for (MediaEntity entity : tweet.media) {
            if ("video".equals(entity.type) || "animated_gif".equals(entity.type)) {
                return entity;
            }
        }
        return null;
    }
}
