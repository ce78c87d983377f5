/*
 * Drives the AI class page under Robolectric. An intent link carrying id 3001 goes through the
 * router, and the page it starts is built. The test then checks the server request, the lesson
 * grid, the header's texts and the selection of the first lesson.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The AI tab's link (the MITV_AI_DETAILS intent) opens the class page: its header, the lessons the server lists, the first one selected. */
@RunWith(RobolectricTestRunner.class)
public class AiDetailTest extends VideoPageTestBase {

    @Test
    public void theAiLinkListsTheLessonsOfTheServer() throws Exception {
        Router.getInstance().newBuilder("intent:#Intent;action=mitv.intent.action.MITV_AI_DETAILS;S.id=3001;end").go();
        // Idling the main looper runs anything the route posted, so its started intent is ready
        // for nextStarted().
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup().get();

        waitFor(() -> server.lastCall("/api/ertong/ai/v") != null);
        // The AI request must carry the S.id extra of the link, here 3001.
        assertEquals("3001", server.lastCall("/api/ertong/ai/v").param("id"));
        RecyclerView lessons = page.findViewById(R.id.rv_media_info);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        List<?> items = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) lessons.getAdapter()).getData();
        // Position 0 of the grid is the header, while getData() counts lessons from 0, so index 1
        // here is the second lesson, whose ci is "2".
        assertEquals("2", ((VideosBean) items.get(1)).ci);
        android.view.View header = lessons.getLayoutManager().findViewByPosition(0);
        assertEquals("看图说动物的名字", ((TextView) header.findViewById(R.id.tv_video_desc)).getText().toString());
        assertEquals("认识颜色", ((TextView) header.findViewById(R.id.sb_target_1)).getText().toString());
        assertTrue(shown(header.findViewById(R.id.fl_ai_course)));
        // the user's state of the class (no history yet) selects its first lesson
        waitFor(() -> ((VideosBean) items.get(0)).isSelected);
        assertEquals("4", server.lastCall("/api/user/mediastatus/get").param("mediaType"));
    }
}
