/*
 * Plain stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads), a library that
 * no package registry here serves. Written from what this app's callers need: no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full screen ad that never loads. loadAd reports "no fill" to the listener on the main thread,
 * isLoaded() is always false and show() does nothing.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no ad server, so every request fails with no fill. The listener is called later on
     * the main looper, as a real request would answer asynchronously.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3 /* no fill */);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
