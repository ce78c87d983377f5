/*
 * Switches the SDK's constants to test-environment values at run time by rewriting its static
 * fields through reflection. enableStagingConfig must run before any code reads those constants.
 * Values already copied elsewhere keep their old contents, and compile-time constants inlined by
 * callers are not affected.
 */
package com.mi.pay.util;

import com.elrerel.sdk.common.CommonConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * staging测试环境
 */
public final class StagingConfig {

    private StagingConfig() {

    }

    // ---------------------------------- staging -----------------------------------
    private static void setStaticField(Class c, String fieldName, Object value) {
        // Any failure, such as a missing field, is printed and swallowed. That field stays
        // unchanged, and later calls still run.
        try {
            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);

            // accessFlags is the Android runtime's field for modifier bits. Setting it to plain
            // STATIC clears FINAL, so the set below is allowed.
            Field modifiersField = field.getClass().getDeclaredField("accessFlags");
            modifiersField.setAccessible(true);
            modifiersField.setInt(field, Modifier.STATIC);

            // For a static field the target argument is ignored, so passing the class works.
            field.set(c, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call rewrites one field on its own, so a failure on one field does not stop the rest.
     */
    public static void enableStagingConfig() {
        setStaticField(CommonConstants.class, "STAGING", true);
        setStaticField(CommonConstants.class, "ACCOUNT_PREVIEW", true);

        setStaticField(CommonConstants.class, "URL_ACCOUNT_BASE", "http://auth.test.example/login"); // 账号staging环境

        setStaticField(CommonConstants.class, "URL_BASE_DEFAULT", "http://billing.test.example");
        setStaticField(CommonConstants.class, "URL_BASE", "http://billing.test.example");
        setStaticField(CommonConstants.class, "SERVICE_ID_DEFAULT", "YOUR_SERVICE_ID"); // test环境下的 serviceId
        setStaticField(CommonConstants.class, "SERVICE_ID", "YOUR_SERVICE_ID");

        setStaticField(CommonConstants.class, "URL_WEB_BASE", "http://web.test.example");
    }
}
