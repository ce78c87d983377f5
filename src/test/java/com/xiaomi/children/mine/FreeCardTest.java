package com.xiaomi.children.mine;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.children.R;
import com.xiaomi.children.guardian.GuardianTestBase;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.children.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import contentserver.Content;

/**
 * The my page (home's user picture) with the server's free-card switch on: its "活动" tab lists
 * the server's weekly tasks, and claiming the done sign-in task reaches the server and marks the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land") // a phone held sideways: the pages are designed 360dp high
public class FreeCardTest extends GuardianTestBase {

    private static String text(RecyclerView tasks, int row, int id) {
        return ((TextView) tasks.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theActivityTabListsTheServersTasksAndClaimsTheDoneOne() throws Exception {
        server.content().object("settings").addProperty("activityUnlimitedCardSwitch", true);
        Content.User user = signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // home reports the sign-in to the activity (its sign-in task is then done) and fetches the settings
        waitFor(() -> server.lastCall("/api/activity/login") != null && SettingManager.getInstance().getSetting() != null);
        tap(home.findViewById(R.id.img_user));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class, nextStarted()).setup().visible().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rbActive).getVisibility());
        RecyclerView tasks = mine.findViewById(R.id.rv_active);
        waitFor(() -> tasks.getChildCount() == 2);
        assertEquals("登录米兔", text(tasks, 0, R.id.tv_title));
        assertEquals("看动画10分钟", text(tasks, 1, R.id.tv_title));
        assertEquals("领取", text(tasks, 0, R.id.btn_receive));
        assertEquals("去看看", text(tasks, 1, R.id.btn_receive));

        // a finger on the first task's button (the list's touch listener takes the tap)
        int[] at = new int[2];
        tasks.getChildAt(0).findViewById(R.id.btn_receive).getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            mine.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20, action, at[0] + 5, at[1] + 5, 0));
        }
        waitFor(() -> "已领取".equals(text(tasks, 0, R.id.btn_receive)));
        assertEquals("t_login", server.lastCall("/api/activity/userBuy/change").param("taskId"));
        assertEquals(1, user.cardDays);
    }
}
