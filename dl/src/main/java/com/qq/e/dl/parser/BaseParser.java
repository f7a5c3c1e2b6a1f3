/*
 * Reads layout JSON token by token with a JSONTokener instead of building a JSONObject tree. parse
 * rejects very short input and then hands the tokener to the subclass's parseRoot; any exception
 * there is printed and turned into a null result. The list parsers loop element by element and use
 * readSeparator to tell a comma from the closing bracket. The object parsers switch on numeric
 * string keys and consume any unknown value with nextValue so the tokener stays aligned. All
 * helpers share the tokener's position, so their calls must follow the JSON order.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

abstract class BaseParser implements JsonParser {

    protected abstract Keyframe parseRoot(JSONTokener jsonTokener) throws Exception;

    protected char expectObjectStart(JSONTokener jsonTokener) throws JSONException {
        char c = jsonTokener.nextClean();
        if (c != '{') {
            throw jsonTokener.syntaxError("array must end with {, current=" + c);
        }
        return c;
    }

    protected char expectArrayStart(JSONTokener jsonTokener) throws JSONException {
        char c = jsonTokener.nextClean();
        if (c != '[') {
            throw jsonTokener.syntaxError("array must start with [, current=" + c);
        }
        return c;
    }

    /**
     * nextTo stops before the closing quote, next consumes that quote, and nextClean must then
     * find ':'. This leaves the tokener at the start of the value.
     */
    protected String readKey(JSONTokener jsonTokener) throws JSONException {
        char c = jsonTokener.nextClean();
        if (c != '"') {
            throw jsonTokener.syntaxError("json key must start with \", current=" + c);
        }
        String key = jsonTokener.nextTo('"');
        jsonTokener.next();
        c = jsonTokener.nextClean();
        if (c != ':') {
            throw jsonTokener.syntaxError("no colon after key=" + key + ", current=" + c);
        }
        return key;
    }

    /**
     * JSON null becomes the empty string, and any other value, numbers and booleans included,
     * becomes its toString form; a number 5 reads as "5".
     */
    protected String readString(JSONTokener jsonTokener) throws Exception {
        Object value = jsonTokener.nextValue();
        if (JSONObject.NULL.equals(value)) {
            return "";
        }
        return value.toString();
    }

    /**
     * Returns true after a comma, meaning another element follows, and false after the matching
     * close bracket or brace. Anything else throws, which ends the whole parse.
     */
    protected boolean readSeparator(JSONTokener jsonTokener, boolean array) throws JSONException {
        char c = jsonTokener.nextClean();
        if (c == ',') {
            return true;
        }
        if (array) {
            if (c != ']') {
                throw jsonTokener.syntaxError("array must end with ], current=" + c);
            }
        } else if (c != '}') {
            throw jsonTokener.syntaxError("array must end with }, current=" + c);
        }
        return false;
    }

    /**
     * Called inside an object whose opening brace was already consumed. Depth starts at 0, nested
     * braces raise and lower it, and the loop stops at the brace that takes it to -1, which closes
     * the current object. The enclosing list's readSeparator then sees the following comma or
     * bracket.
     */
    protected void skipObject(JSONTokener jsonTokener) throws JSONException {
        char c;
        int depth = 0;
        do {
            c = jsonTokener.next();
            if (c == '}') {
                --depth;
            } else if (c == '{') {
                ++depth;
            }
        } while (depth != -1);
        if (c != '}') {
            throw jsonTokener.syntaxError("json must end with }, current=" + c);
        }
    }

    /**
     * Numbers are truncated with intValue. Anything else is cast to String and parsed as a double,
     * so "3.7" gives 3. JSON null gives null, which callers treat as missing.
     */
    protected Integer readInteger(JSONTokener jsonTokener) throws Exception {
        Object value = jsonTokener.nextValue();
        if (JSONObject.NULL.equals(value)) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) Double.parseDouble((String) value);
    }

    /**
     * Any read or conversion failure, such as a non-numeric string, yields def instead of ending
     * the parse.
     */
    protected int readIntOrDefault(JSONTokener jsonTokener, int def) {
        try {
            Integer value = readInteger(jsonTokener);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public Keyframe parse(String json) {
        // Input shorter than nine characters is rejected without parsing.
        if (json == null || json.length() < 9) {
            return null;
        }
        try {
            JSONTokener jsonTokener = new JSONTokener(json);
            return parseRoot(jsonTokener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected TemplateProperty[] parseEntries(JSONTokener jsonTokener) throws Exception {
        expectArrayStart(jsonTokener);
        // Peeks for an empty array. back() un-reads the character so that parseEntry's
        // expectObjectStart sees the '{'.
        if (jsonTokener.nextClean() == ']') {
            return null;
        }
        jsonTokener.back();
        List<TemplateProperty> list = new ArrayList<>(2);
        do {
            TemplateProperty templateProperty = parseEntry(jsonTokener);
            if (templateProperty != null) {
                list.add(templateProperty);
            }
        } while (readSeparator(jsonTokener, true));
        int size = list.size();
        // An empty array and an array whose entries were all dropped both return null, not an
        // empty array.
        if (size <= 0) {
            return null;
        }
        TemplateProperty[] entries = new TemplateProperty[size];
        list.toArray(entries);
        return entries;
    }

    protected TemplateProperty parseEntry(JSONTokener jsonTokener) throws Exception {
        expectObjectStart(jsonTokener);
        TemplateProperty.Builder builder = new TemplateProperty.Builder();
        do {
            String key = readKey(jsonTokener);
            switch (key) {
                case "22":
                    Integer type = readInteger(jsonTokener);
                    // A null type drops the whole entry, and skipObject consumes the rest of it so
                    // the list loop continues with the next element.
                    if (type == null) {
                        skipObject(jsonTokener);
                        return null;
                    } else {
                        builder.type = type;
                    }
                    break;
                case "23":
                    builder.name = readString(jsonTokener);
                    break;
                case "25":
                    Object value = jsonTokener.nextValue();
                    // Only an object value is kept, as its JSON text; any other value becomes
                    // null.
                    builder.json = value instanceof JSONObject ? value.toString() : null;
                    break;
                case "24":
                    builder.value = readString(jsonTokener);
                    break;
                default:
                    jsonTokener.nextValue();
                    break;
            }
        } while (readSeparator(jsonTokener, false));

        return builder.build();
    }

    protected AnimationConfig[] parseAnimations(JSONTokener jsonTokener) throws Exception {
        expectArrayStart(jsonTokener);
        // Follows the same peek, back() and drop rules as parseEntries, returning null when
        // nothing remains.
        if (jsonTokener.nextClean() == ']') {
            return null;
        }
        jsonTokener.back();
        List<AnimationConfig> list = new ArrayList<>(10);
        do {
            AnimationConfig animation = parseAnimation(jsonTokener);
            if (animation != null) {
                list.add(animation);
            }
        } while (readSeparator(jsonTokener, true));
        int size = list.size();
        if (size <= 0) {
            return null;
        }
        AnimationConfig[] animations = new AnimationConfig[size];
        list.toArray(animations);
        return animations;
    }

    protected AnimationConfig parseAnimation(JSONTokener jsonTokener) throws Exception {
        expectObjectStart(jsonTokener);
        AnimationConfig.AnimationConfigBuilder builder = new AnimationConfig.AnimationConfigBuilder();
        do {
            String key = readKey(jsonTokener);
            switch (key) {
                case "28":
                    builder.name = readString(jsonTokener);
                    if (TextUtils.isEmpty(builder.name)) {
                        builder.name = null;
                    }
                    break;
                case "35":
                    // A missing or unreadable value falls back to 0 here, and to 1 for the repeat
                    // mode below.
                    builder.interpolatorType = readIntOrDefault(jsonTokener, 0);
                    break;
                case "36":
                    Object value = jsonTokener.nextValue();
                    // The array is kept as a JSONArray for InterpolatorFactory, which reads
                    // interpolatorArgs; a non-array value becomes null.
                    builder.interpolatorArgs = value instanceof JSONArray ? (JSONArray) value : null;
                    break;
                case "29":
                    Integer id = readInteger(jsonTokener);
                    // As with the entry type, a null id discards the whole animation.
                    if (id == null) {
                        skipObject(jsonTokener);
                        return null;
                    } else {
                        builder.id = id;
                    }
                    break;
                case "30":
                    Object v = jsonTokener.nextValue();
                    // TranslationAnimator reads these values as coordinate pairs; a non-array
                    // value becomes null.
                    builder.values = v instanceof JSONArray ? (JSONArray) v : null;
                    break;
                case "31":
                    builder.startDelay = readIntOrDefault(jsonTokener, 0);
                    break;
                case "32":
                    builder.repeatCount = readIntOrDefault(jsonTokener, 0);
                    break;
                case "33":
                    builder.repeatDelay = readIntOrDefault(jsonTokener, 0);
                    break;
                case "39":
                    builder.duration = readIntOrDefault(jsonTokener, 0);
                    break;
                case "34":
                    builder.repeatMode = readIntOrDefault(jsonTokener, 1);
                    break;
                default:
                    jsonTokener.nextValue();
                    break;
            }
        } while (readSeparator(jsonTokener, false));
        return builder.build();
    }

}
