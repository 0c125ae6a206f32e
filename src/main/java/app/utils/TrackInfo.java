/*
 * Static fields shared across the app; both start null until some code assigns them.
 */
package app.utils;

/**
 * What led to the current purchase: the video last opened and the button that started the buy.
 */
public class TrackInfo {

    public static String videoTitle;
    public static String buyFrom;
}
