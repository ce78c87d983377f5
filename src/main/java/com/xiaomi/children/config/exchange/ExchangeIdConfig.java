package com.xiaomi.children.config.exchange;

import java.util.Collections;
import java.util.List;

/**
 * The products whose purchase brings extra rights to exchange (the result dialog then offers the
 * exchange page). None is on sale with such rights.
 */
public final class ExchangeIdConfig {
    private ExchangeIdConfig() {
    }

    public static List<Long> getProductIds() {
        return Collections.emptyList();
    }
}
