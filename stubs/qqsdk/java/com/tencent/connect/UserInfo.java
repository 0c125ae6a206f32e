// Stands in for the QQ open SDK's UserInfo: the signed-in user's profile, made from the open id.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = String.valueOf(token.getOpenId());
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        // The profile is built from the open id rather than fetched from QQ, and the avatar URL
        // points at localhost.
        answer.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
        answer.put("figureurl_qq_2", "http://127.0.0.1/qq/" + openId + "/100");
        token.answer(listener, answer);
    }
}
