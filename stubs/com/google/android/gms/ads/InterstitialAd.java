// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (ad service not
// rebuilt): every load ends later, on the main thread, in onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The failure goes to the listener set when it is delivered, as the SDK does. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Always false in this stub, and show() does nothing, whereas the SDK returns true once an ad
     * has loaded and then displays it.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
