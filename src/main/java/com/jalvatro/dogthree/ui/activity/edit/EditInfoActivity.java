/*
 * Edits the saved user's avatar and nickname. initData shows the current values. A tap on the
 * avatar row opens a single-image gallery pick, and onActivityResult keeps the result in iconPath
 * and previews it. The save button checks the nickname, then shows a confirm dialog with an
 * EditInfoCallback for this screen. handleConfirm writes the values into the saved user, stores
 * it, posts RxBus code 1 and closes the screen.
 */
package com.jalvatro.dogthree.ui.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.User;
import com.jalvatro.dogthree.ui.base.BaseActivity;
import com.jalvatro.dogthree.view.BackTitle;
import com.jalvatro.dogthree.view.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.cache.RxBus;
import app.data.UserManager;
import app.ui.media.EditInfoCallback;
import app.ui.media.PictureImageEngine;
import app.utils.DialogUtils;

import java.util.List;

/**
 * 编辑个人资料：头像和昵称，确认后保存并通知个人页刷新(RxBus code 1)
 */
public class EditInfoActivity extends BaseActivity {

    public BackTitle backTitle;
    public CircleImageView iconView;
    public View iconLayout;
    public EditText nikeEdit;
    public View saveButton;
    /**
     * 新选的头像路径，未选时为null
     */
    public String iconPath;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditInfoActivity.class));
    }

    /**
     * Static and handed the activity, so a dialog callback can complete the edit. The trimmed
     * nickname always replaces the old one. The avatar changes only when a new image was picked,
     * so a null iconPath keeps the stored URL.
     */
    public static void handleConfirm(EditInfoActivity activity) {
        User user = UserManager.getUser();
        user.setNike(activity.nikeEdit.getText().toString().trim());
        if (activity.iconPath != null) {
            // The picked local file path is stored as the icon URL.
            user.setIconUrl(activity.iconPath);
        }
        UserManager.saveUser(user);
        RxBus.getInstance().postWithCode(1, true);
        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public View initView() {
        View view = inflateView(R.layout.activity_edit_info);
        backTitle = view.findViewById(R.id.aei_backtitle);
        iconLayout = view.findViewById(R.id.aei_icon_ll);
        iconView = view.findViewById(R.id.aei_icon);
        nikeEdit = view.findViewById(R.id.aei_nike);
        saveButton = view.findViewById(R.id.aei_save);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("编辑资料");
        User user = UserManager.getUser();
        // An empty or null icon URL shows the bundled default image instead of loading anything.
        if (TextUtils.isEmpty(user.getIconUrl())) {
            iconView.setImageResource(R.mipmap.default_icon);
        } else {
            Glide.with(this).load(user.getIconUrl()).into(iconView);
        }
        nikeEdit.setText(user.getNike());
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);
        iconLayout.setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.getInstance())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                // forResult(int) 的重载需要 androidx.activity 1.2，这里用同样动画的三参数版本
                .forResult(PictureConfig.CHOOSE_REQUEST, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in));
        saveButton.setOnClickListener(v -> {
            // A nickname of only spaces counts as empty, which matches the trim in handleConfirm.
            if (TextUtils.isEmpty(nikeEdit.getText().toString().trim())) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            DialogUtils.showConfirm(this, "确定保存修改吗？", new EditInfoCallback(this));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves iconPath and the preview as they
        // were.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias != null && medias.size() > 0) {
                // Only the first item is read, since the picker allows one.
                iconPath = medias.get(0).getPath();
                Glide.with(this).load(iconPath).into(iconView);
            }
        }
    }
}
