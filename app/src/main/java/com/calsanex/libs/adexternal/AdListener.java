package com.calsanex.libs.adexternal;

/**
 * Callbacks of a house ad.
 */
public interface AdListener {
    /**
     * Called once the ad's image has loaded and it is displayed.
     */
    void onAdShow();

    void onAdFailed(String error);

    void onAdClick();

    void onAdClose();
}
