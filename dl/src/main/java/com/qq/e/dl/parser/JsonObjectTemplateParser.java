/*
 * Turns a template JSON string into a Keyframe tree using org.json. parse builds a whole
 * JSONObject first, and parseNode then walks it recursively. For each node it reads the id, the
 * version and SDK gates, the children, the properties and the animations, and passes every other
 * member through ValueConverter. parseItem and parseProperty fill the builders for animation and
 * property entries. When the "dltpv" switch is on, parseNode adds conversion counts and elapsed
 * milliseconds to instance fields, and parse reports and zeroes them at the end of the call, so an
 * instance carries state only within one parse.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.comm.plugin.config.ConfigManager;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.dl.stat.ParseStatistics;
import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.TemplateValue;
import com.qq.e.dl.value.ValueConverter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance state is the statistics totals; the static switch is shared by every instance
 * and is never reread once set.
 */
class JsonObjectTemplateParser implements JsonParser {
    // Read once from the "dltpv" switch; enables timing statistics for value conversion
    private static Boolean perfEnabled = null;

    /**
     * Unknown keys are ignored. "34" (repeatMode) defaults to 1 and the other ints default to 0
     * when their value is not numeric.
     */
    private AnimationConfig parseItem(JSONObject item) {
        AnimationConfig.AnimationConfigBuilder builder = new AnimationConfig.AnimationConfigBuilder();
        Iterator<String> keys = item.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            switch(key) {
            case "29":
                builder.id = item.optInt(key);
                break;
            case "28":
                builder.name = item.optString(key, null);
                break;
            case "30":
                // optJSONArray gives null for a value that is not an array, so a number or an
                // object under "30" leaves values null.
                builder.values = item.optJSONArray(key);
                break;
            case "31":
                builder.startDelay = item.optInt(key);
                break;
            case "39":
                builder.duration = item.optInt(key);
                break;
            case "32":
                builder.repeatCount = item.optInt(key);
                break;
            case "33":
                builder.repeatDelay = item.optInt(key);
                break;
            case "34":
                builder.repeatMode = item.optInt(key, 1);
                break;
            case "35":
                builder.interpolatorType = item.optInt(key);
                break;
            case "36":
                builder.interpolatorArgs = item.optJSONArray(key);
            }
        }
        return builder.build();
    }

    /**
     * Each string field takes the value's string form, so a non-object under "25" is kept as text;
     * the streaming parser drops it instead.
     */
    private TemplateProperty parseProperty(JSONObject p) {
        TemplateProperty.Builder builder = new TemplateProperty.Builder();
        Iterator<String> keys = p.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            switch(key) {
            case "22":
                builder.type = p.optInt(key);
                break;
            case "23":
                builder.name = p.optString(key);
                break;
            case "24":
                builder.value = p.optString(key);
                break;
            case "25":
                builder.json = p.optString(key);
            }
        }
        return builder.build();
    }

    /**
     * Sends one StatEvent whose type names the counter, with how many conversions were timed and
     * their summed milliseconds.
     */
    private void reportStatistics(int type, int count, long totalCost) {
        StatEvent stats = new StatEvent(type);
        stats.setCost(totalCost);
        stats.setCount(count);
        StatReporter.report(stats);
    }

    @Override
    public Keyframe parse(String json) {
        // Lazy initialization: the first parse in the process fixes the switch for all later
        // calls.
        if (perfEnabled == null) {
            perfEnabled = ConfigManager.getInstance().getSdkConfig().getInteger("dltpv", 0) == 1;
        }

        // Null input and strings shorter than 9 characters return null before any parsing.
        if (json != null && json.length() >= 9) {
            JSONObject rootObj = null;

            try {
                long t = System.currentTimeMillis();
                rootObj = new JSONObject(json);
                // Only the org.json tokenizing time goes to ParseStatistics; value conversion is
                // timed separately in parseNode.
                ParseStatistics.addJsonParseCost(System.currentTimeMillis() - t);
            } catch (JSONException e) {
                LogUtil.error("parse template error", e);
                return null;
            }

            Keyframe kf = null;
            // An empty root object gives a null result, but any pending statistics are still
            // flushed below.
            if (rootObj.length() > 0) {
                kf = this.parseNode(rootObj);
            }

            if (!perfEnabled) {
                return kf;
            } else {
                // Counts build up across every node of one parse; reporting only when nonzero and
                // then zeroing keeps the next parse from reporting them again.
                if (this.pendingHandlerCount > 0) {
                    this.reportStatistics(2230011, this.pendingHandlerCount, this.pendingHandlerCost);
                    this.pendingHandlerCount = 0;
                    this.pendingHandlerCost = 0L;
                }

                if (this.pendingBindingCount > 0) {
                    this.reportStatistics(2230012, this.pendingBindingCount, this.pendingBindingCost);
                    this.pendingBindingCount = 0;
                    this.pendingBindingCost = 0L;
                }

                return kf;
            }
        } else {
            return null;
        }
    }

    /**
     * Totals since the last report: "binding" counts ObjectValue conversions and "handler" counts
     * ArrayValue conversions. They change only while perfEnabled is true.
     */
    private int pendingBindingCount;
    private int pendingHandlerCount;
    private long pendingBindingCost;
    private long pendingHandlerCost;

    private Keyframe parseNode(JSONObject node) {
        // remove, not get, takes the id and gate keys out of the object, so the key loop below
        // never converts them as plain values. This mutates the parsed tree in place.
        Object idObj = node.remove("1");
        String id = null;
        if (idObj != null) {
            id = idObj.toString();
        }

        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            // Nodes with an unsupported version or SDK range are dropped
            Object version = node.remove("38");
            // JSONObject.NULL.equals is true both for an absent key (remove returned null) and for
            // an explicit JSON null, so only a present non-null value is checked. Example: "38": 2
            // passes, while "38": "2" fails because a string is not a Number.
            if (!JSONObject.NULL.equals(version)) {
                if (!(version instanceof Number) || ((Number)version).intValue() != 2) {
                    return null;
                }
            }

            // Together with the max check, a node is kept only when minSDK ≤ 5 ≤ maxSDK where
            // present. Example: minSDK 6 or maxSDK 4 rejects, and minSDK 5 with maxSDK 5 passes.
            Object minSDK = node.remove("43");
            if (!JSONObject.NULL.equals(minSDK)) {
                if (!(minSDK instanceof Number) || ((Number)minSDK).intValue() > 5) {
                    return null;
                }
            }

            Object maxSDK = node.remove("44");
            if (!JSONObject.NULL.equals(maxSDK)) {
                if (!(maxSDK instanceof Number) || ((Number)maxSDK).intValue() < 5) {
                    return null;
                }
            }

            Keyframe.Builder builder = new Keyframe.Builder();
            builder.id = id;
            // Only keys left after the removals above reach this loop, so the id is already fixed.
            Iterator<String> it = node.keys();

            while (it.hasNext()) {
                String key = it.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                Object v = node.opt(key);
                if (v != null) {
                    switch(key) {
                    case "2": {
                        JSONArray nodes = (JSONArray)v;
                        int len = nodes.length();
                        // An empty array leaves children unset rather than zero-length.
                        if (len > 0) {
                            Keyframe[] kfs = new Keyframe[len];
                            int count = 0;

                            // Children are parsed depth-first by recursion. A non-object element
                            // or a rejected child is skipped, so count can end below len.
                            for(int i = 0; i < len; ++i) {
                                JSONObject item = nodes.optJSONObject(i);
                                Keyframe kf = item == null ? null : this.parseNode(item);
                                if (kf != null) {
                                    kfs[count++] = kf;
                                }
                            }

                            // Example: with 4 entries of which 1 is rejected, count is 3 and a
                            // 3-element copy replaces the oversized array with its trailing
                            // null.
                            if (count == len) {
                                builder.children = kfs;
                            } else {
                                Keyframe[] result = new Keyframe[count];
                                System.arraycopy(kfs, 0, result, 0, count);
                                builder.children = result;
                            }
                        }
                        break;
                    }
                    case "21": {
                        JSONArray items = (JSONArray)v;
                        int len = items.length();
                        if (len > 0) {
                            // Unlike children, properties and animations keep one slot per
                            // element; an element that is not an object leaves its slot null.
                            builder.properties = new TemplateProperty[len];

                            for(int i = 0; i < len; ++i) {
                                JSONObject item = items.optJSONObject(i);
                                builder.properties[i] = item == null ? null : this.parseProperty(item);
                            }
                        }
                        break;
                    }
                    case "27": {
                        JSONArray jsonArray = (JSONArray)v;
                        int len = jsonArray.length();
                        if (len > 0) {
                            builder.animations = new AnimationConfig[len];

                            for(int i = 0; i < len; ++i) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                builder.animations[i] = item == null ? null : this.parseItem(item);
                            }
                        }
                        break;
                    }
                    default:
                        // The timestamp is taken before conversion, so the recorded cost covers
                        // ValueConverter.convert and the map insert.
                        long t = System.currentTimeMillis();

                        // A value that converts to neither ObjectValue nor ArrayValue is dropped,
                        // and its time is not counted.
                        TemplateValue templateValue = ValueConverter.convert(v);
                        if (templateValue instanceof ObjectValue) {
                            builder.objectValues.put(key, (ObjectValue) templateValue);
                            if (perfEnabled) {
                                ++this.pendingBindingCount;
                                this.pendingBindingCost += System.currentTimeMillis() - t;
                            }
                        } else if (templateValue instanceof ArrayValue) {
                            builder.arrayValues.put(key, (ArrayValue) templateValue);
                            if (perfEnabled) {
                                ++this.pendingHandlerCount;
                                this.pendingHandlerCost += System.currentTimeMillis() - t;
                            }
                        }
                    }
                }
            }
            return builder.build();
        }
    }
}
