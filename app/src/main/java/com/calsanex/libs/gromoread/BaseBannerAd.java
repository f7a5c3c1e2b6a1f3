/*
 * Base for the banners that BannerAdBuilder tracks; destroy does nothing here, and BannerAd does
 * not override it.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;

public class BaseBannerAd {

     public int dip2px(float dpValue, Activity activity) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public void destroy() {

    }
}
