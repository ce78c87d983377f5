/*
 * Describes one callable method: module class name, method name and ordered parameter specs.
 * getMethodSign joins the first two as "module$method", which is the registry key.
 */
package com.lanmera.xwebview.alduin;

import java.util.Arrays;
import java.util.Objects;

public class MethodSkeleton {
    private String methodName;
    private String moduleName;
    private ParamSpec[] params;

    public String getModule() {
        return moduleName;
    }

    public String getMethodSign() {
        // Unset fields appear as text, e.g. "null$start".
        return moduleName + "$" + methodName;
    }

    public String getMethod() {
        return methodName;
    }

    public ParamSpec[] getParams() {
        return params;
    }

    public void setModule(String module) {
        this.moduleName = module;
    }

    public void setMethod(String method) {
        this.methodName = method;
    }

    public void setParams(ParamSpec[] params) {
        this.params = params;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MethodSkeleton)) return false;
        MethodSkeleton skeleton = (MethodSkeleton) o;
        // params are compared element by element. ParamSpec does not override equals, so two specs
        // match only when they are the same object.
        return Objects.equals(methodName, skeleton.methodName) &&
                Objects.equals(moduleName, skeleton.moduleName) &&
                Arrays.equals(params, skeleton.params);
    }

    @Override
    public int hashCode() {

        int result = Objects.hash(methodName, moduleName);
        result = 31 * result + Arrays.hashCode(params);
        return result;
    }
}
