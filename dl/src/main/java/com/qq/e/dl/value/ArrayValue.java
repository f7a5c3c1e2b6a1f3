/*
 * Wraps a template's JSON array as a TemplateValue.
 */
package com.qq.e.dl.value;

import org.json.JSONArray;

public class ArrayValue extends TemplateValue<JSONArray> {

    public ArrayValue(JSONArray value) {
        super(value);
    }
}
