package com.calsanex.libs.adexternal;

/**
 * Reward video callbacks: onReward once the countdown has run out.
 */
public interface IRewardVideoAdListener extends AdListener {
    /**
     * Fires at most once per show; closing early skips it.
     */
    void onReward();
}
