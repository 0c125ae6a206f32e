// Stands in for GDT's RewardVideoAD: loads and caches on the main looper, stays valid for
// VALID_MS; showing plays nothing and reports shown, exposed, completed, rewarded and closed.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    static final long VALID_MS = 30 * 60 * 1000;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    /**
     * The context and posId are ignored here, unlike GDT, where posId selects the ad placement
     * that loadAD requests.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (!GDTADManager.getInstance().isInitialized()) {
                listener.onError(new AdError(2001, "sdk not initialized"));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            main.post(listener::onVideoCached);
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the SystemClock.elapsedRealtime() clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        main.post(listener::onADShow);
        main.post(listener::onADExpose);
        main.post(listener::onVideoComplete);
        main.post(listener::onReward);
        main.post(listener::onADClose);
    }
}
