// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK).
// This is a stand-in: the ad service is not reachable here, so the view loads no ads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

/** Banner ad view. It never receives an ad, so it stays empty and measures 0x0. */
public class AdView extends ViewGroup {
    private static final String TAG = "AdView";

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        // Both this and setAdUnitId accept new values any number of times, where the SDK's AdView
        // throws IllegalStateException on a second set.
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad service is reachable: the request is dropped and the view stays empty. */
    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "loadAd(" + adUnitId + ", " + adSize + "): ad service stand-in, no ad loaded");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
