/*
 * Adds nothing to WxPayCallback: only a constructor exists, so every result goes through the
 * inherited onSuccess and onFail.
 */
package app.shared.core.ui.fragment.pay;

import com.jalvatro.dogthree.ui.fragment.pay.PayFragment;

/**
 * Alipay result: handled as the WeChat pay result is (PayCheckActivity checks the order on the
 * server; only a failed prepay stays on the sheet with a toast).
 */
public class AliPayCallback extends WxPayCallback {

    public AliPayCallback(PayFragment payFragment) {
        super(payFragment);
    }
}
