/*
 * Plain stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads), a library that no
 * package registry here serves. Written from what this app's callers need; carries no targeting.
 */
package com.google.android.gms.ads;

/**
 * An ad request. It holds nothing; it only exists to be passed to InterstitialAd.loadAd.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
