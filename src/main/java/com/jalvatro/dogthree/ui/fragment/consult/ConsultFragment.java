/*
 * Shows two buttons that call SocialLauncher: one calls openWechatWithCopy with a null second
 * argument, the other calls openQqChat. inflateContent binds both buttons, and initListener,
 * called from SheetFragment.onStart, attaches their click handlers; initData has nothing to load.
 */
package com.jalvatro.dogthree.ui.fragment.consult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.fragment.commen.SheetFragment;

import app.helpers.SocialLauncher;

public class ConsultFragment extends SheetFragment {

    public static ConsultFragment newInstance() {
        return new ConsultFragment();
    }

    public LinearLayout wxButton;
    public LinearLayout qqButton;
    /**
     * The show path does not use this constant; SheetFragment.showSheet uses its own fixed tag.
     */
    public static final String TAG = "ConsultFragment";

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.consult_layout, container, false);
        wxButton = root.findViewById(R.id.cl_btn_of_wx);
        qqButton = root.findViewById(R.id.cl_btn_of_qq);
        return root;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        wxButton.setOnClickListener(v -> {
            SocialLauncher.openWechatWithCopy(getActivity(), null);
        });

        qqButton.setOnClickListener(v -> {
            SocialLauncher.openQqChat(getActivity());
        });
    }

}
