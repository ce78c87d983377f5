/*
 * Maps a module name sent by a page to the sign the module was registered under.
 */
package com.lanmera.xwebview.alduin;

/**
 * 用于解析module的定义的标识
 */
public interface ModuleSignResolver {

    String resolveModuleSign(String module);

}
