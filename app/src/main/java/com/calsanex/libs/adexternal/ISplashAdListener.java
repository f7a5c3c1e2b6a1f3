package com.calsanex.libs.adexternal;

/**
 * Splash callbacks: onAdShow(String) names the advertised package; onAdDismissed on skip, end or
 * load failure.
 */
public interface ISplashAdListener extends AdListener {
    /**
     * Receives the package name picked for this splash.
     */
    void onAdShow(String providerName);

    void onAdDismissed();
}
