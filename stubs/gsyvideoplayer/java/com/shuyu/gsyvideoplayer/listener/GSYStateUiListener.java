// Stands in for GSYVideoPlayer's GSYStateUiListener: told every state change of a player.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {
    void onStateChanged(int state);
}
