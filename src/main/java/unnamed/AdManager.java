/*
 * Keeps the app's ad settings and placement ids as public mutable statics and offers one-call ad
 * loaders. Each interstitial loader builds a new ad object bound to the given activity with its id
 * and starts a load, keeping no reference. The banner loader sends a default request to an AdView
 * the caller already holds.
 */
package unnamed;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Ad switches, ids and loaders shared by the screens. The ids are placeholders: the real ones are
 * the publisher's.
 */
public class AdManager {
    /**
     * Nothing in this class reads this switch, so it only matters where callers check it.
     */
    public static boolean isActive_adMob = true;
    public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    static String FB_INTERSTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    static String ADMOB_INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static void loadFBInterstitialAds(Activity activity) {
        new InterstitialAd(activity, FB_INTERSTITIAL_AD_PUB_ID).loadAd();
    }

    public static void loadAdmobInterstitialAds(Activity activity) {
        com.google.android.gms.ads.InterstitialAd interstitialAd =
                new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_AD_UNIT_ID);
        // A default request with no targeting; the unit id must be set before loadAd, as done on
        // the line above.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadAdmobBannerAds(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
