// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK).
// This is a stand-in: the ad service is not reachable here.
package com.google.android.gms.ads;

/** Size of a banner ad, in density-independent pixels. */
public final class AdSize {
    /** Standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * No getWidth or getHeight here, unlike the SDK's AdSize.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
