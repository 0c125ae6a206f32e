/*
 * Collects feedback text and sends it. The send button trims the input and refuses empty text with
 * a toast. Otherwise it tracks the content, posts it as a "suggest" record and closes at once with
 * a thank-you toast.
 */
package com.jalvatro.dogthree.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;

import app.data.UserManager;
import app.data.VideoRepository;
import app.helpers.AnalyticsEvents;

/**
 * 意见反馈：空内容不提交，否则统计并记录到服务器后关闭
 */
public class SuggestActivity extends BaseActivity {

    public BackTitle backTitle;
    public EditText contentEdit;
    public View sendButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SuggestActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_suggest);
        backTitle = view.findViewById(R.id.as_backtitle);
        contentEdit = view.findViewById(R.id.as_content);
        sendButton = view.findViewById(R.id.as_send);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("意见反馈");
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        sendButton.setOnClickListener(v -> {
            // Input of only whitespace becomes empty after trim and is rejected.
            String content = contentEdit.getText().toString().trim();
            if (content.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            AnalyticsEvents.trackSubmitSuggest(content);
            // 请求不随页面关闭而取消，结果忽略
            VideoRepository.postRecord(UserManager.getUser() == null ? null : UserManager.getUser().getUserId(), "suggest", content)
                    .subscribe(jsonElement -> {
                    }, throwable -> {
                    });
            // The thanks appears before the post answers, so it shows even when the post fails.
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
