/*
 * Static wrappers over one private SharedPreferences file named NAME, read and written by key with
 * a default given by the caller. Every getter and setter reopens the store through getPreferences,
 * so no reference to it is kept between calls.
 */
package android.infititeks.com.linkmonster.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences store for the whole app.
 */
public class SharedPreferencesMan {

    static final String NAME = "LinkMonster";

    static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSharedPreferencesBoolean(Context ctx, String key, boolean def) {
        return getPreferences(ctx).getBoolean(key, def);
    }

    public static void putSharedPreferencesBoolean(Context ctx, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        getPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    public static long getSharedPreferencesLong(Context ctx, String key, long def) {
        return getPreferences(ctx).getLong(key, def);
    }

    public static void putSharedPreferencesLong(Context ctx, String key, long value) {
        getPreferences(ctx).edit().putLong(key, value).apply();
    }
}
