package com.xiaomi.children.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;
import com.xiaomi.children.app.router.Router;

import org.robolectric.Robolectric;

/** A lesson as a child reaches it: the AI tab's link opens the class page, a tap on a lesson opens its player. */
abstract class AiLessonTestBase extends VideoPageTestBase {

    /** The class page of the link, then its lesson at the given grid position (the header is 0). */
    AiPlayerActivity openLesson(String classId, int position) throws Exception {
        Router.getInstance().newBuilder("intent:#Intent;action=mitv.intent.action.MITV_AI_DETAILS;S.id=" + classId + ";end").go();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup().get();
        RecyclerView lessons = page.findViewById(R.id.rv_media_info);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        // the grid scrolls sideways (the header is wider than the screen): a swipe brings the lesson in
        lessons.scrollBy(400 * position, 0);
        waitFor(() -> lessons.getLayoutManager().findViewByPosition(position) != null);
        View lesson = lessons.getLayoutManager().findViewByPosition(position);
        float x = lesson.getLeft() + lesson.getWidth() / 2f;
        float y = lesson.getTop() + lesson.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        lessons.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        lessons.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        return Robolectric.buildActivity(AiPlayerActivity.class, nextStarted()).setup().get();
    }
}
