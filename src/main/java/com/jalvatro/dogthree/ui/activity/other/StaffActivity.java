/*
 * Shows the staff screen, whose content comes entirely from its layout; the code only sets the
 * title and lets the back button close the screen.
 */
package com.jalvatro.dogthree.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

/**
 * 员工列表：姓名和职务在 res/values/arrays.xml 的 staff 中
 */
public class StaffActivity extends BaseActivity {

    public BackTitle backTitle;

    public static void start(Context context) {
        // Needs only a context; no extras are read.
        context.startActivity(new Intent(context, StaffActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_staff);
        backTitle = view.findViewById(R.id.ast_backtitle);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("员工列表");
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
    }
}
