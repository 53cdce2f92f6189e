/*
 * Reads and writes string values by key in one private SharedPreferences file, and getProperty
 * returns the caller's default for a missing key.
 */
package kr.pelbevik.flashlight.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in one SharedPreferences file.
 */
public class BasePreferences {

    private static final String PREFERENCES_NAME = "kr.pelbevik.flashlight.preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getProperty(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setProperty(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a following getProperty sees the new
        // value, while the disk write happens in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
