// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (ad service not rebuilt).
package com.facebook.ads;

/**
 * Declares no methods, whereas the SDK's Ad declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
