// Stands in for Pangle's TTAdSdk: init marks the SDK ready; loads before it answer with an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static boolean initialized;
    private static final TTAdManager MANAGER = new TTAdManager();

    /**
     * The context and config are ignored here, whereas Pangle's init reads the app id and settings
     * from the config.
     */
    public static void init(Context context, TTAdConfig config) {
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
