package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video the app has no copyright for shows its tip and asks the server for no play URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoCopyrightTest extends VideoPageTestBase {

    @Test
    public void aVideoWithoutCopyrightShowsItsTip() throws Exception {
        VideoPlayerActivity page = openVideo("1007");

        waitFor(() -> shown(page.findViewById(R.id.tv_net_error)));
        assertEquals(app.getString(R.string.video_play_no_has_copy_right),
                ((TextView) page.findViewById(R.id.tv_net_error)).getText().toString());
        assertNull(server.lastCall("/api/user/mediastatus/get"));
        assertNull(PlayerManager.getInstance().getCurrentUrl());
    }
}
