/*
 * Names of SkyEye's storage directories, one root and one for memory.
 */
package com.fenrerex.skyeye;

public class SkyEyeStorage {

    public static final String ROOT_DIR_NAME = "skyeye";

    public static final String MEMORY_DIR_NAME = "skyeye_memory";

}
