// Stands in for the QQ open SDK's UnionInfo: the signed-in user's union id, made from the open id.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("openid", token.getOpenId());
        // The union id is built from the open id here, whereas QQ's server returns the real one.
        answer.put("unionid", "UID_" + token.getOpenId());
        token.answer(listener, answer);
    }
}
