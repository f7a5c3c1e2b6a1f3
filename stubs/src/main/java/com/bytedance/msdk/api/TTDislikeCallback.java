// Stand-in for the GroMore ad SDK's TTDislikeCallback: the ad's "not interested" choice.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
