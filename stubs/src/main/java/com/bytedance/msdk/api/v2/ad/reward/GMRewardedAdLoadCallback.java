// Stand-in for the GroMore ad SDK's GMRewardedAdLoadCallback: result of a rewarded video load
// (loaded, then its video cached).
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
