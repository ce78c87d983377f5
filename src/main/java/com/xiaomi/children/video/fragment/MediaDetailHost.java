/*
 * Player host that also hands out the video controller for the detail screen.
 */
package com.xiaomi.children.video.fragment;

import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoPlayerController;

public interface MediaDetailHost extends PlayerHost {

  VideoPlayerController getDetailController();
}
