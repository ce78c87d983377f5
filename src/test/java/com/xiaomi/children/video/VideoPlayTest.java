/*
 * Runs four page tests: one opens the page through the router, and the rest build it straight from
 * an intent with a mediaId extra. Each waits on the fake server's recorded calls, on the episode
 * list's adapter or visibility, or on the player's current URL or status.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A free video opens with its episodes, and the player is handed the server's play URL; back closes
 * the recommend panel, not the page; an id with spaces around it opens that video; held sideways, the
 * page is full screen again when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends VideoPageTestBase {

    @Test
    public void aFreeVideoOpensWithItsEpisodesAndPlaysTheServersUrl() throws Exception {
        VideoPlayerActivity page = openVideo("1001");

        waitFor(() -> server.lastCall("/api/user/mediastatus/get") != null);
        // The router's old video link is itself a server call, and it carries the id the test
        // asked for.
        assertEquals("1001", server.lastCall("/tv/lean/v").param("id"));
        RecyclerView episodes = page.findViewById(R.id.rv_media_info);
        // The server's data gives this video three episodes.
        assertEquals(3, episodes.getAdapter().getItemCount());
        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
    }

    @Test
    public void backClosesTheRecommendPanelAndStaysOnThePage() throws Exception {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("mediaId", "1001");
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // the button answers once the current video's media has arrived (the request alone is not enough)
        MediaDataManager data = MediaDataManager.getInstance();
        waitFor(() -> data.getMediaForVideo(data.getCurrentVideo()) != null);
        page.findViewById(R.id.iv_video_recommend).performClick();
        View episodes = page.findViewById(R.id.rv_media_info);
        // Opening the recommend panel hides the episode list, so the list's visibility tells
        // whether the panel is open.
        waitFor(() -> episodes.getVisibility() == View.INVISIBLE);

        page.onBackPressed();
        // Back is taken by the panel: the page stays, and the list comes back into view.
        assertFalse(page.isFinishing());
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anIdWithSpacesAroundItOpensThatVideo() throws Exception {
        // The spaces must not stop the media from loading: the same three episodes appear as for
        // "1001".
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("mediaId", " 1001 ");
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        RecyclerView episodes = page.findViewById(R.id.rv_media_info);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
    }

    /**
     * A 640 by 360 dp landscape screen holds the page sideways.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void sidewaysThePageResumesFullScreen() throws Exception {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("mediaId", "1001");
        ActivityController<VideoPlayerActivity> page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // untilPlaying waits for player status 3, so the pause and resume happen only once the
        // video is playing.
        untilPlaying();

        page.pause().resume();
        // The fullscreen bit of the window's flags must be set again after the resume.
        assertTrue((page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
