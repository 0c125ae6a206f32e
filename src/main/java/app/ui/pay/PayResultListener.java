/*
 * Updates the payment-check screen when PayHelper reports a result. Both outcomes dismiss the
 * progress dialog, show the views from getWxButton and getQqButton, and set the title, contact
 * text and result image. They then post code 2 on RxBus, with true on success and false on
 * failure.
 */
package app.ui.pay;

import android.view.View;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.activity.paycheck.PayCheckActivity;

import com.bumptech.glide.Glide;
import app.cache.RxBus;
import app.helpers.PayHelper;

/**
 * 下单结果通知
 */
public class PayResultListener implements PayHelper.PayCallback {

    public final PayCheckActivity activity;
    public final String payType;

    public PayResultListener(PayCheckActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onSuccess() {
        PayCheckActivity.getProgressDialog(activity).dismiss();
        PayCheckActivity.getWxButton(activity).setVisibility(View.VISIBLE);
        PayCheckActivity.getQqButton(activity).setVisibility(View.VISIBLE);
        PayCheckActivity.getBackTitle(activity).setTitle("支付成功");
        // A payType containing vip gets the 直播 text; null or any other type falls to the 商城 text.
        if (payType != null && payType.contains("vip")) {
            PayCheckActivity.getConcatView(activity).setText("请通过微信联系我们的客服领取直播权益，或直接打开QQ进行对话");
        } else {
            PayCheckActivity.getConcatView(activity).setText("请通过微信联系我们的客服领取商城权益，或直接打开QQ进行对话");
        }
        Glide.with(activity).load(R.drawable.pay_success).into(PayCheckActivity.getResultImage(activity));
        // Subscribers to code 2 receive true here and false from onFail, which tells them the
        // outcome.
        RxBus.getInstance().postWithCode(2, true);
    }

    @Override
    public void onFail(int errCode) {
        PayCheckActivity.getProgressDialog(activity).dismiss();
        PayCheckActivity.getWxButton(activity).setVisibility(View.VISIBLE);
        PayCheckActivity.getQqButton(activity).setVisibility(View.VISIBLE);
        PayCheckActivity.getBackTitle(activity).setTitle("支付失败");
        // The failure text is the same whatever payType holds.
        PayCheckActivity.getConcatView(activity).setText("请通过微信联系我们的客服进行查询，或直接打开QQ进行对话");
        Glide.with(activity).load(R.drawable.pay_fail).into(PayCheckActivity.getResultImage(activity));
        RxBus.getInstance().postWithCode(2, false);
    }

}
