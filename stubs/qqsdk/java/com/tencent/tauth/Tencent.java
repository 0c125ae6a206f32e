// Stands in for the QQ open SDK's Tencent: login signs in a new QQ user at once (open id and
// access token made per login) and answers through the listener on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    static final String EXPIRES_IN = "7776000";
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * No QQ sign-in page opens: activity and scope are ignored and new ids come back at once. QQ's
     * login waits for the user and reports through onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        answer.put("openid", newId());
        answer.put("access_token", newId());
        answer.put("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject(answer)));
        return 0;
    }

    /** The stand-in answers login directly, never through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
