/*
 * Lets a page supply two non-null statistic codes, typed with the StatConstants.LevelCodes and
 * IndexCodes value sets.
 */
package com.xiaomi.children.analytics;

import org.jetbrains.annotations.NotNull;

public interface PageStatProvider {
    @StatConstants.LevelCodes
    @NotNull
    String getSourceType();

    @StatConstants.IndexCodes
    @NotNull
    String getEntryType();
}
