/*
 * Debug launcher that lists game packages from TestCommon and runs the chosen one through
 * GameManager. onCreate asks for storage permissions and turns on GameUtil.IS_QUICK_DEBUG. It then
 * wires the start button, the clear button and two VIP check boxes, fills the list, and fires the
 * login request. Tapping a list item calls StartGame. StartGame points the shared gameManager at
 * that game's app id and unpacks its zip first if the game is not present yet. The VIP flags are
 * stored in PersistenceData, and the check boxes only mirror and update them.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.tester.TestCommon;
import com.example.littleGame.utils.HttpUtils;
import com.calsanex.bbhlxj.R;

import org.cocos2dx.javascript.utils.DeviceInfoCollect;

public class QuickStartGameActivity extends Activity {
    private Button btn_start_game;

    private ListView listView;

    private ListItemAdapter adapter;
    private Button btn_clear_game;


    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three are requested together, but only the write permission is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = { 
            "android.permission.READ_PHONE_STATE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE" };

    final String appId = "100000";
    final String userId = "100000";

    /**
     * Called last in onCreate, after the views and gameManager are set up. It passes no callback
     * of its own.
     */
    public void loadServerData() {
        HttpUtils.androidLogin(null);
    }
    GameManager gameManager;
    private CheckBox vip;
    private CheckBox educationVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyStoragePermissions(this);
        // The flag is set before GameManager and TestCommon are created further down.
        GameUtil.IS_QUICK_DEBUG= true;

        setContentView(R.layout.activity_quick);
        btn_start_game = (Button) findViewById(R.id.btn_start_game);
        btn_clear_game = (Button) findViewById(R.id.btn_clear_cache);
        vip = (CheckBox) findViewById(R.id.checkbox_vip);
        educationVip = (CheckBox) findViewById(R.id.checkbox_education_vip);
        // A second request: while the one from verifyStoragePermissions is still pending, the
        // platform refuses it and answers code 0x9996 at once with empty results.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},0x9996);
        // The start button does not launch anything. It rebuilds the list by re-reading
        // TestCommon's zip list, and games are started from the list items.
        btn_start_game.setOnClickListener(view -> {
            updateAdapter();
        });

        gameManager = new GameManager(this, appId);
        // initGame runs again with whichever app id was set last, either the fixed appId or the
        // last game StartGame chose. Only then is clearDir called.
        btn_clear_game.setOnClickListener(view -> {

            gameManager.initGame(this);
            gameManager.clearDir();
        });
        // TestCommon is initialised here, before updateAdapter reads its zip list and before any
        // StartGame call uses it.
        TestCommon.getInstance().init(this);
        listView = (ListView) findViewById(R.id.listview);
        updateAdapter();
        gameManager.setAppId(appId);
        gameManager.initGame(this);
        // The check boxes start from the stored VIP flags and write their new state back on every
        // click.
        vip.setChecked(PersistenceData.getInstance().getIsVip());
        educationVip.setChecked(PersistenceData.getInstance().getIsEducationVip());
        vip.setOnClickListener(view -> {
            PersistenceData.getInstance().setVip(vip.isChecked());
        });
        educationVip.setOnClickListener(view -> {
            PersistenceData.getInstance().setEducationVip(educationVip.isChecked());
        });

        test();
        isClearLocalStorge = true;

        loadServerData();


    }

    private boolean isClearLocalStorge = false;

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * model is the tapped list item. TestCommon maps it to tmp_appId, which then feeds setAppId,
     * initGame and setGameData in that order. When isGameExist is false, the zip is unpacked first
     * and the game then runs the same way.
     */
    private void StartGame(final String model) {

        try {

            String tmp_appId = TestCommon.getInstance().getGameName(model);
            gameManager.setAppId(tmp_appId);
            gameManager.initGame(this);
            TestCommon.getInstance().setGameData(tmp_appId);
            if (gameManager.isGameExist()) {
                gameManager.runGameTest();
            } else {
                TestCommon.getInstance().unZip(tmp_appId);
                gameManager.runGameTest();
            }
        } catch (Exception e) {
            // Any failure, including a failed unzip, is shown as a short toast with the exception
            // message. The toast is skipped while the activity is finishing.
            if (!isFinishing())
                Toast.makeText(QuickStartGameActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void test() {
    }

    public void updateAdapter() {
        // Each call builds a fresh adapter, and its item listener passes the tapped string to
        // StartGame.
        adapter = new ListItemAdapter(TestCommon.getInstance().getZipList(), this);

        adapter.setOnInnerItemOnClickListener(new ListItemAdapter.InnerItemOnclickListener() {
            @Override
            public void itemClick(String item) {
                StartGame(item);
            }

        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded to DeviceInfoCollect whatever its code, whether 1, 0x9996 or
        // any other.
        DeviceInfoCollect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static, so it takes the activity to ask from. The answer to code 1 arrives in that
     * activity's onRequestPermissionsResult. Any exception is only printed, so onCreate carries
     * on.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {//检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {// 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
