package com.xiaomi.children.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A paid video for a signed-in non-member: the server sends no play URL and the page shows the VIP
 * tip, whose button asks for the parental lock (on the way to /vip).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVipTipTest extends VideoPageTestBase {

    @Test
    public void aPaidVideoShowsTheVipTipToANonMember() throws Exception {
        signIn();
        VideoPlayerActivity page = openVideo("1003");

        waitFor(() -> shown(page.findViewById(R.id.btn_vip_continue)));
        assertNull(PlayerManager.getInstance().getCurrentUrl());
        page.findViewById(R.id.btn_vip_continue).performClick();
        assertNotNull(page.getWindow().getDecorView().findViewById(R.id.fl_lock_root));
    }
}
