/*
 * Static entry points that decide whether to show promotion widgets and prompts over a game
 * activity. The recommendation drawers and the daily dialog appear only when the cached
 * online-version flag is set. The download drawer needs download data, the dc_locker server
 * setting equal to 1, and a landscape screen. Two static flags link the rating prompt to other
 * flows: playMiniGame has to be set before showRaveReviewsDialog shows anything, and
 * isDialogShowing, set when the guide-to-pay dialog opens, suppresses the rating prompt.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.view.DrawerMatrix;
import com.example.littleGame.ui.view.DrawerMatrixDownload;
import com.example.littleGame.ui.view.DrawerMatrixTop;
import com.calsanex.bbhlxj.R;

import java.util.List;
import java.util.Map;

public class UIHelper {
    /**
     * Set to true by showGuidePayDialog and not reset here; while it is true, the rating prompt is
     * skipped.
     */
    public static boolean isDialogShowing = false;
    public static boolean playMiniGame = false;

    /**
     * Casts the activity to BaseActivity to get the current app id. It posts the drawer creation
     * with zero delay to a Handler on the calling thread's looper, so it runs after the current
     * message. Nothing is shown when the list comes back empty.
     */
    public static void ShowDrawerMatrix(final Activity activity, final ViewGroup viewGroup) {
        if (!PersistenceData.getInstance().getIsOnlineVersionCache()) {
            return;
        }
        final String current_game_app_id = ((BaseActivity) activity).getGameUtil().getAppId();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Map<String, String>> list = DataManager.getInstance().getRandomNavigateList(4, current_game_app_id);
                if (list.size() > 0) {
                    DrawerMatrix drawerMatrix = new DrawerMatrix(activity, viewGroup);
                    drawerMatrix.setNavigateDatas(list);
                }
            }
        }, 0);
    }


    /**
     * Same as ShowDrawerMatrix, but runs through runOnUiThread and uses the list with random
     * icons.
     */
    public static void ShowTopMatrix(final Activity activity, final ViewGroup viewGroup) {
        if (!PersistenceData.getInstance().getIsOnlineVersionCache()) {
            return;
        }
        final String current_game_app_id = ((BaseActivity) activity).getGameUtil().getAppId();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Map<String, String>> list = DataManager.getInstance().getRandomNavigateListWithRandomIcons(current_game_app_id);
                if (list.size() > 0) {
                    DrawerMatrixTop drawerMatrixTop = new DrawerMatrixTop(activity, viewGroup);
                    drawerMatrixTop.setNavigateDatas(list);
                }
            }
        });
    }

    /**
     * The dialog is shown on the UI thread only when PersistenceData allows it. The day flag is
     * updated either way, unless the online check returned early.
     */
    public static void ShowBMatrixDialog(final Activity activity) {
        if (!PersistenceData.getInstance().getIsOnlineVersionCache()) {
            return;
        }

        if (PersistenceData.getInstance().isShowBMatrixDialog()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BMatrixDialog bMatrixDialog = new BMatrixDialog(activity);
                    bMatrixDialog.show();
                }
            });
        }
        PersistenceData.getInstance().updateDayTimeFlag();
    }


    public static void ShowDownloadMatrix(final Activity activity) {
        // Stops when there is no download data or when dc_locker is anything other than 1.
        if (DataManager.getInstance().getDownloadMatrixData().size() <= 0) {
            return;
        }
        // 控制开关配置项
        if (DataManager.getInstance().getServerAdConfig("dc_locker") != 1) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only in landscape, where width is greater than height; the instance is created against
        // R.id.main and not stored.
        if (dm.widthPixels > dm.heightPixels) {
            DrawerMatrixDownload drawerMatrixDownload = new DrawerMatrixDownload(activity, (ViewGroup) activity.findViewById(R.id.main));
        }
    }

    public static void showRaveReviewsDialog(final Activity activity) {
        // Requires playMiniGame to be set and no saved rating. playMiniGame is cleared before
        // showing, so each set yields at most one prompt.
        if (playMiniGame && !PersistenceData.getInstance().isRaveReviews()) {
            if (!isDialogShowing) {
                playMiniGame = false;
                new RaveReviewsDialog(activity);
            }
        }
    }

    public static void showGuidePayDialog(final BaseActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the UI thread just before the dialog is built.
                isDialogShowing = true;
                new GuigdeBuyVIPDialog(activity);
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Uses the same rounding as dip2px in reverse: 38 px at density 1.5 gives 25.33 + 0.5,
        // which truncates to 25 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
