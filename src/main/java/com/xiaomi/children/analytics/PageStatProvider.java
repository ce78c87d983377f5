package com.xiaomi.children.analytics;

public interface PageStatProvider {
    /**
     * Meant to return one of the StatConstants.LevelCodes strings.
     */
    @StatConstants.LevelCodes
    @g.d.a.d_2
    String getSourceType();

    /**
     * Meant to return one of the StatConstants.IndexCodes strings.
     */
    @StatConstants.IndexCodes
    @g.d.a.d_2
    String getEntryType();
}
