package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.model.DataManager;

/**
 * When due, shows the banner at the position the server config "dc_banner" gives (1 top, 3 none,
 * else bottom), on the UI thread.
 */
class BannerAdTask extends Task {
    public BannerAdTask(Activity context, String taskName, long needTime) {
        super(context, taskName, needTime);
    }

    @Override
    public void onEvent() {
        final Activity context = getContext();
        // Nothing is shown for an activity that is not a BaseActivity or is already finishing.
        if (context instanceof BaseActivity && !context.isFinishing()) {
            // The config is read on the calling thread, and the value is captured for the
            // UI-thread runnable.
            final int value = DataManager.getInstance().getServerAdConfig(DataManager.DC_BANNER);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).showBannerAd(value);
                }
            });
        }
    }
}
