package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A free lesson on a phone held sideways: the player plays its first node's video and then puts up the
 * node's stop, its quiz; the player is full screen again when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class AiLessonPlayTest extends AiLessonTestBase {

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theFirstNodePlaysUntilItsStop() throws Exception {
        AiPlayerActivity player = openLesson("3001", 1);

        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
        assertEquals("1", server.lastCall("/api/user/mediastatus/get").param("cid"));
        waitFor(() -> shown(player.findViewById(R.id.ai_rv_options)));
        assertEquals("哪个是小猫?", ((TextView) player.findViewById(R.id.tv_option_title)).getText().toString());
        assertEquals(2, ((RecyclerView) player.findViewById(R.id.ai_rv_options)).getAdapter().getItemCount());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
