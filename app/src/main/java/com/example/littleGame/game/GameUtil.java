/*
 * Central helper for one running mini-game: it resolves where the game's files live, reads and
 * writes per-user flags, decides whether ads may show, and drives downloads and WebView loading.
 * An instance holds the game id, user id and weak references to the Context and DWebView, so every
 * path and storage lookup depends on those still being alive. File locations are built under the
 * app's private files directory as games, caches, users and icons folders keyed by id. Flags such
 * as login, VIP and first-launch markers go through LocalStorageHelp, while static fields hold
 * app-wide switches and the state of the one background quiet-download chain.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.GameRealData;
import com.example.littleGame.model.LoginInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.Unzip;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.commonsdk.UMConfigure;
import com.calsanex.bbhlxj.R;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.xxtea.XXTEA;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class GameUtil {


    /**
     * Set from outside; not read by any method here.
     */
    public static boolean IS_QUICK_DEBUG;  //快速调试
    /**
     * When true, every isOpen*Ad check returns true at once and the debug-only Toast method shows
     * its message.
     */
    public static boolean IS_DEBUG_VERSION = false;

    /**
     * Public switch that no method here reads or writes.
     */
    public static boolean IS_INIT_UM = false;

    /**
     * Default game id until setAppId replaces it; every per-game path, asset lookup and game-kind
     * check is built from this value.
     */
    private String appId = "100000";

    public String getAppId() {
        return appId;
    }

    /**
     * Default user id; it selects the per-user LocalStorageHelp store and the users/caches folders
     * that initGame creates.
     */
    private String userId = "100000";
    private GamePackageManager mPackageManager;
    /**
     * Held weakly so this helper does not keep an Activity alive; get() can return null after
     * collection, and most methods dereference it without a check.
     */
    private WeakReference<Context> mContextReference;
    private WeakReference<DWebView> mDwebViewReference;
    /**
     * Marker meaning "not yet set" until setAppVersionCode stores a real code.
     */
    private int versionCode = -8888;


    private GameUtil() {

    }

    private static GameUtil instance;


    /**
     * Upper bound on simultaneously open game windows, recalculated from device RAM by
     * initMaxWindowCount; starts at 1.
     */
    static int MAX_GAME_WINDOW_COUNT = 1;

    /**
     * Set by initMaxWindowCount when the device has about 1 GB of RAM or less.
     */
    static boolean IS_NEED_CLOSE_MAIN_WINDOW;

    /**
     * Static, so it applies to every instance; the ad checks and free-time check require it to be
     * true.
     */
    private static boolean isOnlineVersion = true;

    /**
     * The package manager is created last and is handed this object, so it sees the id and context
     * already in place.
     */
    public GameUtil(String appId, DWebView dwebView, Context context) {
        this.mContextReference = new WeakReference<Context>(context);
        this.mDwebViewReference = new WeakReference<DWebView>(dwebView);
        this.setAppId(appId);
        this.mPackageManager = new GamePackageManager(context, this);
    }


    public GamePackageManager getGamePackageManager() {
        return mPackageManager;
    }

    public void setContext(Context mContext) {
        this.mContextReference = new WeakReference<Context>(mContext);
    }

    public Context getContext() {
        return mContextReference.get();
    }

    /**
     * Releases only the package manager; the weak references and static fields are left untouched.
     */
    public void destory() {
        if (this.mPackageManager != null) {
            this.mPackageManager.destory();
        }
    }


    public void setDWebView(DWebView view) {
        this.mDwebViewReference = new WeakReference<DWebView>(view);
    }

    public DWebView getmDwebView() {
        return mDwebViewReference.get();
    }

    public void setAppId(String gameid) {
        this.appId = gameid;
    }

    public void setUserId(String userid) {
        this.userId = userid;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 创建游戏目录
     * subFolderName:下拉分类名字   games caches   users   targetfolder  userId
     *
     * @param subFolderName
     * @param targetFolder
     */
    public void createDirs(String subFolderName, String targetFolder) {
        if (this.mContextReference.get() != null) {
            String filepath = this.mContextReference.get().getFilesDir().getPath() + "/" + subFolderName + "/" + targetFolder;

            File filedir = new File(filepath);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
        }
    }

    public String getGameDirPath() {
        return this.mContextReference.get().getFilesDir().getPath() + "/games";
    }

    /**
     * Points at games/<appId>/<version>.jet, using the version DataManager reports; returns an
     * empty string when no version is known, so callers must treat "" as "no file".
     */
    public String getJetFilePath() {
        String version = DataManager.getInstance().getVersion(this.appId);
        return !TextUtils.isEmpty(version) ? String.format("%s/games/%s/%s.jet", mContextReference.get().getFilesDir().getPath(), this.appId, version) : "";
    }

    public String getCacheDirPath() {
        return this.mContextReference.get().getFilesDir().getPath() + "/cache";
    }

    public String getGameUsersPath() {
        return mContextReference.get().getFilesDir().getPath() + "/users/" + this.appId;
    }

    /**
     * 根据资源相对路径 得到AbsolutePath
     * fileFolderName games  caches   users  fileFolderName downloads  userd
     *
     * @param fileFolderName
     * @return
     */
    public String getRealFilePath(String fileFolderName) {
        if (mContextReference.get() == null) {
            return "";
        }
        return this.mContextReference.get().getFilesDir().getPath() + "/" + fileFolderName + "/" + this.appId;
    }

    /**
     * 判断游戏启动文件是否存在
     *
     * @return
     */
    public boolean isGameExist() {
        String jsEntryPath = this.getGameEntryPath();
        File file = new File(jsEntryPath);
        boolean isExistJsFile = file.exists();
        String h5EntryPath = this.getGameEntryPathH5();
        File h5File = new File(h5EntryPath);
        boolean isExistHtmlFile = h5File.exists();

        return isExistJsFile || isExistHtmlFile;
    }

    public String getGameEntryPath() {
        String filePath = "";
        if (this.ExitsAssets("test.html")) {
            filePath = String.format("/android_asset/%s/test.html", this.appId);
        } else {
            filePath = this.getRealFilePath("games") + "/test.html";
        }
        return filePath;
    }

    /**
     * Same lookup as getGameEntryPath but for the index.html entry used by H5 games.
     */
    public String getGameEntryPathH5() {
        String filePath = "";
        if (this.ExitsAssets("index.html")) {
            filePath = String.format("/android_asset/%s/index.html", this.appId);
        } else {
            filePath = this.getRealFilePath("games") + "/index.html";
        }
        return filePath;
    }

    /**
     * Returns 0 for landscape and 1 for portrait by searching the entry page text for the word
     * "landscape"; H5 games read index.html, others test.html, always from private storage. A
     * missing context gives "" and so 0.
     */
    public int getScreenDir() {
        String gameFolder = this.getRealFilePath("games");
        if (gameFolder.length() == 0) {
            return 0;
        }

        if (!this.isH5Game()) {
            String gameJsEntry = FileInner.ReadFile(gameFolder + "/test.html", "utf-8");
            int nIndex = gameJsEntry.indexOf("landscape");
            return nIndex < 0 ? 1 : 0;
        } else {
            String fileRead = FileInner.ReadFile(gameFolder + "/index.html", "utf-8");
            int nIndex = fileRead.indexOf("landscape");
            return nIndex < 0 ? 1 : 0;
        }
    }

    @Nullable
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    public boolean	existAssets(String pathFileName) {
        return FileInner.ExitsAsset(mContextReference.get(), pathFileName);
    }


    /**
     * Opens <appId>/<fileShortName> from the APK assets; returns true only if the stream opens and
     * reports bytes available, so a missing asset or an empty one both count as absent.
     */
    public boolean ExitsAssets(String fileShortName) {
        String fileFullName = String.format("%s/%s", this.appId, fileShortName);
        try (InputStream is = this.mContextReference.get().getAssets().open(fileFullName)) {
            if (is.available() > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * A relative path that exists in this game's assets is returned unchanged, since asset reads
     * add the game id later via createAssetsReadPath; otherwise it is resolved under
     * games/<appId>.
     */
    private String tranforRealPath(String path) {
        String pathReal = this.getRealFilePath("games") + "/" + path;
        if (this.ExitsAssets(path)) {
            return path;
        }
        return pathReal;
    }


    public String parseRealPath(String path) {
        if (path.startsWith("/data")) {
            return path;
        }
        if (path.startsWith("wx://cache")) {
            return path.replace("wx://cache", this.getRealFilePath("caches"));
        } else if (path.startsWith("wx://user")) {
            return path.replace("wx://user", this.getRealFilePath("users"));
        }
        return this.tranforRealPath(path);
    }

    public String createAssetsReadPath(String path) {
        return String.format("%s/%s", this.appId, path);
    }

    /**
     * 初始化目录
     */
    public void initGame() {
        if (this.appId == "" || this.userId == "") {
            return;
        }

        this.createDirs("games", this.appId);
        this.createDirs("users", this.userId);
        this.createDirs("caches", this.userId);
        this.createDirs("icons",  "");
    }

    /**
     * 清空所有数据
     */
    public void clearDir() {
        // 清空游戏，缓存，个人资料
        FileInner.DeleteFile(this.mContextReference.get().getFilesDir().getPath() + "/games/");
        FileInner.DeleteFile(this.getRealFilePath("caches"));
        FileInner.DeleteFile(this.getRealFilePath("users"));
    }

    /**
     * Starts one background download per game in DataManager's list whose icon file is missing,
     * saving it as icons/<id>.png, the same name getIconPath returns.
     */
    public void downloadMiniGameIcons() {
        String iconPath;
        for (GameInfo info : DataManager.getInstance().getGameList()) {
            iconPath = this.mContextReference.get().getFilesDir().getPath() + "/icons/" + info.getId() + ".png";
            if (!FileInner.Exists(iconPath)) {
                FileDownloader.getImpl().create(info.getImgurl())
                        .setPath(iconPath)
                        .start();
            }
        }

    }

    public String getGameName() {
        return DataManager.getInstance().getGameName(this.getAppId());
    }

    public String getIconPath() {
        return this.mContextReference.get().getFilesDir().getPath() + "/icons/" + this.getAppId() + ".png";
    }

    public void setGameVersion(String gameId, String version) {
        PersistenceData.getInstance().setGameVersion(gameId, version);
    }

    public String getGameVersion(String gameId) {
        return PersistenceData.getInstance().getGameVersion(gameId);
    }


    /**
     * Keeps a most-recent-first history in per-user storage: any entry with the same game_name is
     * removed, then the new one is put at index 0. For history [A,B,C] and playing B, the stored
     * list becomes [B,A,C]. Does nothing when DataManager has no info for the id.
     */
    public void setGameHistory(String gameId) {
        GameInfo info = DataManager.getInstance().getGameInfo(gameId);
        if (info != null) {
            GameRealData gameRealData = new GameRealData(info.getId(), info.getName(),
                    info.getImgurl(), info.getDownUrl(),
                    info.getVersion(), "1");
            LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
            String ret = help.getItem("history");
            // A missing or empty "history" item is expected to parse to null, which the next check
            // turns into an empty list.
            List<GameRealData> list = JSONArray.parseArray(ret, GameRealData.class);
            if (list == null) {
                list = new ArrayList<GameRealData>();
            }
            int index = -1;
            // The loop keeps the last matching index, so only one duplicate is removed per call.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).game_name.equals(gameRealData.game_name)) {
                    index = i;
                }
            }

            if (index != -1) {
                list.remove(index);
            }

            list.add(0, gameRealData);
            help.setItem("history", JSON.toJSONString(list));
        }


    }


    public void clearGamePath(String gameId) {
        String gamePath = this.mContextReference.get().getFilesDir().getPath() + "/games/" + gameId;
        String cachePath = this.mContextReference.get().getFilesDir().getPath() + "/caches/" + gameId;
        String userPath = this.mContextReference.get().getFilesDir().getPath() + "/users/" + gameId;
        FileInner.DeleteFile(gamePath);
        FileInner.DeleteFile(cachePath);
        FileInner.DeleteFile(userPath);
    }


    /**
     * Finishes whichever activity getCurrentActivity reports; that call can return null, which
     * this method does not check.
     */
    public void quitApp() {
        // 通知关闭游戏
        Activity activity = GameUtil.getCurrentActivity();
        activity.finish();
    }


    /**
     * Reads the local "vip" flag set by setVip; only the exact string "1" counts, and a missing or
     * empty value means false.
     */
    public Boolean _getIsFakeVip() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        String str = help.getItem("vip");
        return str == null || str.length() == 0 ? false : str.equals("1");
    }


    /**
     * A user counts as VIP if either the local flag or the login-based check passes; the local
     * flag is tested first.
     */
    public Boolean getIsVip() {

        return _getIsFakeVip() || _getIsVipReal();
    }

    /**
     * Requires a stored login with a non-empty openId and a "vipEndTime" in seconds that is still
     * in the future. For example a value of 2000 becomes a deadline of 2000000 ms, which is
     * compared with the current clock; "0", empty or missing mean not VIP.
     */
    public Boolean _getIsVipReal() {
        Boolean retbool = false;
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());

        String str2 = help.getItem("login");
        if (str2 == null || str2.length() == 0) {
            return retbool;
        }

        LoginInfo info2 = JSONObject.parseObject(str2, LoginInfo.class);
        retbool = info2.getOpenId().length() == 0 ? false : true;
        if (!retbool) {
            return retbool;
        }

        String str = help.getItem("vipEndTime");
        if (str == null || str.length() == 0 || str.equals("0")) {
            return false;
        }

        Long time = Long.parseLong(str);
        Long deadline = time * 1000;
        Date data = new Date();

        Long diff = deadline - data.getTime();
        return diff > 0;
    }

    /**
     * Returns the stored openId, or "" when there is no login record or its openId is empty.
     */
    public String getLoginOpenId() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        String loginJson = help.getItem("login");
        if (loginJson == null || loginJson.length() == 0) {
            return "";
        }

        LoginInfo loginInfo = JSONObject.parseObject(loginJson, LoginInfo.class);
        if (loginInfo.getOpenId().length() == 0) {
            return "";
        }

        return loginInfo.getOpenId();
    }

    public boolean isLogin() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        String loginJson = help.getItem("login");
        if (loginJson == null || loginJson.length() == 0) {
            return false;
        }

        LoginInfo loginInfo = JSONObject.parseObject(loginJson, LoginInfo.class);
        return loginInfo.getOpenId().length() != 0;
    }

    public void setVip(Boolean isViped) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        help.setItem("vip", isViped ? "1" : "0");
    }


    /**
     * Returns true for real VIP users first; otherwise reads the separate "educationvip" flag,
     * where only "1" counts.
     */
    public Boolean getIsEducationVip() {
        if (_getIsVipReal()) {
            return true;
        }

        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        String str = help.getItem("educationvip");
        return str == null || str.length() == 0 ? false : str.equals("1");
    }


    public void setEducationVip(Boolean educationvip) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", this.getUserId());
        help.setItem("educationvip", educationvip ? "1" : "0");
    }

    /**
     * Stored in the app-wide store (both ids "100000") rather than per user, so
     * isNeedUpdateInstall compares against the last md5 saved on this device.
     */
    public void saveGameMd5(Context context, String md5) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(context, "100000", "100000");
        help.setItem("firstGameMd5", md5);
    }

    /**
     * Returns true when no md5 has been saved yet or the saved one differs from the given one.
     */
    public boolean isNeedUpdateInstall(Context context, String md5) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(context, "100000", "100000");
        String str = help.getItem("firstGameMd5");
        if (str == null || str.length() == 0) {
            return true;
        }
        return !str.equals(md5);
    }


    /**
     * Static slot for a handler that other code stores and later fetches to deliver a payment
     * result back to the page.
     */
    private static CompletionHandler<String> wechatAppPayHandle;

    private boolean isWebGlLost;


    /**
     * Builds an install Intent for the APK and launches it on the UI thread. From Android N on the
     * file is shared through the app's FileProvider authority and every activity that can handle
     * the Intent is granted URI access. The context must be an Activity; if not, the cast fails,
     * is caught and false is returned. True means the launch was posted, not that installation
     * finished.
     */
    public static boolean installApk(final Context context, final String pathName) {
        try {
            File apkFile = new File(pathName);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.calsanex.bbhlxj.fileprovider1", apkFile);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName,
                                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);


                    }
                }
            }
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads to a single fixed file, App/download/temp.apk, after deleting it if FileInner
     * judges it expired. The handler receives "true" only when the downloader reports the name
     * "temp.apk" and installApk posts the launch; any other result gives "false". Progress values
     * are forwarded unchanged.
     */
    public static void downLoadApk(final Context context, String url, final CompletionHandler<String> handler) {
        FileInner.MakeDir(context.getFilesDir() + "/App/download");
        final String pathName = context.getFilesDir() + "/App/download/temp.apk";
        if (FileInner.isFileTimeExpired(pathName)) {
            FileInner.DeleteFile(pathName);
        }
        Downloader.load(
                pathName,
                url,
                new CompletionHandler<String>() {
                    @Override
                    public void complete(String data) {
                        if (!TextUtils.isEmpty(data) && data.equals("temp.apk")) {
                            handler.complete(installApk(context, pathName) ? "true" : "false");
                        } else {
                            handler.complete("false");
                        }
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void setProgressData(String value) {
                        handler.setProgressData(value);
                    }
                },
                false
        );
    }


    public int getAppVersionCode() {
        return versionCode;
    }

    public void setAppVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    private static boolean isRquestShortCutPermission = false;

    public static void setrequstShortCutPermissionFlag(boolean flag) {
        isRquestShortCutPermission = flag;
    }

    public static boolean isAutoCreateShortCut() {
        return isRquestShortCutPermission;
    }

    /**
     * Has a side effect: the first call writes the marker and returns true, and every later call
     * returns false, so only one caller can observe the first launch.
     */
    public boolean isApplicationFirstLaunch() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", "100000");
        String str = help.getItem("isApplicationFirstLaunch");
        if (str == null || str.length() == 0) {
            help.setItem("isApplicationFirstLaunch", "1");
            return true;
        }
        return false;
    }

    /**
     * 判断是否是一个新的用户
     *
     * @return
     */
    public boolean isNewUser() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", "100000");
        String time = help.getItem("FIRST_OPPEN_TIME_01");
        if (time == null || time.length() == 0) {
            help.setItem("FIRST_OPPEN_TIME_01", String.valueOf(System.currentTimeMillis()));
            return true;
        }
        return false;
    }

    /**
     * Calls isNewUser first so the timestamp exists, then returns whether at least the given
     * number of calendar days have passed since it. A value that cannot be parsed gives false.
     */
    private boolean isUseDay(int day) {
        isNewUser();
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", "100000");
        String time = help.getItem("FIRST_OPPEN_TIME_01");
        try {
            long tempTime = Long.parseLong(time);
            int dayInterval = getDayInterval(tempTime);
            return dayInterval >= day ? true : false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openDebugModel() {
        IS_DEBUG_VERSION = true;
    }

    /**
     * Second-stage ad gate driven by server config: strategy 0 turns the extra rule off.
     * Otherwise, when "ad_time_over_5min" is 1, ads stay off until 300000 ms (5 minutes) have
     * passed since the first-open timestamp; e.g. 120000 ms after first launch gives false.
     */
    boolean isOpenAdsWithSwitchTwo() {
        // 新用户 5分钟以内 不开启广告
        int dc_ad_strategy = DataManager.getInstance().getServerAdConfig("dc_ad_strategy");
        if (dc_ad_strategy == 0) {
            // 不开启二次规则判断
            return true;
        }
        // With day 0 this is true whenever the stored timestamp parses and is not in a future day.
        boolean isUseDay = isUseDay(0);
        if (isUseDay) {
            int ad_time_over_5min = DataManager.getInstance().getServerAdConfig("ad_time_over_5min");
            if (ad_time_over_5min == 1) {
                long time = System.currentTimeMillis() - getApkInstallMillis();
                if (time <= 300000) {
                    // 时间在5分钟以内
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * When the server strategy and "ad_time_low_3min" are both 1, interstitials are blocked if
     * yesterday's recorded use was 3 minutes or less; e.g. 2.5 gives false and 3.5 gives true.
     */
    boolean isOpenInterstitialAd2() {
        // 前一天使用不足3分钟时 不开启插屏广告
        int dc_ad_strategy = DataManager.getInstance().getServerAdConfig("dc_ad_strategy");
        if (dc_ad_strategy == 0) {
            // 不开启二次规则判断
            return true;
        }
        int ad_time_low_3min = DataManager.getInstance().getServerAdConfig("ad_time_low_3min");
        if (ad_time_low_3min == 1) {
            float miniUtility = PersistenceData.getInstance().getPreDayUseMin();
            if (miniUtility <= 3) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 开启splashad 逻辑
     * 1.SDK 是否初始化成功
     * 2.线上版本
     * 3.非VIP 且未使用免广告券
     *
     * @return
     */
    public boolean isOpenSplashAd() {
        if (IS_DEBUG_VERSION) {
            return IS_DEBUG_VERSION;
        }
        return this.isAdSdkInited && GameUtil.isOnlineVersion && !this.getIsVip() && !this.isUseNoAdTicket;
    }

    public boolean isOpenBIAds() {
        if (IS_DEBUG_VERSION) {
            return IS_DEBUG_VERSION;
        }

        return this.isAdSdkInited && GameUtil.isOnlineVersion && !this.getIsVip() && !this.isUseNoAdTicket;
    }

    public boolean isOpenNativeNotificationAd() {
        if (IS_DEBUG_VERSION) {
            return IS_DEBUG_VERSION;
        }
        return this.isAdSdkInited && GameUtil.isOnlineVersion && !this.getIsVip() && !this.isUseNoAdTicket;
    }

    public boolean isOpenInterstitialAd() {
        if (IS_DEBUG_VERSION) {
            return IS_DEBUG_VERSION;
        }

        return this.isAdSdkInited && GameUtil.isOnlineVersion && !this.getIsVip() && !this.isUseNoAdTicket;
    }

    public boolean isOpenNativeAd() {
        if (IS_DEBUG_VERSION) {
            return IS_DEBUG_VERSION;
        }
        return this.isAdSdkInited && GameUtil.isOnlineVersion && !this.getIsVip() && !this.isUseNoAdTicket;
    }

    /**
     * Collects paths from PersistenceData until their combined size covers the requested bytes;
     * e.g. needing 50 MB with games of 30 MB and 25 MB collects both. If the source runs out first
     * it returns false and deletes nothing; otherwise deletion runs on a new thread, so the space
     * is not yet free when this returns.
     */
    private static boolean deleteOldGames(long deleteSize) {
        final List<String> filePaths = new ArrayList<>();
        while (deleteSize > 0) {
            String path = PersistenceData.getInstance().getDeleGamePath();
            if (path == null) {
                return false;
            }
            long fileFirSize = FileInner.getFileDirSize(path);
            deleteSize -= fileFirSize;
            filePaths.add(path);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : filePaths) {
                    FileInner.DeleteFile(path);
                }
            }
        }).start();
        return true;
    }


    /**
     * Requires free space on the data partition of three times the download size. With a 100 MB
     * download and 250 MB free, 50 MB is missing and old games are removed; if that cannot cover
     * it, a long toast is shown on the current activity and false is returned.
     */
    public static boolean checkDownload(BaseDownloadTask task, int totalBytes) {
        File dataDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(dataDir.getPath());
        long availableBytes = sf.getAvailableBytes();

        long missingBytes = totalBytes * 3 - availableBytes;
        if (missingBytes > 0) {
            if (!deleteOldGames(missingBytes)) {
                Activity activity = GameUtil.getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity.getApplicationContext(),
                            "您的设备内存不足，无法下载新的游戏哦！",
                            Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }

        return true;
    }




    /**
     * Reads the app-wide list of download URLs that finished quietly; returns an empty list when
     * nothing is stored.
     */
    private List<String> getQuietDownloadOkList() {
        List<String> quietDownloadOkList = new ArrayList<>();
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", "100000");
        String content = help.getItem("QuietDownloadOkList");
        if (content == null || content.length() == 0) {
            return quietDownloadOkList;
        } else {
            quietDownloadOkList = JSONObject.parseArray(content, String.class);
        }

        return quietDownloadOkList;
    }

    /**
     * A URL counts as done when it is present in that stored list.
     */
    private boolean isQuietDownloadComplete(String url) {
        List<String> quietDownloadOkList = this.getQuietDownloadOkList();
        int index = quietDownloadOkList.indexOf(url);
        return index > -1 ? true : false;
    }



    /**
     * True only when the active network exists and is Wi-Fi; quietDownload uses this so background
     * downloads never start on mobile data.
     */
    private boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifi() {
        return this.isWifi(this.mContextReference.get());
    }

    /**
     * Reports whether the mobile network is available, which is not the same as it being the
     * active connection; false when the context is gone.
     */
    public boolean isMobileConnected() {
        Context con = mContextReference.get();
        if (con != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static int RETRY_COUNT_MAX = 2;
    private static int RETRY_COUNT_CURRENT = 0;

    /**
     * These statics describe the one item currently being quietly downloaded; the download and
     * unzip callbacks read them, so only one chain can run at a time.
     */
    private static String quietUrl; // 静默下载url
    private static String quietGameid; //静默下载 游戏id
    private static String quietGameName; //静默下载 游戏名字



    /**
     * Downloads recommended games one at a time in the background, on Wi-Fi only. It removes
     * entries from the front of the caller's list, skips URLs already recorded as done, and starts
     * one download into this game's cache folder. Each success or failure callback calls
     * quietDownload again with the shrinking list, so the chain ends when the list is empty or
     * Wi-Fi is lost.
     */
    public void quietDownload(final List<Map<String, Object>> nextDownloadList) {
        GameUtil.quietUrl = null;
        GameUtil.quietGameid = null;
        String cachePath = this.parseRealPath("wx://cache");

        if (this.isWifi(mContextReference.get())) {
            CompletionHandler<Object> callBack = new CompletionHandler<Object>() {
                @Override
                public void complete(Object obj) {
                    if (obj != null) {
                        DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "静默下载推荐游戏包完成");
                        Log.e("静默下载", "下载成功 解压中...");

                        // The target folder uses the static id captured when the download started,
                        // which is why the statics must not change while this item is in progress.
                        String appRealPath = mContextReference.get().getFilesDir().getPath() + "/games/" + GameUtil.quietGameid + "/";
                        String gameid = String.valueOf(obj);

                        String zipfile = parseRealPath("wx://cache/" + gameid);

                        createDirs("games", quietGameid);
                        // 解压 下载文件
                        (new Unzip(new CompletionHandler<String>() {
                            @Override
                            public void complete() {
                            }

                            @Override
                            public void complete(String data) {
                                // A null unzip result means success: the cache folder is removed,
                                // the version is recorded, the URL is marked done so it is skipped
                                // later, and the next item starts.
                                if (data == null) {
                                    FileInner.DeleteFile(getRealFilePath("caches"));
                                    String innerVersion = DataManager.getInstance().getVersion(quietGameid);
                                    setGameVersion(quietGameid, innerVersion);

                                    PersistenceData.getInstance().updateQuietDownloadOkList(GameUtil.quietUrl);
                                    Log.e("静默下载", "解压成功 name:" + GameUtil.quietGameid);
                                    Log.e("静默下载", "开始下一项下载！！！");
                                    quietDownload(nextDownloadList);
                                } else {
                                    Log.e("静默下载", "解压失败 name:" + GameUtil.quietGameid);
                                    // On unzip failure the chain waits 5 seconds, then continues
                                    // with the remaining list; the failed entry was already
                                    // removed, so it is not tried again in this chain.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            quietDownload(nextDownloadList);
                                        }
                                    }, 1000 * 5);
                                }
                            }

                            @Override
                            public void setProgressData(String value) {

                            }
                        })).execute(zipfile, appRealPath);
                    } else {
                        DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "静默下载推荐游戏包失败");
                        Log.e("静默下载", "下载失败 name:" + GameUtil.quietGameid);
                        // A failed download is handled the same way: wait 5 seconds, then move on
                        // to the next entry.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                quietDownload(nextDownloadList);
                            }
                        }, 1000 * 5);
                    }
                }

                @Override
                public void complete() {

                }

                @Override
                public void setProgressData(Object o) {

                }
            };

            // Entries whose URL is already done are removed and skipped; the loop stops after
            // starting the first download that is still needed.
            while (nextDownloadList.size() > 0) {
                Map<String, Object> nextGameInfo = nextDownloadList.remove(0);
                String url = nextGameInfo.get("down_url").toString();

                GameUtil.quietUrl = url;
                GameUtil.quietGameid = nextGameInfo.get("game_name").toString();
                GameUtil.quietGameName = nextGameInfo.get("real_name").toString();
                if (GameUtil.quietUrl != null &&
                        !this.isQuietDownloadComplete(GameUtil.quietUrl)) {
                    Log.e("静默下载", "开始下载 name:" + GameUtil.quietGameid + " url:" + GameUtil.quietUrl);
                    RETRY_COUNT_CURRENT = 0;
                    // The download library is set up with the current context right before the
                    // task is queued.
                    FileDownloader.getImpl();
                    FileDownloader.setup(this.mContextReference.get());
                    Downloader.addLoadTask(cachePath, GameUtil.quietUrl, callBack, true);
                    break;
                }
            }
        }
    }

    /**
     * Shows a long toast only when a resumed, unfinished activity can be found.
     */
    private void showToast(String message) {
        Activity activity = GameUtil.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity.getApplicationContext(),
                    message,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Debug-only toast; unlike showToast it does not check for a null activity.
     */
    public void Toast(String message) {
        if (GameUtil.IS_DEBUG_VERSION) {
            Activity activity = GameUtil.getCurrentActivity();
            if (!activity.isFinishing()) {
                Toast.makeText(activity.getApplicationContext(),
                        message,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Static, set by setIsAdSdkInited once the ad SDK reports its state; every ad gate reads it.
     */
    private static boolean isAdSdkInited = false;

    /**
     * Pending request raised by needShowInterstitialAd and consumed by checkShowInterstitialAd.
     */
    private static boolean isNeedShowInterstitialAd = false;

    public static synchronized void needShowInterstitialAd() {
        isNeedShowInterstitialAd = true;
    }

    int showCount = 0;
    private long perShowInterstitialAdTime = 0;

    /**
     * Shows at most one interstitial per instance, as showCount blocks any later attempt. The
     * pending flag is cleared before the timing check, so a request arriving within 60 seconds of
     * the last show is dropped rather than delayed. Because the last show time starts at 0, the
     * first request always passes the 60-second gap.
     */
    public synchronized void checkShowInterstitialAd() {
        if (isNeedShowInterstitialAd) {
            if (this.isOpenInterstitialAd() && this.isErgeVisersion()) {
                if (showCount > 0) {
                    return;
                }
                isNeedShowInterstitialAd = !isNeedShowInterstitialAd;
                long curTime = System.currentTimeMillis();
                long diffSeccond = (curTime - perShowInterstitialAdTime) / 1000;
                if (diffSeccond > 60) {
                    perShowInterstitialAdTime = curTime;
                    final BaseActivity context = ((BaseActivity) this.mContextReference.get());
                    AdSdkInterfaceManager.getInstance().showInterstitialAd(context);
                    showCount++;
                }
            }
        }
    }

    /**
     * Starts a random game unless the loading layer is already visible, which stops a second
     * launch while one is loading; shows a toast when no game id is available.
     */
    public void randomPalyGame() {
        String randomGameId = DataManager.getInstance().getRandomGameId();

        if (!TextUtils.isEmpty(randomGameId)) {
            if (mContextReference != null && mContextReference.get() != null) {
                final BaseActivity context = ((BaseActivity) this.mContextReference.get());
                if (context != null) {
                    View loading = context.findViewById(R.id.loading_layer);
                    if (loading != null && loading.getVisibility() == View.VISIBLE) {
                        return;
                    }
                }
            }

            GameManager gm = new GameManager(this.mContextReference.get(), randomGameId);
            gm.setGameHistory(randomGameId);
            gm.runGame();
        } else {
            this.showToast("没有更多的游戏了！");
        }
    }


    public static boolean	isAdSdkInited() {
        return isAdSdkInited;
    }


    public static CompletionHandler<String> getWechatAppPayHandle() {
        return wechatAppPayHandle;
    }


    public static void setWechatAppPayHandle(CompletionHandler<String> wechatAppPayHandle) {
        GameUtil.wechatAppPayHandle = wechatAppPayHandle;
    }

    public boolean isWebGlLost() {
        return isWebGlLost;
    }


    public void setWebGlLost(boolean webGlLost) {
        isWebGlLost = webGlLost;
    }

    /**
     * An id such as "abc_h5yy" marks an H5 game; it does not end in "_yy", so isGame is false for
     * it.
     */
    public boolean isH5Game() {
        if (this.appId.length() > 0 && this.appId.endsWith("_h5yy")) {
            return true;
        }
        return false;
    }

    public boolean isGame() {
        if (this.appId.length() > 0 && this.appId.endsWith("_yy")) {
            return true;
        }
        return false;
    }

    public boolean isGameAndAndroidMainPage() {
        if (this.appId.length() > 0 && this.appId.equals("kidshouse_yy")) {
            return true;
        }
        return false;
    }

    /**
     * Uses total RAM in decimal gigabytes, truncated: 3.8e9 bytes gives 3 windows, 2.5e9 gives 2,
     * 1.9e9 gives 1 and closes the main window, and 0.5e9 gives 0, raised to 1 window with the
     * main window closed.
     */
    public static void initMaxWindowCount(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long memoryLevel = memoryInfo.totalMem / 1000 / 1000 / 1000;
        long tempValue = (long) Math.floor(memoryLevel);
        GameUtil.MAX_GAME_WINDOW_COUNT = (int) (tempValue <= 2 ? tempValue : 3);
        GameUtil.MAX_GAME_WINDOW_COUNT = GameUtil.MAX_GAME_WINDOW_COUNT <= 0 ? 1 : GameUtil.MAX_GAME_WINDOW_COUNT;
        GameUtil.IS_NEED_CLOSE_MAIN_WINDOW = tempValue <= 1;
    }

    public static boolean isNeedCloseMainWindow() {
        return GameUtil.IS_NEED_CLOSE_MAIN_WINDOW;
    }

    public static int getMaxGameWindowCount() {
        return GameUtil.MAX_GAME_WINDOW_COUNT;
    }

    private boolean isUseNoAdTicket = false;

    public void upadteUseNoadTicketStatus() {
        this.isUseNoAdTicket = false;
        if (mContextReference.get() != null) {
            BaseActivity baseActivity = ((BaseActivity) mContextReference.get());
            this.isUseNoAdTicket = false;
        }

    }

    public boolean useNoAdTicket() {
        return isUseNoAdTicket;
    }

    public static boolean isOnlineVersion() {
        return isOnlineVersion;
    }

    public static void setOnlineVersion(boolean onlineVersion) {
        isOnlineVersion = onlineVersion;
    }

    public static void setIsAdSdkInited(boolean status) {
        GameUtil.isAdSdkInited = status;
    }

    boolean bIsSubGame = false;

    public boolean isSubGame() {
        return bIsSubGame;
    }

    public void setSubGame(boolean subGame) {
        bIsSubGame = subGame;
    }

    int bAssetsCache = -1;

    /**
     * Caches whether this game's test.html is bundled in assets: -1 unknown, 1 yes, 0 no; the
     * first answer holds for the life of the instance even if appId changes.
     */
    public boolean isAssets() {
        if (bAssetsCache > -1) {
            return bAssetsCache == 1;
        }
        boolean existGame = FileInner.ExitsAsset(mContextReference.get(), String.format("%s/test.html", this.appId));
        bAssetsCache = existGame ? 1 : 0;
        return bAssetsCache == 1;
    }

    int debugGame = -1;

    /**
     * Caches the result as -1 unknown, 1 debug, 0 release, or 2 when settings.js could not be read
     * or was empty, which also counts as not debug. Debug means the text "debug: true" appears in
     * src/settings.js.
     */
    public boolean isDebugGame() {
        if (debugGame > -1) {
            return debugGame == 1;
        }

        String content = "";
        if (this.isAssets()) {
            content = FileInner.readAssetFile(mContextReference.get(), String.format("%s/src/settings.js", this.appId));
        } else {
            content = FileInner.ReadFile(String.format("%s/src/settings.js", this.getRealFilePath("games")), "UTF-8");
        }

        if (content.length() > 0) {
            debugGame = content.lastIndexOf("debug: true") > -1 ? 1 : 0;
        } else {
            debugGame = 2;
        }

        return debugGame == 1;
    }


    /**
     * Guesses encryption from content: a .js file with no "{" or an .html file with no "<script"
     * is taken as encrypted; any other suffix returns false. The file is read from assets or disk
     * depending on isAssets.
     */
    public boolean isEncryptedResource(String path) {
        String suffix = FileInner.getFileSuffix(path);
        String content = "";
        if (this.isAssets()) {
            content = FileInner.readAssetFile(mContextReference.get(), path);
        } else {
            content = FileInner.ReadFile(path, "UTF-8");
        }

        if (suffix.equals("js") && content.indexOf("{") == -1) {
            return true;
        } else if (suffix.equals("html") && content.indexOf("<script") == -1) {
            return true;
        }

        return false;
    }

    /**
     * Base64-decodes and XXTEA-decrypts with the app's fixed key, then builds a String with the
     * platform default charset.
     */
    static String decrypt(String password) {
        byte[] raw_bytes = XXTEA.decryptBase64String(password, "YOUR_XXTEA_KEY");
        String plain_text = new String(raw_bytes);
        return plain_text;
    }

    String getJsFileContent(String path) {
        String content = FileInner.readAssetFile(mContextReference.get(), path);

        return decrypt(content);
    }

    /**
     * Loading follows three paths: packaged resources are injected into index.html and loaded with
     * the game folder as base URL; an encrypted bundled entry is decrypted in memory and loaded as
     * data; anything else is loaded directly by file URL.
     */
    public void webviewLoad(DWebView dWebView) {
        if (this.mPackageManager.isPackageResouce()) {
            this.initGame();
            String indexHtml = this.mPackageManager.indexHtml();
            String content = GameInstaller.InjectionJSFileWithStringData(mContextReference.get(), indexHtml);
            String domain = "file://" + this.getGameDirPath() + "/" + this.appId + "/";
            // The WebView keeps the base URL in its tag so other code can read which game folder
            // the page belongs to.
            dWebView.setTag(domain);
            dWebView.loadDataWithBaseURL(domain, content, "text/html", "utf-8", null);
            return;
        }

        String path = this.getGameEntryPath();

        if (this.isEncryptedResource(path) && this.isAssets()) {
            String content = FileInner.readAssetFile(mContextReference.get(), path);

            String plain_text = decrypt(content);
            dWebView.loadDataWithBaseURL("file://" + path, plain_text, "text/html", "utf-8", null);
        } else {
            dWebView.loadUrl("file://" + this.getGameEntryPath());
        }

    }


    public void runGameTest() {
    }

    /**
     * Only for pages whose path contains test.html and games bundled in assets: it picks
     * project.dev.js in debug games, otherwise project.js, and when that file looks encrypted it
     * decrypts it and runs it through a javascript: URL.
     */
    public void loadProjectJs(String path) {
        if (path.indexOf("test.html") > -1) {

            if (this.isAssets()) {
                String file = this.isDebugGame() ? "project.dev.js" : "project.js";
                String reseouce = String.format("%s/src/%s", this.appId, file);
                if (this.isEncryptedResource(reseouce)) {
                    String plain_text = getJsFileContent(reseouce);
                    mDwebViewReference.get().loadUrl(
                            "javascript:" + plain_text);
                }
            }
        }
    }

    /**
     * Returns true about half the time, as Math.random() * 100 is uniform in [0, 100).
     */
    public static boolean RANDOM_TRUE_FALSE() {
        return Math.random() * 100 < 50;
    }

    /**
     * 针对js资源调用 exits值 特殊处理 判断
     *
     * @param path
     * @return
     */
    public boolean existGameFile(String path) {

        boolean findInJar = this.mPackageManager.exists(path);
        if (findInJar) {
            return findInJar;
        }

        String readPath = this.parseRealPath(path);

        if (readPath.startsWith("/data")) {
            return FileInner.Exists(readPath);
        } else {
            String androidReadPath = this.createAssetsReadPath(readPath);
            return this.existAssets(androidReadPath);
        }

    }

    /**
     * Initializes analytics and sharing through the reflection helper only when UMConfigure
     * reports it is not yet initialized, so repeat calls are harmless.
     */
    public static void checkIsNeedInitUM(Context context) {
        if (!UMConfigure.getInitStatus())
            ReflectionCallUtil.initUMShare(context, "YOUR_UM_APP_KEY", "xiaomi", "YOUR_UM_MESSAGE_SECRET");
    }

    /**
     * The free-time countdown applies only to online builds, non-VIP users and users
     * PersistenceData marks as new installs; within that, PersistenceData decides whether time
     * remains to check.
     */
    public boolean isNeedShowFreeTime() {
        if (GameUtil.isOnlineVersion && !this.getIsVip() && PersistenceData.getInstance().isNewInstallUser()) {
            if (PersistenceData.getInstance().isChcekFreeTime()) {
                return true;
            } else {
                Log.e("倒计时", "isNeedShowFreeTime: 小于0");
                return false;
            }
        }
        Log.e("倒计时", "线上: "+GameUtil.isOnlineVersion + "  vip: "+ this.getIsVip());
        return false;
    }

    /**
     * True only when the countdown applies and the stored remaining free time is zero or less.
     */
    public boolean isFreeGameTimeOver() {
        if (this.isNeedShowFreeTime()) {
            long freeGameTime = PersistenceData.getInstance().getFreeGameTime();
            if (freeGameTime <= 0) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public static boolean isAllwoInitTopOnSdk() {
        return true;
    }

    public static boolean isErgeVisersion() {
        return false;
    }

    public boolean isOPPOGameVersion() {
        return false;
    }

    public boolean isUseToponAds() {
        return true;
    }

    public boolean isUseingAdVoucher() {
        return false;
    }

    /**
     * Matches the lower-cased device manufacturer by substring against a fixed list; a match lets
     * goToMarket use a market: link.
     */
    public static boolean isMainManufacturer() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.indexOf("huawei") >= 0) {
            return true;
        } else if (manufacturer.indexOf("vivo") >= 0) {
            return true;
        } else if (manufacturer.indexOf("oppo") >= 0) {
            return true;
        } else if (manufacturer.indexOf("xiaomi") >= 0) {
            return true;
        } else if (manufacturer.indexOf("redmi") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Launches the app if it is installed; otherwise opens its market page on the listed
     * manufacturers, or, on other devices with a non-empty url, downloads and installs the APK and
     * shows a short toast. Results from that download are ignored here.
     */
    public static void goToMarket(final Activity activity, String packageName, String url) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(launchIntent);
        } else {
            if (isMainManufacturer()) {
                String serviceSite =
                        "market://details?id=" + packageName;
                Uri marketUri = Uri.parse(serviceSite);
                Intent marketIntent =
                        new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    downLoadApk(activity, url, new CompletionHandler<String>() {
                        @Override
                        public void complete() {

                        }

                        @Override
                        public void complete(String data) {
                        }

                        @Override
                        public void setProgressData(String value) {
                        }
                    });
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity.getApplicationContext(), "开始下载...", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * Any non-empty stored "NeedJavaCatlog" value turns this on.
     */
    public static boolean isNeedJavaLogFile(Context context) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(context, "100000", "100000");
        String str = help.getItem("NeedJavaCatlog");
        return !TextUtils.isEmpty(str);
    }


    /**
     * Compares the default display's pixel size; a square screen counts as not landscape.
     */
    public static boolean isScreenLandscape(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width - height > 0;
    }

    /**
     * Reads the first-open timestamp recorded by isNewUser; if none exists it returns the current
     * time, so elapsed time reads as 0.
     */
    public long getApkInstallMillis() {
        LocalStorageHelp help = LocalStorageHelp.getInstance(this.mContextReference.get(), "100000", "100000");
        String time = help.getItem("FIRST_OPPEN_TIME_01");
        if (TextUtils.isEmpty(time)) {
            return System.currentTimeMillis();
        }
        return Long.parseLong(time);
    }

    // 精确到天 计算 两个时间相差的天数
    public static int getDayInterval(long endTimestamp, long beginTimestamp) {
        int interval = 0;
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
        Date beginDate = new Date(beginTimestamp);
        Date endDate = new Date(endTimestamp);
        try {
            beginDate = formater.parse(formater.format(beginDate));
            endDate = formater.parse(formater.format(endDate));
        } catch (Exception e) {
            return interval;
        }
        long beginMilliseconds = beginDate.getTime();
        long endMilliseconds = endDate.getTime();
        long milliPerDay = 86400000;
        interval = (int) ((endMilliseconds - beginMilliseconds) / milliPerDay);
        return interval;
    }

    public static int getDayInterval(long beginTimestamp) {
        return getDayInterval(System.currentTimeMillis(), beginTimestamp);
    }

    /**
     * Reads the debuggable flag from the app's manifest info rather than from the static debug
     * switches above.
     */
    public boolean isDebug(Context context) {
        return (context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

}
