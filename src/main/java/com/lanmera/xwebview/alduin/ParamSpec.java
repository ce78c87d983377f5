/*
 * Name and type of one parameter: the name selects the value from the call's map, and the type
 * drives conversion and method lookup.
 */
package com.lanmera.xwebview.alduin;

public class ParamSpec {
    private String name;
    private Class type;

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Class type) {
        this.type = type;
    }
}
