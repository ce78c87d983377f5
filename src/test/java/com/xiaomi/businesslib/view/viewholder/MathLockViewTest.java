/*
 * Shows MathLockView over a real AppActivity and answers it through its own views. answer reads
 * the question text "a X b", maps the first character of each side to a digit by its position in
 * NUMERALS and multiplies them. tap finds the keypad child whose tv_num shows the digit and sends
 * a down and an up at its centre. The listener records each result in results. The looper is
 * advanced with idleFor so delayed checks and dismissal run. overlay returns null once the lock is
 * gone from the decor view.
 */
package com.xiaomi.businesslib.view.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.event.LockEvent;
import com.xiaomi.library.thread.Logger2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The parental math lock: the product of two digits is asked in Chinese numerals and typed on its
 * keypad; only the right answer passes.
 */
@RunWith(RobolectricTestRunner.class)
public class MathLockViewTest {
    /**
     * A character's index in this string is the digit it names, from 0 through 9.
     */
    private static final String NUMERALS = "零壹贰叁肆伍陆柒捌玖";
    private Activity activity;
    private final List<Boolean> results = new ArrayList<>();
    private MathLockView lock;

    @Before
    public void setUp() {
        Logger2.init(RuntimeEnvironment.getApplication(), false);
        // Made visible so the decor view lays out the overlay and keypad children exist when tap
        // searches them.
        activity = Robolectric.buildActivity(AppActivity.class).setup().visible().get();
        lock = new MathLockView(activity);
        lock.setListener(results::add);
        lock.show();
        // Runs pending main-looper tasks without advancing the clock.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private View overlay() {
        return activity.getWindow().getDecorView().findViewById(R.id.fl_lock_root);
    }

    private int answer() {
        String question = ((TextView) overlay().findViewById(R.id.tv_calculator)).getText().toString();
        String[] parts = question.split("X");
        // For example, "叁 X 柒" gives 3 * 7 = 21.
        return NUMERALS.indexOf(parts[0].trim().charAt(0)) * NUMERALS.indexOf(parts[1].trim().charAt(0));
    }

    private String typed() {
        return ((TextView) overlay().findViewById(R.id.tv_result)).getText().toString();
    }

    /** Taps the key of that digit, as a finger does. */
    private void tap(char digit) {
        RecyclerView keypad = overlay().findViewById(R.id.rv_keyboard);
        View key = null;
        for (int i = 0; i < keypad.getChildCount(); i++) {
            TextView child = keypad.getChildAt(i).findViewById(R.id.tv_num);
            if (child.getText().toString().equals(String.valueOf(digit))) {
                key = keypad.getChildAt(i);
            }
        }
        assertNotNull("key " + digit, key);
        // getLeft and getTop are relative to the keypad, which is the view receiving the events,
        // so this is the key's centre in its coordinates.
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getTop() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rightAnswerUnlocks() {
        List<LockEvent> events = new ArrayList<>();
        // Records every LockEvent posted, so the test can check exactly one unlock event.
        LiveEventBus.get(LockEvent.class).observeForever(events::add);
        // For example, 21 taps '2' and then '1'.
        for (char c : String.valueOf(answer()).toCharArray()) {
            tap(c);
        }
        // 600 ms lets the lock's delayed handling of the complete answer run.
        idle(Duration.ofMillis(600));
        assertEquals("[true]", results.toString());
        assertEquals(1, events.size());
        assertNull(overlay());
    }

    @Test
    public void wrongAnswerIsRefusedAndCleared() {
        int answer = answer();
        // a first digit that cannot start the answer
        char wrong = (char) ('0' + (String.valueOf(answer).charAt(0) - '0' + 1) % 10);
        tap(wrong);
        assertEquals(String.valueOf(wrong), typed());
        // After a second the wrong entry is cleared with no result, and the lock stays open.
        idle(Duration.ofSeconds(1));
        assertTrue(results.isEmpty());
        assertEquals("", typed());
        assertNotNull(overlay());
    }

    @Test
    public void closingRefuses() {
        // The close button reports false and removes the overlay with no looper idling.
        overlay().findViewById(R.id.iv_lock_close).performClick();
        assertEquals("[false]", results.toString());
        assertNull(overlay());
    }
}
