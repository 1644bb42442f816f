// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request built by its Builder
// (no ad service can be reached here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    private AdRequest() {
    }

    // Every request of the stand-in ad views ends in "no fill" on the main thread. The listener is
    // read when the answer runs, since callers may set it after loadAd.
    static void answerNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = listener.get();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
