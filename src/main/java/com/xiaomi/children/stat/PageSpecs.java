package com.xiaomi.children.stat;

import org.jetbrains.annotations.NotNull;

/**
 * The constant-set annotations below declare no elements and enforce nothing.
 */
public interface PageSpecs {
    /**
     * 获取seq code
     *
     * @return 自定义的seq key
     */
    @TrackingConstants.SequenceCodes
    @NotNull
    String getSeqCode();

    /**
     * 获取桌面index值
     *
     * @return 桌面tab的索引号
     */
    @TrackingConstants.NavIndexes
    @NotNull
    String getIndexCode();
}
