/*
 * Holds no state; track hands the context and event id unchanged to MobclickAgent.onEvent and
 * returns nothing.
 */
package app.common.core.event;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends a Umeng custom event with the given id.
 */
public class EventTracker {

    public static void track(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
