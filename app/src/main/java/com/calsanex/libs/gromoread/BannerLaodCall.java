/*
 * Callbacks a banner uses to report its load or show outcome to its owner.
 */
package com.calsanex.libs.gromoread;

 interface BannerLaodCall {
    void loadOk(BaseBannerAd bannerAd);

    void loadErr(BaseBannerAd bannerAd);
}
