// Stands in for the listener of the PCM permission-check library: told when the check is done.
package com.fm.gq.permissioncheck;

public interface PCListener {
    void onFinish(int type);
}
