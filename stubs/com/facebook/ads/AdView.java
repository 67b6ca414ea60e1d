/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls, showing nothing and using no network.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A blank banner. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here; the real SDK requests and shows a banner.
     */
    public void loadAd() {
    }
}
