/*
 * Loads and shows rewarded video ads from two ad SDKs, TT and GDT, through one shared singleton,
 * and reports the result through RewardAdCallback. Each network follows the same order.
 * loadTtRewardAd or loadGdtRewardAd resets that network's reward flag and registers its listeners.
 * The cached callback then tells the caller the ad can be shown, and showTtRewardAd or
 * showGdtRewardAd plays it. The reward flags set during playback are kept in public instance
 * fields and read when the ad closes, so a successful reward is reported only after close.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalvatro.dogthree.MyApplication;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * 奖励广告帮助类
 *
 */
public class RewardAdHelper {
    public static final String TAG = "RewardAdHelper";
    public TTAdNative adNative;
    /**
     * Set by the TT load listener and cleared by showTtRewardAd, so it holds an ad only between a
     * successful load and its one show.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Set from onRewardVerify during playback and read in onAdClose. It is reset at each load and
     * after a verified close, so a later ad cannot inherit an earlier reward.
     */
    public boolean rewardVerified;

    /**
     * Makes the "downloading" toast appear once per active download; only onIdle sets it back to
     * false.
     */
    public  boolean downloading=false;

    /**
     * GDT counterpart of rewardVerified: set by onReward, read and cleared on close, and reset at
     * each load and on error.
     */
    public  boolean gdtRewarded;
    public RewardVideoAD gdtRewardVideoAd;
    public boolean gdtAdLoaded;  //广点通广告是否加载完成
    public boolean gdtVideoCached; //广点通视频素材是否缓存完成


    /**
     * Binds the TT ad loader to the application-wide context from MyApplication. Field
     * initializers, including adSlot, have already run when this body executes.
     */
    public RewardAdHelper() {
        adNative = TTAdSdk.getAdManager().createAdNative(MyApplication.appContext);
    }

    /**
     * Fixed request parameters shared by every loadTtRewardAd call: empty reward name and user id,
     * zero reward amount, orientation 1. Changing them affects all later TT loads.
     */
    public final AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("YOUR_TT_CODE_ID")
            .setSupportDeepLink(true)
            .setRewardName("")
            .setRewardAmount(0)
            .setUserID("")
            .setMediaExtra("media_extra")
            .setOrientation(1)
            .build();

    public static  RewardAdHelper instance;

    /**
     * Lazily creates the single shared helper. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static RewardAdHelper getInstance() {
        if (instance == null) {
            synchronized (RewardAdHelper.class) {
                if (instance == null) {
                    instance = new RewardAdHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 加载广告
     *
     */
    public void loadTtRewardAd(RewardAdCallback callback) {
        // Clears any reward left from a previous ad before requesting a new one. The SDK then
        // calls onRewardVideoAdLoad with the ad, and onRewardVideoCached tells the caller it may
        // call showTtRewardAd. A load error is only logged, and the callback is not called.
        rewardVerified = false;
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG," 请求视频广告错误:" + code + message);
            }

            @Override
            public void onRewardVideoCached() {
                callback.onRewardAdCached();
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // describeType turns the SDK type code into a readable label, used only for this
                // log line.
                Log.e(TAG," 广告类型:" + describeType(ad.getRewardVideoAdType()));

                // Kept for showTtRewardAd; the interaction and download listeners attached below
                // stay with this ad object.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // A verified reward is reported only on close. The flag is reset so that a
                        // second close event cannot report it twice. Closing without a verified
                        // reward produces no callback here.
                        if(rewardVerified) {
                            rewardVerified = false;
                            callback.onRewardAdFinished(true);
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e(TAG,"视频播放完成后，奖励验证回调:"+rewardVerify+" amount:"+rewardAmount+" name:"+rewardName);
                        // Records the result for onAdClose. A failed verification is reported at
                        // once with false, so the caller gets false before close, but true only
                        // after close.
                        rewardVerified = rewardVerify;
                        if (!rewardVerify) {
                            callback.onRewardAdFinished(false);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading=false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // onDownloadActive fires repeatedly with progress, so the toast is shown
                        // only on the first event; the flag stays true until onIdle.
                        if(!downloading) {
                            downloading=true;
                            Toast.makeText(MyApplication.appContext, "下载中，点击下载区域暂停", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The paused, failed, installed and finished events toast every time they
                    // fire, and none of them resets downloading.
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(MyApplication.appContext, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(MyApplication.appContext, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                        Toast.makeText(MyApplication.appContext, "安装完成，点击下载区域打开", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(MyApplication.appContext, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG).show();

                    }
                });

            }

        });
    }
    /**
     * Type codes 0, 1 and 2 get named labels; any other value, e.g. 5, gives the unknown label
     * with 5 appended.
     */
    private String describeType(int adType) {
        String type;
        switch (adType) {
            case 0:
                type = "普通激励视频，type=" + adType;
                break;
            case 1:
                type = "Playable激励视频，type=" + adType;
                break;
            case 2:
                type = "纯Playable，type=" + adType;
                break;
            default:
                type = "未知类型+type=" + adType;
                break;
        }
        return type;
    }

    /**
     * Needs a completed loadTtRewardAd, because rewardVideoAd is null before the first load and
     * after each show. Clearing it after showing means each loaded ad is shown once, and a new
     * load is needed for the next one.
     */
    public void showTtRewardAd(Activity activity) {
        rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        rewardVideoAd = null;
    }


    /**
     * Builds a fresh GDT ad object on every load, replacing the previous one, and resets
     * gdtRewarded. Unlike the TT path, an error at any stage reports false through the callback.
     */
    public void loadGdtRewardAd(Context context, final RewardAdCallback callback) {
        gdtRewarded = false;


        gdtRewardVideoAd = new RewardVideoAD(context, "YOUR_GDT_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                //广告加载成功
                gdtAdLoaded = true;
            }

            @Override
            public void onVideoCached() {
                //视频素材缓存完成
                gdtVideoCached = true;
                // Caching is the readiness signal: once onRewardAdCached arrives, the caller may
                // call showGdtRewardAd.
                callback.onRewardAdCached();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                //视频播放达到激励条件回调
                gdtRewarded = true;
            }

            @Override
            public void onADClick() {
                //用户点击了广告
            }

            @Override
            public void onVideoComplete() {
                //视频素材播放完毕
            }

            @Override
            public void onADClose() {
                //广告被关闭
                if(gdtRewarded) {
                    // Reset after reporting so the reward is delivered once. Closing without
                    // onReward gives no callback.
                    gdtRewarded = false;
                    callback.onRewardAdFinished(true);
                }
            }

            @Override
            public void onError(AdError error) {

                gdtRewarded = false;
                //广告流程出错
                Log.e(TAG," 广告加载失败:"+error.getErrorMsg());
                // Reached for both load and playback failures, so the caller receives false in
                // either case.
                callback.onRewardAdFinished(false);
            }
        });
        // Cleared after the new ad object exists and just before loadAD. showGdtRewardAd therefore
        // refuses to show until onADLoad for this load sets gdtAdLoaded again.
        gdtAdLoaded = false;
        gdtVideoCached = false;
        gdtRewardVideoAd.loadAD();


    }


    /**
     * Shows the loaded GDT ad at most once, within its validity window. It requires gdtAdLoaded.
     * An ad already shown, or one within one second of its expiry timestamp, gets the expired
     * toast instead.
     */
    public void showGdtRewardAd() {
        if (gdtAdLoaded) {
            if (!gdtRewardVideoAd.hasShown()) {
                // 过期前一秒内不再展示
                if (SystemClock.elapsedRealtime() < (gdtRewardVideoAd.getExpireTimestamp() - 1000)) {
                    gdtRewardVideoAd.showAD();
                } else {
                    Toast.makeText(MyApplication.appContext, "广告已过期", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e(TAG, "此广告展示过");
                Toast.makeText(MyApplication.appContext, "广告已过期", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When the ad is not loaded yet, this is only logged; the caller gets no callback and
            // no toast.
            Log.e(TAG, "广告还未加载完毕");
        }
    }


    /**
     * Shared by both networks. onRewardAdCached means the ad can now be shown.
     * onRewardAdFinished(true) means a reward was earned and the ad was closed. false means TT
     * verification failed or a GDT error occurred.
     */
    public interface RewardAdCallback {
        void onRewardAdFinished(boolean verified);
        void onRewardAdCached();
    }

}
