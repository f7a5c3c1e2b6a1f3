package com.qq.e.dl.value;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns values read from a template (org.json types) into TemplateValues.
 */
public class ValueConverter {

    /**
     * Only JSONObject and JSONArray get their own subclasses. The parsers use that to keep objects
     * and arrays and to drop strings, numbers and booleans.
     */
    public static TemplateValue<?> convert(Object value) {
        if (value instanceof JSONObject) {
            return new ObjectValue((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new ArrayValue((JSONArray) value);
        }
        return new TemplateValue<>(value);
    }

    // A number, or a string holding one; anything else (a missing value too) counts as 0.
    public static TemplateValue<Double> convertNumeric(Object value) {
        double number = 0;
        if (value instanceof Number) {
            number = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                // Example: "1e3" gives 1000.0, while "abc" stays 0.
                number = Double.parseDouble((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return new TemplateValue<>(number);
    }
}
