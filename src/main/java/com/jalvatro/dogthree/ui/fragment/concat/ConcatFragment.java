/*
 * Shows a fixed QR code image with a close button and a button that opens the consult sheet. Views
 * are bound in inflateContent, then SheetFragment.onStart calls initData to load the image with
 * Glide and initListener to wire both buttons.
 */
package com.jalvatro.dogthree.ui.fragment.concat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.data.bean.VideoDetailBean;
import com.jalvatro.dogthree.ui.fragment.commen.SheetFragment;
import com.jalvatro.dogthree.ui.fragment.consult.ConsultFragment;

public class ConcatFragment extends SheetFragment {

    public ViewGroup container;
    public ImageView closeButton;
    public LinearLayout otherButton;
    public ImageView qrImage;

    public static ConcatFragment newInstance() {
        return new ConcatFragment();
    }

    public VideoDetailBean.VideoinfoBean.TeacherBean teacherBean;

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.concat_layout, parent, false);
        container = root.findViewById(R.id.cl_container);
        closeButton = root.findViewById(R.id.cl_close);
        qrImage = root.findViewById(R.id.cl_img);
        otherButton = root.findViewById(R.id.cl_other);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // initData runs on every onStart, so the image load repeats each time the sheet becomes
        // visible.
        try {
            Glide.with(getActivity()).load(R.drawable.concat_qrcode).into(qrImage);
        } catch (Exception e) {
            // 图片加载失败时忽略
        }
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(v -> {
            dismiss();
        });
        otherButton.setOnClickListener(v -> {
            // Both sheets use the same tag in showSheet, so this sheet is removed in the same
            // transaction that shows the consult sheet.
            ConsultFragment.newInstance().showSheet(getActivity());
        });
    }

    @Override
    public void showSheet(FragmentActivity activity) {
        super.showSheet(activity);
    }
}
