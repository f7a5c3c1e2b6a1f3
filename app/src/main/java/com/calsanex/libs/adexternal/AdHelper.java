package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.littleGame.utils.UUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * House ads: images of our own apps in assets/adexternal/&lt;package&gt;/, named
 * &lt;type&gt;_p*.png (portrait) or &lt;type&gt;_l*.png (landscape); a click opens the app or its store page.
 */
public class AdHelper {
    static final String TAG = "YYWL-AdHelper";
    static final String ASSET_DIR = "adexternal";
    static String uid = "";
    static String appId = "";
    static String channel = "";
    /**
     * Maps each package folder under adexternal to its file names, in listing order. An empty map
     * makes getRandomPackageName list the assets again.
     */
    static Map<String, String[]> ads = new LinkedHashMap<>();
    static Random random = new Random();

    public static void init(String _uid, String _appId, String _channel) {
        uid = _uid;
        appId = _appId;
        channel = _channel;
    }

    /**
     * Lists the bundled house ads: package folders and their image names (a listing may also give
     * the nested "package/image" paths: the folder is their first part).
     */
    public static void loadAdConfig(Context context) {
        // Replaced before listing, so a failed listing leaves the map empty and the next
        // getRandomPackageName lists the assets again.
        ads = new LinkedHashMap<>();
        try {
            for (String entry : context.getAssets().list(ASSET_DIR)) {
                // For a plain name such as "com.a", split gives the whole name. A repeated folder
                // only overwrites its entry with the same listing.
                String pkName = entry.split("/")[0];
                ads.put(pkName, context.getAssets().list(ASSET_DIR + "/" + pkName));
            }
        } catch (IOException e) {
            Log.e(TAG, "loadAdConfig: " + e.getMessage());
        }
    }

    public static void showSplashAd(Activity activity, ISplashAdListener listener) {
        new SplashAd(activity, listener).show();
    }

    public static void showRewardVideoAd(Activity activity, IRewardVideoAdListener listener) {
        new RewardVideoAd(activity, listener).show();
    }

    /**
     * Fills the container with one banner image 50dp high; nothing changes when no image loads.
     */
    public static void showBannerAd(final Activity activity, LinearLayout container) {
        final String pkName = getRandomPackageName(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Type 1 selects banner images. When no image loads, the container keeps its current views
        // and visibility.
        if (!setBackgroundWithAssets(activity, image, getRandomAd(pkName, 1, isLandscapeActity(activity)))) {
            return;
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.addAdClickEvent(pkName, 1, openOtherApp(activity, pkName));
            }
        });
        // Cleared so that a repeated call replaces the banner instead of stacking a second one.
        container.removeAllViews();
        // Converts 50dp to pixels. For example, density 3.0 gives 150 px, and the cast truncates
        // fractions.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        container.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        container.setVisibility(View.VISIBLE);
    }

    public static boolean isLandscapeActity(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * "" when no house ad is bundled.
     */
    public static String getRandomPackageName(Context context) {
        if (ads.isEmpty()) {
            loadAdConfig(context);
        }
        List<String> packages = new ArrayList<>(ads.keySet());
        // Each bundled package has the same chance, whatever number of images it holds.
        return packages.isEmpty() ? "" : packages.get(random.nextInt(packages.size()));
    }

    /**
     * Asset path of a random image of that package, type and orientation, or null when it has none.
     */
    public static String getRandomAd(String pkName, int type, boolean land) {
        // For example, type 1 in landscape gives "1_l", which matches "1_l01.png". The underscore
        // keeps type 1 from matching "10_l...".
        String prefix = type + (land ? "_l" : "_p");
        List<String> names = new ArrayList<>();
        String[] files = ads.get(pkName);
        // files is null when pkName is not a key, for example "" when no house ad is bundled.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].startsWith(prefix)) {
                names.add(ASSET_DIR + "/" + pkName + "/" + files[i]);
            }
        }
        return names.isEmpty() ? null : names.get(random.nextInt(names.size()));
    }

    /**
     * Returns false for a null name, an unreadable asset, or an image that does not decode. The
     * view changes only when it returns true.
     */
    public static boolean setBackgroundWithAssets(Context context, ImageView view, String assetName) {
        if (assetName == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return false;
            }
            view.setImageBitmap(bitmap);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "setBackgroundWithAssets: " + e.getMessage());
            return false;
        }
    }

    /**
     * UUtils.openOtherApp: opens the app, or, when it is not installed, the download tips screen that leads to its
     * store page. Returns 1 when the app was opened, 2 when it is not installed.
     */
    public static int openOtherApp(Activity activity, String pkName) {
        // Checked before the launch, so the reported code reflects whether the app was installed
        // when the ad was clicked.
        boolean installed = activity.getPackageManager().getLaunchIntentForPackage(pkName) != null;
        UUtils.openOtherApp(activity, pkName);
        return installed ? 1 : 2;
    }
}
