/*
 * Sets an activity's status bar colour and icon tone, and reads the bar's height. Each method
 * writes window flags or system UI flags directly and keeps the flags that were already set.
 */
package com.jalvatro.dogthree.utils.statusbarutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Paints the status bar with color darkened by alpha (0 = as is, 255 = black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // brightness scales every channel. Alpha 51 gives 1 - 51/255 = 0.8, so a red of 200
        // becomes 160; alpha 0 keeps the colour and 255 gives black. The colour passed in loses
        // its own alpha, since Color.rgb is opaque.
        float brightness = 1 - alpha / 255f;
        // The window must draw the system bar background for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * brightness), (int) (Color.green(color) * brightness), (int) (Color.blue(color) * brightness)));
    }

    /**
     * Lets the content run under a status bar of the given color and moves offsetView down by the bar's height.
     */
    public static void setColor(Activity activity, int color, View offsetView) {
        View decor = activity.getWindow().getDecorView();
        // Layout-fullscreen draws the content under the status bar; the existing flags are ORed
        // in, not replaced.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        if (offsetView != null) {
            // The bar height is added to the current top padding, so each call adds it once more.
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + getStatusBarHeight(activity),
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
    }

    /**
     * Dark status bar icons for a light background, or light icons when false.
     */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other flags stay as they were.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension. When it is absent the id is 0, and the height
        // returned is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
