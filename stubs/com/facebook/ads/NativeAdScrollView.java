/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls, showing nothing and using no network.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A blank row of native ads. */
public class NativeAdScrollView extends View {
    /**
     * Shows nothing; the SDK's view fills itself with the manager's ads.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
