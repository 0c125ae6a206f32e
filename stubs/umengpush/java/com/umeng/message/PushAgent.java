/*
 * Stand-in for Umeng push's PushAgent, written for this app: it keeps the notification click
 * handler. There is no push channel here, so nothing is received or shown.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private UmengNotificationClickHandler clickHandler;

    /**
     * The context argument is ignored here, unlike Umeng's PushAgent, which keeps it.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
