/*
 * Watches the system clipboard and turns copied links into download notifications. A listener
 * registered in onCreate passes the text of the first clip item to ManipulationRunnable, which
 * sorts it by site. Twitter links are resolved through the Twitter kit's tweet loader, while other
 * types go to GetUrlFromJson, which fetches JSON over HTTP and pulls out a video URL. Any URL
 * found ends in generateNotification, which respects the "enable_notify" preference and posts a
 * notification whose buttons open MainActivity or broadcast to MainReceiver. The listener lives
 * from onCreate until onDestroy, and onBind gives clients no interface.
 */
package android.infititeks.com.linkmonster.recivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.infititeks.com.linkmonster.MainActivity;
import android.infititeks.com.linkmonster.R;
import android.infititeks.com.linkmonster.helpers.Regexx;
import android.infititeks.com.linkmonster.helpers.SharedPreferencesMan;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.internal.TweetMediaUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class ClipboardMonitorService extends Service {

    private static final String TAG = "ClipboardManager";
    /**
     * Obtained once in onCreate; the listener reads the current clip from it.
     */
    private ClipboardManager mClipboardManager;

    @Override
    public void onCreate() {
        super.onCreate();

        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // This registration pairs with the removal in onDestroy. Without that removal, the
        // clipboard service would keep calling into a destroyed service.
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
    }

    /**
     * Kept in a field so the same instance can be both added and removed, because a new anonymous
     * instance would not match at removal.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        public void onPrimaryClipChanged() {
            Log.d(TAG, "onPrimaryClipChanged");

            // Only the text of the first clip item is examined. A cleared clipboard and clips
            // without text are ignored, and parsing runs on an AsyncTask off the main thread.
            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemAt(0).getText() != null) {
                // The text becomes a String here on the main thread, and each clipboard change
                // starts a new task.
                new ManipulationRunnable().execute(clip.getItemAt(0).getText().toString());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // null means a bind request receives no interface; the service works through startService.
        return null;
    }


    /**
     * type is one of "tw", "fb" or "inst", and url is the resolved video address. Both go to
     * MainActivity in the download intent, together with the notification id.
     */
    private void generateNotification(String type, String url) {
        // Runs before the preference check, so it happens even when notifications are turned off.
        MainActivity.returnNotification(ClipboardMonitorService.this);

        // The flag defaults to true. MainReceiver sets it to false when the "never" button sends
        // its stop broadcast.
        if (SharedPreferencesMan.getSharedPreferencesBoolean(ClipboardMonitorService.this, "enable_notify", true)) {
            NotificationCompat.Builder builder;
            // A random id from 0 to 99999 identifies this notification for notify. It also travels
            // as "action_id" in all three intents, so the receiver or activity can dismiss this
            // exact notification.
            int notif_id = new Random().nextInt(100000);

            Intent cancelintent = new Intent(this, MainReceiver.class);
            cancelintent.putExtra("action_type", "cancel");
            cancelintent.putExtra("action_id", notif_id);
            // The request code is the current time in milliseconds, cut to an int, so
            // PendingIntents from notifications built at different times don't replace each other.
            // Flags 0 means an existing matching PendingIntent would be reused with its old
            // extras.
            PendingIntent cancelPIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(),
                                                                     cancelintent, 0);

            Intent stopintent = new Intent(this, MainReceiver.class);
            stopintent.putExtra("action_type", "stop");
            // PendingIntent matching ignores extras, so this action is what makes the stop intent
            // differ from cancelintent. Without it, both buttons could share one PendingIntent
            // whenever the two time-based request codes come out equal, and "never" would act as
            // "no".
            stopintent.setAction("stop");
            stopintent.putExtra("action_id", notif_id);
            PendingIntent stopPIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(),
                                                                   stopintent, 0);

            Intent intentDownload = new Intent(ClipboardMonitorService.this, MainActivity.class);
            intentDownload.putExtra("action_type", type);
            intentDownload.putExtra("action_url", url);
            intentDownload.putExtra("action_id", notif_id);
            // This one PendingIntent serves both the notification tap and the "yes" button; each
            // opens MainActivity with the type, URL and id.
            PendingIntent downloadPIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                                                                      intentDownload, 0);

            builder = new NotificationCompat.Builder(ClipboardMonitorService.this)
                    .setContentTitle(getString(R.string.str_new_media_can_download))
                    .setContentText(getString(R.string.str_you_have_new_media_can_download))
                    .setStyle(new NotificationCompat.BigTextStyle()
                                      .bigText(getString(R.string.str_you_have_new_media_can_download)))
                    .setSmallIcon(R.drawable.monster_logo)
                    .setContentIntent(downloadPIntent)
                    .addAction(R.drawable.ic_file_download_black_24dp, getString(R.string.str_yes),
                               downloadPIntent)
                    .addAction(R.drawable.ic_cancel_black_24dp, getString(R.string.str_no),
                               cancelPIntent)
                    .addAction(R.drawable.ic_notifications_off_black_24dp, getString(R.string.str_never),
                               stopPIntent)
                    .setAutoCancel(true);
            Notification noti = builder.build();
            NotificationManager notificationManager = (NotificationManager) ClipboardMonitorService.this
                    .getSystemService(NOTIFICATION_SERVICE);
            // Auto-cancel is set both in the builder and on the flags, and it removes the
            // notification when its body is tapped. Action buttons don't trigger it, which is why
            // the cancel and stop intents carry action_id for MainReceiver.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            // Distinct random ids let several notifications coexist, while a repeated id replaces
            // the earlier notification.
            notificationManager.notify(notif_id, noti);
        }
    }

    /**
     * Classifies the clipboard text off the main thread, then starts the lookup for its type on
     * the main thread.
     */
    private class ManipulationRunnable extends AsyncTask<String, String, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            String[] s = null;
            // No argument or empty text returns null, and onPostExecute ignores that.
            if (params.length >= 1) {
                String mTextToWrite = params[0];
                if (!TextUtils.isEmpty(mTextToWrite)) {
                    String type = "";
                    String url = "";
                    // The checks run in this order and the first match wins, so a Twitter link
                    // ending in ".mp4" is typed "tw". Text that matches nothing keeps type "" and
                    // url "", and ".mp4" text keeps url "". Both still reach GetUrlFromJson, which
                    // has no branch for them and returns null, so no notification appears.
                    if (mTextToWrite.contains("twitter.com")) {
                        type = "tw";
                        url = String.valueOf(Regexx.getTweetID(mTextToWrite));
                    } else if (mTextToWrite.endsWith(".mp4")) {
                        type = "mp";
                    } else if (mTextToWrite.contains("facebook.com")) {
                        type = "fb";
                        // Facebook text goes through the same Regexx.getTweetID call as Twitter
                        // text. Its decimal result becomes the object ID in the Graph API request.
                        url = String.valueOf(Regexx.getTweetID(mTextToWrite));
                    } else if (mTextToWrite.contains("instagram.com")) {
                        type = "inst";
                        // Instagram text is kept as copied and gains the "?__a=1" query: text T
                        // becomes T + "?__a=1", and GetUrlFromJson then requests it and parses the
                        // reply as JSON.
                        url = mTextToWrite + "?__a=1";
                    }

                    s = new String[]{type, url};
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            if (s != null && s.length > 1) {
                // Every type other than "tw", including "" and "mp", goes to the HTTP lookup.
                if (!s[0].equalsIgnoreCase("tw")) {
                    new GetUrlFromJson().execute(s[0], s[1]);

                } else {
                    // s[1] already holds the ID as a decimal string from doInBackground. It goes
                    // through Regexx.getTweetID again, and only positive results are loaded.
                    long l = Regexx.getTweetID(s[1]);
                    if (l > 0) {
                        // loadTweet answers asynchronously, so success or failure arrives after
                        // onPostExecute has returned.
                        TweetUtils.loadTweet(l, new Callback<Tweet>() {
                            @Override
                            public void success(Result<Tweet> result) {
                                // A tweet with no video entity, or an entity without videoInfo,
                                // ends here with no notification.
                                MediaEntity mediaEntity = TweetMediaUtils.getVideoEntity(result.data);
                                if (mediaEntity != null && mediaEntity.videoInfo != null) {
                                    // Starts with the first variant. It prefers the second when
                                    // there is one and its URL ends in "mp4", otherwise it takes
                                    // the third if there is one.
                                    String url = mediaEntity.videoInfo.variants.get(0).url;
                                    // Example: with variants [a, b] where b doesn't end in "mp4",
                                    // the size is 2, so neither branch applies and a is kept; with
                                    // [a, b, c] and the same b, c is chosen.
                                    if (mediaEntity.videoInfo.variants.size() > 1
                                            && mediaEntity.videoInfo.variants.get(1).url.endsWith("mp4")) {
                                        url = mediaEntity.videoInfo.variants.get(1).url;
                                    } else if (mediaEntity.videoInfo.variants.size() > 2) {
                                        url = mediaEntity.videoInfo.variants.get(2).url;
                                    }
                                    Log.e("ER", url);
                                    generateNotification("tw", url);
                                }
                            }

                            @Override
                            public void failure(TwitterException exception) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Fetches JSON for a Facebook or Instagram link on a background thread. Hands the video URL it
     * finds, or null, to onPostExecute.
     */
    class GetUrlFromJson extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
         * background visible on the main thread afterward.
         */
        String type;

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the type and params[1] is the ID or URL, as passed from
            // ManipulationRunnable.
            type = params[0];
            String finalURL = null;
            // Collects the response body; line breaks are dropped as lines are joined, which JSON
            // parsing tolerates.
            String v = "";
            HttpURLConnection conection = null;

            try {
                if (params[0].equalsIgnoreCase("fb")) {
                    // Puts the extracted ID into a Graph API request whose requested fields
                    // include the video's "source".
                    URL url = new URL("https://graph.facebook.com/v2.9/" + params[1] + "?fields=source%2Cevent%2Cbackdated_time%2Cbackdated_time_granularity%2Ccontent_category%2Ccontent_tags%2Ccreated_time%2Cembed_html%2Cembeddable&access_token=YOUR_APP_ID%7CYOUR_APP_SECRET");
                    conection = (HttpURLConnection) url.openConnection();
                    conection.connect();
                    // Any status other than 200 leaves v empty. new JSONObject then throws
                    // JSONException, and the catch below turns that into a null result.
                    if (conection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(conection.getInputStream());

                        if (in != null) {
                            BufferedReader bufferedReader = new BufferedReader(
                                    new InputStreamReader(in));
                            String line;

                            while ((line = bufferedReader.readLine()) != null) {
                                v += line;
                            }
                        }
                        in.close();
                    }

                    Log.e("fb", "v == " + v);
                    JSONObject js = new JSONObject(v);

                    // getString throws when "source" is absent, and the catch then leaves finalURL
                    // null.
                    if (js.optString("source") != null) {
                        finalURL = js.getString("source");
                    }
                } else if (type.equalsIgnoreCase("inst")) {
                    // Requests the copied Instagram link with the query added in
                    // ManipulationRunnable.
                    URL url = new URL(params[1]);
                    conection = (HttpURLConnection) url.openConnection();
                    conection.connect();
                    if (conection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(conection.getInputStream());

                        if (in != null) {
                            BufferedReader bufferedReader = new BufferedReader(
                                    new InputStreamReader(in));
                            String line;

                            while ((line = bufferedReader.readLine()) != null) {
                                v += line;
                            }
                        }
                        in.close();
                    }

                    Log.e("inst", "v == " + v);
                    JSONObject js = new JSONObject(v);
                    // Reads the URL at graphql.shortcode_media.video_url. A missing graphql or
                    // shortcode_media object leaves finalURL null, and a missing video_url makes
                    // getString throw into the catch.
                    if (js.optJSONObject("graphql") != null) {
                        JSONObject jb2 = js.getJSONObject("graphql");
                        if (jb2.optJSONObject("shortcode_media") != null) {
                            JSONObject vid = jb2.optJSONObject("shortcode_media");
                            if (vid.optString("video_url") != null) {
                                finalURL = vid.getString("video_url");

                            }
                        }
                    }

                }
            } catch (Exception ex) {
                // Every failure, from a network error to malformed JSON, is only logged. The task
                // then returns null, because finalURL is assigned only as the last successful
                // step.
                Log.e("inst_fb", "v == " + ex.getMessage());
            } finally {
                if (conection != null) {
                    // Runs on success and failure alike, releasing the connection opened in either
                    // branch.
                    conection.disconnect();
                }
            }
            return finalURL;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result, including one from an unsupported type, posts nothing.
            if (s != null) {
                generateNotification(type, s);
            }

        }
    }
}
