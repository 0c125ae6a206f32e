/*
 * Payment sheet that starts a WeChat or Alipay order through the PayHelper singleton. newInstance
 * packs the five order values into arguments, and initData copies them into fields. Each button
 * passes those fields plus the current user id, with a callback wrapping this sheet. payWithCheck
 * closes the sheet and opens PayCheckActivity for the same buyId.
 */
package com.jalvatro.dogthree.ui.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.activity.paycheck.PayCheckActivity;
import com.jalvatro.dogthree.ui.fragment.commen.SheetFragment;

import app.data.UserManager;
import app.helpers.PayHelper;
import app.shared.core.ui.fragment.pay.AliPayCallback;
import app.shared.core.ui.fragment.pay.WxPayCallback;

public class PayFragment extends SheetFragment {

    public static final String TAG = "PayFragment";
    public int redpackNum;
    public String buyId;
    public String workId;
    public String addBuyId;
    public String discount;
    public View wxPayButton;
    public View aliPayButton;

    public static PayFragment newInstance(String buyId, String workId, String addBuyId, String discount, int redpackNum) {
        PayFragment payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("redpackNum", redpackNum);
        bundle.putString("buyId", buyId);
        bundle.putString("workId", workId);
        bundle.putString("addBuyId", addBuyId);
        bundle.putString("discount", discount);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    public void initListener() {
        wxPayButton.setOnClickListener(v -> {
            // The user id is read from UserManager at click time, so a saved user is a
            // precondition for showing this sheet; the fields are filled only by initData.
            PayHelper.getInstance().payWx(UserManager.getUser().getUserId(), buyId, workId, addBuyId, discount, redpackNum, new WxPayCallback( this));
        });
        aliPayButton.setOnClickListener(v -> {
            // The Alipay call also needs the host activity, taken from getActivity() at click
            // time.
            PayHelper.getInstance().payAli(getActivity(), UserManager.getUser().getUserId(), buyId, workId, addBuyId, discount, redpackNum, new AliPayCallback(this));
        });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // A missing redpackNum falls back to 0, while missing strings stay null and are passed
            // on to PayHelper as null.
            redpackNum = getArguments().getInt("redpackNum", 0);
            buyId = getArguments().getString("buyId");
            workId = getArguments().getString("workId");
            addBuyId = getArguments().getString("addBuyId");
            discount = getArguments().getString("discount");
        }
    }

    @Override
    public void showSheet(FragmentActivity activity) {
        super.showSheet(activity);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.pay_layout, group, false);
        wxPayButton = view.findViewById(R.id.pal_wx);
        aliPayButton = view.findViewById(R.id.pal_ali);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Static forwarder into the private step below, which starts PayCheckActivity with buyId and
     * then dismisses this sheet.
     */
    public static void payWithCheck(PayFragment payFragment) {
        payFragment.applyWindowParams();
    }

    private void applyWindowParams() {
        PayCheckActivity.start(getActivity(), buyId);
        dismiss();
    }

}
