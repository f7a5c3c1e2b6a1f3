/*
 * Shows an in-game options panel with a row of up to four recommended games and collect, restart
 * and share buttons, sized for the current screen orientation. onCreate inflates the layout and
 * calls initView to size and wire the views. Once the user agreement is confirmed, it also checks
 * the shortcut-install permission and asks the hosting activity for any that are missing. Collect
 * and restart forward to an onOpListener, which needs to be set with setOpListener before the
 * dialog is first shown, because initView reads it when choosing the collect icon. Tapping a
 * recommended game records it, launches it through GameManager and closes the dialog.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.ui.view.Item;
import com.example.littleGame.utils.UUtils;
import com.calsanex.bbhlxj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the host activity only weakly, so each mContextReference.get() call assumes the activity
 * is still alive while the dialog is on screen.
 */
public class OptionsDialog extends Dialog {
    private static final String TAG = "OptionsDialog";

    /**
     * Passed to ActivityCompat.requestPermissions; the result reaches the host activity's callback
     * tagged with this value, not this dialog.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled by checkAndRequestPermissions with each permission not yet granted, then copied into
     * the array handed to the request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();


    /**
     * Callbacks into the game screen: setCollect toggles and returns the state the icon should
     * show afterwards, getCollect supplies the initial state, and onRestart is asked to restart
     * the game.
     */
    public interface onOpListener {
        boolean setCollect();

        boolean getCollect();

        void onRestart();
    }

    /**
     * Holds the last scale animation started by a touch on collect or restart; it is replaced on
     * every press and release.
     */
    private Animation animation;
    private WeakReference<BaseActivity> mContextReference;
    private onOpListener mOp;

    public OptionsDialog(BaseActivity context) {
        super(context, R.style.CustomDialog);
        mContextReference = new WeakReference<BaseActivity>(context);
    }

    public void setOpListener(onOpListener listener) {
        mOp = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opration_dialog);
        // Outside taps do not cancel the dialog; it closes through the option_layer click handler
        // and the buttons instead.
        setCanceledOnTouchOutside(false);
        initView();

        // The permission check runs only after the agreement is accepted, so no request appears
        // before consent.
        if (PersistenceData.getInstance().isConfirmUserAgreement()) {
            checkAndRequestPermissions();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 25 dp gives
     * 37.5 + 0.5 = 38 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics metric = new DisplayMetrics();
        // Reads the default display size of the host activity in pixels, and assumes the activity
        // reference is still set.
        mContextReference.get().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }


    private void initView() {
        // Each entry is a map whose "id" value is later used as the app id when the item is
        // clicked.
        List<Map<String, String>> list = DataManager.getInstance().getRandomNavigateList(4, null);
        // While the loading layer is visible no recommended games are shown
        if (mContextReference != null && mContextReference.get() != null && mContextReference.get().findViewById(R.id.loading_layer) != null) {
            if (mContextReference.get().findViewById(R.id.loading_layer).getVisibility() == View.VISIBLE) {
                list = new ArrayList<>();
            }
        }

        LinearLayout operlinearLayour = (LinearLayout) findViewById(R.id.oplinearLayour);
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);

        ViewGroup.LayoutParams opLayoutParams = operlinearLayour.getLayoutParams();
        ViewGroup.LayoutParams itemLayoutParams = itemContainer.getLayoutParams();


        DisplayMetrics mDisplayMetrics = getMetrics();

        // Height of the option bar in dp: 100 when there are no recommendations, otherwise 100 *
        // 36 * 100 / 2000 = 180.
        int horHeight = 100;
        // Portrait stretches both rows to the parent width, while landscape sets them to the
        // display's heightPixels, which is the shorter side in landscape.
        if (mContextReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            int verHeight = 80;
            int opHeight = 100;

            if (list.size() != 0)
                horHeight = opHeight * 36 * 100 / 2000;

            opLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // The heights go through dip2px, so they scale with density; the item row is always 80
            // dp.
            opLayoutParams.height = dip2px(mContextReference.get(), horHeight);

            itemLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            itemLayoutParams.height = dip2px(mContextReference.get(), verHeight);

            operlinearLayour.setLayoutParams(opLayoutParams);
            itemContainer.setLayoutParams(itemLayoutParams);
        } else {

            int verHeight = 80;
            int opHeight = 100;

            if (list.size() != 0)
                horHeight = opHeight * 36 * 100 / 2000;

            // Width is assigned in raw pixels, unlike the heights, which are converted from dp.
            opLayoutParams.width = mDisplayMetrics.heightPixels;
            opLayoutParams.height = dip2px(mContextReference.get(), horHeight);
            operlinearLayour.setLayoutParams(opLayoutParams);

            itemLayoutParams.width = mDisplayMetrics.heightPixels;
            itemLayoutParams.height = dip2px(mContextReference.get(), verHeight);
            itemContainer.setLayoutParams(itemLayoutParams);
        }


        // One Item view is added per recommendation; an empty list leaves the container empty and
        // the bar at 100 dp.
        for (Map<String, String> map : list) {
            Item item = new Item(mContextReference.get());

            item.setTextVisible(true);
            item.setNavigateData(map);

            // Each lambda captures its own map, so every item records, stores in history and
            // launches its own entry, then closes this dialog.
            item.setOnClickListener(v -> {
                String appId = map.get("id");
                DataManager.getInstance().addGameInfo(map);
                GameManager manager = new GameManager(mContextReference.get(), appId);
                manager.setGameHistory(appId);
                manager.runGame();
                close();
            });

            // Width copies the container's setting (MATCH_PARENT in portrait, a pixel count in
            // landscape), with weight 1.0 for each item.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemLayoutParams.width, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            itemContainer.addView(item, layoutParams);
        }

        findViewById(R.id.option_layer).setOnClickListener(v -> dismiss());

        ImageView share = (ImageView) findViewById(R.id.btn_share);

        ImageView collect = (ImageView) findViewById(R.id.btn_add_collect);

        // Without a listener the icon keeps its layout default, and the collect and restart taps
        // do nothing.
        if (mOp != null) {
            collect.setImageResource(mOp.getCollect() ? R.drawable.collected : R.drawable.collect);
        }

        ImageView restart = (ImageView) findViewById(R.id.btn_restart);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOp != null) {
                    // The listener's return value decides the icon, so the image follows the
                    // listener's state rather than flipping locally; a statistics event is pushed
                    // on every toggle.
                    boolean state = mOp.setCollect();
                    DataStatistics.onPushData(mContextReference.get(), "按钮", "游戏收藏");
                    collect.setImageResource(state ? R.drawable.collected : R.drawable.collect);
                }
            }
        });

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOp != null) {
                    // The dialog is dismissed only after the listener has restarted the game; with
                    // no listener set, the tap leaves it open.
                    mOp.onRestart();
                    dismiss();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TEST_DEV", " share onClick: ");
                // Dismisses first, then opens the share board on the host activity, passing null
                // for all four arguments.
                dismiss();
                mContextReference.get().openShareBoard(null, null, null, null);
            }
        });
        // Only collect and restart get the press animation; share does not.
        setClickAction(collect);
        setClickAction(restart);
    }

    /**
     * Scales the view down on press and back up on release; returning false leaves the event
     * unconsumed, so the click listener still fires.
     */
    private void setClickAction(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
    }


    /**
     * Checks the launcher shortcut-install permission against the host activity and requests only
     * those not granted.
     */
    private void checkAndRequestPermissions() {
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add("com.android.launcher.permission.INSTALL_SHORTCUT");

        for (String perm : permissionsList) {
            if (ActivityCompat.checkSelfPermission(mContextReference.get(), perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(perm);
            }
        }

        if (mNeedRequestPMSList.size() > 0) {
            Log.e(TAG, "checkAndRequestPermissions: 1111111111111111111");
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(mContextReference.get(), permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * Returns true only if the launcher favourites provider has a row whose title equals the
     * trimmed title; a null context, an empty title, a null or empty cursor, or any thrown
     * exception all yield false.
     */
    public static boolean isShortCutExist(Context context, String title) {
        boolean isInstallShortCut = false;
        if (null != context && !TextUtils.isEmpty(title)) {
            String AUTHORITY = getAuthority();
            ContentResolver resolver = context.getContentResolver();
            if (!TextUtils.isEmpty(AUTHORITY)) {
                try {
                    final Uri CONTENT_URI = Uri.parse(AUTHORITY);
                    Cursor c = resolver.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{title.trim()}, null);
                    if (c != null && c.getCount() > 0) {
                        isInstallShortCut = true;
                    }

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "isShortCutExist:" + e.getMessage());
                }
            }

        }
        return isInstallShortCut;
    }

    public static String getAuthority() {
        int sdkInt = Build.VERSION.SDK_INT;
        String AUTHORITY;
        if (sdkInt < 8) {
            AUTHORITY = "com.android.launcher.settings";
        } else if (sdkInt <= 19) {
            AUTHORITY = "com.android.launcher2.settings";
        } else {
            AUTHORITY = "com.android.launcher3.settings";
        }

        return "content://" + AUTHORITY + "/favorites?notify=true";
    }

    /**
     * Confirming dismisses the prompt and opens the permission settings page through UUtils;
     * cancelling only dismisses it.
     */
    private void permissionTipsDialog() {
        PermissionDialog dialog = new PermissionDialog(mContextReference.get());
        dialog.setMessage("我们尝试为您创建快捷方式，如果未能成功请为我们打开“创建快捷方式权限”！");
        dialog.setYesOnClickListener("确定", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                UUtils.OpenPermissionPage(mContextReference.get());
            }
        });
        dialog.setNoOnClickListener("取消", new PermissionDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Public alias for dismiss, used by the recommended-game click handler.
     */
    public void close() {
        dismiss();
    }
}
