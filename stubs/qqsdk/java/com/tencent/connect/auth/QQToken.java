// Stands in for the QQ open SDK's QQToken: the signed-in session (open id, access token, expiry).
package com.tencent.connect.auth;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Map;

public class QQToken {
    public static final int ERROR_TOKEN_INVALID = 100030;
    private String openId, accessToken;
    private long expiresAt;

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    /** Answers on the main looper, as the SDK does: the fields as JSON, or an error without a session. */
    public void answer(IUiListener listener, Map<String, Object> fields) {
        boolean valid = isSessionValid();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.onComplete(new JSONObject(fields));
            } else {
                listener.onError(new UiError(ERROR_TOKEN_INVALID, "access token invalid", null));
            }
        });
    }
}
