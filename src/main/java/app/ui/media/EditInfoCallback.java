/*
 * Dialog callback for the edit-info screen: confirm calls EditInfoActivity.handleConfirm with the
 * held activity, while cancel does nothing at all.
 */
package app.ui.media;

import com.jalvatro.dogthree.ui.activity.edit.EditInfoActivity;

import app.utils.DialogUtils;

/**
 * 编辑页面-确认/取消回调
 */
public class EditInfoCallback implements DialogUtils.DialogCallback {

    public final EditInfoActivity activity;

    public EditInfoCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        EditInfoActivity.handleConfirm(activity);
    }

    @Override
    public void onCancel() {

    }

}
