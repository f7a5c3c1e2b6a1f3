/*
 * Forwards analytics events to SDK classes that are loaded by name at runtime. onPushData maps a
 * known label to its ASCII key through keyMapping and rewrites the data map's keys the same way.
 * pushToSdk then hands the result to one analytics class through reflection, and gameanalytics
 * sends a "category:action" string to a second class. If a class or method is absent, the failure
 * is only logged and the event is dropped.
 */
package com.example.littleGame.service;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataStatistics {

    /**
     * Both "支付" and "商城支付" map to zhifu, so events and fields with either label arrive under one
     * key.
     */
    private static Map<String, String> keyMapping = new HashMap<String, String>() {{
        put("短视频播放次数", "duanshipinbofangcishu");
        put("儿歌主进程", "erge");
        put("支付", "zhifu");
        put("按钮", "anniu");
        put("模式", "moshi");
        put("用户协议", "xieyi");
        put("登录", "denglu");
        put("会员视频", "huiyuanshipin");
        put("商城", "shangcheng");
        put("购买金额", "goumaijine");
        put("设备数据", "shebei");
        put("游戏进程", "youxi");
        put("下载任务", "xiazai");
        put("游戏激励视频播放次数", "youxijilishipin");
        put("游戏插屏次数", "youxichaping");
        put("游戏打开","youxidakai");
        put("游戏时长100","shichang100");
        put("游戏时长300","shichang300");
        put("游戏时长500","shichang500");
        put("游戏时长800","shichang800");
        put("游戏时长1000","shichang1000");
        put("商城类别","leibi");
        put("商城支付","zhifu");
    }};

    /**
     * Creates a fresh instance with the public no-argument constructor on every call and returns
     * the method's result, or null on any lookup or invocation failure.
     */
    public static Object call(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, parameterTypes);
            Object instance = clazz.newInstance();
            return method.invoke(instance, args);
        }catch (Exception e){
            Log.d("ReflectionCall","ERR: " +e.getMessage());
        }
        return null;
    }
    /**
     * Example: key youxi with data {游戏进程: 5, x: 2} gives {1: 5, x: 2}, because the field naming
     * the event itself goes under "1", other known labels are renamed and unknown keys are kept.
     * Fields that map to the same key overwrite each other in HashMap order.
     */
    static Map<String, Object> transforMapkey(String key, Map<String, Object> map) {
        Map<String, Object> transforMap = new HashMap();
        Set<String> keys = map.keySet();
        for (String k : keys) {
            if (keyMapping.containsKey(k)) {
                if (key.equals(keyMapping.get(k))) {
                    transforMap.put("1", map.get(k));
                } else {
                    transforMap.put(keyMapping.get(k), map.get(k));
                }
            } else {
                transforMap.put(k, map.get(k));
            }
        }
        return transforMap;
    }
    public static void onPushData(Context context, String key, Map<String, Object> data) {
        if (keyMapping.containsKey(key)) {
            key = keyMapping.get(key);
        }
        // The data is converted twice, once for the push and once more for the log line.
        pushToSdk(context.getApplicationContext(), key,transforMapkey(key,data));
        Log.d("DataStatistics1","key: " + key + " data: " + transforMapkey(key,data).toString());
    }

    public static void onPushData(Context context, String key, String value) {
        if (keyMapping.containsKey(key)) {
            key = keyMapping.get(key);
        }

        // This uses the same layout as a field that names its own event: the single value goes
        // under "1".
        Map<String, Object> data = new HashMap<>();
        data.put("1", value);

        pushToSdk(context.getApplicationContext(), key, data);
    }

    public static void pushToSdk(Context context, String key, Map<String, Object> data) {


        call("com.calsanex.libs.um.YYWLAnalytics", "onPushData",
                new Class[]{Context.class, String.class, Map.class},
                context, key, data);
    }

    static void gameanalytics(String category,String action){
        // The class receives one string joined as category:action, for example "shop:open".
        call("com.calsanex.libs.gameanalytics.YYWLGameanalytics", "addCustomEvent",
                new Class[]{String.class},
                String.format("%s:%s",category,action));
    }
}
