/*
 * Runs one auto-refreshing banner slot through static state. build stores the activity as a weak
 * reference, along with the container and the gravity, then clears old ads and views, and loadAd
 * creates a BannerAd on the UI thread. Failed loads are retried through loadOnce. A success fills
 * mAdlist, shows the container and adds a close button, which also starts the refresh timer. Each
 * refresh clears and reloads, and closing hides the slot and reloads after RESUME_TIME. Because
 * all fields are static, a later build replaces the earlier caller's state.
 */
package com.calsanex.libs.gromoread;

import com.calsanex.bbhlxj.R;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdBuilder {
    private static final String TAG = "ADGRO-bg";
    /**
     * This is the delay before a shown banner is cleared and reloaded; after the close button is
     * used, RESUME_TIME applies instead.
     */
    private static final int UPDATE_INTRVAL = 20 * 1000;
    private static final int LOAD_AD_INTRVAL = 3 * 1000;
    private static int RESUME_TIME = 20 * 1000;
    private static Timer mUpdateTimer;
    private static WeakReference<Activity> mWeakReference;
    private static List<BaseBannerAd> mAdlist = new ArrayList<>();
    private static View.OnClickListener targetListener;
    private static LinearLayout linearLayout = null;
    public static final int MAX_BANNER_COUNT = 1;
    private static int bannerGravity = Gravity.TOP;

    private static ImageView imageView = null;

    private static int LOAD_CURRENT = 0;
    private static int MAX_TRY_COUNT = 5;
    public static String sceneName = "Normal";

    /**
     * Builds the ad on the UI thread because this method is also reached from Timer threads. If
     * the activity is finishing, it clears instead of loading, which ends the retry chain.
     */
    private static void loadAd() {
        final Activity mActivity = mWeakReference.get();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    BannerLaodCall laodCall = new BannerLaodCall() {

                        @Override
                        public void loadOk(BaseBannerAd bannerAd) {
                            mAdlist.add(bannerAd);
                            LOAD_CURRENT = 0;
                            // After a success the counter is reset. loadOnce then schedules
                            // nothing because the list is full, and only raises the counter to 1.
                            loadOnce();
                            if (mAdlist.size() >= MAX_BANNER_COUNT) {
                                showBanners();
                            }
                        }

                        @Override
                        public void loadErr(BaseBannerAd bannerAd) {
                            bannerAd.destroy();
                            loadOnce();
                        }
                    };

                    new BannerAd(mActivity, GromoreAdHelper.data.AT_BANNER, laodCall, linearLayout, bannerGravity, sceneName);
                } else {
                    BannerAdBuilder.clear();
                }
            }
        });
    }

    /**
     * While the list is short, schedules the next load attempt after LOAD_AD_INTRVAL; once the
     * counter reaches MAX_TRY_COUNT, it gives up and clears. Traced from build: the first load
     * fails with the counter at 0, and the retries take it through 1 to 5. The sixth failure finds
     * 5, so the counter resets to 0 and the slot clears, which means at most six loads run per
     * round.
     */
    private static void loadOnce() {
        if (LOAD_CURRENT >= MAX_TRY_COUNT) {
            LOAD_CURRENT = 0;
            Log.d(TAG, "loadOnce: 加载失败超过最大重试次数请检测广告源是否正确");
            BannerAdBuilder.clear();
            return;
        } else {
            if (mAdlist.size() < MAX_BANNER_COUNT) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, LOAD_AD_INTRVAL);
            }

        }
        LOAD_CURRENT++;
    }

    /**
     * 设置关闭广告后的重新启动时间
     * 默认二十秒
     *
     * @param timeMills
     */
    public static void setCloseResumeTime(int timeMills) {
        RESUME_TIME = timeMills;
    }

    /**
     * The scene is kept in a static field, so every later BannerAd from this builder, refreshes
     * included, uses it until another scene is given. The four-argument build leaves it unchanged.
     */
    public static void build(Activity activity, LinearLayout linearLayout, View.OnClickListener listener, int bannerShowType,String scene){
        sceneName=scene;
        build(activity,linearLayout,listener,bannerShowType);
    }
    /**
     * bannerShowType 1 places banners at the top; any other value places them at the bottom. On the UI
     * thread, previous ads and views are cleared before loading.
     */
    public static void build(Activity activity, LinearLayout linearLayout, View.OnClickListener listener, int bannerShowType) {
        int gravity;
        if (bannerShowType == 1) {
            gravity = Gravity.TOP;
        } else {
            gravity = Gravity.BOTTOM;
        }
        bannerGravity = gravity;
        targetListener = listener;
        mWeakReference = new WeakReference<>(activity);
        BannerAdBuilder.linearLayout = linearLayout;
        // A new build gets a full set of retries.
        LOAD_CURRENT = 0;


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BannerAdBuilder.clear();
                BannerAdBuilder.loadAd();
            }
        });
    }


    /**
     * Posts to the activity's UI thread and shows the slot only once the list is full. If build
     * was never called, the null reference throws inside the try and is only logged.
     */
    public static void showBanners() {
        try {
            mWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdlist.size() < MAX_BANNER_COUNT) {
                        return;
                    }
                    showAds();
                }
            });


        } catch (Exception e) {
            Log.e(TAG, "showBanners: ERR");
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending refresh and hides the container without removing its views or ads, so
     * showAds can make it visible again.
     */
    public static void destoryAds() {
        try {
            stopAutoUpdate();

            mWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "destoryAds: ERR");
            e.printStackTrace();
        }
    }

    public static void showAds() {
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            // With one banner allowed, the child count stays below two until both the banner view
            // and the close button are in the container; clear removes both.
            if (linearLayout.getChildCount() < MAX_BANNER_COUNT + 1) {
                createNoAdButton();
            }
        }
    }


    /**
     * Adding the button also starts the refresh timer, so each shown banner is replaced after
     * UPDATE_INTRVAL unless the user closes it first.
     */
    private static void createNoAdButton() {
        imageView = new ImageView(mWeakReference.get());
        int imgsize = dip2px(30, mWeakReference.get());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgsize, imgsize);
        layoutParams.gravity = bannerGravity;
        imageView.setImageResource(R.drawable.btn_close);
        imageView.setLayoutParams(layoutParams);
        linearLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destoryAds();
                autoUpdate(RESUME_TIME);
                targetListener.onClick(view);
            }
        });
        autoUpdate();
    }


    private static void clear() {
        for (BaseBannerAd bannerAd : mAdlist) {
            bannerAd.destroy();
        }
        mAdlist.clear();
        if (imageView != null) {
            imageView.clearAnimation();

        }
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
    }


    /**
     * Converts dp to pixels with rounding; for example, 30dp at density 2.75 gives 82.5 + 0.5 =
     * 83px.
     */
    private static int dip2px(float dpValue, Activity activity) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Clears and reloads on the UI thread. It does nothing once the activity has been collected or
     * if no container was set.
     */
    private static void update() {
        if (mWeakReference.get() != null) {
            mWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (linearLayout != null) {
                        BannerAdBuilder.clear();
                        loadAd();
                    }
                }
            });
        }
    }


    private static void stopAutoUpdate() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    public static void autoUpdate() {
        stopAutoUpdate();
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                update();
            }
        }, UPDATE_INTRVAL);
    }

    private static void autoUpdate(int time) {
        stopAutoUpdate();
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                update();
            }
        }, time);
    }

    public static void stepContext(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }


}
