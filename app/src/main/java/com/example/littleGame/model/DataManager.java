/*
 * Holds process-wide app state behind a lazily created singleton: the known game list, a
 * navigation list loaded from persistence, the parsed login payload, native ad offsets,
 * recommended game ids and filtered recharge goods. Game lookups check gameList first and fall
 * back to the navigation entries, and both setNavigateList and _getNavigateList merge navigation
 * entries into gameList. Integer and array config reads prefer the login payload's
 * data.cfg.dynamic_cfg, then the persisted cache before login, then built-in defaults. Icon
 * decoration relies on saveRandomMatrixIcons and saveCdnDomain having been called first.
 */
package com.example.littleGame.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.utils.EventCommon;
import com.example.littleGame.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class DataManager {
    public static final String DC_BANNER = "dc_banner";
    public static final String DC_SPLASH = "dc_splash";
    public static final String DC_IN = "dc_in";
    public static final String DC_NATIVE = "dc_native";
    public static final String DC_BANNERTIME = "dc_bannertime";
    public static final String DC_GAMECENTER = "dc_a_gamecenter";
    public static final String DC_PB = "dc_pb_store_and_juzhen"; // pb全局开关设置 ,包含商店开关和矩阵页开关
    public static final String DC_YYAD = "dc_yyad";
    public static final String AD_TIME_OVER_5MIN = "ad_time_over_5min";

    public static final String AD_TIME_LOW_3MIN = "ad_time_low_3min";

    public static final String DC_OCEANENGINE = "dc_oceanengine"; //穿山甲

    public static final String DC_OPEN_USERLOG = "dc_open_userlog"; //拉取用户分群接口

    public static final String DC_SWITCH = "dc_switch"; //用于各个开关

    public static final String DC_PRIVACY = "dc_Privacy"; 
	public static final String DC_LOCKER = "dc_locker";	//口令
    public static final String DC_AD_STRATEGY = "dc_ad_strategy"; //广告策略

    public static final String DC_VIVO_OPPO_ADINIT = "dc_vivo_oppo_adinit"; 

    public static final String DC_FREE_SECOND = "dc_free_second"; //免费时长设置，单位是秒。
    public static final String DC_FREE_TIMES = "dc_free_times";
    //应用启动时间，单位秒
    public static int APP_OPEN_TIME = 0;

    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static DataManager instance;

    /**
     * Parsed login response; it is null until setLoginData succeeds, and every config read below
     * treats null as not logged in.
     */
    private JSONObject mAndroidLoginData;

    /**
     * Fallback values keyed by the DC_* and AD_* names. Each entry is an Integer except
     * dc_free_times, which is a list, so the integer getters must only be asked for integer keys
     * and getServerAdConfigArray for dc_free_times. A key missing here makes their final lookup
     * unbox null and throw NullPointerException.
     */
    private Map<String, Object> DYNAMIC_CONFIG = new HashMap<String, Object>() {
        {
            put("dc_banner", 2);
            put("dc_splash", 1);
            put("dc_in", 0);
            put(DC_NATIVE, 0);
            put("dc_bannertime", 20);
            put("dc_a_gamecenter", 0);
            put("dc_pb_store_and_juzhen", 0);
            put("ad_time_over_5min", 1);
            put("ad_time_low_3min", 1);
            put("dc_oceanengine", 100); //穿山甲总开关
            put("dc_open_userlog", 0); //拉取用户分群接口，默认关闭
            put("dc_switch", 0); //用于各个开关
            put("dc_ad_strategy", 0); //广告策略
            put("dc_vivo_oppo_adinit", 1);
            put("dc_Privacy", 1); //自研隐私政策
            put("dc_free_second", 480); //免费时长，单位是秒。
            put("dc_free_times", new ArrayList<Integer>(){
                {
                    add(-1);
                    add(20);
                    add(10);
                    add(3);
                }
            });
            put("dc_yyad", 0); //yy广告策略
			put("dc_locker", 0); //口令开关
        }
    };

    /**
     * Known games, deduplicated by id through addGameInfo; setGameList replaces the list wholesale
     * without deduplication.
     */
    private List<GameInfo> gameList = new ArrayList<>();

    /**
     * Raw navigation entries, each a string map with keys such as id, name, imgurl, downUrl,
     * version and type. It is replaced by setNavigateList or filled lazily by _getNavigateList.
     */
    private List<Map<String, String>> navigateList = new ArrayList<>();

    private String mPushToken = "Deprecated"; //推送token

    /**
     * Set by the first getPushTokenOnce call and never cleared in this class.
     */
    private boolean isGetedPushtoken = false;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();

            // Runs only when the instance is first created, storing whole seconds since the epoch;
            // later calls leave it unchanged.
            APP_OPEN_TIME =  (int) Math.floor(System.currentTimeMillis() / 1000);
        }
        return instance;
    }

    /**
     * Stores the list reference itself, so the caller's list becomes the shared one and later
     * addGameInfo calls append to it.
     */
    public synchronized void setGameList(List<GameInfo> list) {
        gameList = list;
    }

    /**
     * Merges by id: an existing entry with the same id is updated in place through setGameInfo,
     * otherwise the new entry is appended; null is ignored.
     */
    public synchronized void addGameInfo(GameInfo gameInfo) {
        if (gameInfo != null) {
            boolean isHas = false;
            for (GameInfo info : gameList) {
                if (info.getId().equals(gameInfo.getId())) {
                    isHas = true;
                    info.setGameInfo(gameInfo);
                    break;
                }
            }
            if (!isHas) {
                gameList.add(gameInfo);
            }
        }
    }

    /**
     * Builds a GameInfo from a navigation map's id, name, imgurl, downUrl and version values;
     * absent keys pass null.
     */
    public void addGameInfo(Map<String, String> game) {
        GameInfo gameInfo = new GameInfo(game.get("id"), game.get("name"), game.get("imgurl"), game.get("downUrl"), game.get("version"));
        addGameInfo(gameInfo);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public List<GameInfo> getGameList() {
        return gameList;
    }

    public synchronized void savePushToken(String token) {
        mPushToken = token;
    }

    public synchronized String getPushToken() {
        return mPushToken;
    }

    /**
     * Hands the token out once: the first call returns the current token and every later call
     * returns an empty string.
     */
    public String getPushTokenOnce() {
        if (isGetedPushtoken) {
            return "";
        }
        isGetedPushtoken = true;
        return mPushToken;
    }

    /**
     * Looks in gameList first and falls back to the navigation entry with the same id, returning
     * null when neither has it; getGameUrl and getVersion follow the same order.
     */
    public String getGameName(String appId) {
        GameInfo gameInfo = getGameInfo(appId);
        if (hasGameInfo(appId)) {
            return gameInfo.getName();
        }
        return getGameNameWithNavgate(appId);
    }

    public String getGameUrl(String appId) {
        GameInfo gameInfo = getGameInfo(appId);
        if (hasGameInfo(appId)) {
            return gameInfo.getDownUrl();
        }
        return getGameDowlUrlWithNavgate(appId);
    }

    public String getVersion(String appId) {
        GameInfo gameInfo = getGameInfo(appId);
        if (hasGameInfo(appId)) {
            return gameInfo.getVersion();
        }
        return getGameVersionWithNavgate(appId);
    }

    /**
     * Never returns null. When no game matches, it returns a fresh placeholder carrying appId that
     * is not added to gameList, so callers that must know whether the game exists use hasGameInfo.
     */
    public GameInfo getGameInfo(String appId) {
        for (GameInfo game : gameList) {
            if (game.getId() != null && game.getId().equals(appId)) {
                return game;
            }
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAid("kidshouse_yy");
        gameInfo.setId(appId);
        gameInfo.setAid("121");
        return gameInfo;
    }

    public boolean hasGameInfo(String appId) {
        for (GameInfo game : gameList) {
            if (game.getId() != null && game.getId().equals(appId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverse lookup by download URL; returns the first matching id, or null.
     */
    public String getAppId(String url) {
        for (GameInfo game : gameList) {
            if (game.getDownUrl() != null && game.getDownUrl().equals(url)) {
                return game.getId();
            }
        }
        return null;
    }

    /**
     * Returns the first navigation entry whose id equals the given id, or null; the name, URL,
     * version and type lookups below all go through it.
     */
    private Map<String, String> getNavigate(String id) {
        for (Map<String, String> item : navigateList) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }

        return null;
    }

    public String getGameNameWithNavgate(String id) {
        Map<String, String> navgate = getNavigate(id);
        if (navgate != null) {
            return navgate.get("name");
        }
        return null;
    }

    public String getGameDowlUrlWithNavgate(String id) {
        Map<String, String> navgate = getNavigate(id);
        if (navgate != null) {
            return navgate.get("downUrl");
        }
        return null;
    }

    public String getGameVersionWithNavgate(String id) {
        Map<String, String> navgate = getNavigate(id);
        if (navgate != null) {
            return navgate.get("version");
        }
        return null;
    }

    public String getNavigateType(String id) {
        Map<String, String> navgate = getNavigate(id);
        if (navgate != null) {
            return navgate.get("type");
        }
        return null;
    }


    /**
     * A null or empty list is ignored, so the existing list is kept; otherwise the list becomes
     * the navigation list and each entry is merged into gameList.
     */
    public void setNavigateList(List<Map<String, String>> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        navigateList = list;
        for (Map<String, String> item : list) {
            addGameInfo(item);
        }
    }

    /**
     * Loads from the persisted JSON array only while the in-memory list is empty. Parse
     * failures are swallowed and leave the list empty, so the next call tries again.
     */
    public List<Map<String, String>> _getNavigateList() {
        if (navigateList.size() > 0) {
            return navigateList;
        }
        try {
            List<Map<String, String>> list = new ArrayList<>();
            JSONArray navgateListArray = new JSONArray(PersistenceData.getInstance().getNavigateList());
            for (int i = 0; i < navgateListArray.length(); i++) {
                // Each element is re-parsed with fastjson into a map and also merged into
                // gameList, so games known only from persistence become resolvable by getGameInfo.
                Map<String, String> map = (Map<String, String>) JSON.parse(navgateListArray.get(i).toString());
                list.add(map);
                addGameInfo(map);
            }
            // Assigned only after every element has parsed, so a failure part way leaves
            // navigateList unchanged.
            navigateList = list;
        } catch (Exception e) {

        }

        return navigateList;
    }

    /**
     * Picks up to num entries other than the current app: at most two of the current app's type
     * first, then entries of other types until num is reached. With 10 entries, num 4 and four
     * others sharing the current type, two of those four are drawn, then two of the remaining
     * five. With fewer than num entries, the whole list is returned unfiltered, current app
     * included. The result can be shorter than num because same-type leftovers beyond two are not
     * used.
     */
    public List<Map<String, String>> getRandomNavigateList(int num, String currentAppId) {
        _getNavigateList();
        if (navigateList.size() < num) {
            return navigateList;
        }
        if (TextUtils.isEmpty(currentAppId)) {
            currentAppId = "airport_yy"; //没有id时默认按游乐园处理
        }
        // Null when the id has no navigation entry; then no entry counts as same type and all go
        // to the other-types pool.
        String currentType = getNavigateType(currentAppId);

        List<Map<String, String>> list_sametype = new ArrayList<>();
        List<Map<String, String>> allList = new ArrayList<>();
        List<Map<String, String>> randomList = new ArrayList<>();
        for (Map<String, String> item : navigateList) {
            // Entries lacking a type key or an id, or matching the current app, are left out
            // entirely.
            if (item.containsKey("type") && !TextUtils.isEmpty(item.get("id")) && !item.get("id").equals(currentAppId)) {
                if (item.containsKey("type") && !TextUtils.isEmpty(item.get("type")) && item.get("type").equals(currentType)) {
                    list_sametype.add(item);
                } else {
                    allList.add(item);
                }
            }
        }

        // Removing each pick from its pool keeps the draws free of repeats.
        while (randomList.size() < 2 && list_sametype.size() != 0) {
            int randomeIndex = (int) Math.floor(Math.random() * list_sametype.size());
            randomList.add(list_sametype.remove(randomeIndex));
        }
        while (randomList.size() < num && allList.size() != 0) {
            int randomeIndex = (int) Math.floor(Math.random() * allList.size());
            randomList.add(allList.remove(randomeIndex));
        }
        return randomList;
    }

    private boolean isHasGameInfoWithUrl(String url) {
        for (GameInfo gameInfo : gameList) {
            if (gameInfo.getDownUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps, in input order and with duplicates, only the URLs that some entry in gameList
     * downloads from.
     */
    public List<String> leanQuietDownloadOkList(List<String> urls) {
        List<String> ret = new ArrayList<>();
        for (String url : urls) {
            if (isHasGameInfoWithUrl(url)) {
                ret.add(url);
            }
        }
        return ret;
    }

    /**
     * Reads data.is_show first; if it or data is missing, the JSONException also skips the
     * dynamic_cfg caching. Otherwise the online flag is applied and persisted, and
     * data.cfg.dynamic_cfg is handed to PersistenceData, so getServerAdConfigCache can read it
     * while no login payload is held.
     */
    private void cacheDynamicConfig() {
        try {
            JSONObject data = mAndroidLoginData.getJSONObject("data");
            boolean is_show = data.getBoolean("is_show");
            GameUtil.setOnlineVersion(is_show);
            PersistenceData.getInstance().saveIsOnlineVersionCache(is_show);

            if (mAndroidLoginData.has("data")) {
                data = mAndroidLoginData.getJSONObject("data");
                if (data.has("cfg")) {
                    JSONObject cfg = data.getJSONObject("cfg");
                    cfg = cfg.getJSONObject("dynamic_cfg");
                    PersistenceData.getInstance().cacheDynamicConfig(cfg);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any object whose toString is JSON text. On a parse failure the previous payload is
     * kept and no event is sent; on success the config is cached before event 18 is sent, so
     * listeners find it in place.
     */
    public void setLoginData(Object androidLoginData) {
        try {
            mAndroidLoginData = new JSONObject(androidLoginData.toString());
            cacheDynamicConfig();
            EventCommon.send(18, null, EventCommon.getInstance());
        } catch (Exception e) {
            Log.d("DataManager", "setLoginData: ", e);
        }
    }

    public Object getAndroidLoginData() {
        return mAndroidLoginData;
    }

    public boolean isAndroidLogin() {
        return mAndroidLoginData != null;
    }

    /**
     * Before login, prefers the persisted dynamic_cfg cache, then the defaults; after login, it
     * delegates to getServerAdConfig. Cached values must be integers for the cast to succeed.
     */
    public int getServerAdConfigCache(String configName) {
        if (!isAndroidLogin()) {
            Map<String, Object> cache = PersistenceData.getInstance().getDynamicConfig();
            if (cache != null && cache.containsKey(configName)) {
                return (int) cache.get(configName);
            } else {
                return (int) DYNAMIC_CONFIG.get(configName);
            }
        }
        return getServerAdConfig(configName);
    }

    /**
     * Copies the server's data.cfg.dynamic_cfg array into a list of raw elements. Otherwise, or on
     * any parse failure, it returns the default list object itself, so a caller that changes it
     * alters the default for later calls.
     */
    public ArrayList<Object> getServerAdConfigArray(String configName) {
        if (mAndroidLoginData == null) {
            return (ArrayList<Object>) DYNAMIC_CONFIG.get(configName);
        }
        try {
            if (mAndroidLoginData.has("data")) {
                JSONObject data = mAndroidLoginData.getJSONObject("data");
                if (data.has("cfg")) {
                    JSONObject cfg = data.getJSONObject("cfg");
                    if (cfg.has("dynamic_cfg")) {
                        cfg = cfg.getJSONObject("dynamic_cfg");
                        if (cfg.has(configName)) {
                            JSONArray arr = (JSONArray) cfg.get(configName);
                            ArrayList<Object> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                list.add(arr.get(i));
                            }
                            return list;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("12321", "getServerAdConfigArray: ");
        }
        return (ArrayList<Object>) DYNAMIC_CONFIG.get(configName);
    }

    /**
     * Walks data.cfg.dynamic_cfg of the login payload; a missing dynamic_cfg, or a value getInt
     * cannot convert, throws inside the try and falls back to the default. For example, with no
     * login payload DC_BANNER yields 2, while a payload holding dynamic_cfg {"dc_banner": 0}
     * yields 0.
     */
    public int getServerAdConfig(String configName) {
        try {
            if (mAndroidLoginData == null) {
                return (int) DYNAMIC_CONFIG.get(configName);
            }
            if (mAndroidLoginData.has("data")) {
                JSONObject data = mAndroidLoginData.getJSONObject("data");
                if (data.has("cfg")) {
                    JSONObject cfg = data.getJSONObject("cfg");
                    cfg = cfg.getJSONObject("dynamic_cfg");
                    if (cfg.has(configName)) {
                        return cfg.getInt(configName);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("DataManager", "getServerAdConfig: ", e);
        }
        return (int) DYNAMIC_CONFIG.get(configName);
    }

    /**
     * Read from the top level of the login payload, not from data; the result is an empty string
     * when the key is absent or there is no login.
     */
    public String getErgeDownloadUrl() {
        try {
            if (mAndroidLoginData != null) {
                if (mAndroidLoginData.has("erge_download_url")) {
                    return mAndroidLoginData.getString("erge_download_url");
                }
            }
        } catch (Exception e) {
            Log.e("YYWLERROR", "getErgeDownloadUrl: " + e.getMessage());
        }

        return "";
    }

    /**
     * Same lookup as getErgeDownloadUrl, with a fixed package name as the fallback.
     */
    public String getErgePackageName() {
        try {
            if (mAndroidLoginData != null) {
                if (mAndroidLoginData.has("erge_package_name")) {
                    return mAndroidLoginData.getString("erge_package_name");
                }
            }
        } catch (Exception e) {
            Log.e("YYWLERROR", "getErgePackageName: " + e.getMessage());
        }
        return "com.calsanex.txmeg";
    }

    /**
     * Offsets keyed "<tag>_ad_nx" and "<tag>_ad_ny", filled from JSON by the handler from
     * getNativeAdConfigSaveHandler; entries are only ever added or overwritten.
     */
    private Map<String, Integer> nativeConfig = new HashMap<>();

    /**
     * For tag "home" the key is home_ad_nx; without such an entry the same fixed default as the y
     * lookup is returned.
     */
    public int getNativeAdXOffset(String tag) {
        String key = String.format("%s_ad_nx", tag);
        return nativeConfig.containsKey(key) ? nativeConfig.get(key) : 39321;
    }

    public int getNativeAdYOffset(String tag) {
        String key = String.format("%s_ad_ny", tag);
        return nativeConfig.containsKey(key) ? nativeConfig.get(key) : 39321;
    }

    /**
     * Merges the parsed object into nativeConfig, replacing values for repeated keys; text that
     * fails to parse or cast is logged and leaves the map as it was.
     */
    private void nativeAdConfigSave(String data) {
        try {
            Map<String, Integer> config = (Map<String, Integer>) JSON.parse(data);
            nativeConfig.putAll(config);
        } catch (Exception e) {
            Log.d("DataManager", "nativeAdConfigSave: ", e);
        }
    }

    /**
     * Only the single-argument complete carries data; the other callbacks do nothing.
     */
    public CompletionHandler<String> getNativeAdConfigSaveHandler() {
        return new CompletionHandler<String>() {
            @Override
            public void complete(String data) {
                nativeAdConfigSave(data);
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(String s) {

            }
        };
    }

    /**
     * Returns a copy of gameList cut to at most nine entries by removing random ones, so 15 games
     * yield 9 that keep their original relative order.
     */
    public List<GameInfo> randomJuzhenData() {
        List<GameInfo> list = new ArrayList<>();
        for (GameInfo item : gameList) {
            list.add(item);
        }
        if (list.size() <= 9) {
            return list;
        }

        while (list.size() > 9) {
            int i = (int) Math.floor(Math.random() * list.size());
            list.remove(i);
        }

        return list;
    }

    List<String> allGameIdList = new ArrayList<>();

    /**
     * Only ids containing "_yy" are kept; duplicates are allowed and raise that id's chance in
     * getRandomGameId.
     */
    public void addGameId(String gameId) {
        if (!TextUtils.isEmpty(gameId) && gameId.indexOf("_yy") > -1) {
            allGameIdList.add(gameId);
        }
    }

    List<String> tuijianGameIdList = null;

    /**
     * Arrays.asList gives a fixed-size view backed by the given array. The read index is not reset
     * here, so a new list continues from the current tuijianIndex.
     */
    public void saveTuijianGameIdList(String[] gameIdList) {
        tuijianGameIdList = Arrays.asList(gameIdList);
    }

    int tuijianIndex = 0;

    /**
     * Serves recommended ids in order, one per call, until tuijianIndex passes the end, then
     * returns random picks from allGameIdList, or an empty string when both are unavailable. With
     * three recommended ids, calls one to three return them in order and call four starts the
     * random picks.
     */
    public String getRandomGameId() {
        String ret = "";
        if (tuijianGameIdList != null && tuijianIndex < tuijianGameIdList.size()) {
            ret = tuijianGameIdList.get(tuijianIndex);
            tuijianIndex++;
        } else if (allGameIdList != null && allGameIdList.size() > 0) {
            int randomeIndex = (int) Math.floor(Math.random() * allGameIdList.size());
            ret = allGameIdList.get(randomeIndex);
        }
        return ret;
    }

    public String cdnDomain = "";

    /**
     * The domain is placed directly before shareImg/ in icon URLs, so it needs its own trailing
     * slash.
     */
    public void saveCdnDomain(String domain) {
        cdnDomain = domain;
    }

    List<String> randomMatrixIcons = null;

    /**
     * Reports whether the last getRandomNavigateListWithRandomIcons call attached promotional
     * icons.
     */
    public boolean isUseTuiguangIcon() {
        return isRandomMatrixIcons;
    }

    public void saveRandomMatrixIcons(List<String> arr) {
        randomMatrixIcons = arr;
    }

    /**
     * True only when icon sets exist and GameUtil.RANDOM_TRUE_FALSE() returns false. isUseBannerAd
     * draws its own value, so the two results are not tied to each other.
     */
    boolean isNeedShowTuiguangFakerIcon() {
        if (randomMatrixIcons != null && randomMatrixIcons.size() > 0 && !GameUtil.RANDOM_TRUE_FALSE()) {
            return true;
        }

        return false;
    }

    public boolean isUseBannerAd() {
        if (randomMatrixIcons == null || randomMatrixIcons.size() == 0 || GameUtil.RANDOM_TRUE_FALSE()) {
            return true;
        }

        return false;
    }

    boolean isRandomMatrixIcons = false;

    /**
     * Fetches four navigation entries. When isNeedShowTuiguangFakerIcon allows, it picks one
     * comma-separated icon set, trims it to four random names and writes each entry's
     * imgurl_tuiguang as cdnDomain + shareImg/native_test_icon/<name>.png. The entries are the
     * navigation list's own maps, so the key stays on them.
     */
    public List<Map<String, String>> getRandomNavigateListWithRandomIcons(String currentGameId) {
        isRandomMatrixIcons = false;
        List<Map<String, String>> randomList = getRandomNavigateList(4, currentGameId);
        if (isNeedShowTuiguangFakerIcon()) {
            List<String> randomIconsList = new ArrayList<>();
            int randomeIndex = (int) Math.floor(randomMatrixIcons.size() * Math.random()); //只随机选择一套图标显示
            String randomIcons = randomMatrixIcons.get(randomeIndex);
            String[] iconsArray = randomIcons.split(",");
            // Sets with fewer than four names are rejected, since each of up to four entries needs
            // one icon.
            if (iconsArray != null && iconsArray.length >= 4) {
                randomIconsList = new ArrayList<>(Arrays.asList(iconsArray));
                while (randomIconsList.size() > 4) {
                    randomeIndex = (int) Math.floor(randomIconsList.size() * Math.random());
                    randomIconsList.remove(randomeIndex);
                }
                // The report string starts and ends with a comma, so names a, b, c and d give
                // ",a,b,c,d,".
                String clickParam = ",";
                for (int i = 0; i < randomList.size(); i++) {
                    randomList.get(i).put("imgurl_tuiguang",
                            String.format("%sshareImg/native_test_icon/%s.png", cdnDomain, randomIconsList.get(i)));
                    clickParam += randomIconsList.get(i) + ",";
                }
                HttpUtils.addNavigateClick(clickParam); //上报点击打点
                // Set only after a full decoration, so isUseTuiguangIcon stays false on the
                // rejected path.
                isRandomMatrixIcons = true;
            } else {
                Log.e("LIU", "getRandomNavigateListWithRandomIcons: 配置参数错误");
            }
        }
        return randomList;
    }

    List<Map<String, Object>> downloadData = new ArrayList<>();

    /**
     * Stores the caller's list itself; getDownloadMatrixData returns that same object.
     */
    public void setDownloadMatrixData(List<Map<String, Object>> data) {
        downloadData = data;
    }

    public List<Map<String, Object>> getDownloadMatrixData() {
        return downloadData;
    }

    JSONArray rechargeList = null;
    /**
     * Keeps only entries with day 7 or 30, status 2 and no 测试 marker in the name. A null or
     * malformed list, or any entry missing day, status or name, sets rechargeList to null, which
     * isNeedShowVipGuideDialog treats as nothing to show.
     */
    public void cacheRechargeList(JSONArray rechargeList) {
        final ArrayList<Integer> goodsDay = new ArrayList<Integer>(){
            {
                add(7);
                add(30);
            }
        };

        try {
            JSONArray jOGoodsConfig = new JSONArray();
            for (int i = 0; i < rechargeList.length(); i++) {
                JSONObject jOGoods = rechargeList.getJSONObject(i);
                int day = jOGoods.getInt("day");
                int status = jOGoods.getInt("status");
                String name = jOGoods.getString("name");
                if (goodsDay.indexOf(day) > -1 && status == 2  && name.indexOf("测试") == -1) {
                    jOGoodsConfig.put(jOGoods);
                }
            }
            this.rechargeList = jOGoodsConfig;
        } catch (Exception e) {
            this.rechargeList = null;
        }
    }

    /**
     * selectedIndex 0 means the 7-day item and 1 the 30-day item; any other index throws before
     * the try. Returns the first matching price as text, or "0" when nothing matches or the list
     * is absent.
     */
    public String getGoodsPrice(int selectedIndex) {
        final int[] goodsDay = new int[]{7, 30};
        int selectDay = goodsDay[selectedIndex];
        try {
            if (rechargeList != null){
                for (int i = 0; i < rechargeList.length(); i++) {
                    JSONObject jOGoods = rechargeList.getJSONObject(i);
                    int day = jOGoods.getInt("day");
                    int status = jOGoods.getInt("status");
                    String name = jOGoods.getString("name");
                    if (selectDay == day && status == 2 && name.indexOf("测试") == -1){
                        return String.valueOf(jOGoods.get("price"));
                    }
                }
            }
        } catch (Exception e){
            Log.d("GGGG", "getGoodsPrice: " + e);
        }
        return "0";
    }

    public boolean isNeedShowVipGuideDialog(){
        if (rechargeList == null || rechargeList.length() <= 0){
            return false;
        }
        return true;
    }

    /**
     * Picks a random cached item and maps it back to the index getGoodsPrice expects: 0 for a
     * 7-day item, 1 otherwise. A null or empty list yields 0.
     */
    public int randomRechargeIndex(){
        try {
            if (rechargeList.length() > 0){
                int randomIndex = (int)Math.floor(Math.random() * rechargeList.length());
                int day = rechargeList.getJSONObject(randomIndex).getInt("day");
                if (day == 7){
                    return 0;
                }
                return 1;
            }
        } catch (Exception e){

        }
        return 0;
    }
}
