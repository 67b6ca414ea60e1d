/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
 * calls, showing nothing and using no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A blank banner, inflated from the layouts. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, while the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
