// Stand-in for the Google Mobile Ads SDK's InterstitialAd: every request ends in "no fill" and
// show() does nothing (no ad service can be reached here).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(() -> adListener);
    }

    public void show() {
        // No ad is ever loaded, so there is nothing to show.
    }
}
