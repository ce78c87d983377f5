/*
 * Gives hosted player code its Context, owning fragment and the MediaDataHolder player.
 */
package com.xiaomi.children.video;

import android.content.Context;

import com.mi.playerlib.MediaDataHolder;
import com.xiaomi.businesslib.app.AppFragment;

public interface PlayerHost {
    Context getContext();
    AppFragment getFragment();
    MediaDataHolder getPlayer();
}
