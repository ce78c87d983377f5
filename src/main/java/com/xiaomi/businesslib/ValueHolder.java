/*
 * Abstract Runnable carrying one mutable object value that subclasses and callers can read and
 * replace.
 */
package com.xiaomi.businesslib;

public abstract class ValueHolder implements Runnable {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
