/*
 * Reads the current display metrics on each call. dp2px rounds to the nearest pixel; for example,
 * 3 dp at density 1.5 is 4.5, which becomes 5 px.
 */
package app.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
