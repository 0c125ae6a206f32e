/*
 * Shows a confirm dialog with a fixed title and fixed button texts, where only the message comes
 * from the caller. Each button calls one DialogCallback method, and back or an outside tap calls
 * neither.
 */
package app.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确认对话框
 */
public class DialogUtils {

    public static void showConfirm(Context context, String message, DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onCancel())
                .show();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
