/*
 * Integer.parseInt throws NumberFormatException on non-numeric text, and minutes are not capped;
 * for example, 3725 gives 62:05.
 */
package app.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * A duration in seconds as mm:ss.
     */
    public static String formatDuration(String seconds) {
        int s = Integer.parseInt(seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
