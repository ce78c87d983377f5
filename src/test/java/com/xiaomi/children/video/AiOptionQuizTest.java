package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The lesson's option quiz: a wrong answer earns nothing; the right one gets its star, and after the tip the stop is done. */
@RunWith(RobolectricTestRunner.class)
public class AiOptionQuizTest extends AiLessonTestBase {

    @Test
    public void theRightAnswerGetsItsStar() throws Exception {
        AiPlayerActivity player = openLesson("3001", 1);
        waitFor(() -> shown(player.findViewById(R.id.ai_rv_options)));
        RecyclerView options = player.findViewById(R.id.ai_rv_options);
        // the question is read out first (200 ms after the quiz shows), then the child answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        View wrong = options.getLayoutManager().findViewByPosition(1);
        wrong.performClick();
        View right = options.getLayoutManager().findViewByPosition(0);
        right.performClick();

        ImageView star = right.findViewById(R.id.ai_lottie_option_reward);
        waitFor(() -> star.getVisibility() == View.VISIBLE && star.getDrawable() instanceof LottieDrawable);
        assertEquals(View.GONE, wrong.findViewById(R.id.ai_lottie_option_reward).getVisibility());
        // the tip ("答对了") plays to its end, then the quiz closes and the lesson goes on
        waitFor(() -> !shown(options));
    }
}
