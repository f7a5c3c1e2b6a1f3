/*
 * Locates, unpacks or downloads a mini game by its app id, then launches it in a portrait or
 * landscape activity. Game files live under the app's files directory in games/, caches/ and
 * users/ folders keyed by app id, while assets may also hold the game's pages, a zip or a .jet
 * package for the same id. Every path method reads the context from a weak reference, so a context
 * must be set before any of them is called. The constructor records whether a .jet package exists,
 * and that flag later steers URL rewriting, the existence check and the screen direction. runGame
 * chooses between unzipping from assets, downloading through LoadingDialog, or starting at once,
 * and each start updates play counters and play history in local storage.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.GameRealData;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.GoToOtherGameManager;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;
import com.example.littleGame.utils.ZipUtils;
import com.calsanex.bbhlxj.R;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * GameManager 主要完成后台管理操作工作
 * （清除 数据 获取路径信息 拷贝文件 给GameUtil 提供数据）
 */
public class GameManager {
    /**
     * Empty until the constructor or setAppId sets it; isH5Game treats an empty id as not H5.
     */
    private String appId="";
    /**
     * Names the users/ and caches/ subfolders that initGame creates.
     */
    private String userId="100000";
    private WeakReference<Context> mContextReference;
    /**
     * Set once in the constructor from GamePackageManager.isHasGameResouce and true when a
     * downloaded .jet of the listed version or an assets <appId>.jet exists; setAppId does not
     * recompute it.
     */
    boolean isHasPackageResouce=false;
    /**
     * When non-empty, this URL is used instead of DataManager's URL for downloads and updates in
     * runGame.
     */
    private  String downloadUrl="";
    /**
     * Set only by isGameExist when an entry page is found in assets, and never reset to false;
     * getScreenDir then reads the page from assets instead of the file system.
     */
    boolean isAssetsResouce=false;
    /**
     * Shared by all instances: every launch through _runGame appends its app id, repeats included,
     * and nothing removes entries.
     */
    static List<String> playHistory=new ArrayList<String>();

    /**
     * The context must be non-null, because setContext ignores null and getJetFilePath below reads
     * the context from the reference.
     */
    public GameManager(Context context,String gameId) {
        setContext(context);
        appId=gameId;
        isHasPackageResouce= GamePackageManager.isHasGameResouce(mContextReference.get(),appId,getJetFilePath());
    }

    /**
     * With a .jet package present, every ".zip" in the URL becomes ".jet", e.g. ".../abc.zip"
     * turns into ".../abc.jet", so a download fetches the same format as the package found.
     */
    public void setDownloadUrl(String url)
    {
        downloadUrl=url;
        if(isHasPackageResouce)
        {
            downloadUrl=downloadUrl.replace(".zip",".jet");
        }
    }

    public void destory()
    {
    }

    /**
     * A null context is ignored and the earlier reference is kept.
     */
    public void setContext(Context context){
        if (context!=null)
            mContextReference=new WeakReference<Context>(context);
    }

    public void setAppId(String id){
        appId=id;
    }

    /**
     * Removes the whole games/ tree for all ids, but only this app id's folders under caches/ and
     * users/.
     */
    public void clearDir() {
        FileInner.DeleteFile(mContextReference.get().getFilesDir().getPath()+"/games/");
        FileInner.DeleteFile(getRealFilePath("caches"));
        FileInner.DeleteFile(getRealFilePath("users"));
    }

    /**
     * Builds <filesDir>/<storeType>/<path> with any missing parents, and does nothing once the
     * context has been collected; with an empty path, as initGame passes for icons, only the
     * <filesDir>/icons/ folder is made.
     */
    public void createDirs(String storeType, String path) {
        if (mContextReference.get()!=null) {
            String fullPath = mContextReference.get().getFilesDir().getPath() + "/" + storeType + "/" + path;
            File file = new File(fullPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
/**
 * Deletes the three per-game folders of the given id, which need not be this manager's appId.
 */
public  void clearGamePath(String gameid)
{
    String gamePath=mContextReference.get().getFilesDir().getPath()+"/games/" + gameid;
    String cachePath=mContextReference.get().getFilesDir().getPath()+"/caches/" +gameid;
    String usersPath=mContextReference.get().getFilesDir().getPath()+"/users/" +gameid;
    FileInner.DeleteFile(gamePath);
    FileInner.DeleteFile(cachePath);
    FileInner.DeleteFile(usersPath);
}

    /**
     * True only if the asset "<appId>/<fileName>" opens and reports a nonzero available() count.
     * Any open failure counts as absent.
     */
    boolean ExitAssets(String fileName)
    {
        // The asset name is relative to the assets root, e.g. appId "abc" and "index.html" give
        // "abc/index.html".
        String filePath=String.format("%s/%s",appId,fileName);
        try (InputStream is = mContextReference.get().getAssets().open(filePath)) {
            int size = is.available();
            if (size > 0)
            {
                return true;
            }
        }
        catch (Exception ex)
        {

        }

        return false;
    }

    /**
     * Gives <filesDir>/<fileDirName>/<appId>, e.g. "caches" with id "abc" gives
     * .../files/caches/abc; it returns "" once the context is gone.
     */
    public String getRealFilePath(String fileDirName) {
        if (mContextReference.get()==null)
        return "";
        return mContextReference.get().getFilesDir().getPath() + "/" + fileDirName + "/" + appId;
    }
    public String getGameDirPath()
    {
        // Parent of every per-game folder; runGame appends /<appId> to it as the download target
        // when a package exists.
        return mContextReference.get().getFilesDir().getPath() + "/games";
    }

    /**
     * The package file is named after the version DataManager lists for the id, e.g. version "3"
     * gives <filesDir>/games/<appId>/3.jet; with no listed version it returns "".
     */
    public String getJetFilePath()
    {
        String version=  DataManager.getInstance().getVersion(appId);
        if(!TextUtils.isEmpty(version))
        {
            return  String.format("%s/games/%s/%s.jet", mContextReference.get().getFilesDir().getPath(),appId,version);
        }
       return  "";
    }

    public String getCacheDirPath()
    {
        // This is a "cache" folder, separate from the per-game "caches" folders built by
        // getRealFilePath.
        return mContextReference.get().getFilesDir().getPath()  + "/cache";
    }

    /**
     * Checks in order: an entry page in assets, then a .jet package, then test.html or index.html
     * on disk. The asset case also sets isAssetsResouce, which getScreenDir needs, so this check
     * has to run before getScreenDir for a game that lives in assets.
     */
    public boolean isGameExist() {
        String indexPath=getGameEntryPath();
        String indexPath2=getGameEntryPathH5();
        File file = new File(indexPath);
        File file2 = new File(indexPath2);
        // An entry path starts with /android_asset only when ExitAssets found that page, so this
        // test means the game ships in assets.
        if(indexPath.startsWith("/android_asset")||indexPath2.startsWith("/android_asset"))
        {
            isAssetsResouce=true;
            return true;
        }

        if(isHasPackageResouce)
        {
            return true;
        }

        return  file.exists()||file2.exists();
    }
    /**
     * Compares the listed version with the stored one through PersistenceData; runGame stores it
     * with setGameVersion after an unzip from assets.
     */
    public boolean isNeedUpdateGame() {
        String version=  DataManager.getInstance().getVersion(appId);
        return (PersistenceData.getInstance().isNeedUpdateMinigame(appId,version));
    }

    /**
     * test.html is the entry page of games that are not H5; a copy in assets is preferred over the
     * unpacked one in games/<appId>/.
     */
    public String getGameEntryPath() {
        if(ExitAssets("test.html"))
        {
            return String.format("/android_asset/%s/test.html",appId);
        }
        return getRealFilePath("games") + "/"+"test.html";
    }

    /**
     * index.html is the H5 entry page, with the same preference for assets over games/<appId>/.
     */
    public String getGameEntryPathH5() {
        if(ExitAssets("index.html"))
        {
            return String.format("/android_asset/%s/index.html",appId);
        }

        return getRealFilePath("games") + "/"+"index.html";
    }
    /**
     * 获得小游戏方向
     */
    public int getScreenDir() {
        // A package decides first; an empty answer from getGameDir falls through to reading the
        // entry page.
        if (isHasPackageResouce&&mContextReference.get()!=null)
        {
            String dir=GamePackageManager.getGameDir(mContextReference.get(),appId,getJetFilePath());
            if(!TextUtils.isEmpty(dir))
            {
                // 0 means landscape and 1 portrait; _runGame starts the portrait activity only for
                // 1.
                return dir.equals("landscape") ? 0 : 1;
            }
        }

        // Games that are not H5 are judged by test.html and H5 games by index.html; any occurrence
        // of "landscape" in the page text gives 0.
        if(!isH5Game()) {
            String indexPath = getGameEntryPath();
            String jsindex_str = "";
            if (isAssetsResouce)
                jsindex_str = FileInner.readAssetFile(mContextReference.get(), indexPath);
            else
                jsindex_str = FileInner.ReadFile(indexPath, "utf-8");
            return (jsindex_str.indexOf("landscape")>= 0 )?  0:  1;
        }
        else
        {
            String indexPath = getGameEntryPathH5();
            String jsindex_str = "";
            if (isAssetsResouce)
                jsindex_str = FileInner.readAssetFile(mContextReference.get(), indexPath);
            else
                jsindex_str = FileInner.ReadFile(indexPath, "utf-8");
            return (jsindex_str.indexOf("landscape")>= 0 )?  0:  1;

        }


    }

    /**
     * No local game with a zip in assets leads to unzipping and starting; no local game and no zip
     * leads to a download by LoadingDialog; a present game is downloaded again only when an update
     * is due and the network is up, and otherwise starts at once.
     */
    public void runGame() {

        // 替换微信小游戏中的资源路径
        String cachePath = this.parseRealPath("wx://cache");
        // The context has to be an Activity here, since the dialog and the launch transition need
        // one.
        Activity activity = (Activity) mContextReference.get();
        //本地无游戏文件则下载
        if (!isGameExist()) {
            String url= DataManager.getInstance().getGameUrl(appId);
            if(isHasPackageResouce)
            {
                url=url.replace(".zip",".jet");
            }
            // The asset name defaults to "<appId>.zip"; when a URL is listed, its fixed download
            // prefix is cut off and the rest names the asset, e.g. the prefix followed by
            // "abc.zip" gives "abc.zip".
            String assetsZipName=String.format("%s.zip",appId);
            if(!TextUtils.isEmpty(url))
            {
                assetsZipName= url.replace("https://downloads.example/erge/","");
            }

            if (FileInner.ExitsAsset(mContextReference.get(), assetsZipName)) {
                // 打开Loading框显示"正在解压游戏"
                LoadingDialog loading = new LoadingDialog(activity, (ViewGroup) activity.findViewById(R.id.loading_parent));
                loading.showUnziping();
                // 解压游戏
                try {
                    DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "解压游戏包");
                    String path="";
                    InputStream inputStream =   mContextReference.get().getAssets().open(assetsZipName);
                    // Unpacks into games/<appId>/, the folder getRealFilePath("games") points at,
                    // so the entry pages are found there on later runs.
                    path=mContextReference.get().getFilesDir().getPath()+"/games/" + appId+"/";
                    createDirs("games",appId);
                    ZipUtils.unZipByStream(inputStream,path);

                    _runGame();

                    // Storing the listed version after the unzip marks this copy as current, so
                    // isNeedUpdateGame does not ask for a download next time; an exception in any
                    // step is printed and the dialog still closes.
                    String newversion=    DataManager.getInstance().getVersion(appId);
                    setGameVersion(appId,newversion);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.quit();
            } else {
                // The URL set by setDownloadUrl, when there is one, is used instead of the listed
                // URL.
                String downUrl= DataManager.getInstance().getGameUrl(appId);
                if(!TextUtils.isEmpty(downloadUrl))
                {
                    downUrl = downloadUrl;
                }
                if(isHasPackageResouce)
                {
                    cachePath=getGameDirPath()+"/"+appId;
                }
                // A missing or finishing activity stops here, before a dialog is attached to it.
                if (activity == null || activity.isFinishing())
                    return;
                DataStatistics.onPushData(activity, "erge", "下载游戏包开始");
                LoadingDialog loading = new LoadingDialog(activity, (ViewGroup) activity.findViewById(R.id.loading_parent));
                loading.load(downUrl, cachePath, appId);
            }
        } else {
            // An update needs both a pending version change and a network connection; offline, the
            // existing copy runs.
            boolean isNeedUpdateGame = isNeedUpdateGame();
            if (isNeedUpdateGame && UUtils.isOpenNetwork(mContextReference.get())) { //判断是否需要更新游戏
                String url= DataManager.getInstance().getGameUrl(appId);
                if(!TextUtils.isEmpty(downloadUrl))
                {
                    url = downloadUrl;
                }
                if(isHasPackageResouce)
                {
                    cachePath=getGameDirPath()+"/"+appId;
                }
                if (activity == null || activity.isFinishing())
                    return;
                DataStatistics.onPushData(activity, "erge", "下载游戏包开始");
                LoadingDialog loading = new LoadingDialog(activity, (ViewGroup) activity.findViewById(R.id.loading_parent));
                loading.load(url, cachePath, appId);
            } else {
                _runGame();
            }
        }
    }
    /**
     * Games that are not H5 first get a main JS file copied into games/<appId>/. The orientation
     * then picks a portrait or landscape activity class from ActivityStack, the intent carries the
     * game id and a user id of "0", and the play records are updated.
     */
    private void _runGame() {
        DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "启动小游戏");
        if(!isH5Game()) {
            String mainjsfilepath = mContextReference.get().getFilesDir().getPath() + "/games/" + appId + "/";
            GoToOtherGameManager.getInstance().CopyMainJSToGamePath(mContextReference.get(), mainjsfilepath);
        }
        int screenDir = getScreenDir();
        // 竖屏游戏
        if (screenDir == 1) {
            Class<?> cls =  ActivityStack.getInstance().getOpenActivityClass(false,appId);
            Intent intent = new Intent(mContextReference.get(), cls);
            intent.putExtra("gameid", appId);
            intent.putExtra("userid", "0");
            mContextReference.get().startActivity(intent);
            ((Activity)mContextReference.get()).overridePendingTransition(R.anim.up_in, R.anim.up_out);
        }
        // 横屏游戏
        else {
            Class<?> cls =  ActivityStack.getInstance().getOpenActivityClass(true,appId);
            Intent intent = new Intent(mContextReference.get(), cls);
            intent.putExtra("gameid", appId);
            intent.putExtra("userid", "0");
            mContextReference.get().startActivity(intent);
            ((Activity)mContextReference.get()).overridePendingTransition(R.anim.up_in, R.anim.up_out);
        }
        // Records are written on every launch path, runGameTest included, after the activity has
        // been started.
        savePlayGame(appId);
        updateMiniGamePlayCount();
        updateGamePlayInfo();
        // The launching activity is finished only when GameUtil asks for it, and only after the
        // records above are written.
        if(GameUtil.isNeedCloseMainWindow())
        {
            if(mContextReference.get()!=null)
            ((Activity)mContextReference.get()).finish();
        }
    }

    public void runGameTest() {
        _runGame();
    }

    public void runGameTestAdnroid(String androidname) {
    }

    /**
     * The counter is a decimal string under GAME_PLAY_COUNT, stored for the fixed keys "100000";
     * the first launch stores "1", and the statistics event fires only when the count reaches
     * exactly 2.
     */
    private void updateMiniGamePlayCount(){
        LocalStorageHelp localStorage = LocalStorageHelp.getInstance(mContextReference.get(), "100000", "100000");
        String playCountStr = localStorage.getItem("GAME_PLAY_COUNT");
        if(playCountStr == null || playCountStr.length() == 0){
            localStorage.setItem("GAME_PLAY_COUNT","1");
        }else {
            int playCount = Integer.parseInt(playCountStr) + 1;
            if(playCount == 2){
                DataStatistics.onPushData(mContextReference.get(), "儿歌主进程", "启动二次小游戏");
            }
            localStorage.setItem("GAME_PLAY_COUNT",playCount + "");
        }
    }

    /**
     * Orders by playTime: returns 1 when s1 is newer and -1 when it is older or equal, e.g. 200
     * against 100 gives 1 and 100 against 100 gives -1; an entry without playTime ranks as older,
     * and a time that does not parse gives 0.
     */
    int compare(HashMap<String ,Object> s1, HashMap<String ,Object>  s2){
        if(s1 == null && s2 == null) return 1;
        if(s1 == null || !s1.containsKey("playTime")) return -1;
        if(s2 == null || !s2.containsKey("playTime")) return 1;

        try {
            long t1 = Long.parseLong(s1.get("playTime").toString());
            long t2 = Long.parseLong(s2.get("playTime").toString());
            return t1 - t2 > 0 ? 1 : -1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;

    }
    // 更新游戏播放记录
    public void updateGamePlayInfo(){

        // Keeps one record per gameId, holding its latest playTime, under GAME_PLAY_INFO as a JSON
        // array sorted newest first.
        LocalStorageHelp localStorage = LocalStorageHelp.getInstance(mContextReference.get(), "100000", "100000");
        if(localStorage == null) return;
        String playRecordsStr = localStorage.getItem("GAME_PLAY_INFO");

        List<HashMap<String ,Object>> histoyList = new ArrayList<HashMap<String ,Object>>();
        HashMap<String,Object> newGameInfo = new HashMap<String,Object>();
        newGameInfo.put("gameId",this.appId);
        newGameInfo.put("playTime",System.currentTimeMillis());
        if(playRecordsStr == null || playRecordsStr.length() == 0){
            histoyList.add(newGameInfo);
            localStorage.setItem("GAME_PLAY_INFO", JSON.toJSONString(histoyList));
        }else {
            // Each stored element is serialized again and parsed into a HashMap; empty objects are
            // dropped.
            JSONArray playRecords = (JSONArray) JSON.parse(playRecordsStr);
            for (int i = 0; i < playRecords.size(); i++) {
                Object record = playRecords.get(i);
                String jsonStr = JSONObject.toJSONString(record);
                HashMap<String, Object> map = JSONObject.parseObject(jsonStr, HashMap.class);
                if (!map.isEmpty()){
                    histoyList.add(map);
                }
            }
            boolean isFind = false;
            // Only the first record with a matching id gets the new time.
            for (HashMap<String ,Object> map : histoyList){
                if(map.get("gameId").equals(this.appId)){
                    map.put("playTime", newGameInfo.get("playTime"));
                    isFind = true;
                    break;
                }
            }
            if(!isFind) histoyList.add(newGameInfo);
            // Bubble sort that swaps a pair whenever compare reports the left one older or equal,
            // so newer times move to the front, e.g. times [100, 300, 200] become [300, 200, 100].
            for (int i = 0; i < histoyList.size() - 1; i++) { // 外层循环控制排序趟数
                for (int j = 0; j < histoyList.size() - i - 1; j++) { // 内层循环控制每一趟排序多少次
                    HashMap<String ,Object> s1 = histoyList.get(j);
                    HashMap<String ,Object> s2 = histoyList.get(j + 1);
                    if (compare(s1,s2) == -1) {
                        HashMap<String ,Object> temp = histoyList.get(j);
                        histoyList.set(j, histoyList.get(j + 1));
                        histoyList.set(j + 1, temp);
                    }
                }
            }
            localStorage.setItem("GAME_PLAY_INFO", JSON.toJSONString(histoyList));
            histoyList.clear();
        }

    }

    public void setGameVersion(String gameId,String version)
    {
        // The stored version is what isNeedUpdateGame compares the listed one against.
        PersistenceData.getInstance().setGameVersion(gameId,version);
    }
    public void setGameHistory(String gameId)
    {
       // Keeps a separate "history" list of GameRealData, newest first: an earlier entry with the
       // same game name, the last one if there are several, is removed before the new entry goes
       // in at index 0; an id that DataManager does not know leaves the list unchanged.
       GameInfo info= DataManager.getInstance().getGameInfo(gameId);
       if(info!=null)
       {
           GameRealData realData=new GameRealData(info.getId(),info.getName(),info.getImgurl(),info.getDownUrl(),info.getVersion(),"1");
           LocalStorageHelp localStorage = LocalStorageHelp.getInstance(mContextReference.get(), "100000", "100000");
           String history = localStorage.getItem("history");
           List<GameRealData> histoyList = JSONArray.parseArray(history, GameRealData.class);
           if(histoyList == null) {
               histoyList = new ArrayList<GameRealData>();
           }
           int repeatIndex = -1;
           for(int i = 0; i< histoyList.size(); i++){
               GameRealData item = histoyList.get(i);
               if(item.game_name.equals(realData.game_name)){
                   repeatIndex = i;
               }
           }
           if(repeatIndex != -1) {
               histoyList.remove(repeatIndex);
           }
           histoyList.add(0, realData);
           String historyString = JSON.toJSONString(histoyList);
           localStorage.setItem("history", historyString);
       }

    }

    public boolean isH5Game()
    {
        // H5 games are told apart only by the "_h5yy" suffix of the id.
        return appId.length()>0&&appId.endsWith("_h5yy");
    }
    private String tranforRealPath(String file) {
        String path = getRealFilePath("games") + "/" + file;
        if(!ExitAssets(file)) {
            return path ;
        }
        else
         return  file;

    }

    public String parseRealPath(String path) {
        if(path.startsWith("/data"))
            return path;
        if (path.startsWith("wx://cache")) {
            path = path.replace("wx://cache", getRealFilePath("caches"));
        } else if (path.startsWith("wx://user")) {
            path = path.replace("wx://user", getRealFilePath("users"));
        } else {
            path = tranforRealPath(path);
        }
        return path;
    }

    /**
     * Unlike setContext, this replaces the reference without a null check; the caches folder made
     * here is named by userId, while getRealFilePath("caches") uses appId.
     */
    public void initGame(Context context) {
        mContextReference =new WeakReference<Context>(context);
        if (appId != "" && userId != "") {
            createDirs("games", appId);
            createDirs("users", userId);
            createDirs("caches", userId);
            createDirs("icons", "");
        }
    }

    static void  savePlayGame(String gameName){
        // Null or empty names are not recorded.
        if (!TextUtils.isEmpty(gameName))
            playHistory.add(gameName);
    }
    /**
     * Returns the launch before the most recent one. Returns null with fewer than two entries.
     */
    public static String getPrePlayGameName(){
        if (playHistory.size()>1)
            return playHistory.get(playHistory.size()-2);
        else
            return null;
    }
}
