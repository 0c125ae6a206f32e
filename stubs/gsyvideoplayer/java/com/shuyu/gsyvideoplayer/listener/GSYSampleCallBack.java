// Stands in for GSYVideoPlayer's GSYSampleCallBack: the player's callbacks, empty until overridden.
// objects are the title and the player, as the real player passes them.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
