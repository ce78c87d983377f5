/*
 * Player host that also exposes an AiController through getFlowState.
 */
package com.xiaomi.children.ai;

import com.xiaomi.children.video.PlayerHost;

public interface AiFlowHost extends PlayerHost {
    AiController getFlowState();
}
