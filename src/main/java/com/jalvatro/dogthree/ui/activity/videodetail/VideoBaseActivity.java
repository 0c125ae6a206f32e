/*
 * Abstract base for screens that play one video with a GSY player. The subclass builds the player
 * in createPlayer during initData, then calls setupPlayer with the clip's URL, title and cover to
 * configure it. Orientation handling stays disabled until the clip is prepared, and the prepared
 * and paused flags decide whether a rotation opens fullscreen. Back presses first leave
 * fullscreen, then let the subclass intercept through isBackIntercepted before closing. The player
 * and the orientation listener are released in onDestroy, and a closable floating button can be
 * attached to whichever player is showing.
 */
package com.jalvatro.dogthree.ui.activity.videodetail;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.utils.DensityUtils;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public abstract class VideoBaseActivity extends BaseActivity {

    public StandardGSYVideoPlayer videoPlayer;

    /**
     * Created in setupPlayer. The fullscreen button handler uses it without a null check, so
     * setupPlayer must run before that button can be clicked.
     */
    public OrientationUtils orientationUtils;

    /**
     * Boxed flags that are unboxed in onConfigurationChanged. prepared becomes true in the
     * onPrepared callback, and paused follows onPause and onResume.
     */
    public Boolean prepared = false;

    public Boolean paused = false;

    public View floatButton;

    /**
     * Static accessor used from the anonymous callback in setupPlayer; setPrepared below works the
     * same way and returns the value it stored.
     */
    public static OrientationUtils getOrientationUtils(VideoBaseActivity activity) {
        return activity.orientationUtils;
    }


    public abstract void onVideoClosed();

    public abstract StandardGSYVideoPlayer createPlayer();

    public abstract View createFloatButton();

    public abstract boolean isBackIntercepted();

    public abstract void onFullscreenExit();

    private void addFloatButton() {
        floatButton = createFloatButton();
        // The close child only hides the button with INVISIBLE and leaves it attached. The
        // float_btn tag is what setFloatButtonVisible checks to avoid adding the button twice.
        floatButton.findViewById(R.id.vcb_close).setOnClickListener(v -> floatButton.setVisibility(View.INVISIBLE));
        floatButton.setTag("float_btn");
    }

    @Override
    public void initListener() {

        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoPlayer.startWindowFullscreen(this, true, true);
        });

        videoPlayer.getBackButton().setOnClickListener(v -> {
            if (!isBackIntercepted()) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Order matters here. Portrait is restored first. backFromWindowFull returns true when it
        // closed a fullscreen window, and then the press is consumed. Only otherwise may the
        // subclass intercept it or the activity close.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        if (!isBackIntercepted()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (prepared && !paused && videoPlayer != null) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        if (null != videoPlayer) {
            // getCurrentPlayer targets whichever player is showing, so a fullscreen copy is paused
            // too. paused then blocks rotation handling until onResume clears it.
            videoPlayer.getCurrentPlayer().onVideoPause();
            paused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public static Boolean setPrepared(VideoBaseActivity activity, Boolean prepared) {
        activity.prepared = prepared;
        return prepared;
    }


    @Override
    public void initData() {
        videoPlayer = createPlayer();
    }


    public void releasePlayer() {
        // Released even before onPrepared, so a clip still preparing stops with the screen.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    public void setupPlayer(String videoUrl, String videoTitle, String videoCoverUrl) {
        // PlayerFactory holds this manager statically, so every player set up afterwards uses the
        // Exo2 backend.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        orientationUtils = new OrientationUtils(this, videoPlayer);

        // Kept off until onPrepared enables it, so the device cannot rotate into fullscreen before
        // the clip is ready.
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder videoOptionBuilder = new GSYVideoOptionBuilder();
        //封面图
        ImageView imageView = new ImageView(this);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide.with fails on a destroyed activity, and a null cover URL leaves the thumbnail
        // blank.
        if (!isDestroyed() && videoCoverUrl != null) {
            Glide.with(this).load(videoCoverUrl).into(imageView);
        }
        Log.e(className," getVideoUrl:"+videoUrl);

        videoOptionBuilder.setThumbImageView(imageView)  //图片封面
                .setIsTouchWiget(true)                           //列表中false可以全屏触摸滑动
                .setRotateViewAuto(false)                        //手机自动旋转（关掉，不然就自动全屏了）
                .setLockLand(false)                              //是否锁定屏幕横向显示
                .setAutoFullWithSize(true)                       //是否自定横屏
                .setShowFullAnimation(false)                     //全屏动画
                .setNeedLockFull(true)                           //是否加锁
                .setUrl(videoUrl)                              //播放的url
                .setCacheWithPlay(false)                         //边缓存边播放
                .setVideoTitle(videoTitle)                       //对应标题
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // Lets the subclass react first, then returns the screen to portrait.
                        onFullscreenExit();
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Readiness turns on orientation handling and sets prepared, which
                        // onConfigurationChanged checks.
                        getOrientationUtils(VideoBaseActivity.this).setEnable(true);
                        setPrepared(VideoBaseActivity.this, true);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Playing to the end is reported to the subclass as a close.
                        onVideoClosed();
                    }
                }).setLockClickListener((view, lock) -> {
            // While the player is locked, orientation changes are disabled; unlocking enables them
            // again.
            if (orientationUtils != null) {
                orientationUtils.setEnable(!lock);
            }
        }).build(videoPlayer);


    }

    /**
     * Hiding removes the button from whatever parent it has. Showing adds it at most once to the
     * current player, using the float_btn tag to detect a copy already there, and takes it off
     * the other player first.
     */
    public void setFloatButtonVisible(boolean visible) {
        if (!visible) {
            if (floatButton != null) {
                ViewGroup parent = (ViewGroup) floatButton.getParent();
                if (parent != null) {
                    parent.removeView(floatButton);
                }
            }
            return;
        }
        // The current player may be a different view from videoPlayer, such as the fullscreen
        // window, so both the duplicate check and the insertion use it.
        FrameLayout container = videoPlayer.getCurrentPlayer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals("float_btn")) {
                return;
            }
        }
        // Sizes and margins are given in dp and converted to pixels, so the button keeps the same
        // physical size on any screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(MyApplication.appContext, 80),
                DensityUtils.dp2px(MyApplication.appContext, 24));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = DensityUtils.dp2px(MyApplication.appContext, 50);
        params.rightMargin = DensityUtils.dp2px(MyApplication.appContext, 12);
        // Created on first show. Otherwise it is detached first, because a View that already has a
        // parent cannot be added to another ViewGroup.
        if (floatButton == null) {
            addFloatButton();
        } else if (floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        container.addView(floatButton, params);
    }
}
