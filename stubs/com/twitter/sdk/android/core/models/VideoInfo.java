// Stand-in for Twitter Kit (not served by any registry here): the variants of a tweet's video.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class VideoInfo {

    public final List<Variant> variants;

    public VideoInfo(List<Variant> variants) {
        this.variants = variants;
    }

    public static class Variant {

        public final String url;

        public Variant(String url) {
            this.url = url;
        }
    }
}
