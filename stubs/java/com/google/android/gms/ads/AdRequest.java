// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK).
// This is a stand-in: the ad service is not reachable here.
package com.google.android.gms.ads;

/** An ad request; carries no targeting in this stand-in. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
