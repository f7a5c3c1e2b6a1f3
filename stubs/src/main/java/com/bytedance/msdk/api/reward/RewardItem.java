// Stand-in for the GroMore ad SDK's RewardItem: the reward a rewarded ad grants.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
