/*
 * Replaces the system clipboard's primary clip with the text as plain text labelled "text", using
 * the application context so no Activity is needed.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalvatro.dogthree.MyApplication;

public class ClipboardUtil {

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
