/*
 * Holds the parallel arrays from buildInvokeArgs: parameter types for method lookup and converted
 * values for the call. Both stay null when there are no parameters.
 */
package com.lanmera.xwebview.alduin;

public class InvokeArgs {

    private Class[] paramTypes;
    private Object[] paramValues;


    public Class[] getParamTypes() {
        return paramTypes;
    }

    public Object[] getParamValues() {
        return paramValues;
    }

    public void setParamTypes(Class[] paramTypes) {
        this.paramTypes = paramTypes;
    }

    public void setParamValues(Object[] paramValues) {
        this.paramValues = paramValues;
    }
}
