package com.xiaomi.children.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paid video for a non-member: the server sends no play URL and the page shows the VIP tip. */
@RunWith(RobolectricTestRunner.class)
public class VideoVipTipTest extends VideoPageTestBase {

    @Test
    public void aPaidVideoShowsTheVipTipToANonMember() throws Exception {
        VideoPlayerActivity page = openVideo("1003");

        waitFor(() -> shown(page.findViewById(R.id.btn_vip_continue)));
        assertNull(PlayerManager.getInstance().getCurrentUrl());
        assertFalse(page.isFinishing());
    }
}
