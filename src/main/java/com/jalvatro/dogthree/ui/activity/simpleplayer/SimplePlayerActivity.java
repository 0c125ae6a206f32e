/*
 * Plays a single video from the URL passed in the intent's "url" extra, using a GSY standard
 * player. initData sets up the player together with an OrientationUtils; the fullscreen button
 * rotates the screen through it instead of using the player's own mode. Back pressed in landscape
 * rotates back rather than leaving. Pause, resume and destroy are passed on to the player.
 */
package com.jalvatro.dogthree.ui.activity.simpleplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.utils.statusbarutil.StatusBarUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SimplePlayerActivity extends BaseActivity {
    public StandardGSYVideoPlayer player;
    public OrientationUtils orientationUtils;

    /**
     * The url is the only extra; if it is missing, getStringExtra gives null and that null reaches
     * setUp.
     */
    public static void start(Context context,String url){
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {

    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_simple_player);
        player = view.findViewById(R.id.asp_player);
        return view;
    }

    /**
     * Needs orientationUtils, which initData creates. In landscape the back key clicks the
     * fullscreen button, which toggles orientation, and the screen stays open. In any other
     * orientation the player callback is cleared and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.getFullscreenButton().performClick();
            return;
        }
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * orientationUtils is checked for null in case initData never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if(orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    /**
     * orientationUtils must exist before the fullscreen listener can fire. startPlayLogic comes
     * last, so playback starts only after every listener is set.
     */
    @Override
    public void initData() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black),0);
        String url = getIntent().getStringExtra("url");
        player.setUp(url,true,"");
        //设置返回键
        player.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, player);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //是否可以滑动调整
        player.setIsTouchWiget(true);
        //设置返回按键功能
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        player.startPlayLogic();
    }
}
