package com.example.littleGame.operation;

import android.app.Activity;

/**
 * When due, creates the floating native ad through AdsCreteHelper.
 */
class NativeAdTask extends Task {
    public NativeAdTask(Activity context, String taskName, long needTime) {
        super(context, taskName, needTime);
    }

    @Override
    public void onEvent() {
        // The activity goes to the helper as held, with no type or finishing check here.
        AdsCreteHelper.createNativeAd(getContext());
    }
}
