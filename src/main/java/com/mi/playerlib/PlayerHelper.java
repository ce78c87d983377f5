/*
 * Static shortcuts that reach the singleton media-data and player managers and post status events
 * on the LiveEventBus channel keyed by ChangePlayerStatusEvent, so callers need no manager
 * references.
 */
package com.mi.playerlib;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.envent.ChangePlayerStatusEvent;
import com.xiaomi.businesslib.beans.VideosBean;

public class PlayerHelper {
    public static VideosBean getCurrentVideo() {
        return MediaDataManager.getInstance().getCurrentVideo();
    }

    public static int getPlayerStatus2() {
        return PlayerManager.getInstance().getPlayerStatus();
    }

    /**
     * Reads the caller-set playerState, not the live ExoPlayer status, so it reports what
     * setPlayerState last stored.
     */
    public static boolean isPlayingOrPaused() {
        return PlayerManager.getInstance().getPlayerState() == PlayerManager.STATE_PAUSED
                || PlayerManager.getInstance().getPlayerState() == PlayerManager.STATE_PLAYING;
    }

    public static void postPlayerStatusEvent(ChangePlayerStatusEvent event) {
        LiveEventBus.get(ChangePlayerStatusEvent.class).post(event);
    }
}
