/*
 * Shows the contact screen from its layout, with a copy button. A tap on that button hands the
 * work to SocialLauncher.openWechatWithCopy, passing this activity and null. The back button
 * closes the screen, and nothing else is loaded.
 */
package com.jalvatro.dogthree.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.helpers.SocialLauncher;

/**
 * 联系我们：导师二维码，复制导师微信并打开微信
 */
public class ShowQrActivity extends BaseActivity {

    public BackTitle backTitle;
    public View copyButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShowQrActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_show_qr);
        backTitle = view.findViewById(R.id.asq_backtitle);
        copyButton = view.findViewById(R.id.asq_copy);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("联系我们");
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        // All copying and launching happens inside SocialLauncher.
        copyButton.setOnClickListener(v -> SocialLauncher.openWechatWithCopy(this, null));
    }
}
