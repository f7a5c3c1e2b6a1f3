package com.qq.e.dl.parser;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One node of a parsed template: its id ("1"), child nodes ("2"), properties ("21"), animations
 * ("27"), and the other keys whose values are objects or arrays.
 */
class Keyframe {
    final String id;
    final Keyframe[] children;
    final TemplateProperty[] properties;
    final AnimationConfig[] animations;
    final Map<String, ObjectValue> objectValues;
    final Map<String, ArrayValue> arrayValues;

    /**
     * The arrays and maps are taken from the builder as they are, so a builder must not be changed
     * after build.
     */
    private Keyframe(Builder builder) {
        id = builder.id;
        children = builder.children;
        properties = builder.properties;
        animations = builder.animations;
        objectValues = builder.objectValues;
        arrayValues = builder.arrayValues;
    }

    /**
     * The parsers set these fields directly. The maps keep keys in first-insertion order, and
     * fields whose key never appeared stay null.
     */
    static class Builder {
        String id;
        Keyframe[] children;
        TemplateProperty[] properties;
        AnimationConfig[] animations;
        final Map<String, ObjectValue> objectValues = new LinkedHashMap<>();
        final Map<String, ArrayValue> arrayValues = new LinkedHashMap<>();
        // TokenerTemplateParser: the parent's count of open children, restored when its "2" closes
        int depth;

        Keyframe build() {
            return new Keyframe(this);
        }
    }
}
