/*
 * Keeps app-wide settings, counters and timestamps as strings in a LocalStorageHelp store, reached
 * through one lazily created instance. setContext must run before nearly every other method, since
 * they read the store through mContext; it also counts one app open. Values are kept as decimal
 * strings, "1"/"0" flags, or JSON text parsed with fastjson. Free play time is a three-step cycle:
 * getFreeGameTime loads the day's seconds, isFreeGameSecond starts and then counts them down, and
 * saveFreeGameSecond writes the rest back. Usage time adds milliseconds under a key for each date,
 * which getPreDayUseMin later reads for the previous day.
 */
package com.example.littleGame.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

/**
 * 持久化数据存储；
 */
public class PersistenceData {

    /**
     * Created by getInstance on its first call and kept for the life of the process.
     */
    private static PersistenceData instance;
    /**
     * Set once when the class is initialized; saveAppUseTime measures elapsed time from this
     * moment, and nothing here resets it.
     */
    static long startTime = System.currentTimeMillis();

    /**
     * Holds the last measured or accumulated milliseconds: saveAppUseTime sets it to the time
     * since startTime, and updateAppUseTime sets it to the day's new total.
     */
    static long useTime = 0;


    /**
     * False until isFreeGameSecond first runs. Before then, getFreeGameTime loads the day's value
     * and saveFreeGameSecond does nothing; afterwards, isFreeGameSecond counts down.
     */
    boolean isInitFreeSecond = false;
    /**
     * synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized PersistenceData getInstance() {
        if (instance == null) {
            instance = new PersistenceData();
        }
        return instance;
    }

    private Context mContext;

    public void setContext(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a short-lived component. Every call to setContext increments AppOpenCount, so
        // calling it twice counts two opens.
        this.mContext = context.getApplicationContext();

        updateAppOpenCount();
    }
    public Context getContext() {
        return mContext;
    }

    /**
     * Compares the calendar day of the stored TIME_DAY_FLAG with today. The first call ever stores
     * now and returns true. Later calls never move the flag, so this stays true for the whole day
     * until updateDayTimeFlag runs. Example: flag at 23:50 on one day, now 00:10 the next day;
     * both truncate to midnight, the later midnight is after, so the result is true.
     */
    public boolean isNewDay() {
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String launchTime = localStorageHelp.getItem("TIME_DAY_FLAG");
        if (TextUtils.isEmpty(launchTime)) {
            localStorageHelp.setItem("TIME_DAY_FLAG",  System.currentTimeMillis()+"");
            return true;
        }
        long lastLaunchTime = Long.parseLong(launchTime);
        Date lastLaunchDate = new Date(lastLaunchTime);
        Date currentDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        try {
            // Formatting and then parsing with yyyyMMdd truncates each instant to local midnight.
            // If parsing fails, the full timestamps stay in place and the comparison uses the
            // exact instants instead.
            lastLaunchDate = format.parse(format.format(lastLaunchDate));
            currentDate = format.parse(format.format(currentDate));
        } catch (Exception e) {
        }

        return currentDate.after(lastLaunchDate);
    }

    public void updateDayTimeFlag(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("TIME_DAY_FLAG", System.currentTimeMillis() + "");
    }

    public void checkIsNextDayStart() {

        // Sends the onNextDay event whenever the interval since install is exactly 1, so it fires
        // on each call made during that day, not only once.
        int day = GameUtil.getDayInterval(getApkInstallMillis());
        if(day == 1){
            ReflectionCallUtil.onGDTActionEvent("onNextDay");
        }
    }

    //首次打开，到了新的一天，则显示弹框
    public boolean isShowBMatrixDialog(){

        // Returns false on the install day or earlier (interval 0 or below). After that it returns
        // true whenever isNewDay does, and isNewDay may itself store the day flag on its first
        // call.
        int day = GameUtil.getDayInterval(getApkInstallMillis());

        if(day <= 0){
            return false;
        }

        if(isNewDay()){

            return true;
        }

        return false;
    }


    /**
     * 获取App首次安装时间；
     *
     * @return
     */

    public long getApkInstallMillis() {
        // The first call to read FIRST_OPPEN_TIME_01 defines the install time, storing and
        // returning now. isNewUser writes the same key, so whichever of the two runs first sets
        // it.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String launchTime = localStorageHelp.getItem("FIRST_OPPEN_TIME_01");
        if (TextUtils.isEmpty(launchTime)) {
            localStorageHelp.setItem("FIRST_OPPEN_TIME_01",  System.currentTimeMillis() + "");
            return System.currentTimeMillis();
        }
        return Long.parseLong(launchTime);
    }

    /**
     * Truncates both instants to local midnight and divides their difference by 86,400,000 ms,
     * discarding any remainder. Example: pre at 22:00 on day D and now at 01:00 on day D+2 gives
     * midnights two days apart, so the result is 2. The result is negative when now is before pre,
     * and 0 on a parse failure.
     */
    public static int getDayInterval(long nowMillis,long preMillis){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        Date lastLaunchDate = new Date(preMillis);
        Date currentDate = new Date(nowMillis);
        try {
            lastLaunchDate = format.parse(format.format(lastLaunchDate));
            currentDate = format.parse(format.format(currentDate));
        } catch (Exception e) {
            return 0;
        }

        long d = currentDate.getTime() - lastLaunchDate.getTime();

        return (int)(d / (24 * 60 * 60 * 1000));
    }

    public static int getDayInterval(long preMillis) {
        return getDayInterval(System.currentTimeMillis(), preMillis);
    }

    public static int getDayIntervalWithInstallTime() {
        // Goes through getInstance, so setContext must already have run for the install time to be
        // read from storage.
        return getDayInterval(System.currentTimeMillis(), getInstance().getApkInstallMillis());
    }

    /**
     * 判断游戏是否收藏过；
     *
     * @param gameName
     * @return
     */
    public boolean isGameCollect(String gameName) {
        // collect holds a JSON array of GameRealData; a game counts as collected when any entry's
        // game_name equals gameName.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String collect = localStorageHelp.getItem("collect");

        if (collect == null || collect.length() == 0) {
            return false;
        }

        List<GameRealData> gameInfoList = JSONArray.parseArray(collect, GameRealData.class);

        for (GameRealData gameInfo : gameInfoList) {
            if (gameInfo.game_name.equals(gameName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收藏或取消
     * @param gameName
     * @return
     */
    public boolean CollectGameOrDisCollect(String gameName) {
        // Toggles the favourite and then reports the new state by re-reading storage through
        // isGameCollect. The result is true after adding and false after removing, unless another
        // entry with the same name remains or nothing could be added.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String collect = localStorageHelp.getItem("collect");
        List<GameRealData> gameInfoList;
        if (collect == null || collect.length() == 0) {
            gameInfoList = new ArrayList<GameRealData>();
        } else {
            gameInfoList = JSONArray.parseArray(collect, GameRealData.class);
        }
        GameRealData canditae = null;
        // The loop does not stop at the first match, so with duplicate names the last match is the
        // one removed.
        for (GameRealData gameInfo : gameInfoList) {
            if (gameInfo.game_name.equals(gameName)) {
                canditae = gameInfo;
            }
        }

        if(canditae == null){
            // When DataManager knows no such game, nothing is added, but HttpUtils.sendCollectInfo
            // is still called.
            GameInfo gameInfo = DataManager.getInstance().getGameInfo(gameName);
            if(gameInfo != null){
                // New favourites go to the front of the list, so the stored order is newest first.
                gameInfoList.add(0 ,new GameRealData(gameInfo.getId(), gameInfo.getName(), gameInfo.getImgurl(), gameInfo.getDownUrl(), gameInfo.getVersion(), "1"));
            }
            HttpUtils.sendCollectInfo(gameName);
        }else{
            gameInfoList.remove(canditae);
        }
        localStorageHelp.setItem("collect",JSON.toJSONString(gameInfoList));

        return isGameCollect(gameName);
    }

    public void setMiAutoLoginEnble(Boolean isEnble){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("MiAutoLogin",isEnble?"1":"0");
    }

    public boolean IsMiAutoLogin(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String isAuto = localStorageHelp.getItem("MiAutoLogin");
        if (isAuto == null || isAuto.length() == 0) {
            return false;
        }
        return isAuto.equals("1");
    }

    public void saveRejectUserAgreementTime(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("saveRejectUserAgreementTime",System.currentTimeMillis()+"");
    }

    /**
     * Allows the agreement to be shown again when no rejection was recorded, or when more than 24
     * hours have passed. Example: rejected at T; at exactly T+24h, now minus 24h equals T, which
     * is <= T, so the result is false; one millisecond later it is true.
     */
    public boolean isAllowAgainShowUserAgreement(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String value = localStorageHelp.getItem("saveRejectUserAgreementTime");
        if(TextUtils.isEmpty(value)){
            return true;
        }

        long time = Long.parseLong(value);
        return !((System.currentTimeMillis() - 24 * 60 * 60 * 1000)<=time);
    }

    public void saveRequestPermissionsTime(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("saveRequestPermissionsTime",System.currentTimeMillis()+"");
    }

    public boolean isAllowAgainRequestPermissions(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String value = localStorageHelp.getItem("saveRequestPermissionsTime");
        if(TextUtils.isEmpty(value)){
            return true;
        }

        long time = Long.parseLong(value);
        // Same rule with a 48-hour window: 24*60*60*1000*2 is 172,800,000 ms, which fits in an
        // int.
        return !((System.currentTimeMillis() - 24 * 60 * 60 * 1000*2)<=time);
    }

    // 1，已同意 0 未处理
    public void saveUserAgreementStaus(){

        // Only "1" is ever written here; an absent value means the agreement has not been handled.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("UserAgreementStaus","1");
    }

    public boolean isConfirmUserAgreement(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String value = localStorageHelp.getItem("UserAgreementStaus");
        if(TextUtils.isEmpty(value)){
            return false;
        }
        return value.equals("1");
    }

    /*用历史记录初始化默认游戏列表*/
    public void InitDefaultList(){
        if (DataManager.getInstance().getGameList().size() == 0) {
            List<GameRealData> gameInfoList = JSONArray.parseArray(LocalStorageHelp.getInstance(mContext, "100000", "100000").getItem("history"), GameRealData.class);
            if (gameInfoList == null) return; // no history stored yet
            List<GameInfo> listLocalData = new ArrayList<>();
            for (GameRealData gameInfo : gameInfoList) {
                // Copies each history entry into a GameInfo, passing game_name, real_name,
                // pic_url, down_url and version in constructor order.
                listLocalData.add(new GameInfo(gameInfo.game_name,gameInfo.real_name, gameInfo.pic_url, gameInfo.down_url, gameInfo.version));
            }
            DataManager.getInstance().setGameList(listLocalData);
        }
    }

    //本地设置的会员标记
    public Boolean _getIsFakeVip(){
        // Reads the locally set flag written by setVip; only "1" counts.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String isVip = localStorageHelp.getItem("vip");
        if (isVip == null || isVip.length() == 0) {
            return false;
        }
        return isVip.equals("1");
    }

    //获取是否是VIP
    public Boolean getIsVip() {
        // Short-circuits, so the login parsing in _getIsVipReal is skipped when the local flag is
        // already set.
        return _getIsFakeVip() || _getIsVipReal();
    }
    //获取真实的VIP
    public Boolean _getIsVipReal() {
        // Real VIP needs stored login JSON with a non-empty openId, plus a vipEndTime that is
        // still in the future.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");


        String loginInfo = localStorageHelp.getItem("login");
        if (loginInfo == null || loginInfo.length() == 0) {
            return false;
        }
        LoginInfo info = JSONObject.parseObject(loginInfo, LoginInfo.class);

        if(info.getOpenId().length() == 0) {
            return false;
        }

        String vipEndTime = localStorageHelp.getItem("vipEndTime");

        if (vipEndTime == null || vipEndTime.length() == 0 || vipEndTime.equals("0")) {
            return false;
        }

        // vipEndTime is in seconds; it is multiplied by 1000 to compare with the millisecond
        // clock. A value of "0" was rejected above.
        Long endTime = Long.parseLong(vipEndTime);
        Long r = endTime * 1000 - (new Date().getTime());
        return r > 0;
    }

    //设置会员
    public void setVip(Boolean isVip) {
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("vip", isVip ? "1" : "0");
    }


    public Boolean getIsEducationVip() {
        // A real VIP always counts as an education VIP; otherwise only the stored educationvip
        // flag "1" does.
        if(_getIsVipReal())
            return true;

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String isEducationVip = localStorageHelp.getItem("educationvip");
        if (isEducationVip == null || isEducationVip.length() == 0) {
            return false;
        }
        return isEducationVip.equals("1");
    }

    //设置教育会员
    public void setEducationVip(Boolean isVip) {
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("educationvip", isVip ? "1" : "0");
    }

    //首次安装获取当前时间
    public boolean isNewUser() {
        // Returns true only on the call that first writes FIRST_OPPEN_TIME_01. If
        // getApkInstallMillis has already written that key, this returns false even on the install
        // day.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext,"100000","100000");
        String firstOpenTime = localStorageHelp.getItem("FIRST_OPPEN_TIME_01");
        if (firstOpenTime == null || firstOpenTime.length() == 0) {
            localStorageHelp.setItem("FIRST_OPPEN_TIME_01", System.currentTimeMillis() + "");
            return true;
        }
        return false;
    }


    public String getLoginOpenId(){
        // Returns an empty string, never null, when there is no login or its openId is empty.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String loginInfo = localStorageHelp.getItem("login");
        if (loginInfo == null || loginInfo.length() == 0) {
            return "";
        }
        LoginInfo info = JSONObject.parseObject(loginInfo, LoginInfo.class);

        if(info.getOpenId().length() == 0) {
            return "";
        }
        return info.getOpenId();
    }

    public void saveGameMd5(Context context,String md5){

        // Takes an explicit Context instead of mContext, so it works before setContext has run.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(context, "100000", "100000");
        localStorageHelp.setItem("firstGameMd5", md5);
    }

    public String getGameMd5(Context context){

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(context, "100000", "100000");
        return localStorageHelp.getItem("firstGameMd5");
    }

    public boolean isNeedUpdateInstall(Context context,String md5){

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(context, "100000", "100000");
        // An update is needed when no md5 has been stored yet or the stored one differs from md5.
        String upmd5 = localStorageHelp.getItem("firstGameMd5");
        if(upmd5 == null || upmd5.length() == 0){
            return true;
        }

        if(upmd5.equals(md5)){
            return false;
        }else{
            return true;
        }
    }

    public void setNavigateList(String navigateListJson){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("NavigateList", navigateListJson);
    }

    public String getNavigateList(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        return localStorageHelp.getItem("NavigateList");
    }


    public void cacheDynamicConfig(Object object){
        // Stores object.toString(), which getDynamicConfig later parses as a JSON object, so that
        // text must be JSON. A null argument leaves the previous cache in place.
        if(object != null){
            LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
            localStorageHelp.setItem("cacheLoginData", object.toString());
        }
    }

    public Map<String,Object> getDynamicConfig(){


        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String cacheLoginData = localStorageHelp.getItem("cacheLoginData");
        if(TextUtils.isEmpty(cacheLoginData)){
            // Returns null when nothing is cached; otherwise a fastjson JSONObject, which
            // implements Map.
            return null;
        }
        return JSON.parseObject(cacheLoginData);
    }

    /**
     * 临时的openId
     * @return
     */
    public String getTempOpenId(){

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String temp = localStorageHelp.getItem("tempOpenId");
        if(TextUtils.isEmpty(temp)){
            return "";
        }
        return temp;
    }

    public void setTempOpenId(String temp){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("tempOpenId", temp);
    }


    /*判读静默下载的游戏ID，并保存*/
    public void updateQuietDownloadOkList(String game_id){
        // Appends game_id without checking for duplicates, so the same id can be stored more than
        // once.
        List<String> quietDownloadOkList = new ArrayList<>();
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String saved = localStorageHelp.getItem("QuietDownloadOkList");
        if (saved == null || saved.length() == 0) {
            quietDownloadOkList.add(game_id);
        }else{
            quietDownloadOkList = JSONObject.parseArray(saved,String.class);
            quietDownloadOkList.add(game_id);
        }
        localStorageHelp.setItem("QuietDownloadOkList",JSON.toJSONString(quietDownloadOkList));
    }

    //获取需要删除的文件路径
    public String getDeleGamePath(){
        // Pops the last entry of the GAME_PLAY_INFO JSON array, stores the rest, and returns
        // filesDir/games/<gameId>. Each call consumes one entry. Returns null when nothing is
        // stored or the array is empty.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String palyInfo = localStorageHelp.getItem("GAME_PLAY_INFO");
        if (palyInfo == null || palyInfo.length() == 0) {
            return null;
        }
        List<HashMap<String, Object>> arrayList = new ArrayList<>();
        JSONArray playInfoArray = (JSONArray) JSON.parse(palyInfo);
        for (int i = 0; i < playInfoArray.size(); i++) {
            // Each element is turned back into JSON and parsed as a HashMap, so entries are read
            // uniformly by key.
            final String jsonObject = JSONObject.toJSONString(playInfoArray.get(i));
            arrayList.add(JSONObject.parseObject(jsonObject, HashMap.class));
        }

        if(arrayList.size() > 0){
            HashMap<String, Object> lastPlay = arrayList.remove(arrayList.size() - 1);
            String gamepath = lastPlay.get("gameId").toString();
            localStorageHelp.setItem("GAME_PLAY_INFO", JSON.toJSONString(arrayList));
            arrayList.clear();
            return mContext.getFilesDir().getPath() + "/games/" + gamepath;
        }

        return null;
    }

    public void saveDownLoadFailInfo(int idx){
        try {
            // idx picks a message: 1 server connection failed, 2 duplicate download task, 3 not
            // enough disk space, 4 downloads not allowed off Wi-Fi; 0 is empty. An index outside
            // 0..4 throws ArrayIndexOutOfBoundsException, which the catch prints, and nothing is
            // pushed.
            String[] status = new String[]{
                    "",
                    "连接服务器失败",
                    "重复下载（已经有一个相同下载任务开启）",
                    "磁盘空间不足",
                    "设置了非WIFI环境不可以下载"};
            DataStatistics.onPushData(mContext,"下载任务" ,status[idx]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveDownLoadFailInfo(int idx,String info){
        // Skips reporting entirely when info is empty; otherwise info is appended to the chosen
        // message.
        if(TextUtils.isEmpty(info)){
            return;
        }
        try {
            String[] status = new String[]{
                    "",
                    "连接服务器失败",
                    "重复下载（已经有一个相同下载任务开启）",
                    "磁盘空间不足",
                    "设置了非WIFI环境不可以下载"};
            DataStatistics.onPushData(mContext,"下载任务" ,status[idx] + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInitTTMonitorStatus(int status){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("isInitTTMonitor",status + "");
    }

    public int getInitTTMonitorStatus(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String info =  localStorageHelp.getItem("isInitTTMonitor");
        // Returns -1 when no status has been stored; a stored value is parsed as a decimal int.
        if(TextUtils.isEmpty(info)){
            return -1;
        }else{
            return Integer.parseInt(info);
        }
    }
    public long getMiniGameInstallTime(String minigameId){

        // Uses a store opened with minigameId, so each mini game keeps its own install time. The
        // time is in seconds, not milliseconds, and is fixed by the first call.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, minigameId, "100000");
        String installTime = localStorageHelp.getItem("MiniGameInstallTime");
        if(TextUtils.isEmpty(installTime)){
            long time = System.currentTimeMillis() / 1000;
            localStorageHelp.setItem("MiniGameInstallTime",time + "");
            return time;
        }
        return Long.valueOf(installTime);
    }

    String getSaveAppUseTimeKey(){
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String keyString = "";
        try {
            // Builds app_use_time_ plus today's local yyyyMMdd date; the empty-string result is
            // only a fallback for when formatting throws.
            keyString = "app_use_time_" + format.format(new Date((currentTimeMillis)));
            return keyString;
        } catch (Exception e) {

        }
        return "";
    }

    String getPreSaveAppUseTimeKey(){
        // "Yesterday" is now minus exactly 24 hours, formatted as a local date.
        long currentTimeMillis = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String keyString = "";
        try {
            keyString = "app_use_time_" + format.format(new Date(currentTimeMillis));
            return keyString;
        } catch (Exception e) {

        }
        return "";
    }

    public void saveAppUseTime(){

        // Adds all time elapsed since the class was loaded. The key is today's date at save time,
        // so a session that crosses midnight is credited entirely to the new day.
        useTime = System.currentTimeMillis() - startTime;

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");

        String saveAppUseTimeKey = getSaveAppUseTimeKey();
        if(!TextUtils.isEmpty(saveAppUseTimeKey)){
            String sTime = localStorageHelp.getItem(saveAppUseTimeKey);
            long saveTime = 0;
            if(!TextUtils.isEmpty(sTime)){
                saveTime = Long.parseLong(sTime);
            }
            long nSaveTime = saveTime + useTime;
            String sTmp = nSaveTime + "";
            localStorageHelp.setItem(saveAppUseTimeKey, sTmp);
            Log.e("saveAppUseTime","saveAppUseTime: " + sTmp);
        }
    }

    /**
     * time is in seconds, and values below 2 are ignored. Example: stored 60000 ms and time 30
     * gives 60000 + 30000 = 90000 ms, which is stored and also kept in useTime.
     */
    public  void updateAppUseTime(int time){
        if(time < 2){
            return;
        }
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");

        String saveAppUseTimeKey = getSaveAppUseTimeKey();
        if(!TextUtils.isEmpty(saveAppUseTimeKey)){
            String sTime = localStorageHelp.getItem(saveAppUseTimeKey);
            long saveTime = 0;
            if(!TextUtils.isEmpty(sTime)){
                saveTime = Long.parseLong(sTime);
            }
            long nSaveTime = saveTime + time * 1000;
            String sTmp = nSaveTime + "";
            useTime = nSaveTime;
            Log.d("updateAppUseTime","updateAppUseTime: " + sTmp);
            localStorageHelp.setItem(saveAppUseTimeKey, sTmp);

        }
    }

    /**
     * Converts yesterday's total milliseconds to whole minutes using long division, so fractions
     * are dropped (150000 ms gives 2). Returns 5 when nothing was recorded.
     */
    public float getPreDayUseMin(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");

        String saveAppUseTimeKey = getPreSaveAppUseTimeKey();
        if (!TextUtils.isEmpty(saveAppUseTimeKey)) {
            String sTime = localStorageHelp.getItem(saveAppUseTimeKey);
            if(TextUtils.isEmpty(sTime)){
                return 5;
            }else{
                long time = Long.parseLong(sTime);
                return time / 60 / 1000;
            }
        }else{
            return 5;
        }
    }

    /**
     * True until updateNewuserStatus has stored "0" under NEW_USER_STATUS.
     */
    public boolean isNewuser(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String status = localStorageHelp.getItem("NEW_USER_STATUS");
        if(!TextUtils.isEmpty(status)){
            Log.e("NEW_USER_STATUS","NEW_USER_STATUS: " + status);
            // Any stored value other than "1", including the "0" from updateNewuserStatus, makes
            // this false.
            return status.equals("1");
        }
        return true;
    }

    public void updateNewuserStatus(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("NEW_USER_STATUS", "0");
    }

    public boolean getIsOnlineVersionCache(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String status = localStorageHelp.getItem("IsOnlineVersionCache");
        if(!TextUtils.isEmpty(status)){
            // Only "1" is true; an absent value means false.
            return status.equals("1");
        }
        return false;
    }
    public void saveIsOnlineVersionCache(boolean isOnline){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        localStorageHelp.setItem("IsOnlineVersionCache", isOnline?"1":"0");
    }


    void updateAppOpenCount(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // Counts app opens as a decimal string starting at 1; a non-numeric stored value would
        // make parseInt throw.
        String status = localStorageHelp.getItem("AppOpenCount");

        if(TextUtils.isEmpty(status)){
            localStorageHelp.setItem("AppOpenCount","1");
        }else{
            int count = Integer.parseInt(status);
            count = count + 1;
            localStorageHelp.setItem("AppOpenCount",count + "");
        }
    }


    public boolean isNeedUpdateMinigame(String gameId,String version){
        if(version == null || gameId == null){
            return false;
        }

        // Returns true only when a cached version exists and differs. With no cache, no update is
        // reported, even though the game may never have been recorded.
        String cache = getGameVersion(gameId);
        if(TextUtils.isEmpty(cache)){
            return false;
        }
        return !cache.equals(version);
    }

    public void setGameVersion(String gameId,String version){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // The raw gameId is used as the storage key, sharing the store with every other key in
        // this class.
        localStorageHelp.setItem(gameId, version);
    }

    public String getGameVersion(String gameId){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        return localStorageHelp.getItem(gameId);
    }


    public  String getOpneId() {
        // Unlike getLoginOpenId, this falls back to UUtils.getAndroidTempOpenId when there is no
        // login, and reads openId straight from the JSON without checking for empty.
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String loginInfo = localStorageHelp.getItem("login");
        if (TextUtils.isEmpty(loginInfo)) {
            return UUtils.getAndroidTempOpenId(mContext);
        } else {
            return JSONObject.parseObject(loginInfo).getString("openId");
        }
    }

    /**
     * Decided once and then remembered: the first call stores "true" when the install day is today
     * (interval 0 or below) and "false" otherwise. Because getApkInstallMillis may record the
     * install time during this very call, a first run always counts as a new user.
     */
    public boolean isNewInstallUser(){

        String NEW_USER_KEY = "_NEW_USER_";

        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String status = localStorageHelp.getItem(NEW_USER_KEY);
        if(TextUtils.isEmpty(status)){
            int ds =GameUtil.getDayInterval(getApkInstallMillis()) ;
            if(ds > 0){ // 说明第一次安装不是今天；
                localStorageHelp.setItem(NEW_USER_KEY,"false");
                return false;
            }
            localStorageHelp.setItem(NEW_USER_KEY,"true");
            return true;
        }else if("true".equals(status)){
            return true;
        }
        return false;
    }

    public boolean isChcekFreeTime(){
        // Picks today's entry from dc_free_times by days since install. Past the end of the array,
        // the last entry is used; a negative day count returns true. Entries are cast to Integer.
        ArrayList<Object> serverAdConfigArray = DataManager.getInstance().getServerAdConfigArray("dc_free_times");
        int idx = getDayIntervalWithInstallTime();
        if(idx < 0){
            return true;
        }
        if(idx < serverAdConfigArray.size()){

            return (Integer)serverAdConfigArray.get(idx) > 0;
        }else{
            return (Integer)serverAdConfigArray.get(serverAdConfigArray.size() - 1) > 0;
        }
    }

    /**
     * Counts days since the epoch in UTC and is fixed when the instance is created; it keys
     * free_second_, so a process that runs past UTC midnight keeps using the earlier day's key.
     * Example: 86,400,000*N + x ms gives N.
     */
    private int dayCount= (int)Math.floor(System.currentTimeMillis()/24/1000/60/60);



    /**
     * Before the countdown starts, uses the seconds cached for dayCount if present; otherwise
     * takes the day's dc_free_times entry in minutes, or 10 seconds for a negative day count. Any
     * exception falls back to the dc_free_second config value. Once started, it only returns the
     * current freeSecond.
     */
    public int getFreeGameTime(){

        if(!isInitFreeSecond){
           try {
               LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
               String cache = localStorageHelp.getItem("free_second_" + dayCount);
               if(TextUtils.isEmpty(cache)){
                   ArrayList<Object> serverAdConfigArray = DataManager.getInstance().getServerAdConfigArray("dc_free_times");
                   Log.d("TESTER","getFreeGameTime: " + serverAdConfigArray);
                   int idx = getDayIntervalWithInstallTime();
                   if(idx < 0){
                       freeSecond  = 10;
                   }else if(idx < serverAdConfigArray.size()){
                       Log.d("TESTER",":  " + serverAdConfigArray.get(idx));
                       // Config entries are minutes, so 3 becomes 180 seconds.
                       freeSecond = (Integer)serverAdConfigArray.get(idx) * 60;
                   }else{
                       Log.d("TESTER",":  " + serverAdConfigArray.get(serverAdConfigArray.size() - 1));
                       freeSecond = (Integer)serverAdConfigArray.get(serverAdConfigArray.size() - 1) * 60;
                   }
               }else {
                   Log.d("TESTER","getFreeGameTime 1111111111: ");
                   freeSecond = Integer.parseInt(cache);
                   Log.d("TESTER","getFreeGameTime freeSecond: " + freeSecond);
               }
           } catch (Exception e) {
               Log.e("TESTER","getFreeGameTime ERR: ",e);

               freeSecond = DataManager.getInstance().getServerAdConfigCache("dc_free_second");
           }
            return freeSecond;

        }

        return freeSecond;
    }
    /**
     * Remaining free seconds for today; isFreeGameSecond decrements it and saveFreeGameSecond
     * persists it.
     */
    public int freeSecond = 0;

    /**
     * The first call loads the day's seconds and marks the countdown as started. Each later call
     * uses up one second. Example: loading 180 returns true; after 180 more calls it reaches 0 and
     * returns false, and further calls go negative.
     */
    public boolean isFreeGameSecond(){

        if(!isInitFreeSecond){
            freeSecond = getFreeGameTime();
            isInitFreeSecond = true;
            return freeSecond > 0;
        }else{
            freeSecond -= 1;
            return freeSecond > 0;
        }
    }

    public void saveFreeGameSecond(){
        if (!isInitFreeSecond) return; // countdown not started: freeSecond is not the day's time
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // Stored under today's dayCount key, so a restart on the same UTC day resumes from this
        // value through getFreeGameTime.
        localStorageHelp.setItem("free_second_" + dayCount, freeSecond + "");
    }

    public void saveRaveReviewsStatus(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // Only "ok" is written, but isRaveReviews treats any non-empty value as true.
        localStorageHelp.setItem("saveRaveReviewsStatus", "ok");
    }

    public boolean isRaveReviews(){
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String isReviews = localStorageHelp.getItem("saveRaveReviewsStatus");
        return  !TextUtils.isEmpty(isReviews);
    }
}
