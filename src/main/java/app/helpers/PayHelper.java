/*
 * Runs one WeChat or Alipay payment at a time and reports its outcome through a PayCallback. A pay
 * call stores the order parameters in shared fields, asks the server for a prepay order, then
 * hands that order to the matching payment SDK. The outcome returns through onWxResponse for
 * WeChat or an Alipay result map, and checkPaymentStatus can later ask the server about the last
 * prepared order. The paying flag blocks overlapping payments, and every path ends in finishPay,
 * which resets that flag, calls the callback and disposes pending subscriptions.
 */
package app.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.data.bean.AliBean;
import com.jalvatro.dogthree.data.bean.WxBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.data.VideoRepository;
import app.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;

public class PayHelper {

    public static final String TAG = "PayHelper";
    // 支付请求失败
    public static final int STATUS_REQUEST_FAILED = 0;
    // 支付失败
    public static final int STATUS_PAY_ERROR = 1;
    // 未识别的响应
    public static final int STATUS_UNKNOWN_RESP = 2;
    // 支付失败内容有误
    public static final int STATUS_RESP_ERROR = 3;
    // 未支付
    public static final int STATUS_UNPAID = 4;
    // 检测异常
    public static final int STATUS_CHECK_ERROR = 5;

    public static volatile PayHelper instance;
    public PayCallback callback;//回调
    public String unionId;
    public String cardId;
    public String videoId;
    public String shopId;
    public String payType;
    /**
     * After a successful prepay only one of wxPrepare and aliPrepare is non-null;
     * checkPaymentStatus reads whichever is set to find the order id.
     */
    public WxBean.PrepareBean wxPrepare;
    public AliBean.PrepareBean aliPrepare;
    /**
     * Holds every in-flight request; finishPay clears it, which disposes all of them at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public String from;
    /**
     * True from setPayParams until finishPay, or until the WeChat request has been sent; while
     * true, new pay calls are ignored without any callback.
     */
    public boolean paying = false;

    /**
     * Lazy double-checked singleton; instance is volatile so the constructed object is visible to
     * other threads.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    public void payWx(String unionId, String cardId, String videoId, String shopId, String from,
                      int payType, PayCallback callback) {
        // If a payment is already running, setPayParams returns false and nothing is requested or
        // reported.
        if (setPayParams(unionId, cardId, videoId, shopId, from, payType, callback))
            requestWxPrepare();
    }

    public void payAli(Activity activity, String unionId, String cardId, String videoId, String shopId, String from,
                       int payType, PayCallback callback) {
        if (setPayParams(unionId, cardId, videoId, shopId, from, payType, callback))
            requestAliPrepare(activity);
    }

    // 检测支付结果
    public void checkPaymentStatus(PayCallback callback) {
        // Replaces the stored callback, so the result goes to this caller. The ids sent to the
        // server are the ones stored by the last setPayParams call.
        this.callback = callback;
        String orderId;
        if (wxPrepare != null) {
            orderId = wxPrepare.getContent().getOrderid();
        } else {
            if (aliPrepare != null) {
                orderId = aliPrepare.getContent().getOrderid();
            } else {
                // No prepared order exists, so unpaid is reported without contacting the server.
                finishPay(STATUS_UNPAID);
                return;
            }
        }
        Disposable disposable = VideoRepository.checkPay(unionId, cardId, videoId, orderId)
                .subscribe(jsonElement -> {
                    try {
                        // Only the string "1" counts as paid; a missing field or a non-object body
                        // throws and ends as STATUS_CHECK_ERROR.
                        if (jsonElement.getAsJsonObject().get("isPaySuccess").getAsString().equals("1"))
                            finishPay(PayCallback.STATUS_SUCCESS);
                        else
                            finishPay(STATUS_UNPAID);
                    } catch (Exception e) {
                        finishPay(STATUS_CHECK_ERROR);
                    }
                }, throwable -> finishPay(STATUS_CHECK_ERROR));
        disposables.add(disposable);
    }

    // 处理微信返回结果
    public void onWxResponse(BaseResp baseResp) {
        // Only a response of type 5 is handled as a payment result; there errCode 0 means success
        // and any other code becomes STATUS_RESP_ERROR.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                finishPay(PayCallback.STATUS_SUCCESS);
            } else {
                finishPay(STATUS_RESP_ERROR);
            }
        } else {
            finishPay(STATUS_UNKNOWN_RESP);
        }
    }

    // 发起起微信支付请求
    private void requestWxPrepare() {
        Disposable disposable = VideoRepository.prepayWx(unionId, cardId, videoId, shopId, from, payType)
                .subscribe(prepareBean -> {
                    // Any result other than "ok" fails the request; an exception thrown in this
                    // consumer, such as from a null result, is routed by RxJava to the error
                    // handler below.
                    if (prepareBean.getResult().equals("ok")) {
                        wxPrepare = prepareBean;
                        // Clearing the other prepare keeps checkPaymentStatus from using an order
                        // id left over from an earlier Alipay attempt.
                        aliPrepare = null;
                        invokeWxPay();
                    } else {
                        finishPay(STATUS_REQUEST_FAILED);
                    }
                }, throwable -> {
                    Log.e(TAG, " :" + throwable.getMessage());
                    finishPay(STATUS_REQUEST_FAILED);
                });
        disposables.add(disposable);
    }

    // 发起微信支付请求
    private void invokeWxPay() {
        try {
            WxBean.PrepareBean.ContentBean content = wxPrepare.getContent();
            // Each request field is copied from the server's prepay content; any exception while
            // reading them ends as STATUS_PAY_ERROR.
            PayReq request = new PayReq();
            request.appId = content.getAppId();
            request.partnerId = content.getPartnerId();
            request.prepayId = content.getPrepayId();
            request.packageValue = content.getPackageX();
            request.nonceStr = content.getNonceStr();
            request.timeStamp = content.getTimeStamp();
            request.sign = content.getSign();
            // sendReq only hands the request over; the payment outcome arrives later through
            // onWxResponse.
            Log.e(TAG, " dealPay:" + MyApplication.wxApi.sendReq(request));
            // WeChat may never answer (not installed, or left without paying): a new payment may start.
            paying = false;
        } catch (Exception e) {
            finishPay(STATUS_PAY_ERROR);
        }
    }

    // 发起起支付宝支付请求
    private void requestAliPrepare(Activity activity) {
        Disposable disposable = VideoRepository.prepayAli(unionId, cardId, videoId, shopId, from, payType)
                .subscribe(prepareBean -> {
                    if (prepareBean.getResult().equals("ok")) {
                        aliPrepare = prepareBean;
                        wxPrepare = null;
                        invokeAliPay(activity);
                    } else {
                        finishPay(STATUS_REQUEST_FAILED);
                    }
                }, throwable -> {
                    Log.e(TAG, " :" + throwable.getMessage());
                    finishPay(STATUS_REQUEST_FAILED);
                });
        disposables.add(disposable);
    }

    // 发起支付宝支付请求
    private void invokeAliPay(Activity activity) {
        try {
            // payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and the
            // result map is handled on the main thread.
            Disposable disposable = Observable.<Map<String, String>>create(emitter -> {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(aliPrepare.getContent().getOrderInfo(), true);
                emitter.onNext(result);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Map<String, String>>() {
                        @Override
                        public void accept(Map<String, String> stringStringMap) {
                            if (stringStringMap == null) {
                                return;
                            }

                            String resultStatus = "";
                            String result = "";
                            Set<String> keySet = stringStringMap.keySet();
                            // Only the resultStatus and result keys are read; a key that is absent
                            // leaves its value as an empty string.
                            for (String key : keySet) {
                                if (TextUtils.equals(key, "resultStatus")) {
                                    resultStatus = stringStringMap.get(key);
                                } else if (TextUtils.equals(key, "result")) {
                                    result = stringStringMap.get(key);
                                }
                            }

                            // Only "9000" is treated as success; any other or missing status ends
                            // as STATUS_PAY_ERROR, and result is only logged.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Log.e(TAG, " dealPayOfAli:" + result);
                                dispatchResult(PayHelper.this, PayCallback.STATUS_SUCCESS);
                            } else {
                                Log.e(TAG, " resultStatus:" + resultStatus + "-" + result);
                                dispatchResult(PayHelper.this, STATUS_PAY_ERROR);
                            }
                        }
                    }, throwable -> {
                        Log.e(TAG, " throwable:" + throwable.getMessage());
                        finishPay(STATUS_PAY_ERROR);
                    });
            disposables.add(disposable);
        } catch (Exception e) {
            finishPay(STATUS_PAY_ERROR);
        }

    }

    // 设置支付参数，支付中则返回false
    private boolean setPayParams(String unionId, String cardId, String videoId, String shopId,
                              String from, int payType, PayCallback callback) {
        // A second pay call during a running payment is dropped here without calling its callback.
        if (paying) {
            Log.e(TAG, "pay: isPaying...");
            return false;
        }

        paying = true;
        this.callback = callback;
        this.unionId = unionId;
        this.cardId = cardId;
        this.videoId = videoId;
        this.shopId = shopId;
        this.from = from;
        // Example: payType 2 is stored as the string "2" that is later passed to VideoRepository.
        this.payType = "" + payType;
        return true;
    }

    // 销毁连接
    private void clearDisposables() {
        disposables.clear();
    }

    // 支付结束，回调支付结果
    private void finishPay(int status) {
        // Order: paying is reset, then exactly one callback method runs, then every subscription
        // in disposables is disposed, including any request still running.
        paying = false;
        if (status == PayCallback.STATUS_SUCCESS) {
            callback.onSuccess();
        } else {
            callback.onFail(status);
        }
        clearDisposables();
    }

    /**
     * Static route to finishPay, called from the Alipay consumer with PayHelper.this.
     */
    public static void dispatchResult(PayHelper instance, int resultCode) {
        instance.finishPay(resultCode);
    }

    public interface PayCallback {
        /**
         * STATUS_SUCCESS is -1 so it never collides with PayHelper's failure codes 0 to 5;
         * finishPay compares against it to choose onSuccess or onFail.
         */
        int STATUS_SUCCESS = -1;
        void onSuccess();
        void onFail(int status);
    }
}
