/*
 * Collects ad events into nested counts and uploads them at most once every 30 seconds, checked
 * each time an event arrives. The counts live in uploadObject, keyed first by scene, then by ad
 * type, then by action, and error messages are counted inside an "error" object. While an upload
 * is running, actionFlag is 1 and new events wait in list. When the request ends, the flag is
 * cleared and the queue is replayed; a response with errcode 0 first clears the counts that were
 * sent.
 */
package com.calsanex.libs.analytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsanex.libs.util.HttpUtils;

import java.util.ArrayList;

class AnalyticsUpload {

    /**
     * Created on first use by getInstance.
     */
    static AnalyticsUpload instance;

    long actionFlag = 0;
    /**
     * Smallest gap between two uploads, in milliseconds.
     */
    long uploadIntrval = 30 * 1000;
    ArrayList<AdEventCache> list = new ArrayList<>();

    private JSONObject uploadObject = new JSONObject();
    /**
     * Time of the last upload, starting at creation, so the first upload comes with the first
     * event that arrives more than 30 s later.
     */
    long currentTime = System.currentTimeMillis();



    public AnalyticsUpload() {

    }

    public static synchronized AnalyticsUpload getInstance() {
        if (instance == null) {
            instance = new AnalyticsUpload();
        }
        return instance;
    }


    /**
     * Returns the child object under key, creating an empty one first if it is absent.
     */
    JSONObject getOrDefault(JSONObject jsonObject, String key){
        if (!jsonObject.containsKey(key)){
            jsonObject.put(key, new JSONObject());
        }
        return jsonObject.getJSONObject(key);
    }

    /**
     * Adds 1 to the count at key; a new key starts at 1.
     */
    void updateJSONObjectValue(JSONObject jsonObject, String key){
        if (!jsonObject.containsKey(key)){
            jsonObject.put(key, 1);
        }else {
            int value = jsonObject.getIntValue(key) + 1;
            jsonObject.put(key, value);
        }
    }

     public synchronized void addAdEvent(YAdAction action, YAdType adType, String scene, String errMsg) {
        if (actionFlag == 1) {
            list.add(new AdEventCache(action, adType, scene, errMsg));
        }else {
            String adTypeKey = adType.toString();
            String actionKey = action.toString();

            // Example: an Error for Banner in scene "main" with message "timeout" gives
            // {"main":{"banner":{"error":{"timeout":1}}}}.
            JSONObject sceneObj = getOrDefault(uploadObject, scene);
            JSONObject adTypeObj = getOrDefault(sceneObj, adTypeKey);
            JSONObject errorObj = getOrDefault(adTypeObj, "error");
            // Error events are counted by their message; every other action is counted by its
            // name.
            if (actionKey.equals("error")) {
                updateJSONObjectValue(errorObj ,errMsg);
            }else {
                updateJSONObjectValue(adTypeObj, actionKey);
            }
            checkUpdate();
        }
    }

     public  synchronized void addAdEvent(YAdAction action, YAdType adType, String scene) {
        if (actionFlag == 1) {
            list.add(new AdEventCache(action, adType, scene));
        }else {
            String adTypeKey = adType.toString();
            String actionKey = action.toString();

            JSONObject sceneObj = getOrDefault(uploadObject, scene);
            JSONObject adTypeObj = getOrDefault(sceneObj, adTypeKey);
            updateJSONObjectValue(adTypeObj, actionKey);
            checkUpdate();
        }
    }

    private void checkUpdate() {
        long now = System.currentTimeMillis();
        // This check runs only when an event arrives, so nothing is uploaded while no events come
        // in, however much time passes.
        if (now - currentTime > uploadIntrval) {
            currentTime = now;
            upload();
        }
    }


     public  void Upload(){
        upload();
     }

    private  synchronized void clearUploadDatas(){
         uploadObject.clear();
    }

    /**
     * Replays the queued events into the counts. The caller must clear actionFlag first, or they
     * are just queued again. The list is emptied first: a replayed event may start the next upload,
     * and the events after it then wait in the list for that one.
     */
    private synchronized void margenCacheData(){
        ArrayList<AdEventCache> cached = new ArrayList<>(list);
        list.clear();
        for (AdEventCache adEventCache : cached) {
            if (adEventCache.errMsg != null) {
                addAdEvent(adEventCache.action, adEventCache.adType, adEventCache.scene, adEventCache.errMsg);

            }else {
                addAdEvent(adEventCache.action, adEventCache.adType, adEventCache.scene);
            }
        }
    }
    private void upload() {
        // Set before sending, so events that arrive meanwhile are queued and are not lost when the
        // sent counts are cleared.
        actionFlag = 1;
        JSONObject jsonObject = Analytics.getRequtBase();
        // The counts are sent as a JSON string nested in the request, not as an object.
        jsonObject.put("ads", uploadObject.toJSONString());
        HttpUtils.uploadAdAnalytics(jsonObject.toString(), new HttpUtils.HttpResponseCall() {
            @Override
            public void onError(Exception e) {
                actionFlag = 0;
                margenCacheData();
            }

            @Override
            public void onResponse(Object body) {
                JSONObject jsonObject = JSON.parseObject(body.toString());
                int errcode = jsonObject.getIntValue("errcode");
                // Only errcode 0 clears the sent counts; after any other code or a request error
                // the counts stay and go out again with the next upload.
                if (errcode == 0) {
                    clearUploadDatas();
                    actionFlag = 0;
                    margenCacheData();
                }
                actionFlag = 0;
            }
        });
    }

}
