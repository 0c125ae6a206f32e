// Stands in for GSYVideoPlayer's PlayerFactory. The stand-in decodes nothing, so the chosen
// manager changes nothing.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
    }
}
