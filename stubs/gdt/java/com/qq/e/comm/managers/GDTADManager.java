// Stands in for GDT's GDTADManager: initWith marks the SDK ready; loads before it answer with an error.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private boolean initialized;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * The appId is ignored and the call always returns true here, unlike GDT, which initialises
     * the SDK with that app id.
     */
    public boolean initWith(Context context, String appId) {
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
