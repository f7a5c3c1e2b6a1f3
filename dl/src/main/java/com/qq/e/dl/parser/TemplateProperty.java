package com.qq.e.dl.parser;

/**
 * A property entry of a node: type ("22"), name ("23"), value ("24") and an object value kept as
 * its JSON text ("25").
 */
class TemplateProperty {
    final int type;
    final String name;
    final String value;
    final String json;

    private TemplateProperty(Builder builder) {
        type = builder.type;
        name = builder.name;
        value = builder.value;
        json = builder.json;
    }

    /**
     * A missing key leaves its field null, or 0 for type.
     */
    static class Builder {
        int type;
        String name;
        String value;
        String json;

        TemplateProperty build() {
            return new TemplateProperty(this);
        }
    }
}
