/*
 * Gates entry to the game behind the user agreement and a server setting. init installs an empty
 * FrameLayout and registers a login callback. When that callback gets data, initView runs on the
 * UI thread and either shows AgreeMentDialog or calls jumpToMainGame. The jump methods start
 * StartGameActivity or MainGameActivity and then call finishAndRemoveTask. The main-game jumps
 * first try backToWaitingGame, which hands result 1541 back to a caller that opened this screen
 * for a result. checkQuitApp waits for the same login callback and then either kills the process
 * or jumps to the game.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.AgreeMentDialog;
import com.example.littleGame.utils.HttpUtils;

import org.cocos2dx.javascript.service.SdkManager;

public class PermissionBaseActivity extends Activity {

    private static final int REQUEST_PERMISSIONS_CODE = 100;


    /**
     * lans is only passed on to AgreeMentDialog. The callback moves to the UI thread because
     * initView may build and show a dialog or start an activity.
     */
    public void init(boolean lans) {
        setContentView(new FrameLayout(this));
        HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
            @Override
            public void onData(Object data) {
                PermissionBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(lans);

                    }
                });
            }
        });

    }

    /**
     * An agreement already confirmed goes straight to the game. Otherwise dc_Privacy decides. For
     * 0 or 2, the dialog appears only while isAllowAgainShowUserAgreement is true, and the game
     * starts otherwise. Any other value, for example 1, always shows the dialog.
     */
    void initView(boolean lans) {

        boolean user = PersistenceData.getInstance().isConfirmUserAgreement();
        if (user) {
            jumpToMainGame();
        } else {
            int v = DataManager.getInstance().getServerAdConfig("dc_Privacy");
            if ((v == 0 || v == 2)) {
                boolean allow = PersistenceData.getInstance().isAllowAgainShowUserAgreement();
                if (allow) {
                    AgreeMentDialog dialog = new AgreeMentDialog(this, lans);
                    dialog.show();
                } else {
                    jumpToMainGame();
                }
            } else {
                AgreeMentDialog dialog = new AgreeMentDialog(this, lans);
                dialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it cannot close this screen. Every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void jumpToStartGame() {
        Intent intent = new Intent(PermissionBaseActivity.this, StartGameActivity.class);
        startActivity(intent);
        finishAndRemoveTask();
    }

    public void jumpToStartGameAndInitSdk() {
        Intent intent = new Intent(PermissionBaseActivity.this, StartGameActivity.class);
        // isNeedInitSdk is put only by the AndInitSdk variants. The plain jumps leave the extra
        // absent.
        intent.putExtra("isNeedInitSdk", true);
        startActivity(intent);
        finishAndRemoveTask();
    }

    public void jumpToMainGame() {
        if (backToWaitingGame()) return;
        Intent intent = new Intent(PermissionBaseActivity.this, MainGameActivity.class);
        startActivity(intent);
        finishAndRemoveTask();

    }

    public void jumpToMainGameAndInitSdk() {
        if (backToWaitingGame()) return;
        Intent intent = new Intent(PermissionBaseActivity.this, MainGameActivity.class);
        intent.putExtra("isNeedInitSdk", true);
        startActivity(intent);
        finishAndRemoveTask();

    }

    // Opened for a result by BaseActivity.jumpToPermissionActivity: the waiting MainGameActivity
    // goes on from onActivityResult (result 1541) instead of a second one being started.
    boolean backToWaitingGame() {
        if (getCallingActivity() == null) return false;
        setResult(1541);
        finish();
        return true;
    }

    public void checkQuitApp() {
        HttpUtils.registerLoginCallback(new HttpUtils.HttpUtilsDataCallBack() {
            @Override
            public void onData(Object data) {
                PermissionBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This test is narrower than the one in initView. Only the value 1 quits
                        // the app. A value of 0, 2 or anything else goes to the game.
                        boolean needShow = DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1;
                        if (needShow) {
                            // finishAndRemoveTask comes first, so the activity and its task are
                            // closed before killProcess ends the process.
                            finishAndRemoveTask();
                            Process.killProcess(Process.myPid());

                        } else {
                            jumpToMainGame();
                        }
                    }
                });

            }
        });
    }


    //====================  permission check========================//

    public void checkAndRequestPermissions() {

        SdkManager.getInstance().checkAndRequestPermissions(this, new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 100 move on, and they go through the SDK-init jump. Because that
        // jump calls backToWaitingGame, a waiting caller still gets result 1541 instead.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            jumpToMainGameAndInitSdk();
        }
    }


}
