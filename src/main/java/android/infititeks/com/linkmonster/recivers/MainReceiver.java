/*
 * Handles the "no" and "never" buttons of the download notifications. An intent with a positive
 * action_id dismisses that notification. An action_type of "stop" also turns notifications off,
 * stores the time in milliseconds, and logs a custom "Notification" event through Crashlytics
 * Answers.
 */
package android.infititeks.com.linkmonster.recivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.infititeks.com.linkmonster.helpers.SharedPreferencesMan;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("action_id")) {
            int id = intent.getIntExtra("action_id", -1);
            // -1 is the fallback when the extra is missing or isn't an int. An id of 0, which the
            // service's Random can produce, is also not cancelled.
            if (id > 0) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }
        }

        if (intent.hasExtra("action_type")) {
            String type = intent.getExtras().getString("action_type");
            Log.e("E", "type=" + type);
            // "cancel" only dismisses, through the id check above; only "stop" changes the
            // preferences.
            if (type != null && type.equalsIgnoreCase("stop")) {
                SharedPreferencesMan.putSharedPreferencesBoolean(context, "enable_notify", false);
                // Stores the moment notifications were switched off, in milliseconds since the
                // epoch, under "enable_time".
                SharedPreferencesMan.putSharedPreferencesLong(context, "enable_time", System.currentTimeMillis());

                Answers.getInstance().logCustom(new CustomEvent("Notification")
                                                        .putCustomAttribute("action_cancel", type));
            }

        }
    }
}
