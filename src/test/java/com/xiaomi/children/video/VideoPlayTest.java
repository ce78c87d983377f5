package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A free video opens with its episodes, and the player is handed the server's play URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends VideoPageTestBase {

    @Test
    public void aFreeVideoOpensWithItsEpisodesAndPlaysTheServersUrl() throws Exception {
        VideoPlayerActivity page = openVideo("1001");

        waitFor(() -> server.lastCall("/api/user/mediastatus/get") != null);
        assertEquals("1001", server.lastCall("/tv/lean/v").param("id"));
        RecyclerView episodes = page.findViewById(R.id.rv_media_info);
        assertEquals(3, episodes.getAdapter().getItemCount());
        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
    }
}
