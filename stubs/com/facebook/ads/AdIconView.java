// Stand-in for Facebook Audience Network's com.facebook.ads.AdIconView (ad service not rebuilt): an
// empty view, so layouts holding it inflate.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws nothing; the SDK's view shows the ad's icon.
 */
public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
