package com.qq.e.dl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {
    /**
     * "old" is missing because "38":1 rejects it. "logo" shows no children because its "2" is
     * empty. The repeat field reads repeatCount/repeatDelay/repeatMode.
     */
    static final String TREE = "node root\n"
            + "  property type=1 name=text value=Hello json={\"size\":14}\n"
            + "  3 = {\"w\":320,\"h\":\"${height}\"}\n"
            + "  node title\n"
            + "    animation id=1 name=slide values=[0,100,0,0] duration=300 startDelay=50 repeat=2/0/2"
            + " interpolator=28 null\n"
            + "    4 = [\"a\",\"b\"]\n"
            + "  node logo\n";

    /**
     * The tests pick parsers by index, so this order matters.
     */
    private static final JsonParser[] ALL = {new JsonObjectTemplateParser(), new JsonReaderTemplateParser(),
            new TokenerTemplateParser(), new ConfigParser()};

    private static void assertTree(String expected, String json, JsonParser... parsers) {
        for (JsonParser parser : parsers) {
            assertEquals(parser.getClass().getSimpleName(), expected, Example.tree(parser.parse(json)));
        }
    }

    @Test
    public void templateParsersGiveTheSameTree() {
        // ConfigParser is checked on its own below, against the same expected tree.
        assertTree(TREE, Example.SAMPLE, ALL[0], ALL[1], ALL[2]);
    }

    @Test
    public void configParserReadsTheSameKeys() {
        assertTree(TREE, Example.SAMPLE, ALL[3]);
    }

    // JO took a JSON null as a present, non-numeric value; JR left the null unread
    @Test
    public void nullVersionCountsAsAbsent() {
        // JSON null for "38", "43" and "44" must keep the node, and "3" must still be read
        // afterwards.
        assertTree("node r\n  3 = [1]\n", "{\"1\":\"r\",\"38\":null,\"43\":null,\"44\":null,\"3\":[1]}", ALL);
    }

    // BaseParser's do-while read an element before seeing the closing bracket
    @Test
    public void emptyArraysAreAccepted() {
        assertTree("node r\n", "{\"1\":\"r\",\"21\":[],\"27\":[],\"2\":[]}", ALL);
    }

    // BaseParser and JR left the value of an unknown key unread and the next read failed
    @Test
    public void unknownKeysAreSkipped() {
        // With no "34" the expected repeatMode is 1, and the unknown key "9" is ignored in both
        // properties and animations.
        assertTree("node r\n  property type=1 name=n value=null json=null\n  animation id=1 name=null"
                        + " values=null duration=5 startDelay=0 repeat=0/0/1 interpolator=0 null\n",
                "{\"1\":\"r\",\"21\":[{\"22\":1,\"9\":{\"a\":[1]},\"23\":\"n\"}],"
                        + "\"27\":[{\"29\":1,\"9\":[1,2],\"39\":5}]}", ALL);
    }

    // JO passed a null or non-object element on to parseNode, parseProperty or parseItem
    @Test
    public void nonObjectElementsAreSkipped() {
        Keyframe kf = new JsonObjectTemplateParser().parse("{\"1\":\"r\",\"2\":[null,{\"1\":\"a\"},3],"
                + "\"21\":[null,{\"22\":1}],\"27\":[5]}");
        assertEquals(1, kf.children.length);
        assertEquals("a", kf.children[0].id);
        // JO keeps null slots in properties and animations but drops them from children.
        assertNull(kf.properties[0]);
        assertEquals(1, kf.properties[1].type);
        assertNull(kf.animations[0]);
    }

    // TokenerTemplateParser consumed a rejected root's closing brace, read on past the end and threw
    @Test
    public void rejectedRootGivesNull() throws Exception {
        // Each string rejects the root in a different way: an empty id, version 1, minSDK 6 read
        // before the id, and maxSDK 4.
        for (String json : new String[]{"{\"1\":\"\"}", "{\"1\":\"r\",\"38\":1}", "{\"43\":6,\"1\":\"r\"}",
                "{\"1\":\"r\",\"44\":4}"}) {
            assertNull(json, new TokenerTemplateParser().parseRoot(new JSONTokener(json)));
            assertNull(json, new ConfigParser().parseRoot(new JSONTokener(json)));
        }
    }
}
