// Stands in for GSYVideoPlayer's GSYVideoManager: keeps the one player that holds the media and
// finds a window-fullscreen player to leave.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /** Makes player the one holding the media and returns the one that held it before. */
    public static StandardGSYVideoPlayer setCurrent(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer last = current;
        current = player;
        return last;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public static boolean backFromWindowFull(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).onBackFullscreen()) {
                return true;
            }
        }
        return false;
    }
}
