/*
 * Stand-in for Umeng push's message entity, written for this app: it reads the message's
 * "extra" object into a map.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public Map<String, String> extra;

    /**
     * Only "extra" is read here, and it stays null when absent; Umeng's UMessage also parses the
     * message's ids and body.
     */
    public UMessage(JSONObject json) throws JSONException {
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
