/*
 * Builds its body in code with no layout file: a single checkbox, padded 20 dp left and right,
 * sits under the message. The caller gets no return value and learns everything through Callback.
 * The box's state is never read back, so a caller that needs it must keep the last onNoMoreChecked
 * value, which can arrive several times before any button is pressed.
 */
package app.shared.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

import app.utils.DensityUtils;

/**
 * Asked when leaving a video after the buy button was used: leave, buy, or close (back);
 * the "don't show again" box reports each change.
 */
public class ExitDialog {

    public static void show(Activity activity, Callback callback) {
        CheckBox noMore = new CheckBox(activity);
        noMore.setText("不再提示");
        noMore.setOnCheckedChangeListener((button, checked) -> callback.onNoMoreChecked(checked));
        // dp2px converts to pixels so the gap looks alike on every screen density; at density 3,
        // for example, 20 dp becomes 60 px.
        int pad = DensityUtils.dp2px(activity, 20);
        noMore.setPadding(pad, 0, pad, 0);
        new AlertDialog.Builder(activity)
                .setTitle("确定离开吗？")
                .setMessage("购买后即可观看完整课程")
                .setView(noMore)
                .setPositiveButton("去购买", (dialog, which) -> callback.onBuy())
                .setNegativeButton("离开", (dialog, which) -> callback.onExit())
                .setOnCancelListener(dialog -> callback.onClose())
                .show();
    }

    public interface Callback {
        void onClose();

        void onExit();

        void onBuy();

        void onNoMoreChecked(boolean checked);
    }
}
