/*
 * Receives WeChat's pay answers, passes each one to PayHelper and closes. An intent the SDK does
 * not handle closes the screen at once. A handled intent reaches onResp, which forwards the answer
 * and finishes.
 */
package com.jalvatro.dogthree.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatro.dogthree.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.helpers.PayHelper;

/**
 * Receives WeChat's pay answer and hands it to PayHelper.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when the intent is not one the SDK can handle.
        if (!MyApplication.wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        PayHelper.getInstance().onWxResponse(baseResp);
        finish();
    }
}
