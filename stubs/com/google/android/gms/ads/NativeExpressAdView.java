// Stand-in for the ads SDK (not served here): an ad service that fills every request, offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final VideoController videoController = new VideoController();
    private VideoOptions videoOptions;
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoOptions getVideoOptions() {
        return videoOptions;
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports onAdLoaded via the main looper and fetches nothing, whereas the SDK requests
     * an ad over the network and can report failure.
     */
    public void loadAd(AdRequest request) {
        mainThread.post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
