/*
 * Shows the user agreement screen: the layout carries the text, initData only sets the title, and
 * the back button closes the screen.
 */
package com.jalvatro.dogthree.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

/**
 * The user agreement; its text is in the layout.
 */
public class ProtocolActivity extends BaseActivity {

    public BackTitle backTitle;

    /**
     * Needs only a context; no extras are read.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProtocolActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_protocol);
        backTitle = view.findViewById(R.id.ap_backtitle);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("用户协议");
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
    }
}
