package com.qq.e.dl.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {
    static final String TREE = "node root\n"
            + "  property type=1 name=text value=Hello json={\"size\":14}\n"
            + "  3 = {\"w\":320,\"h\":\"${height}\"}\n"
            + "  node title\n"
            + "    animation id=1 name=slide values=[0,100,0,0] duration=300 startDelay=50 repeat=2/0/2"
            + " interpolator=28 null\n"
            + "    4 = [\"a\",\"b\"]\n"
            + "  node logo\n";

    private static final JsonParser[] ALL = {new JsonObjectTemplateParser(), new JsonReaderTemplateParser(),
            new TokenerTemplateParser(), new ConfigParser()};

    private static void assertTree(String expected, String json, JsonParser... parsers) {
        for (JsonParser parser : parsers) {
            assertEquals(parser.getClass().getSimpleName(), expected, Example.tree(parser.parse(json)));
        }
    }

    @Test
    public void templateParsersGiveTheSameTree() {
        assertTree(TREE, Example.SAMPLE, ALL[0], ALL[1], ALL[2]);
    }

    @Test
    public void configParserReadsTheSameKeys() {
        assertTree(TREE, Example.SAMPLE, ALL[3]);
    }

    // JO took a JSON null as a present, non-numeric value; JR left the null unread
    @Test
    public void nullVersionCountsAsAbsent() {
        assertTree("node r\n  3 = [1]\n", "{\"1\":\"r\",\"38\":null,\"43\":null,\"44\":null,\"3\":[1]}", ALL);
    }

    // BaseParser's do-while read an element before seeing the closing bracket
    @Test
    public void emptyArraysAreAccepted() {
        assertTree("node r\n", "{\"1\":\"r\",\"21\":[],\"27\":[],\"2\":[]}", ALL);
    }
}
