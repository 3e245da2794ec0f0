/*
 * Starts the clipboard monitoring service each time the activity is created, and when the intent
 * carries an action_url it hands that URL to the system DownloadManager and removes the offer
 * notification named by action_id. The download is saved in the app's external Downloads folder
 * under a name built from the current time, and a row with the same time, the URL, the day's date
 * and the file name is passed to DBHelper.insertLink. The static returnNotification reads the
 * enable_notify flag and enable_time from SharedPreferencesMan, and sets the flag back to true
 * once a full day has passed since enable_time.
 */
package android.infititeks.com.linkmonster;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.infititeks.com.linkmonster.dbmanager.DBHelper;
import android.infititeks.com.linkmonster.helpers.DateFunctions;
import android.infititeks.com.linkmonster.helpers.SharedPreferencesMan;
import android.infititeks.com.linkmonster.recivers.ClipboardMonitorService;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;

import java.util.Date;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started on every creation, not only on the first launch, so a launch from the
        // notification also makes sure the service runs.
        startService(new Intent(this, ClipboardMonitorService.class));

        // The notification's Yes action, or a tap on it, brings the media URL.
        String url = getIntent().getStringExtra("action_url");
        if (url != null) {
            download(url);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The id comes from the intent's action_id extra, with -1 when the extra is absent.
            notificationManager.cancel(getIntent().getIntExtra("action_id", -1));
        }
    }

    private void download(String url) {
        // One timestamp feeds the file name, the row's first column and its date, so the saved
        // file and its row agree.
        long now = System.currentTimeMillis();
        String fileName = DateFunctions.getLongTimeAsStringDate(now) + ".mp4";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file goes under the app's own external files directory, in its Downloads subfolder,
        // not the shared Downloads folder.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);

        DBHelper dbHelper = new DBHelper(this);
        dbHelper.insertLink(now, url, DateFunctions.getDateAsString(new Date(now)), fileName);
        // Each call opens and closes its own helper, so no database handle outlives the download
        // call.
        dbHelper.close();
    }

    /**
     * Turns the download offers back on once a day has passed since the user chose "Never".
     */
    public static void returnNotification(Context context) {
        // A missing enable_time reads as 0, which is always a day or more in the past.
        long disabledAt = SharedPreferencesMan.getSharedPreferencesLong(context, "enable_time", 0);
        // Worked example: enable_time T and a call at T plus 23 hours gives 82,800,000 ms, below
        // DAY_IN_MILLIS (86,400,000), so the flag stays false; from exactly T plus 24 hours it is
        // turned back on.
        if (!SharedPreferencesMan.getSharedPreferencesBoolean(context, "enable_notify", true)
                && System.currentTimeMillis() - disabledAt >= DateUtils.DAY_IN_MILLIS) {
            // Only the flag is written; enable_time keeps its old value until something stores a
            // new one.
            SharedPreferencesMan.putSharedPreferencesBoolean(context, "enable_notify", true);
        }
    }
}
