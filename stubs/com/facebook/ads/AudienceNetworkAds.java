// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (ad service not
// rebuilt).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing; the SDK initializes itself here.
     */
    public static void initialize(Context context) {
    }
}
