// Stand-in for Twitter Kit (not served by any registry here). It loads a tweet from the public API
// without credentials, since the sign-in is not rebuilt.
package com.twitter.sdk.android.tweetui;

import android.os.AsyncTask;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.VideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class TweetUtils {

    /**
     * Loads the tweet off the main thread, then calls success, or failure on any error, on the
     * main thread.
     */
    public static void loadTweet(final long tweetId, final Callback<Tweet> cb) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return parseTweet(new JSONObject(read(new URL(
                            "https://api.twitter.com/1.1/statuses/show.json?id=" + tweetId + "&tweet_mode=extended"))));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Tweet) {
                    cb.success(new Result<>((Tweet) result));
                } else {
                    cb.failure(new TwitterException((Exception) result));
                }
            }
        }.execute();
    }

    static String read(URL url) throws Exception {
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Only each media item's type and its variants' url fields are read, whereas Twitter Kit maps
     * the full response into its model objects; an item without video_info gets a null videoInfo
     * here.
     */
    static Tweet parseTweet(JSONObject json) throws Exception {
        List<MediaEntity> media = new ArrayList<>();
        JSONObject entities = json.optJSONObject("extended_entities");
        JSONArray items = entities == null ? new JSONArray() : entities.getJSONArray("media");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            VideoInfo videoInfo = null;
            JSONObject info = item.optJSONObject("video_info");
            if (info != null) {
                List<VideoInfo.Variant> variants = new ArrayList<>();
                JSONArray list = info.getJSONArray("variants");
                for (int j = 0; j < list.length(); j++) {
                    variants.add(new VideoInfo.Variant(list.getJSONObject(j).getString("url")));
                }
                videoInfo = new VideoInfo(variants);
            }
            media.add(new MediaEntity(item.getString("type"), videoInfo));
        }
        return new Tweet(media);
    }
}
