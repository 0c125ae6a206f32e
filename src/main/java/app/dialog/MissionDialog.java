/*
 * Builds and shows the dialog at once and returns. Each button calls exactly one Callback method,
 * and closing it with back or an outside tap calls neither.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells that the reward ad granted a coupon; confirm watches another ad, cancel goes to buying.
 */
public class MissionDialog {

    public static void show(Activity activity, Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("任务完成")
                .setMessage("恭喜获得1张优惠券，购买课程时可抵扣。再看一个视频广告可以继续领取。")
                .setPositiveButton("再看一个", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("去购买", (dialog, which) -> callback.onCancel())
                .show();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
