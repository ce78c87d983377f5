package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A free lesson: the player plays its first node's video and then puts up the node's stop, its quiz. */
@RunWith(RobolectricTestRunner.class)
public class AiLessonPlayTest extends AiLessonTestBase {

    @Test
    public void theFirstNodePlaysUntilItsStop() throws Exception {
        AiPlayerActivity player = openLesson("3001", 1);

        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
        assertEquals("1", server.lastCall("/api/user/mediastatus/get").param("cid"));
        waitFor(() -> shown(player.findViewById(R.id.ai_rv_options)));
        assertEquals("哪个是小猫?", ((TextView) player.findViewById(R.id.tv_option_title)).getText().toString());
        assertEquals(2, ((RecyclerView) player.findViewById(R.id.ai_rv_options)).getAdapter().getItemCount());
    }
}
