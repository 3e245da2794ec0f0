/*
 * Robolectric tests that drive the app end to end: launch MainActivity, run
 * ClipboardMonitorService, copy text to the clipboard, then check the offer notification, its Yes,
 * No and Never actions, the download request and the database row. A local HttpServer, started
 * once for the class, serves canned JSON. A URL stream handler factory sends each https request to
 * it. Tests register bodies in responses by request prefix and read requests to count calls. reset
 * empties both before each test and registers the Facebook answer, so FB_LINK is offerable in
 * every test.
 */
package android.infititeks.com.linkmonster;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.infititeks.com.linkmonster.dbmanager.DBHelper;
import android.infititeks.com.linkmonster.helpers.DateFunctions;
import android.infititeks.com.linkmonster.helpers.SharedPreferencesMan;
import android.infititeks.com.linkmonster.recivers.ClipboardMonitorService;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, from a copied link to the download. The JSON that the app fetches comes from a
 * local server: every https request goes to it, with the host as the first part of its path.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMonsterTest {

    static final String FB_LINK = "https://www.facebook.com/page/videos/1015/";
    /**
     * The rerouted Graph request expected for the video ID 1015 in FB_LINK; a link with another ID
     * gets a 404 unless a test registers it.
     */
    static final String FB_PATH = "/graph.facebook.com/v2.9/1015?fields=source";

    /** Response bodies by the start of the request (path and query) that they answer. */
    static final Map<String, String> responses = new ConcurrentHashMap<>();
    /**
     * Request URIs in arrival order; a copy-on-write list because the server thread adds while the
     * test thread reads.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void serveJson() throws IOException {
        // Port 0 lets the system choose a free port, which openConnection later reads from
        // server.getAddress().
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString();
            requests.add(request);
            String body = null;
            // Every entry is checked, so when several keys are prefixes of one request the last
            // one iterated wins, and ConcurrentHashMap gives no fixed order; keys must not overlap
            // for the same request.
            for (Map.Entry<String, String> response : responses.entrySet()) {
                if (request.startsWith(response.getKey())) {
                    body = response.getValue();
                }
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // No match gives 404; a length of -1 tells HttpServer there is no body, so a
            // registered empty string gives 200 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
        // second call, which is why this runs in a static @BeforeClass. Returning null for every
        // protocol but https keeps the default handlers, including the http one used for the
        // rerouted call.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", server.getAddress().getPort(),
                               "/" + url.getHost() + url.getFile()).openConnection();
            }
        });
    }

    @Before
    public void reset() {
        // Both collections are static and shared with the server thread, so they are emptied
        // before each test.
        responses.clear();
        requests.clear();
        // AsyncTasks run at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        responses.put(FB_PATH, "{\"source\":\"https://video.fb/1015.mp4\"}");
    }

    /** Launches the app as a person does, and creates the service that it starts. */
    private void launch() {
        // Robolectric only records the service that onCreate starts, so the test builds and starts
        // it itself.
        Robolectric.buildActivity(MainActivity.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClipboardMonitorService.class, started).create().startCommand(0, 1);
    }

    /** Copies text a few seconds after the last copy, and returns the offer it posts, or null. */
    private Notification copy(String text) {
        // Copies within one test are 5 s apart on the shadow clock, which the Never test's hour
        // counts include.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Offers already posted are taken away below, so only what this copy posts is returned.
        List<Notification> posted = new ArrayList<>(shadowOf(notificationManager).getAllNotifications());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
        // Idling the main looper runs the clipboard listener, the delivery of the fetch result and
        // the posting of the offer.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> now = new ArrayList<>(shadowOf(notificationManager).getAllNotifications());
        now.removeAll(posted);
        return now.isEmpty() ? null : now.get(0);
    }

    /** Checks the offer's title and actions; returns the intent that its Yes action opens. */
    private Intent yesIntent(Notification offer) {
        assertEquals(app.getString(R.string.str_new_media_can_download),
                     offer.extras.getString(Notification.EXTRA_TITLE));
        // The order is Yes, No, Never, which is what press's index picks: 0, 1, 2.
        assertEquals(3, offer.actions.length);
        assertEquals(app.getString(R.string.str_yes), offer.actions[0].title);
        assertEquals(app.getString(R.string.str_no), offer.actions[1].title);
        assertEquals(app.getString(R.string.str_never), offer.actions[2].title);
        // The intent saved inside the Yes PendingIntent, read without sending it.
        Intent yes = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), yes.getComponent().getClassName());
        return yes;
    }

    private void press(Notification offer, int action) throws Exception {
        offer.actions[action].actionIntent.send();
        // Idling lets the receiver or activity start that the action sends be processed before the
        // test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tweet(String... variantUrls) {
        StringBuilder variants = new StringBuilder();
        for (String url : variantUrls) {
            // A comma goes only between entries; for two URLs the list becomes two objects, each
            // holding one url, joined by a comma. URLs are not escaped.
            variants.append(variants.length() == 0 ? "" : ",").append("{\"url\":\"").append(url).append("\"}");
        }
        return "{\"extended_entities\":{\"media\":[{\"type\":\"video\",\"video_info\":{\"variants\":["
               + variants + "]}}]}}";
    }

    @Test
    public void launchAndBootStartTheClipboardService() {
        launch();
        // launch already took the service start from onCreate, so the next started service checked
        // below comes from the boot broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClipboardMonitorService.class.getName(),
                     shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tweetLinkOffersTheVariantThatTheRulePicks() {
        launch();
        String show = "/api.twitter.com/1.1/statuses/show.json?id=";
        responses.put(show + "20&tweet_mode=extended", tweet("https://v/a.m3u8", "https://v/a.mp4", "https://v/b.mp4"));
        responses.put(show + "21&tweet_mode=extended", tweet("https://v/a.mp4", "https://v/a.m3u8", "https://v/b.mp4"));
        responses.put(show + "23&tweet_mode=extended", tweet("https://v/gif.mp4"));

        // Status 20 lists an m3u8 first, and the mp4 after it is offered.
        Intent yes = yesIntent(copy("https://twitter.com/jack/status/20"));
        assertEquals("tw", yes.getStringExtra("action_type"));
        assertEquals("https://v/a.mp4", yes.getStringExtra("action_url"));
        // The second variant is no mp4: the third is offered.
        assertEquals("https://v/b.mp4",
                     yesIntent(copy("https://twitter.com/jack/status/21")).getStringExtra("action_url"));
        // A lone variant, as an animated GIF has, is offered.
        assertEquals("https://v/gif.mp4",
                     yesIntent(copy("https://twitter.com/jack/status/23")).getStringExtra("action_url"));
    }

    @Test
    public void facebookVideoLinkOffersItsSource() {
        launch();
        Intent yes = yesIntent(copy(FB_LINK));
        assertEquals("fb", yes.getStringExtra("action_type"));
        assertEquals("https://video.fb/1015.mp4", yes.getStringExtra("action_url"));
    }

    @Test
    public void instagramPostLinkOffersItsVideoUrl() {
        launch();
        responses.put("/www.instagram.com/p/Bx1/?__a=1",
                      "{\"graphql\":{\"shortcode_media\":{\"video_url\":\"https://ig/v.mp4\"}}}");
        Intent yes = yesIntent(copy("https://www.instagram.com/p/Bx1/"));
        assertEquals("inst", yes.getStringExtra("action_type"));
        assertEquals("https://ig/v.mp4", yes.getStringExtra("action_url"));
    }

    @Test
    public void textOrLinksWithoutVideoPostNothing() {
        launch();
        // Plain text and a profile link without a status ID post nothing and, as checked below,
        // send no request.
        assertNull(copy("see you at eight"));
        assertNull(copy("https://twitter.com/jack"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertTrue(requests.isEmpty());

        // Keys end with & or ? so that, for example, id=22& cannot match a request for id=220.
        responses.put("/api.twitter.com/1.1/statuses/show.json?id=22&", "{\"text\":\"no media\"}");
        responses.put("/www.instagram.com/p/Photo/?__a=1", "{\"graphql\":{\"shortcode_media\":{\"id\":\"1\"}}}");
        responses.put("/graph.facebook.com/v2.9/1016?", "{\"id\":\"1016\"}");
        assertNull(copy("https://twitter.com/jack/status/22"));
        assertNull(copy("https://www.instagram.com/p/Photo/"));
        assertNull(copy("https://www.facebook.com/page/videos/1016/"));
        // One request for each of the three links: each is fetched once, and an answer with no
        // video posts no offer.
        assertEquals(3, requests.size());
    }

    @Test
    public void noDismissesTheOfferAndLaterLinksAreStillOffered() throws Exception {
        launch();
        // Index 1 is No.
        press(copy(FB_LINK), 1);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertNotNull(copy(FB_LINK));
    }

    @Test
    public void neverStopsTheOffersForADay() throws Exception {
        launch();
        // Index 2 is Never; it stores enable_notify false and enable_time as the current shadow
        // time, and logs an Answers event.
        press(copy(FB_LINK), 2);
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertFalse(SharedPreferencesMan.getSharedPreferencesBoolean(app, "enable_notify", true));
        assertEquals(ShadowSystem.currentTimeMillis(), SharedPreferencesMan.getSharedPreferencesLong(app, "enable_time", 0));
        // Answers.logCustom logs the event name and its attribute map under the tag Answers.
        assertEquals("Notification {action_cancel=stop}", ShadowLog.getLogsForTag("Answers").get(0).msg);
        assertNull(copy(FB_LINK));

        // Never was pressed at time T, and the copy above moved to T+5 s. This copy runs at T+23
        // h+10 s, under a day, so nothing is offered. The next copy runs at T+24 h+15 s, so offers
        // are back.
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        assertNull(copy(FB_LINK));
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertNotNull(copy(FB_LINK));
    }

    @Test
    public void yesDownloadsTheVideoAndRecordsIt() throws Exception {
        launch();
        press(copy(FB_LINK), 0);
        // Builds the activity that the Yes action started, with its intent, so onCreate runs the
        // download.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).create();

        // The clock has not moved since the press, so the expected name uses the same time that
        // MainActivity read.
        String fileName = DateFunctions.getLongTimeAsStringDate(ShadowSystem.currentTimeMillis()) + ".mp4";
        DownloadManager.Request request =
                shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("https://video.fb/1015.mp4", shadowOf(request).getUri().toString());
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).getPath(),
                     shadowOf(request).getDestination().getPath());
        // The offer is gone because MainActivity cancels the id carried in action_id.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

        DBHelper dbHelper = new DBHelper(app);
        try (Cursor row = dbHelper.getReadableDatabase()
                .rawQuery("SELECT videoLink, downloadDate, fileName FROM LinksTableName", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("https://video.fb/1015.mp4", row.getString(0));
            assertEquals(DateFunctions.getDateAsString(new java.util.Date(ShadowSystem.currentTimeMillis())),
                         row.getString(1));
            assertEquals(fileName, row.getString(2));
            // Exactly one row, so the download is recorded once.
            assertEquals(1, row.getCount());
        } finally {
            dbHelper.close();
        }
    }
}
