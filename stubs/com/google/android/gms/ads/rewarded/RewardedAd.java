// Stand-in for the ads SDK (not served here): an ad service that fills every request, offline.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Loads at once; its callbacks are told on the main thread, as from a real service. */
public final class RewardedAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {}

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
        mainThread.post(callback::onRewardedAdLoaded);
    }

    /** The user watches the ad to its end, so the reward is earned before it closes. */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        mainThread.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {});
            callback.onRewardedAdClosed();
        });
    }
}
