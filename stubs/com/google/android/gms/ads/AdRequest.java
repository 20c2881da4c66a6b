// Stand-in for Google Mobile Ads (not served here): an ad service that never fills; every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
