/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls, showing nothing and using no network.
 */
package com.facebook.ads;

import android.content.Context;

/** Reports its ads loaded at once, so the screens' own native-ad code runs. */
public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once and never calls onAdError; the SDK loads asynchronously over the
     * network.
     */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        listener.onAdsLoaded();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
