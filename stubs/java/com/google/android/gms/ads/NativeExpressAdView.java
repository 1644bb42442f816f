// Stand-in for the Google Mobile Ads SDK's NativeExpressAdView: like the banner AdView, an empty
// view whose every request ends in "no fill" (no ad service can be reached here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
