/*
 * Builds the same Keyframe tree as the org.json variant, but streams the text once through
 * android.util.JsonReader instead of building a JSONObject first. parse opens a reader over the
 * string and calls parseNode, which acts on each member name. Node, property and animation arrays
 * go to parseNodes, parseProperties and parseItems. Gate keys can abandon the object through
 * skipObject. Any other value is built by parseValue into org.json containers or boxed scalars
 * before ValueConverter sees it. Members are handled in document order, and any exception anywhere
 * aborts the whole parse with a null result.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.TemplateValue;
import com.qq.e.dl.value.ValueConverter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so an instance carries nothing from one parse to the next.
 */
class JsonReaderTemplateParser implements JsonParser {

    /**
     * Unlike the org.json variant, a value of the wrong type throws here, failing the whole parse,
     * and a missing "34" leaves the builder's own default for repeatMode.
     */
    private AnimationConfig parseItem(JsonReader reader) throws Exception {
        reader.beginObject();
        AnimationConfig.AnimationConfigBuilder builder = new AnimationConfig.AnimationConfigBuilder();

        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "29":
                    builder.id = reader.nextInt();
                    break;
                case "31":
                    builder.startDelay = reader.nextInt();
                    break;
                case "39":
                    builder.duration = reader.nextInt();
                    break;
                case "33":
                    builder.repeatDelay = reader.nextInt();
                    break;
                case "32":
                    builder.repeatCount = reader.nextInt();
                    break;
                case "30":
                    Object vals = parseValue(reader);
                    // parseValue consumes the value whatever its type, but only an array is kept,
                    // so a number or an object here leaves values null instead of throwing.
                    builder.values = vals instanceof JSONArray ? (JSONArray)vals : null;
                    break;
                case "28":
                    builder.name = reader.nextString();
                    // An empty name is stored as null.
                    if (TextUtils.isEmpty(builder.name)) {
                        builder.name = null;
                    }
                    break;
                case "35":
                    builder.interpolatorType = reader.nextInt();
                    break;
                case "36":
                    Object extras = parseValue(reader);
                    builder.interpolatorArgs = extras instanceof JSONArray ? (JSONArray)extras : null;
                    break;
                case "34":
                    builder.repeatMode = reader.nextInt();
                    break;
                default:
                    // An unknown name is skipped together with its whole value, nested containers
                    // included, so the reader stays on the next name.
                    reader.skipValue();
            }
        }

        reader.endObject();
        return builder.build();
    }

    private AnimationConfig[] parseItems(JsonReader reader) throws Exception {
        reader.beginArray();
        // An empty array gives null rather than a zero-length array.
        List<AnimationConfig> list = new ArrayList<>(10);

        while (reader.hasNext()) {
            AnimationConfig item = parseItem(reader);
            if (item != null) {
                list.add(item);
            }
        }

        reader.endArray();
        int count = list.size();
        if (count <= 0) {
            return null;
        } else {
            AnimationConfig[] result = new AnimationConfig[count];
            list.toArray(result);
            return result;
        }
    }

    /**
     * Children that parseNode rejects are dropped, so the array holds only accepted nodes in
     * source order. An array with no accepted node gives null.
     */
    private Keyframe[] parseNodes(JsonReader reader) throws Exception {
        reader.beginArray();
        List<Keyframe> children = new ArrayList<>(10);

        while (reader.hasNext()) {
            Keyframe keyframe = parseNode(reader);
            if (keyframe != null) {
                children.add(keyframe);
            }
        }

        reader.endArray();
        int size = children.size();
        if (size <= 0) {
            return null;
        } else {
            Keyframe[] result = new Keyframe[size];
            children.toArray(result);
            return result;
        }
    }

    private TemplateProperty parseProperty(JsonReader reader) throws Exception {
        reader.beginObject();
        TemplateProperty.Builder builder = new TemplateProperty.Builder();

        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "22":
                    builder.type = reader.nextInt();
                    break;
                case "23":
                    builder.name = reader.nextString();
                    break;
                case "25":
                    Object json = parseValue(reader);
                    // Only an object is kept, stored as its toString text; an array, a string or a
                    // number gives null.
                    builder.json = json instanceof JSONObject ? json.toString() : null;
                    break;
                case "24":
                    builder.value = reader.nextString();
                    break;
                default:
                    reader.skipValue();
            }
        }

        reader.endObject();
        return builder.build();
    }

    private TemplateProperty[] parseProperties(JsonReader reader) throws Exception {
        reader.beginArray();
        List<TemplateProperty> list = new ArrayList<>(2);

        while (reader.hasNext()) {
            TemplateProperty property = parseProperty(reader);
            if (property != null) {
                list.add(property);
            }
        }

        reader.endArray();
        int count = list.size();
        if (count <= 0) {
            return null;
        } else {
            TemplateProperty[] result = new TemplateProperty[count];
            list.toArray(result);
            return result;
        }
    }

    private Keyframe parseNode(JsonReader reader) throws Exception {
        reader.beginObject();
        Keyframe.Builder builder = new Keyframe.Builder();

        // Members are processed in source order, so children and values read before a rejecting
        // gate key are parsed and then thrown away. The org.json variant checks the id and the
        // gates before anything else.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "1":
                    builder.id = reader.nextString();
                    if (TextUtils.isEmpty(builder.id)) {
                        // skipObject consumes the rest of this object, including its closing
                        // brace, so the caller's array loop resumes at the next element.
                        skipObject(reader);
                        return null;
                    }
                    continue;
                case "2":
                    builder.children = parseNodes(reader);
                    continue;
                case "21":
                    builder.properties = parseProperties(reader);
                    continue;
                case "27":
                    builder.animations = parseItems(reader);
                    continue;
                case "38":
                    // Example: "38": 3 rejects the node, "38": null passes, and "38": 2 continues.
                    Integer version = parseNullableInt(reader);
                    if (version != null && version != 2) {
                        skipObject(reader);
                        return null;
                    }
                    continue;
                case "43":
                    Integer minSDK = parseNullableInt(reader);
                    // A node is kept only when minSDK ≤ 5 ≤ maxSDK where present; minSDK 6 or
                    // maxSDK 4 rejects it.
                    if (minSDK != null && minSDK > 5) {
                        skipObject(reader);
                        return null;
                    }
                    continue;
                case "44":
                    Integer maxSDK = parseNullableInt(reader);
                    if (maxSDK != null && maxSDK < 5) {
                        skipObject(reader);
                        return null;
                    }
                    continue;
                default:
                    // A JSON null gives null and is skipped, so it adds no map entry.
                    Object v = parseValue(reader);
                    if (v == null) {
                        continue;
                    }
                    TemplateValue templateValue = ValueConverter.convert(v);
                    if (templateValue instanceof ObjectValue) {
                        builder.objectValues.put(name, (ObjectValue) templateValue);
                    } else if (templateValue instanceof ArrayValue) {
                        builder.arrayValues.put(name, (ArrayValue) templateValue);
                    }
            }
        }

        reader.endObject();
        // A node with no "1" member at all also gives null here.
        return !TextUtils.isEmpty(builder.id) ? builder.build() : null;
    }

    /**
     * A null literal is consumed through parseValue, which returns null. Any other token must read
     * as an int, or the reader throws and the whole parse fails.
     */
    private Integer parseNullableInt(JsonReader reader) throws Exception {
        return reader.peek() == JsonToken.NULL ? (Integer) parseValue(reader) : (Integer) reader.nextInt();
    }

    /**
     * Builds one value recursively into a JSONObject, JSONArray, String, Boolean, a number from
     * parseNumber, or null. Tokens that cannot start a value return null without consuming
     * anything.
     */
    private Object parseValue(JsonReader reader) throws Exception {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject jsonObject = new JSONObject();
                reader.beginObject();

                while (reader.hasNext()) {
                    // org.json put with a null value removes the name, so JSON null members are
                    // absent from the built object, while arrays keep their null entries.
                    jsonObject.put(reader.nextName(), parseValue(reader));
                }

                reader.endObject();
                return jsonObject;
            case END_OBJECT:
            case END_ARRAY:
            case NAME:
            case END_DOCUMENT:
            default:
                return null;
            case BEGIN_ARRAY:
                JSONArray jsonArray = new JSONArray();
                reader.beginArray();

                while (reader.hasNext()) {
                    jsonArray.put(parseValue(reader));
                }

                reader.endArray();
                return jsonArray;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // nextString on a NUMBER token returns the literal text, so parseNumber can choose
                // the boxed type.
                return this.parseNumber(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
        }
    }

    // Skips the remaining name/value pairs of the current object and closes it
    private void skipObject(JsonReader reader) throws Exception {
        while (reader.hasNext()) {
            reader.skipValue();
            reader.skipValue();
        }

        reader.endObject();
    }

    @Override
    public Keyframe parse(String json) {
        if (json != null && json.length() >= 9) {
            JsonReader reader = new JsonReader(new StringReader(json));

            try {
                // The root is parsed like any node, so a root that fails the id or gate checks
                // makes the result null.
                Keyframe keyframe = parseNode(reader);
                reader.close();
                return keyframe;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    // Parses a JSON number literal into Integer, Long or Double, accepting hex and octal forms
    private Object parseNumber(String s) throws Exception {
        // Literals with a decimal point go straight to Double; integers are tried as a long in the
        // detected base. Examples: "017" is read in base 8 as 15, "0x1F" gives 31, both as
        // Integer, and "3000000000" exceeds int and becomes a Long.
        if (s.indexOf('.') == -1) {
            String x = s;
            int base;
            if (!s.startsWith("0x") && !s.startsWith("0X")) {
                if (s.startsWith("0") && s.length() > 1) {
                    base = 8;
                    x = s.substring(1);
                } else {
                    base = 10;
                }
            } else {
                base = 16;
                x = s.substring(2);
            }

            try {
                long value = Long.parseLong(x, base);
                if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
                    return Integer.valueOf((int)value);
                }
                return Long.valueOf(value);
            } catch (NumberFormatException ignore) {
            }
        }

        // Integer forms that do not parse fall through to here: "1e5" gives 100000.0, and "08"
        // fails in base 8 and gives 8.0.
        return Double.valueOf(s);
    }
}
