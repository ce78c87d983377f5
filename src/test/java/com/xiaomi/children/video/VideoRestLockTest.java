package com.xiaomi.children.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.video.model.VideoUploadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import contentserver.Content;

/**
 * The play-time limiter: a child who has watched the parent's daily limit gets the rest tip, whose
 * "continue" needs the parental lock; once unlocked, playing goes on and its time is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRestLockTest extends VideoPageTestBase {

    @Test
    public void theDailyLimitLocksAndContinueNeedsTheParentalLock() throws Exception {
        Content.User user = server.content().user(USER);
        JsonObject limit = new JsonObject();
        limit.addProperty("dayTimeLimit", 600_000);
        limit.addProperty("episodeTimeLimit", 0);
        user.playLimit = limit;
        user.addViewTime(600_000);
        signIn();
        waitFor(() -> ParentCenterManager.getInstance().getParentCenterInfo() != null);

        VideoPlayerActivity page = openVideo("1001");
        waitFor(() -> shown(page.findViewById(R.id.btn_video_rest_continue)));
        assertTrue(VideoUploadModel.isTimeOut());

        page.findViewById(R.id.btn_video_rest_continue).performClick();
        assertNotNull(page.getWindow().getDecorView().findViewById(R.id.fl_lock_root));
        assertTrue(VideoUploadModel.isTimeOut());
        shadowOf(Looper.getMainLooper()).idle();
        answerParentalLock(page);
        waitFor(() -> !VideoUploadModel.isTimeOut());

        // playing again, the watched time goes to the server at the report interval
        waitFor(() -> user.viewTimeToday() > 600_000 || idleAMinute());
        assertNotNull(server.lastCall("/api/user/viewtime/update").param("recordTime"));
    }

    private static boolean idleAMinute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return false;
    }
}
