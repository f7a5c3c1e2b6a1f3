/*
 * Runs one sample template through three JsonParser implementations and prints each resulting
 * Keyframe tree as indented text. main prints SAMPLE once, then each parser's simple class name
 * and its tree. tree starts a StringBuilder and append walks the Keyframe recursively, writing the
 * node id, then properties, animations, object values, array values and finally children, each
 * level indented two more spaces.
 */
package com.qq.e.dl.parser;

/**
 * The README example: parses a sample template with each template parser and prints the tree.
 */
public class Example {
    static final String SAMPLE = "{\"1\":\"root\",\"3\":{\"w\":320,\"h\":\"${height}\"},"
            + "\"21\":[{\"22\":1,\"23\":\"text\",\"24\":\"Hello\",\"25\":{\"size\":14}}],"
            + "\"2\":[{\"1\":\"title\",\"4\":[\"a\",\"b\"],\"27\":[{\"29\":1,\"28\":\"slide\","
            + "\"30\":[0,100,0,0],\"31\":50,\"32\":2,\"33\":0,\"34\":2,\"39\":300,\"35\":28}]},"
            + "{\"1\":\"old\",\"38\":1},{\"1\":\"logo\",\"2\":[]}]}";

    public static void main(String[] args) {
        JsonParser[] parsers = {new JsonObjectTemplateParser(), new JsonReaderTemplateParser(),
                new TokenerTemplateParser()};
        System.out.println(SAMPLE);
        for (JsonParser parser : parsers) {
            System.out.println(parser.getClass().getSimpleName() + ":");
            // print rather than println, since every line append writes already ends in a newline.
            System.out.print(tree(parser.parse(SAMPLE)));
        }
    }

    static String tree(Keyframe keyframe) {
        StringBuilder sb = new StringBuilder();
        append(sb, keyframe, "");
        return sb.toString();
    }

    private static void append(StringBuilder sb, Keyframe kf, String indent) {
        // A null keyframe, such as a null child element, prints as "null" at its indent instead of
        // throwing, so the walk goes on to its siblings.
        if (kf == null) {
            sb.append(indent).append("null\n");
            return;
        }
        sb.append(indent).append("node ").append(kf.id).append('\n');
        // The wider indent reaches only this node's own lines and its children; a grandchild of
        // the root gets four spaces.
        indent += "  ";
        if (kf.properties != null) {
            for (TemplateProperty p : kf.properties) {
                sb.append(String.format("%sproperty type=%d name=%s value=%s json=%s%n",
                        indent, p.type, p.name, p.value, p.json));
            }
        }
        if (kf.animations != null) {
            for (AnimationConfig a : kf.animations) {
                sb.append(String.format("%sanimation id=%d name=%s values=%s duration=%d startDelay=%d "
                                + "repeat=%d/%d/%d interpolator=%d %s%n", indent, a.id, a.name, a.values,
                        a.duration, a.startDelay, a.repeatCount, a.repeatDelay, a.repeatMode,
                        a.interpolatorType, a.interpolatorArgs));
            }
        }
        // Unlike properties, animations and children, these maps are read without a null check, so
        // parse must leave them non-null; lines follow the map's key order.
        for (String key : kf.objectValues.keySet()) {
            sb.append(indent).append(key).append(" = ").append(kf.objectValues.get(key).evaluate()).append('\n');
        }
        for (String key : kf.arrayValues.keySet()) {
            sb.append(indent).append(key).append(" = ").append(kf.arrayValues.get(key).evaluate()).append('\n');
        }
        if (kf.children != null) {
            for (Keyframe child : kf.children) {
                append(sb, child, indent);
            }
        }
    }
}
