/*
 * Parses one keyframe tree from layout JSON, recursing through parseKeyframes for the child array.
 * Properties and animations come from the shared BaseParser helpers. Keys 38, 43 and 44 act as
 * gates that drop the keyframe when their values fail the checks. Other keys are converted with
 * ValueConverter and kept in the builder's maps under their key only when they become object or
 * array values. A keyframe without a non-empty id is never returned.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.TemplateValue;
import com.qq.e.dl.value.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;

class ConfigParser extends BaseParser {

    @Override
    protected Keyframe parseRoot(JSONTokener jsonTokener) throws Exception {
        expectObjectStart(jsonTokener);
        Keyframe.Builder builder = new Keyframe.Builder();
        do {
            String key = readKey(jsonTokener);
            switch (key) {
                case "1":
                    builder.id = readString(jsonTokener);
                    // An empty or null-valued id drops the keyframe at once, and skipObject
                    // consumes its remaining keys so the enclosing parser stays aligned.
                    if (TextUtils.isEmpty(builder.id)) {
                        skipObject(jsonTokener);
                        return null;
                    }
                    break;
                case "2":
                    builder.children = parseKeyframes(jsonTokener);
                    break;
                case "21":
                    builder.properties = parseEntries(jsonTokener);
                    break;
                case "27":
                    builder.animations = parseAnimations(jsonTokener);
                    break;
                case "38":
                    // only type 2 is accepted
                    Integer type = readInteger(jsonTokener);
                    // A missing or null type passes. For example, 2 keeps the keyframe and 3 drops
                    // it.
                    if (type != null && type.intValue() != 2) {
                        skipObject(jsonTokener);
                        return null;
                    }
                    break;
                case "43":
                    // skipped when the required minimum version is above 5
                    Integer minVersion = readInteger(jsonTokener);
                    // A minimum of 5 or less passes and 6 drops the keyframe; null passes.
                    if (minVersion != null && minVersion.intValue() > 5) {
                        skipObject(jsonTokener);
                        return null;
                    }
                    break;
                case "44":
                    // skipped when the allowed maximum version is below 5
                    Integer maxVersion = readInteger(jsonTokener);
                    // A maximum of 5 or more passes and 4 drops the keyframe; null passes.
                    if (maxVersion != null && maxVersion.intValue() < 5) {
                        skipObject(jsonTokener);
                        return null;
                    }
                    break;
                default:
                    Object value = jsonTokener.nextValue();
                    if (value == null) {
                        break;
                    }
                    // A value that converts to neither an object value nor an array value is read
                    // and discarded.
                    TemplateValue templateValue = ValueConverter.convert(value);
                    if (templateValue instanceof ObjectValue) {
                        builder.objectValues.put(key, ((ObjectValue) templateValue));
                    } else if (templateValue instanceof ArrayValue) {
                        builder.arrayValues.put(key, ((ArrayValue) templateValue));
                    }
                    break;

            }
        } while (readSeparator(jsonTokener, false));
        // Covers a root whose id key never appeared, since the check under key 1 runs only when
        // that key is present.
        return TextUtils.isEmpty(builder.id) ? null : builder.build();
    }

    private Keyframe[] parseKeyframes(JSONTokener jsonTokener) throws Exception {
        expectArrayStart(jsonTokener);
        if (jsonTokener.nextClean() == ']') {
            return null;
        }
        jsonTokener.back();
        List<Keyframe> list = new ArrayList<>(10);
        do {
            // Each child goes through the same parseRoot, so the gates apply to each child. A
            // dropped child is left out while its siblings are kept.
            Keyframe keyframe = parseRoot(jsonTokener);
            if (keyframe != null) {
                list.add(keyframe);
            }
        } while (readSeparator(jsonTokener, true));
        int size = list.size();
        // An empty child array, or one whose children were all dropped, yields null.
        if (size <= 0) {
            return null;
        }
        Keyframe[] keyframes = new Keyframe[size];
        list.toArray(keyframes);
        return keyframes;
    }

}
