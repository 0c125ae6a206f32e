/*
 * Handles taps on push notifications. registerClickHandler installs an anonymous Umeng click
 * handler on the PushAgent, and openActivity is the only callback with its own logic. When the
 * message extras hold "key1" and a user is logged in, that value is passed to
 * VideoRepository.getPushVideo, and the first video in the result opens in VideoDetailActivity.
 * Custom actions and URL opens are ignored.
 */
package app.helpers;

import android.content.Context;
import android.util.Log;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import app.data.UserManager;
import app.data.VideoRepository;

/**
 * 推送点击统一处理
 */
public class PushHelper {
    public static final String TAG = "PushDealHelper";
    public static void registerClickHandler(){
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 启动应用的SDK
             */
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                Log.e(TAG,"openActivity start :");
                // Both conditions are required: the extra selects the video, and the user id is
                // passed to the detail screen. If either is missing, only a log line is written.
                if (uMessage.extra.containsKey("key1") && UserManager.getUser() != null){
                    VideoRepository.getPushVideo(uMessage.extra.get("key1")).subscribe(pushVideoBean -> {
                        // A null or empty list opens nothing, and only the first entry's workId is
                        // used.
                        if (pushVideoBean.getList() != null && pushVideoBean.getList().size() > 0){
                            VideoDetailActivity.start(MyApplication.appContext, UserManager.getUser().getUserId(),pushVideoBean.getList().get(0).getWorkId());
                        }
                    },e-> Log.e(TAG,"失败:"+e.getMessage()));
                }else {
                    Log.e(TAG," openActivity失败:");
                }
            }

            /**
             * 自定义行为的回调处理
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {}

            /**
             * 打开url
             */
            @Override
            public void openUrl(Context context, UMessage msg) {}
        };
        PushAgent.getInstance(MyApplication.appContext).setNotificationClickHandler(notificationClickHandler);
    }
}
