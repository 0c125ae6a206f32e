package app.ui.videodetail;

import com.jalvatro.dogthree.ui.activity.videodetail.VideoDetailActivity;

import app.dialog.MissionDialog;
import app.helpers.RedpackHelper;
import app.helpers.RewardAdHelper;

/**
 * 视频详情页面-激励广告回调
 */
public class VideoDetailListener implements RewardAdHelper.RewardAdCallback {

    public final VideoDetailActivity activity;

    public VideoDetailListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardAdCached() {
        // The ad is shown as soon as it is cached, on this activity.
        RewardAdHelper.getInstance().showTtRewardAd(activity);
    }

    @Override
    public void onRewardAdFinished(boolean verified) {
        // The dialog opens only for a verified ad while useMission2Coupon is true. Confirm clicks
        // the watch-ad text 200 ms later through the main handler; cancel opens card purchase.
        if (verified && RedpackHelper.useMission2Coupon()) {
            MissionDialog.show(activity, new MissionDialog.Callback() {
                @Override
                public void onConfirm() {
                    VideoDetailActivity.getMainHandler(activity).postDelayed(() ->
                            VideoDetailActivity.getWatchAdText(activity).performClick(), 200);
                }

                @Override
                public void onCancel() {
                    VideoDetailActivity.startBuyCard(activity);
                }
            });
        }
    }

}
