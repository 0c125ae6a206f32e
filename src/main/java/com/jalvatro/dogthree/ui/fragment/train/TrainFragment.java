/*
 * Builds a training page with two posters scaled to screen width, an inline video player and a buy
 * button whose label depends on price and user state. initView binds the views, and initData loads
 * the posters, starts the player through playVideo and requests price info, which updateBuyText
 * turns into the button label. Video state is shared through videoStarted, paused and
 * orientationUtils. onPrepared turns rotation on, onHiddenChanged pauses playback,
 * onConfigurationChanged forwards rotations only while the video has started and the fragment is
 * shown, and releaseVideo frees the player when it is closed or destroyed.
 */
package com.jalvatro.dogthree.ui.fragment.train;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.BuyCardInfoBean;
import com.jalvatro.dogthree.ui.base.BaseFragment;
import com.jalvatro.dogthree.ui.fragment.consult.ConsultFragment;
import com.jalvatro.dogthree.ui.fragment.pay.PayFragment;
import com.jalvatro.dogthree.view.BackTitle;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.data.UserManager;
import app.data.VideoRepository;
import app.utils.PriceUtils;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TrainFragment extends BaseFragment {

    public StandardGSYVideoPlayer videoPlayer;
    public BackTitle backTitle;
    public ImageView posterImageOne, posterImageTwo;
    public View videoContainer;
    public ImageView closeVideoButton;
    public TextView buyButton;
    //视频方向管理
    public OrientationUtils orientationUtils;
    /**
     * This holds the first entry of the fetched VIP list and stays null until that request
     * succeeds, so the button shows plain "购买" until then.
     */
    public BuyCardInfoBean.VipinfoBean vipInfo;
    /**
     * videoStarted becomes true only in the player callback below. paused is set while the
     * fragment is hidden, and rotations are then not forwarded to the player.
     */
    public Boolean videoStarted = false, paused = false;

    public static TrainFragment newInstance() {
        return new TrainFragment();
    }

    @Override
    public void initListener() {

        // The branch reads the label that updateBuyText set. "获取服务" appears only for a user whose
        // card buyid is "h5_vip", and they get the consult sheet; everyone else gets the pay sheet
        // for "h5_vip".
        buyButton.setOnClickListener(v -> {
            if (buyButton.getText().toString().equals("获取服务")) {
                // 开启客服页
                ConsultFragment consultFragment = ConsultFragment.newInstance();
                consultFragment.showSheet(activity);
            } else {
                PayFragment payFragment = PayFragment.newInstance("h5_vip", "none", "none", "0", 0);
                payFragment.showSheet(activity);
            }
        });

        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            // orientationUtils is told about the tap first, and then the player opens its
            // fullscreen window.
            orientationUtils.resolveByClick();
            videoPlayer.startWindowFullscreen(activity, true, true);
        });

        closeVideoButton.setOnClickListener(v -> {
            videoContainer.setVisibility(View.GONE);
            // The current player is released here, and releaseVideo then releases it again once
            // playback has started and also drops the orientation listener.
            videoPlayer.getCurrentPlayer().release();
            releaseVideo();
        });
    }

    @Override
    public View initView() {
        View rtView = inflateView(R.layout.fragment_train);
        backTitle = rtView.findViewById(R.id.ft_backtitle);
        posterImageOne = rtView.findViewById(R.id.ft_p1);
        posterImageTwo = rtView.findViewById(R.id.ft_p2);
        buyButton = rtView.findViewById(R.id.ft_btn);
        videoContainer = rtView.findViewById(R.id.ft_video_con);
        videoPlayer = rtView.findViewById(R.id.ft_player);
        closeVideoButton = rtView.findViewById(R.id.ft_video_close);
        return rtView;
    }

    /**
     * Returns true only when a fullscreen window was closed, so a caller can skip its own back
     * handling for that press. Orientation is first set back to portrait whenever orientationUtils
     * exists.
     */
    public boolean handleBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(activity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (videoStarted && !paused) {
            if (videoPlayer != null) {
                videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
            }
        }
    }


    /**
     * Called both when the video is closed and in onDestroy, so each step checks for null or an
     * unstarted video.
     */
    private void releaseVideo() {
        if (videoStarted) {
            if (videoPlayer != null) {
                videoPlayer.getCurrentPlayer().release();
            }
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    /**
     * If the player is null, hiding leaves paused false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again does not resume playback; it only lets rotations through.
        if (hidden) {
            if (videoPlayer != null) {
                videoPlayer.getCurrentPlayer().onVideoPause();
                paused = true;
            }
        } else {
            paused = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing the label on each resume picks up a changed user card, for example after a
        // purchase made in another screen.
        updateBuyText();
    }

    @Override
    public void initData() {
        backTitle.setTitle("训犬");
        loadFitImage(posterImageOne, R.drawable.train_p1);
        loadFitImage(posterImageTwo, R.drawable.train_p2);
        // 播放视频
        String videoUrl = "https://media.example/videos/train.mp4";
        String name = "";
        // The empty name becomes the player title, and the mask drawable is used as the thumbnail
        // until playback starts.
        playVideo(videoUrl, name, R.drawable.float_video_mask);

        // The inline player's back button is hidden; leaving fullscreen goes through
        // handleBackPressed instead.
        videoPlayer.getCurrentPlayer().getBackButton().setVisibility(View.GONE);

        // 获取价格
        VideoRepository.getBuyCardInfo("none").subscribe(res -> {
            if (res != null) {
                // get(0) assumes the list has at least one entry. The error handler is empty, so a
                // failed request leaves the label as it was.
                vipInfo = res.getVipList().get(0);
                updateBuyText();
            }
        }, e -> {

        });
    }

    /**
     * Produces one of three labels: "获取服务" for an "h5_vip" card holder, "购买" before price info
     * arrives, and otherwise a price-and-saving label. The logged-out branch gives the same result
     * as a logged-in user without that card.
     */
    private void updateBuyText() {
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getCardBean() != null && UserManager.getUser().getCardBean().getBuyid().equals("h5_vip")) {
                buyButton.setText("获取服务");
            } else {
                if (vipInfo == null) {
                    buyButton.setText("购买");
                } else {
                    // Both cost strings must parse as floats, or parseFloat throws. If
                    // calculateSaving returned "30" for cost "69", the label would read
                    // "69元购买，立省30.0元", because the float is concatenated with its decimal part.
                    float diff = Float.parseFloat(PriceUtils.calculateSaving(Float.parseFloat(vipInfo.getOriginalcost()), Float.parseFloat(vipInfo.getCost())));
                    buyButton.setText(vipInfo.getCost() + "元购买，立省" + diff + "元");
                }
            }
        } else {
            if (vipInfo == null) {
                buyButton.setText("购买");
            } else {
                float diff = Float.parseFloat(PriceUtils.calculateSaving(Float.parseFloat(vipInfo.getOriginalcost()), Float.parseFloat(vipInfo.getCost())));
                buyButton.setText(vipInfo.getCost() + "元购买，立省" + diff + "元");
            }
        }
    }

    private void loadFitImage(ImageView img, int imageId) {
        Glide.with(activity)
                .load(imageId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int targetWidth = ScreenUtils.getScreenWidth();
                int oriWidth = resource.getIntrinsicWidth();
                int oriHeight = resource.getIntrinsicHeight();
                // Height keeps the image's aspect ratio at full screen width. For example, a
                // 750×1500 image on a 1080-wide screen gets 1080*1500/750 = 2160. Multiplying
                // before dividing keeps integer division from losing the ratio.
                int height = targetWidth * oriHeight / oriWidth;
                //对ImageView的宽高进行修改
                ViewGroup.LayoutParams p = img.getLayoutParams();
                p.width = targetWidth;
                p.height = height;
                img.setImageDrawable(resource);
            }
        });
    }

    public void playVideo(String url, String name, int maskRes) {

        // PlayerFactory holds a static setting, so this engine choice applies to every player
        // built after this call.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // Rotation starts off and is switched on in onPrepared, so turning the device before the
        // video is ready does not rotate the player.
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();

        ImageView thumbImageView = new ImageView(activity);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // A failed thumbnail load is ignored, and the thumbnail view then stays blank.
            Glide.with(this).load(maskRes).into(thumbImageView);
        } catch (Exception ignore) {
        }

        Log.e(className, " getVideoUrl:" + url);
        gsyVideoOption.setThumbImageView(thumbImageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false) //旋转横竖屏时不使用传感器
                .setLockLand(false)
                .setAutoFullWithSize(true) //自动全屏
                .setShowFullAnimation(false) //全屏动画
                .setNeedLockFull(true) //锁屏
                .setUrl(url) //播放url
                .setCacheWithPlay(false) //不开启边播边缓存
                .setVideoTitle(name)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // This is the only place videoStarted becomes true, which opens the
                        // rotation path in onConfigurationChanged and the extra release in
                        // releaseVideo.
                        orientationUtils.setEnable(true);
                        videoStarted = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener((view, lock) -> {
            // Locking the screen turns rotation off and unlocking turns it back on, so a locked
            // fullscreen keeps its orientation.
            if (orientationUtils != null) {
                //配合onConfigurationChanged
                orientationUtils.setEnable(!lock);
            }
        }).build(videoPlayer);
    }
}
