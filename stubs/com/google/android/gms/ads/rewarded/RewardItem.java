// Stand-in for the ads SDK (not served here): an ad service that fills every request, offline.
package com.google.android.gms.ads.rewarded;

/** What the user earns by watching a rewarded ad to its end. */
public interface RewardItem {}
