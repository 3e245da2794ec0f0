/*
 * On any broadcast it receives, without checking the intent's action, starts
 * ClipboardMonitorService and then has MainActivity.returnNotification run with the same context.
 */
package android.infititeks.com.linkmonster.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.infititeks.com.linkmonster.MainActivity;

public class BootRecciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent ser =new Intent(context,ClipboardMonitorService.class);

        context.startService(ser);

        MainActivity.returnNotification(context);

    }
}
