/*
 * Robolectric tests that pin the visible behaviour of the helper classes, each test on its own
 * helper, against Android shadows. They share only the application context. Checks cover formatted
 * output, null and empty input, the flags an intent gets, and whether the soft keyboard is shown
 * after each call.
 */
package android.infititeks.com.linkmonster.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.infititeks.com.linkmonster.MainActivity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dateFunctionsFormatAndParse() {
        // GregorianCalendar months start at 0, hence the Calendar constant; the time is in the
        // JVM's default zone, as the formatting below is.
        Date date = new GregorianCalendar(2026, Calendar.MARCH, 5, 9, 7, 8).getTime();
        assertEquals("05/03/2026", DateFunctions.getDateAsString(date));
        assertEquals("", DateFunctions.getDateAsString(null));
        assertEquals("20260305_09_07_08", DateFunctions.getLongTimeAsStringDate(date.getTime()));
        // A time of 0 gives an empty string rather than the epoch.
        assertEquals("", DateFunctions.getLongTimeAsStringDate(0));
        assertEquals(date, DateFunctions.convertStringToDate("05/03/2026 09:07:08"));
        // Text in another format parses to null instead of throwing.
        assertNull(DateFunctions.convertStringToDate("5 March 2026"));
        assertEquals("05/03/2026 09:07:08", DateFunctions.convertDateToString(date, false));
        assertEquals("05/03/2026", DateFunctions.convertDateToString(date, true));
        // getDateTime reads the current clock, so only its shape is checked: year.month.day, a
        // dash, hours:minutes:seconds, then one more token without spaces.
        assertTrue(DateFunctions.getDateTime().matches("\\d{4}\\.\\d\\d\\.\\d\\d - \\d\\d:\\d\\d:\\d\\d \\S+"));
    }

    @Test
    public void validationHelperRules() {
        assertTrue(ValidationHelper.isEmailValid("ali@example.com"));
        assertFalse(ValidationHelper.isEmailValid("ali@"));
        assertTrue(ValidationHelper.isPhoneValid("00966512-45678"));
        // The same digits without the dash fail isPhoneValid, yet the combined check below accepts
        // a plain run of digits.
        assertFalse(ValidationHelper.isPhoneValid("0096651245678"));
        assertTrue(ValidationHelper.isEmailPhoneValid("00966512345678"));
        assertTrue(ValidationHelper.isEmailPhoneValid("ali@example.com"));
        // null is rejected rather than throwing.
        assertFalse(ValidationHelper.isEmailPhoneValid(null));
        assertTrue(ValidationHelper.isCarPlateValid("123abc"));
        // Three digits then three letters pass; two digits then four letters fail.
        assertFalse(ValidationHelper.isCarPlateValid("12abcd"));
        // Three characters is the shortest accepted password.
        assertTrue(ValidationHelper.isPasswordValid("abc"));
        assertFalse(ValidationHelper.isPasswordValid("ab"));
        assertTrue(ValidationHelper.isNullOrEmpty(""));
        assertTrue(ValidationHelper.isNullOrEmpty(null));
        // A single space is not empty.
        assertFalse(ValidationHelper.isNullOrEmpty(" "));
    }

    @Test
    public void keyboardManagerHidesTheKeyboard() {
        // setup runs the activity through its start lifecycle, so it has a window before the view
        // is attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        // Setting the focus lets the paths that look up the focused view find the EditText.
        shadowOf(activity).setCurrentFocus(editText);
        InputMethodManager inputMethodManager = KeyboardManager.getSoftInput(activity);
        ShadowInputMethodManager keyboard = shadowOf(inputMethodManager);
        Runnable[] hides = {
                () -> KeyboardManager.hideKeyboard(activity),
                () -> KeyboardManager.hide(activity),
                () -> KeyboardManager.hideKeyboardOnEditText(app, editText),
                () -> KeyboardManager.hideSoftKeyboard((Context) activity),
                () -> KeyboardManager.closeKeyboard(app, editText.getWindowToken())};
        for (Runnable hide : hides) {
            // The keyboard is shown again before each route, so each hide call is judged on its
            // own.
            inputMethodManager.showSoftInput(editText, 0);
            hide.run();
            assertFalse(keyboard.isSoftInputVisible());
        }
        // Other contexts than an activity leave the keyboard alone.
        inputMethodManager.showSoftInput(editText, 0);
        // The application context returns false and the keyboard stays visible.
        assertFalse(KeyboardManager.hideSoftKeyboard(app));
        assertTrue(keyboard.isSoftInputVisible());
    }

    @Test
    public void activityHelperStartsWithItsFlagsAndExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "fb");

        ActivityHelper.goToActivity(activity, MainActivity.class, false, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // With both flags false the intent gets NO_ANIMATION and CLEAR_TOP, and the calling
        // activity is not finished.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertFalse(activity.isFinishing());

        ActivityHelper.goToActivity(activity, MainActivity.class, false, bundle);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("fb", started.getStringExtra("action_type"));

        // With true, true the flags become NEW_TASK and CLEAR_TASK, the extras are still copied,
        // and the calling activity is finished.
        ActivityHelper.goToActivity(activity, MainActivity.class, true, true, bundle);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals("fb", started.getStringExtra("action_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileManReadsAnAssetOrGivesNull() {
        // The asset's text is returned with its trailing newline; a missing asset gives null
        // instead of an exception.
        assertEquals("Monster links\n", FileMan.ReadFileFromAsset(app, "links.txt"));
        assertNull(FileMan.ReadFileFromAsset(app, "missing.txt"));
    }

    @Test
    public void networkHelperFollowsTheActiveConnection() {
        assertTrue(NetworkHelper.isNetworkAvailable(app));
        // With no active network the check reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkHelper.isNetworkAvailable(app));
    }
}
