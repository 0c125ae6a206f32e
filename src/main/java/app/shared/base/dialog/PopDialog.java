/*
 * The dialog appears at once with the entry's title, while Glide fills the ImageView
 * asynchronously from imgUrl, so the picture may show up a moment later. Only the positive button
 * acts; cancel just dismisses.
 */
package app.shared.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;

/**
 * Offers the pop video (title and picture) after a free video ends; "watch" runs onOpen.
 */
public class PopDialog {

    public static void show(Activity activity, VideoDetailBean.PopinfoBean popInfo, Runnable onOpen) {
        ImageView picture = new ImageView(activity);
        // Lets the view keep the picture's aspect ratio when the dialog sizes it.
        picture.setAdjustViewBounds(true);
        Glide.with(activity).load(popInfo.getImgUrl()).into(picture);
        new AlertDialog.Builder(activity)
                .setTitle(popInfo.getTitle())
                .setView(picture)
                .setPositiveButton("立即观看", (dialog, which) -> onOpen.run())
                .setNegativeButton("取消", null)
                .show();
    }
}
