// Stand-in for the ads SDK (not served here): an ad service that fills every request, offline.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    /** The stand-in needs no network and no set-up. */
    public static void initialize(Context context, String applicationCode) {}
}
