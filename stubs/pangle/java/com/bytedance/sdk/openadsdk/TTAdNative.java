// Stands in for Pangle's TTAdNative: a load answers on the main looper, first loaded then cached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    static final int ERROR_NOT_INIT = 4000;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Every load after init succeeds here without any request, whereas the Pangle SDK fetches
        // ads over the network and can report a no-fill error.
        main.post(() -> {
            if (!TTAdSdk.initialized) {
                listener.onError(ERROR_NOT_INIT, "sdk not initialized");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            main.post(listener::onRewardVideoCached);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.initialized) {
                listener.onError(ERROR_NOT_INIT, "sdk not initialized");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
