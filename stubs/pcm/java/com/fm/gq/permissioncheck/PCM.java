// Stands in for the PCM permission-check library: there is nothing to check here, so it reports
// back to its listener at once with the type it was launched with.
package com.fm.gq.permissioncheck;

import android.app.Application;

public class PCM {
    public static void lunchPC(Application application, int type, PCListener listener) {
        listener.onFinish(type);
    }
}
