// Stand-in for the Google Mobile Ads SDK (not served here): serves a blank ad.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the screen, unlike the SDK: width 320 gives height 50.
        int height = Math.round(width / 6.4f);
        return new AdSize(width, Math.max(50, Math.min(90, height)));
    }
}
