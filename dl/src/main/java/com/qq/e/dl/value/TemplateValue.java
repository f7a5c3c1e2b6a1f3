package com.qq.e.dl.value;

/**
 * A value given in a template; evaluate() gives it for use.
 */
public class TemplateValue<T> {
    private final T value;

    public TemplateValue(T value) {
        this.value = value;
    }

    /**
     * This returns the stored instance itself, so changing a returned JSON value changes this one.
     */
    public T evaluate() {
        return value;
    }
}
