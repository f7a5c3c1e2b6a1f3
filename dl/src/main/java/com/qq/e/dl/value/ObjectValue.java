/*
 * Wraps a template's JSON object as a TemplateValue.
 */
package com.qq.e.dl.value;

import org.json.JSONObject;

public class ObjectValue extends TemplateValue<JSONObject> {

    public ObjectValue(JSONObject value) {
        super(value);
    }
}
