/*
 * Holds process-wide ad settings as public static fields that other classes read and overwrite at
 * run time, so a change is seen by every reader at once.
 */
package com.lanberio.voteforcongress.utils;

/**
 * Ad settings read by MyApplication, kept in mutable static fields. MainActivity.applyAppSettings
 * fills them from the remote settings. A source value of 1 is AdMob, 2 is Facebook, and any other
 * value is the app's own affiliate ads.
 */
public class AdConfig {

    // No setting carries it; with no id the AdMob SDK is not initialised.
    public static String admobAppId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";

    public static String facebookNativeId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String facebookNativeBannerId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String facebookInterstitialId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Three sources per ad kind for the rotation; every default is 2.
     */
    public static int nativeAdSource1 = 2;
    public static int nativeAdSource2 = 2;
    public static int nativeAdSource3 = 2;
    public static int nativeBannerSource1 = 2;
    public static int nativeBannerSource2 = 2;
    public static int nativeBannerSource3 = 2;
    public static int interstitialSource1 = 2;
    public static int interstitialSource2 = 2;
    public static int interstitialSource3 = 2;

    // 0 turns the affiliate cards off; 1 lets the full-screen affiliate ad open.
    public static int affiliateNativeAd = 1;
    /**
     * Off by default, so the full-screen affiliate ad needs a setting of 1.
     */
    public static int affiliateInterstitialAd = 0;

    // 0 shows a loaded Facebook interstitial at once, any other value after 1000 ms.
    public static int interstitialDelay = 0;

    /**
     * Cooldown between interstitials in ms (30000 ms is 30 seconds).
     */
    public static int adDelayMillis = 30000;

    // Rotation counter shared by the three next...Source() methods in MyApplication.
    public static int adCallCounter = 0;
}
