/*
 * Holds the PayFragment the payment started from and passes it to the static
 * PayFragment.payWithCheck on every outcome except STATUS_REQUEST_FAILED.
 */
package app.shared.core.ui.fragment.pay;

import android.widget.Toast;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.ui.fragment.pay.PayFragment;

import app.helpers.PayHelper;

/**
 * WeChat pay result: PayCheckActivity checks the order on the server; only a failed prepay
 * (no order) stays on the sheet with a toast.
 */
public class WxPayCallback implements PayHelper.PayCallback {

    public final PayFragment payFragment;

    public WxPayCallback(PayFragment payFragment) {
        this.payFragment = payFragment;
    }

    @Override
    public void onSuccess() {
        PayFragment.payWithCheck(payFragment);
    }

    @Override
    public void onFail(int status) {
        // Every other failure status still falls through to the server check, so the client's
        // status alone never ends the flow. The application context lets the toast show without
        // the fragment's activity.
        if (status == PayHelper.STATUS_REQUEST_FAILED) {
            Toast.makeText(MyApplication.appContext, "下单失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        PayFragment.payWithCheck(payFragment);
    }
}
