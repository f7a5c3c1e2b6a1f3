/*
 * Sends JSON POST requests to a game server and handles their replies. Each request goes through
 * post, which joins a base address (overridable by a system property) with the endpoint path and
 * hands back the reply body as a string. onResume and onPause share one timer, so each reports the
 * whole seconds since the other last ran. androidLogin posts device info, stores the reply, passes
 * it to listeners queued through registerLoginCallback and builds the download matrix list. Other
 * methods fetch the game list, icons and shop data into DataManager, or log clicks.
 */
package com.example.littleGame.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * The request runs asynchronously and the reply arrives later on the callback. A null callback
     * is allowed, and the reply is then only logged. If building or queuing the request throws,
     * the error is logged here and the callback is never told.
     */
    public static void post(final String api, String json, final HttpResponseCall callback){

        // The api argument carries the path and query string and needs its own leading slash, e.g.
        // "/api.php?act=add_userkey_log".
        String uri = System.getProperty("bbhlxj.server", "https://api.game-service.example") + api;
        try{
            OkHttpUtils.postString()
                    .url(uri)
                    .content(json)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // Reads the whole body into a String on the worker thread, and that
                            // String is the object onResponse and the HttpResponseCall receive.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, api + " onError: " + id, e);
                            if (callback != null){
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            Log.d(TAG, "api: " + api + " onResponse: " + id + response.toString());
                            if (callback != null){
                                callback.onResponse(response);
                            }
                        }
                    });
        }catch(Exception ex){
            Log.e(TAG, "post: api:" + api, ex);
        }

    }

    /**
     * Reports a play event (type 5) for the named game; no one is told of the reply.
     */
    public static void sendCollectInfo(String gameName){
        Map<String, Object> propsMap = new HashMap<>();
        propsMap.put("app_id", "121");
        propsMap.put("version", "1.1.16");
        propsMap.put("userid", UUtils._openid);
        propsMap.put("type",5);
        propsMap.put("yy_game_name",gameName);
        HttpUtils.post("/erge_api.php?act=add_log", JSON.toJSONString(propsMap), null);
    }

    /**
     * Wall-clock time in ms of the previous onResume or onPause; 0 means neither has run yet.
     */
    private static long sendTime = 0L;
    /**
     * Last computed gap, kept between calls so the very first call returns its initial 0.
     */
    private static int value = 0;
    /**
     * Returns whole seconds since the previous call and restarts the clock. For example, a
     * previous call at 10000 ms and now 75500 ms gives 65500 / 1000 = 65, and the half second is
     * dropped. The first call only records the time.
     */
    private static int getStayorleaveSecond(){
        if(sendTime == 0L)
        {
            sendTime = System.currentTimeMillis();
        }
        else
        {
            long stime = System.currentTimeMillis()  ;
            value = (int)((stime - sendTime) / 1000) ;

            sendTime = stime;
        }
        return value;
    }

    /**
     * Builds the app-level report (app_type 1) with the fixed app version. addtime is the stored
     * install time of the current mini-game.
     */
    private static String getOnShowHideData(String content, int stayOrLiveSeconds, GameUtil gameUtil)
    {
        Map<String, Object> propsMap = new HashMap<>();
        propsMap.put("app_type", 1);
        propsMap.put("app_id", "121");
        propsMap.put("version", "1.1.16");
        propsMap.put("userid", UUtils._openid);
        propsMap.put("content",content);
        propsMap.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        propsMap.put("stayorleave_second", stayOrLiveSeconds);
        propsMap.put("device_token", DataManager.getInstance().getPushTokenOnce());

        return JSON.toJSONString(propsMap);
    }

    /**
     * Builds the game-level report (app_type 3), which names the game by its app id and sends its
     * aid and its own game version.
     */
    private static String getOnShowHideGameData(String content, GameUtil gameUtil, int stayOrLiveSeconds){
        GameInfo gameInfo = DataManager.getInstance().getGameInfo(gameUtil.getAppId());
        Map<String, Object> propsMap = new HashMap<>();
        propsMap.put("app_type", 3);
        propsMap.put("gameName", gameUtil.getAppId());
        propsMap.put("userid", UUtils._openid);
        propsMap.put("content", content);
        propsMap.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        propsMap.put("stayorleave_second", stayOrLiveSeconds);//前一次onpause时间到本次时间差
        propsMap.put("aaid", gameInfo.getAid());
        propsMap.put("android_version", "1.1.16");
        propsMap.put("version",gameUtil.getGameVersion(gameUtil.getAppId()));
        return JSON.toJSONString(propsMap);
    }

    /**
     * Because the timer is shared with onPause, the seconds here are the time since the last
     * pause. H5 and native games send the game report and everything else sends the app report.
     */
    public static void onResume(GameUtil gameUtil){
        if (gameUtil == null){
            return;
        }
        int stayOrLive = getStayorleaveSecond();

        String gameJson = "";
        if (gameUtil.isH5Game() || gameUtil.isGame()){
            gameJson = getOnShowHideGameData("onshow", gameUtil, stayOrLive);
        }
        else {
            gameJson = getOnShowHideData("onshow", stayOrLive, gameUtil);
        }
        post("/api.php?act=add_userkey_log", gameJson, null);

        // A game that is also on the Android main page sends the app report as well, with the same
        // seconds.
        if (gameUtil.isGameAndAndroidMainPage()){
            String mainPageJson = getOnShowHideData("onshow", stayOrLive,gameUtil);
            post("/api.php?act=add_userkey_log", mainPageJson, null);
        }
        // The same gap goes into the stored use time on resume and on pause alike.
        PersistenceData.getInstance().updateAppUseTime(stayOrLive);
    }

    public static void onPause(GameUtil gameUtil){
        if (gameUtil == null){
            return;
        }

        // The shared timer gives the seconds since the last resume.
        int stayOrLive = getStayorleaveSecond();

        // The app report is built in every case. Its seconds feed the per-game time counter, and
        // it is also the payload for non-games and for the main-page report.
        String mainPageJson = getOnShowHideData("onhide", stayOrLive,gameUtil);
        try {
            // 小游戏在线时长累计
            JSONObject json = new JSONObject(mainPageJson);
            // This reads back the same number as stayOrLive. A parse failure only skips the time
            // counting, and the reports still go out.
            long lasttime = json.optLong("stayorleave_second");
            String gameId = gameUtil.getAppId();
            CountGameTime.getInstance().AddGameTime(gameId, lasttime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String gameJson = "";
        if (gameUtil.isH5Game() || gameUtil.isGame()){
            gameJson = getOnShowHideGameData("onhide", gameUtil, stayOrLive);
            // 小游戏3
        }
        else {
            // App1
            gameJson = mainPageJson;
        }
        post("/api.php?act=add_userkey_log", gameJson, null);

        // Main-page games report twice here: once as a game and once as the app.
        if (gameUtil.isGameAndAndroidMainPage()){

            post("/api.php?act=add_userkey_log", mainPageJson, null);
        }
        PersistenceData.getInstance().updateAppUseTime(stayOrLive);
    }

    /**
     * When already logged in, no request is made and the stored login data is replayed to call and
     * to the queued listeners. If call is null, nothing is replayed.
     */
    public static void androidLogin(final HttpResponseCall call){
        if (DataManager.getInstance().isAndroidLogin()){
            if (call != null){
                call.onResponse(DataManager.getInstance().getAndroidLoginData());
                HttpUtils.dispatchedRegisterCallback("android_login",DataManager.getInstance().getAndroidLoginData());
            }

            return;
        }
        // Every occurrence of the text openid in the device info, keys and values alike, becomes
        // userid before parsing. Then version and api_version are added.
        com.alibaba.fastjson.JSONObject infoJson = com.alibaba.fastjson.JSONObject.parseObject(UUtils.get_android_info(PersistenceData.getInstance().getContext()).replace("openid","userid"));
        infoJson.put("version","1.1.16");
        infoJson.put("api_version",1);
        Log.d(TAG, "androidLogin: " + infoJson.toString());
        post("/api.php?act=yykj_login_android", infoJson.toString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // The raw reply string is stored first, then passed to the caller and to every
                // queued login listener.
                DataManager.getInstance().setLoginData(response);

                if (call != null){
                    call.onResponse(response);
                }
                HttpUtils.dispatchedRegisterCallback("android_login",response);


                // 解析下载矩阵
                try {
                    // Builds the download matrix from data.navigate_list. Banner addresses come
                    // from cdn_domain and game_name, e.g. C and g give
                    // C/shareImg/g/banner_lan.png. Any missing key or wrong type throws, and then
                    // no list is saved at all.
                    JSONObject json = new JSONObject(response.toString());
                    String cdn_domain = json.getString("cdn_domain");
                    JSONObject data = json.getJSONObject("data");
                    JSONArray navigateList = data.getJSONArray("navigate_list");

                    ArrayList<Map<String, Object>> navigateAreaList = new ArrayList<>();
                    for(int i=0;i<navigateList.length();i++)
                    {
                        JSONObject orginData = navigateList.getJSONObject(i);

                        Map<String, Object> item = new HashMap<>();

                        String game_name = orginData.getString("game_name");
                        item.put("id", orginData.getInt("id"));
                        item.put("package_name", orginData.getString("package_name"));
                        item.put("game_name", game_name);
                        item.put("real_name", orginData.getString("real_name"));
                        item.put("pic_url", orginData.getString("pic_url"));
                        item.put("banner_lan_url", String.format("%s/shareImg/%s/banner_lan.png",cdn_domain,game_name));
                        item.put("banner_cover_url", String.format("%s/shareImg/%s/banner_cover.jpg",cdn_domain,game_name));

                        navigateAreaList.add(item);
                    }

                    DataManager.getInstance().setDownloadMatrixData(navigateAreaList);
                } catch (Exception ex) {


                }
            }

            @Override
            public void onError(Exception e) {
                if (call != null){
                    call.onError(e);
                }
                // Marks the failure so later registerLoginCallback calls run at once instead of
                // waiting. The listeners already queued get null.
                loginFailed = true;
                HttpUtils.dispatchedRegisterCallback("android_login",null);
            }
        });

        // These are sent only when a login request was made, and they start without waiting for
        // the login reply.
        matrixInfo();
        requstShopInfo();
    }

    // 分组
    static String getType(String typeStr){
        // Returns the first non-empty comma-separated part, or "0" when there is none. For
        // example, ",3,5" splits into "", "3", "5" and yields "3", while "" or ",," yields "0".
        String[] splits = typeStr.split(",");
        for (String str : Arrays.asList(splits)){
            if (!TextUtils.isEmpty(str)){
                return str;
            }
        }
        return "0";
    }

    // 缓存分类儿童游戏列表

    static void cacheGameList(String responseText){
        // Acts only when errcode is 0: saves cdn_domain, then stores the list both persisted as a
        // JSON string and in memory. A parse error is logged, and if it comes after the cdn domain
        // is saved, the domain stays saved but the list does not.
        try {
            List<Map<String, String>> resultList = new ArrayList<>();
            JSONObject json = new JSONObject(responseText);
            int errcode = json.getInt("errcode");
            if (errcode == 0){
                String cdn_domain = json.getJSONObject("data").getString("cdn_domain");
                DataManager.getInstance().saveCdnDomain(cdn_domain);
                JSONArray gameList = json.getJSONObject("data").getJSONArray("game_list");
                for (int i = 0; i < gameList.length(); i++) {
                    Map<String, String> item = new HashMap<>();
                    JSONObject jsonObject = gameList.getJSONObject(i);
                    String gameName = jsonObject.getString("game_name");
                    String version = jsonObject.getString("version");
                    String game_category = jsonObject.getString("game_category");
                    // cdn_domain is joined with no separator, so it needs a trailing slash. For
                    // example, C/ with game g and version 3 gives C/erge/g/3/3.zip, where the
                    // version names both the folder and the zip.
                    String downUrl = String.format("%serge/%s/%s/%s.zip", cdn_domain,gameName, version,version);
                    item.put("id", gameName);
                    item.put("name", jsonObject.getString("real_name"));
                    item.put("imgurl",jsonObject.getString("pic_url"));
                    item.put("downUrl", downUrl);
                    item.put("version", version);
                    item.put("type", getType(game_category));
                    resultList.add(item);
                }
                PersistenceData.getInstance().setNavigateList(JSON.toJSONString(resultList));
                DataManager.getInstance().setNavigateList(resultList);
            }

        }
        catch (Exception ex){
            Log.e("HttpUtils.allYYGamedata", "ERROR : ", ex);
        }
    }

    // 请求接口
    public static void allYYGamedata(final HttpResponseCall callback) {
        // Requests the full game list. The reply is cached before the caller's callback runs, and
        // the recommended ids are saved after it.
        Map<String, Object> propsMap = new HashMap<>();
        // 平台类型
        propsMap.put("type", 1);
        propsMap.put("app_id", 485);
        propsMap.put("c_type", 1);
        propsMap.put("oepnid", PersistenceData.getInstance().getOpneId());
        propsMap.put("version", "1.2.10");
        HttpUtils.post("/erge_api.php?act=get_all_yy_game_data", JSON.toJSONString(propsMap), new HttpResponseCall() {
            @Override
            public void onResponse(Object result) {
                try {
                    // cacheGameList catches its own errors, so a bad list still reaches the
                    // callback. An exception from the callback skips the recommendation step.
                    cacheGameList(result.toString());
                    if (callback != null){
                        callback.onResponse(result);
                    }
                    JSONObject json = new JSONObject(result.toString());
                    int errcode = json.getInt("errcode");
                    if (errcode == 0){
                        String tuijianNames = json.getJSONObject("data").getString("tj_game_names");
                        // An empty tj_game_names keeps whatever recommendation list was saved
                        // before.
                        if (!TextUtils.isEmpty(tuijianNames)) {
                            String[] tuijianNameArr = tuijianNames.split(",");
                            DataManager.getInstance().saveTuijianGameIdList(tuijianNameArr);
                        }

                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Listeners waiting for the first login reply; the list is emptied after each dispatch.
     */
    static List<HttpUtilsDataCallBack> callBacks = new ArrayList<>();
    // After a failed login, later callbacks go on without login data as the waiting ones did.
    static boolean loginFailed;
    public interface HttpUtilsDataCallBack{
        void onData(Object data);
    }

    /**
     * Runs the listener at once, with the stored login data, once a login has succeeded or failed.
     * Otherwise the listener is queued until dispatchedRegisterCallback.
     */
    public static void registerLoginCallback(HttpUtilsDataCallBack callBack){
        if (DataManager.getInstance().isAndroidLogin() || loginFailed){
            callBack.onData(DataManager.getInstance().getAndroidLoginData());
        }
        else {
            callBacks.add(callBack);
        }
    }

    /**
     * Handles only android_login. Each queued listener is called with data, and the queue is then
     * cleared so later dispatches don't call them again.
     */
    static void dispatchedRegisterCallback(String eventName,Object data){
        if ("android_login".equals(eventName)){
            if (callBacks.size() > 0){
                for (HttpUtilsDataCallBack cb : callBacks){
                    cb.onData(data);
                }
                callBacks.clear();
            }
        }



    }

    /**
     * Fetches icon names. The saved icons are replaced only when errcode is 0 and at least one
     * name came back, so an empty list keeps the old icons. Network errors are ignored.
     */
    public static void matrixInfo(){
        Map<String, Object> propsMap = new HashMap<>();
        // 平台类型
        propsMap.put("app_type", 1);
        propsMap.put("app_id", "121");
        propsMap.put("c_type", 1);
        propsMap.put("ttype", 1);
        propsMap.put("version", "1.1.16");

        HttpUtils.post("/erge_api.php?act=get_test_icons", JSON.toJSONString(propsMap), new HttpResponseCall() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    int errcode = json.getInt("errcode");
                    if (errcode == 0) {
                        JSONArray iconNameList = json.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<iconNameList.length();i++)
                        {
                            Log.d(TAG, "onResponse: " + iconNameList.getString(i));
                            list.add(iconNameList.getString(i));
                        }
                        if (list.size() > 0){
                            DataManager.getInstance().saveRandomMatrixIcons(list);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(TAG,"onResponse: ",ex);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**
     * Logs a click on a test icon; the reply is only logged.
     */
    public static void addNavigateClick(String test_icon_name)
    {
        Map<String, Object> propsMap = new HashMap<>();
        // 平台类型
        propsMap.put("app_type", 1);
        propsMap.put("app_id", "121");
        propsMap.put("userid", UUtils._openid);
        propsMap.put("test_icon_name", test_icon_name);
        propsMap.put("version", "1.1.16");
        HttpUtils.post("/api.php?act=add_navigate_click", JSON.toJSONString(propsMap), new HttpResponseCall() {
            @Override
            public void onResponse(Object result) {
                Log.d(TAG,"onResponse: " + result);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG,"onError: " + e.getMessage());
            }
        });
    }
    /**
     * Uses the same endpoint as addNavigateClick but identifies a jump by target app id and
     * navigate type. The user id comes from PersistenceData.
     */
    public static void addDowloadMatrixClick(int toAppId,int navigateType){
        // 跳转游戏
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("app_type", 1);
        json.put("app_id", "121");
        json.put("userid", PersistenceData.getInstance().getOpneId());
        json.put("version", "1.1.16");
        json.put("to_appid", toAppId);
        json.put("navigateType", navigateType);
        json.put("show_type", 0);
        HttpUtils.post("/api.php?act=add_navigate_click", json.toJSONString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object result) {
                Log.d(TAG,"onResponse: " + result);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG,"onError: " + e.getMessage());
            }
        });
    }

    /**
     * Caches the recharge array only when errcode is 0 and data has a recharge key; any other
     * reply changes nothing.
     */
    public static void requstShopInfo(){
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("app_type", 1);
        json.put("version", "1.1.16");
        json.put("app_id","121");

        json.put("mydata_version", 100);
        HttpUtils.post("/erge_api.php?act=get_shop_info", json.toJSONString(), new HttpResponseCall() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    int errcode = json.getInt("errcode");
                    if (errcode == 0) {
                        JSONObject dataObj = json.getJSONObject("data");
                        if (dataObj != null && dataObj.has("recharge")) {
                            JSONArray recharge = dataObj.getJSONArray("recharge");
                            DataManager.getInstance().cacheRechargeList(recharge);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }

    public static void checkOppoGameToken(String gameId, String token){

    }

}
