/*
 * Builds the Keyframe tree from a JSONTokener without recursion for nested nodes. parseRoot reads
 * one punctuation character at a time and keeps open parents and finished siblings on a single
 * deque. When a node's "2" array opens, the parent is pushed and a new sibling count starts. Each
 * child's builder records its slot index, and the closing bracket pops the children back into an
 * array before it restores the parent and the parent's own count. Keys, strings, integers,
 * properties and animations are read through BaseParser helpers, and other values go through
 * ValueConverter.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.dl.value.ArrayValue;
import com.qq.e.dl.value.ObjectValue;
import com.qq.e.dl.value.TemplateValue;
import com.qq.e.dl.value.ValueConverter;

import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONTokener;

class TokenerTemplateParser extends BaseParser {

    @Override
    protected Keyframe parseRoot(JSONTokener reader) throws Exception {
        char c = expectObjectStart(reader);

        // Pending parents and finished children, most recent first
        Deque<Keyframe.Builder> builders = new LinkedList<>();
        Keyframe.Builder builder = null;
        // Number of children collected for the innermost open "2" array
        int depth = 0;
        do {
            boolean readEntry = false;
            switch (c) {
                // Example with children [A, B]: A gets slot 0 and B slot 1, and each is pushed at
                // its '}' above the parent. At ']' depth is 2, so popping fills B into slot 1 and
                // then A into slot 0. The parent is popped next and given the array, and depth
                // becomes the parent's own slot plus one.
                case ']':
                    // No child survived, so the deque top is the parent itself and its children
                    // stay unset.
                    if (depth == 0) {
                        builder = builders.pollFirst();
                        depth = builder.depth;
                    } else {
                        builder = builders.pollFirst();
                        Keyframe[] children = new Keyframe[depth];
                        do {
                            depth--;
                            children[depth] = builder.build();
                            builder = builders.pollFirst();
                        } while (depth > 0);
                        builder.children = children;
                        depth = builder.depth;
                    }
                    // The parent occupies its own slot again, so a later sibling gets the next
                    // index.
                    depth++;
                    break;
                case ',':
                    // After a child's '}' or a rejected node, builder is null, so this comma
                    // separates siblings and no key is read.
                    readEntry = builder != null;
                    break;
                case '{':
                    builder = new Keyframe.Builder();
                    // The new builder takes the next slot index among its siblings.
                    builder.depth = depth++;
                    readEntry = true;
                    break;
                case '}':
                    if (builder == null) {
                        throw reader.syntaxError("json endflag must after json beginflag");
                    }
                    // A finished child waits on the deque until its array's ']' collects it.
                    builders.offerFirst(builder);
                    builder = null;
                    break;
                default:
                    readEntry = true;
            }
            if (readEntry) {
                String keyStr = readKey(reader);
                switch (keyStr) {
                    case "1":
                        String id = readString(reader);
                        if (TextUtils.isEmpty(builder.id = id)) {
                            // skipObject consumes through this node's closing brace, so the '}'
                            // case never sees it; depth-- frees the slot reserved at '{'.
                            skipObject(reader);
                            depth--;
                            builder = null;
                        }
                        break;
                    case "43":
                        Integer minSDK = readInteger(reader);
                        // Same gates as the other parsers: a node is kept only when minSDK ≤ 5 ≤
                        // maxSDK and the version is 2, where those are present.
                        if (minSDK != null && minSDK > 5) {
                            skipObject(reader);
                            depth--;
                            builder = null;
                        }
                        break;
                    case "44":
                        Integer maxSDK = readInteger(reader);
                        if (maxSDK != null && maxSDK < 5) {
                            skipObject(reader);
                            depth--;
                            builder = null;
                        }
                        break;
                    case "38":
                        Integer version = readInteger(reader);
                        if (version != null && version != 2) {
                            skipObject(reader);
                            depth--;
                            builder = null;
                        }
                        break;
                    case "2":
                        expectArrayStart(reader);
                        // An empty "[]" is consumed whole and leaves children unset.
                        if (reader.nextClean() != ']') {
                            // Non-empty children array: park the parent until its ']'
                            reader.back();
                            builders.offerFirst(builder);
                            depth = 0;
                            builder = null;
                            break;
                        }
                        break;
                    case "21":
                        builder.properties = parseEntries(reader);
                        break;
                    case "27":
                        builder.animations = parseAnimations(reader);
                        break;
                    default:
                        // nextValue consumes nested objects and arrays entirely, so braces inside
                        // plain values never reach the switch above.
                        Object obj = reader.nextValue();
                        if (obj == null) {
                            break;
                        }
                        TemplateValue value = ValueConverter.convert(obj);
                        if (value instanceof ObjectValue) {
                            builder.objectValues.put(keyStr, (ObjectValue) value);
                        } else if (value instanceof ArrayValue) {
                            builder.arrayValues.put(keyStr, (ArrayValue) value);
                        }
                }
            }
            c = reader.nextClean();
            // Ends at the root's '}', or once a rejected root has left no builder behind
        } while (!builders.isEmpty() || builder != null && c != '}');
        // A root that has no "1" member also returns null.
        return builder != null && !TextUtils.isEmpty(builder.id) ? builder.build() : null;
    }

}
