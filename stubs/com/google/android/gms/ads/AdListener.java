/*
 * Plain stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads), a library that no
 * package registry here serves. Written from what this app's callers need; shows no ads.
 */
package com.google.android.gms.ads;

/**
 * Receives the events of an InterstitialAd. Every method does nothing unless overridden.
 */
public class AdListener {

    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
