package com.qq.e.dl.parser;

/**
 * A template parser: gives the root Keyframe of a template JSON, or null when it is rejected or
 * malformed.
 */
interface JsonParser {

    /**
     * Callers must check for null, because a rejected root gives no tree at all.
     */
    Keyframe parse(String json);

}
