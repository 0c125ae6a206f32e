/*
 * Handles a tap on a push notification that arrives through a vendor channel.
 * UmengNotifyClickActivity delivers the intent to onMessage, which parses the "body" extra as JSON
 * into a UMessage and reads its key1 extra. That value is passed as a tag to fetch a video. The
 * first result opens its detail page, an empty result falls back to MainActivity, and an error
 * shows a toast, and each of these outcomes finishes the activity. Logged-out users go to
 * LoginActivity instead. Subscriptions are kept in a CompositeDisposable that onDestroy disposes.
 */
package com.jalvatro.dogthree.ui.activity.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.activity.MainActivity;
import com.jalvatro.dogthree.ui.activity.userinfo.LoginActivity;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.data.UserManager;
import app.data.VideoRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class UnlinePushActivity extends UmengNotifyClickActivity {

    public static final String TAG = "UnlinePushActivity";
    /**
     * Collects the push-video subscription so that onDestroy can stop its callbacks after the
     * activity is gone.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unline_push);
    }

    /**
     * Logged-out users are sent to log in and the tag is dropped. Only the first video of a
     * non-empty result is opened. Each branch calls finish, so this screen never stays behind the
     * page it opens.
     */
    private void openVideoFromPush(String pushTag) {
        if (UserManager.getUser() == null) {
            LoginActivity.start(this);
            finish();
        } else {
            Disposable disposable = VideoRepository.getPushVideo(pushTag)
                    .subscribe(pushVideo -> {
                        if (pushVideo.getList() != null && pushVideo.getList().size() > 0) {
                            VideoDetailActivity.start(MyApplication.appContext,
                                    UserManager.getUser().getUserId(),
                                    pushVideo.getList().get(0).getWorkId());
                            finish();
                        } else {
                            Log.e(TAG, "没有视频返回:");
                            MainActivity.start(this);
                            finish();
                        }
                    }, throwable -> {
                        Log.e(TAG, "失败:" + throwable.getMessage());
                        Toast.makeText(this, "跳转异常", Toast.LENGTH_SHORT).show();
                        finish();
                    });
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, the composite also disposes anything added later, so a late
        // openVideoFromPush subscription would never deliver.
        compositeDisposable.dispose();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if (intent != null) {
            String message = intent.getStringExtra("body");
            Log.e(TAG, " 厂商渠道推送消息体:" + message);
            // The catch covers JSON parsing, a missing body and any exception thrown synchronously
            // by openVideoFromPush. When key1 is missing or parsing fails, only a log line is
            // written and the activity stays open.
            try {
                UMessage msg = new UMessage(new JSONObject(message));
                if (msg.extra != null && msg.extra.containsKey("key1")) {
                    Log.e(TAG, " 参数:" + msg.extra.get("key1"));
                    openVideoFromPush(msg.extra.get("key1"));
                } else {
                    Log.e(TAG, "没有带key1参数");
                }
            } catch (Exception e) {
                Log.e(TAG, "onMessage fail:" + e.getMessage());
            }

        } else {
            Log.e(TAG, "厂商渠道推送消息体: intent == null");
        }
    }
}
