// Stand-in for the GroMore ad SDK's GMInterstitialFullAdLoadCallback: result of a full-screen
// interstitial load (loaded, then its media cached).
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {
    void onInterstitialFullLoadFail(AdError adError);

    void onInterstitialFullAdLoad();

    void onInterstitialFullCached();
}
