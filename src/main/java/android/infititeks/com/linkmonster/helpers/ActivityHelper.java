/*
 * Starts another activity with an explicit Intent that asks for no animation and clears the
 * activities above the target. The overloads differ in whether they take a newTask switch and a
 * Bundle of extras, and each can finish the caller afterward.
 */
package android.infititeks.com.linkmonster.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityHelper {


    public static void goToActivity(Context ctx, Class<?> to, boolean isFinished, boolean newTask) {
        Intent i = new Intent(ctx, to);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (newTask) {
            // setFlags replaces the flags rather than adding to them, so with newTask the
            // no-animation and clear-top flags set above are dropped and only new-task and
            // clear-task remain.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        ctx.startActivity(i);
        // finish runs only after startActivity has been issued. When isFinished is true, a context
        // that is not an Activity throws ClassCastException here.
        if (isFinished)
            ((Activity) ctx).finish();
    }

    public static void goToActivity(Context ctx, Class<?> to, boolean isFinished, Bundle bundle) {
        Intent i = new Intent(ctx, to);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);

        ctx.startActivity(i);
        if (isFinished)
            ((Activity) ctx).finish();
    }

    public static void goToActivity(Context ctx, Class<?> to, boolean isFinished, boolean newTask, Bundle bundle) {
        Intent i = new Intent(ctx, to);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (newTask) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        i.putExtras(bundle);

        ctx.startActivity(i);
        if (isFinished)
            ((Activity) ctx).finish();
    }

}
