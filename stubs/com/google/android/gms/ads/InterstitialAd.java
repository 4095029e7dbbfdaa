/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. An ad service is not rebuilt: nothing is fetched or shown, only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd makes an ad ready; show() uses it up and, having nothing to show, tells the listener on
 * the main thread that the ad closed.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit id is ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which requests an ad over the network and may report onAdFailedToLoad, this
     * stub marks the ad ready at once and always reports success.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
