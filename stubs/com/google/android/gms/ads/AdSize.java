// Stand-in for Google Mobile Ads (not served here): an ad service that never fills; every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
