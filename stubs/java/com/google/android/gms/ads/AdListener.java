// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks the stand-in ad views call
// (no ad service can be reached here, so only onAdFailedToLoad is ever called).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
