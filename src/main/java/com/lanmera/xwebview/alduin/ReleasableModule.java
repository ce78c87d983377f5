package com.lanmera.xwebview.alduin;

/**
 * 表示释放的模块
 */
public interface ReleasableModule {

    /**
     * 释放模块
     */
    void release();
}
