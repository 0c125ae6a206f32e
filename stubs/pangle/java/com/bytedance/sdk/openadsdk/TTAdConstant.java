// Stands in for Pangle's TTAdConstant: the constants the app passes.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
