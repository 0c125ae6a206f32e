/*
 * Shows the activity center's two task rules in a modal system dialog; its single button only
 * dismisses it, and nothing is returned or stored.
 */
package app.common.lib.page;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 活动中心的活动规则
 */
public class RulePage {

    public static void open(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("活动规则")
                .setMessage("任务一：点击“加导师”复制导师微信并添加导师，可获得1张优惠券，每位用户仅限一次。\n\n"
                        + "任务二：每天可观看5次激励视频广告，每完整观看一次获得1张优惠券，次日重置次数。")
                .setPositiveButton("我知道了", null)
                .show();
    }
}
