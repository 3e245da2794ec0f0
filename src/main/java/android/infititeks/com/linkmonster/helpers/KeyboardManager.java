/*
 * Hides the on-screen keyboard through InputMethodManager. Each variant needs a window token,
 * taken from the focused view, the window's decor view, a given EditText, or passed in directly.
 * The variants that read the current focus need an Activity.
 */
package android.infititeks.com.linkmonster.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardManager {

    /**
     * Casts ctx to Activity, so any other context throws ClassCastException. When no view has
     * focus it does nothing.
     */
    public static void hideKeyboard(Context ctx) {
        // Get the view that currently have focus
        View view = ((Activity) ctx).getCurrentFocus();
        if (view != null) {
            // hide the virtual keyboard
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
     */
    public static void hide(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Works from any context, because the token comes from the EditText rather than from the
     * current focus.
     */
    public static void hideKeyboardOnEditText(Context ctx, EditText editText) {
        // hide the keyboard via editText
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean hideSoftKeyboard(@NonNull Activity activity) {
        View view = activity.getCurrentFocus();
        /*
         * If no view is focused, fall back to the decor view
         * to avoid calling getWindowToken() on null
         */
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // Returns what hideSoftInputFromWindow reports. The ResultReceiver is null, so no callback
        // follows.
        return view != null && getSoftInput(activity)
                .hideSoftInputFromWindow(view.getWindowToken(),
                                         InputMethodManager.RESULT_UNCHANGED_SHOWN, null);
    }

    public static boolean hideSoftKeyboard(@NonNull Context context) {
        // Contexts that aren't Activities, such as an application context, return false without
        // touching the keyboard.
        if (Activity.class.isAssignableFrom(context.getClass())) {
            return hideSoftKeyboard((Activity) context);
        }
        return false;
    }

    public static InputMethodManager getSoftInput(@NonNull Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    //HIDING KEYBOARD
    public static void closeKeyboard(Context c, IBinder windowToken) {
        // Flags of 0, unlike HIDE_NOT_ALWAYS in hide, don't spare a keyboard that was shown with
        // SHOW_FORCED.
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

}
