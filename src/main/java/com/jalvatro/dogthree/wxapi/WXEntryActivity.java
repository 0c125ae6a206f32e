/*
 * Handles WeChat's answers for this app and turns a granted login into a saved user. A successful
 * auth code is traded for a token, the token for WeChat user info, and that info is sent to the
 * app's server. When the server replies "ok", the user is saved, RxBus code 0 is posted and the
 * screen closes. Every other answer shows a toast for its error code and closes. The requests are
 * held in disposables, which onDestroy disposes.
 */
package com.jalvatro.dogthree.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.data.bean.WxBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.cache.RxBus;
import app.data.UserManager;
import app.data.VideoRepository;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 微信回调：授权登录成功后取token和用户信息，登录服务器，保存用户并发送RxBus code 0
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when the activity is reused.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth answer starts the login. The screen stays open until the login
        // ends in success or in loginFailed.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            disposables.add(VideoRepository.getAccessToken(MyApplication.WX_APP_ID, ((SendAuth.Resp) resp).code)
                    .flatMap(token -> VideoRepository.getUserInfo(token.getAccess_token(), token.getOpenid()))
                    .subscribe(this::loginToServer, throwable -> loginFailed()));
            return;
        }
        String msg;
        switch (resp.errCode) {
            // Reached by successful answers that are not auth answers.
            case BaseResp.ErrCode.ERR_OK:
                msg = "操作成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "已取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "授权被拒绝";
                break;
            default:
                msg = "操作失败";
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void loginToServer(WxBean.UserInfoBean info) {
        // Without a unionid there is no user id, so the login stops here.
        if (info.getUnionid() == null) {
            loginFailed();
            return;
        }
        User user = new User();
        user.setUserId(info.getUnionid());
        user.setNike(info.getNickname());
        user.setIconUrl(info.getHeadimgurl());
        disposables.add(VideoRepository.login(user.getUserId(), user.getIconUrl(), info.getOpenid(), user.getNike())
                .subscribe(response -> {
                    // The server answer must hold a "result" string, and any value other than "ok"
                    // counts as a failure. isNewUser is read only on success.
                    if (response.getAsJsonObject().get("result").getAsString().equals("ok")) {
                        user.setIsNewUser(response.getAsJsonObject().get("isNewUser").getAsBoolean());
                        UserManager.saveUser(user);
                        RxBus.getInstance().postWithCode(0, true);
                        finish();
                    } else {
                        loginFailed();
                    }
                }, throwable -> loginFailed()));
    }

    private void loginFailed() {
        // Uses the application context because the activity finishes right afterwards.
        Toast.makeText(MyApplication.appContext, "登录失败", Toast.LENGTH_SHORT).show();
        finish();
    }
}
