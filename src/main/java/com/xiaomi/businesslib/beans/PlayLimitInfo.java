/*
 * Holds a daily limit and a per-episode limit as longs and compares by both values. A new instance
 * with the same limits is therefore equal and hashes the same, which ParentCenterInfo relies on
 * when comparing its playLimit.
 */
package com.xiaomi.businesslib.beans;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.Objects;

public class PlayLimitInfo implements DataProtocol, Serializable, LiveEvent {
    public long dayTimeLimit;
    public long episodeTimeLimit;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayLimitInfo)) return false;
        PlayLimitInfo that = (PlayLimitInfo) o;
        return dayTimeLimit == that.dayTimeLimit &&
                episodeTimeLimit == that.episodeTimeLimit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(dayTimeLimit, episodeTimeLimit);
    }
}
