// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (ad service not rebuilt).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    /**
     * Drops both arguments; the SDK keeps them for getErrorCode and getErrorMessage.
     */
    public AdError(int errorCode, String errorMessage) {
    }
}
