/*
 * Test screen with six buttons for trying each ad type of the adexternal library and for switching
 * screen orientation. onCreate routes the clicks of all six buttons to onClick, which picks an
 * action by view ID. A new ad object is built and shown on each press. The native and interstitial
 * ads share mCommonListener, whose callbacks do nothing, while the reward video ad shows a toast
 * for each of its callbacks.
 */
package com.example.littleGame.tester;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.littleGame.BaseActivity;
import com.calsanex.bbhlxj.R;
import com.calsanex.libs.adexternal.AdListener;
import com.calsanex.libs.adexternal.IRewardVideoAdListener;
import com.calsanex.libs.adexternal.ISplashAdListener;
import com.calsanex.libs.adexternal.InterstitialAd;
import com.calsanex.libs.adexternal.LittleNativeAd;
import com.calsanex.libs.adexternal.RewardVideoAd;
import com.calsanex.libs.adexternal.SplashAd;

public class UITestActivity extends BaseActivity implements View.OnClickListener {
    final String TAG="GGGGGGGGG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_test);
        // Every ID in this list must exist in activity_ui_test; otherwise findViewById returns
        // null and setting the listener throws.
        for (int id : new int[]{R.id.kaiping, R.id.chaping, R.id.yuansheng, R.id.shipin, R.id.bannertt, R.id.qiehuan})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.kaiping){

            // The splash ad gets its own listener whose callbacks all do nothing, and show is
            // called right after construction.
            new SplashAd(this, new ISplashAdListener() {
                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdShow(String s) {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdDismissed() {

                }
            }).show();
        }else if(view.getId() == R.id.yuansheng){
            new LittleNativeAd(this, mCommonListener).show();
        }else if(view.getId() == R.id.chaping){
            new InterstitialAd(this,mCommonListener).show();
        }else if(view.getId() == R.id.shipin){


            // Each reward video callback shows a long toast, so every stage of the ad can be
            // watched on screen; the toasts other than onReward's show the callback's own name.
            new RewardVideoAd(this, new IRewardVideoAdListener() {
                @Override
                public void onReward() {
                    Toast.makeText(UITestActivity.this,"获得奖励",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdShow() {
                    Toast.makeText(UITestActivity.this,"onAdShow",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdFailed(String error) {
                    Toast.makeText(UITestActivity.this,"onAdFailed",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdClick() {
                    Toast.makeText(UITestActivity.this,"onAdClick",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdClose() {
                    Toast.makeText(UITestActivity.this,"onAdClose",Toast.LENGTH_LONG).show();
                }
            }).show();
        }else if(view.getId() == R.id.bannertt) {

        }else{
            if(view.getId() == R.id.qiehuan){
                // ishengpign picks the request and is then flipped: starting from true, the first
                // press asks for portrait and sets it to false, the second asks for landscape, and
                // so on, alternating.
                setRequestedOrientation (ishengpign?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ishengpign = !ishengpign;
            }else {
                new InterstitialAd(this, mCommonListener).show();
            }
        }
    }
    /**
     * Orientation toggle state for the qiehuan button; true means the next press requests
     * portrait.
     */
    boolean ishengpign = true;

    /**
     * Shared by the native and interstitial ads; as a field initializer it exists before any click
     * can reach onClick.
     */
    AdListener mCommonListener = new AdListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdFailed(String error) {

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClose() {

        }
    };
}
