/*
 * Every read and write goes to the one private preferences file named by NAME. Missing keys read
 * as an empty string, and putString's apply writes to disk asynchronously.
 */
package app.utils;

import android.content.Context;

public class SpUtils {

    public static final String NAME = "dogthree";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
