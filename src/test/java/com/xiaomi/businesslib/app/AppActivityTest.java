/*
 * Builds a small AppActivity subclass with Robolectric and checks the base shell. It covers values
 * read from the launch intent's data and extras, the hidden title bar that setTitle shows, and the
 * state layout whose retry button calls loadData. It also covers a stack of AppFragment pages
 * pushed and popped by back presses, and a back-press listener asked before the default handling.
 * Page counts reloads and records what handleIntent saw. Part counts creations and tracks
 * visibility from the support callbacks.
 */
package com.xiaomi.businesslib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.library.thread.Logger2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The base screen: its shell (title bar, content, state layout), the intent values it reads, and
 * the fragment stack it hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** A screen: reloads count, a content layout of its own. */
    public static class Page extends AppActivity {
        /**
         * Counts loadData calls; the retry click is expected to add exactly one.
         */
        int loads;
        /**
         * The target_url extra as handleIntent received it during creation.
         */
        String handledTarget;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Any layout with a tv_num view will do; the shell test only checks that it lands
            // inside fl_content_base.
            setContentView(R.layout.item_lock_video);
        }

        @Override
        protected void handleIntent(Intent intent) {
            handledTarget = intent.getStringExtra("target_url");
        }

        @Override
        public void loadData() {
            loads++;
        }
    }

    /** A page of the stack: it notes when it is first shown and when it is visible. */
    public static class Part extends AppFragment {
        /**
         * Goes up on each onPageCreated, so 1 means the page was created exactly once.
         */
        int created;
        /**
         * Set by onSupportVisible and cleared by onSupportInvisible, so it is true only while the
         * page is the one shown.
         */
        boolean visible;

        @Override
        public void onPageCreated(@Nullable Bundle savedInstanceState) {
            // Each override calls super first, so the base fragment's own handling still runs.
            super.onPageCreated(savedInstanceState);
            created++;
        }

        @Override
        public void onSupportVisible() {
            super.onSupportVisible();
            visible = true;
        }

        @Override
        public void onSupportInvisible() {
            super.onSupportInvisible();
            visible = false;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_lock_video;
        }
    }

    /**
     * A second type, so the pushed page is a different class from the root.
     */
    public static class OtherPart extends Part {
    }

    @Before
    public void setUp() {
        Logger2.init(RuntimeEnvironment.getApplication(), false);
    }

    private static void idle() {
        // Fragment transactions and their visibility callbacks are posted to the main looper, so
        // running it makes them take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shellShowsTitleContentAndStates() {
        // The data uri carries the feed url encoded in its api parameter and the source in ref;
        // the target_url extra goes to handleIntent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .setData(Uri.parse("mitu://mitu.com/cmsfeed?api=" + Uri.encode("/tv/lean/fl/in?id=4192") + "&ref=kids_zone"))
                .putExtra("target_url", "mitu://mitu.com/vip");
        Page page = Robolectric.buildActivity(Page.class, intent).setup().get();

        // the intent: the feed url decoded, where the page came from, and handleIntent at creation
        assertEquals("/tv/lean/fl/in?id=4192", page.mFeedUrl);
        assertEquals("kids_zone", page.mRef);
        assertEquals("kids_zone", page.source);
        assertEquals("mitu://mitu.com/vip", page.handledTarget);

        // the subclass layout sits in the content area, under a hidden title bar
        View titleBar = page.findViewById(R.id.tb_base);
        assertEquals(View.GONE, titleBar.getVisibility());
        assertNotNull(((View) page.findViewById(R.id.fl_content_base)).findViewById(R.id.tv_num));
        // Setting a title is what makes the hidden title bar visible.
        page.setTitle("家长中心");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("家长中心", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // a failed load shows the retry button, whose click reloads; success hides the layout
        StatefulFrameLayout state = page.findViewById(R.id.stateLayout);
        page.setState(StatefulFrameLayout.State.FAILED);
        assertEquals(View.VISIBLE, state.getVisibility());
        View retry = state.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // One click must lead to exactly one loadData call.
        retry.performClick();
        assertEquals(1, page.loads);
        page.setState(StatefulFrameLayout.State.SUCCESS);
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void fragmentStackStartsPopsAndHandsBackPresses() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        Part root = new Part();
        // The root goes into the content container and is expected to be created once, visible and
        // the top fragment.
        page.addFragment(R.id.fl_content_base, root);
        idle();
        assertEquals(1, root.created);
        assertTrue(root.visible);
        assertSame(root, page.findTopFragment());

        OtherPart next = new OtherPart();
        // Pushes the next page with request code 7; the root then turns invisible while the new
        // page shows.
        root.startWithResult(next, 7);
        idle();
        assertTrue(next.visible);
        assertFalse(root.visible);
        assertSame(next, page.findTopFragment());

        // back pops the started page and the root is shown again; at the root back finishes
        page.onBackPressed();
        idle();
        assertTrue(root.visible);
        assertSame(root, page.findTopFragment());
        assertFalse(page.isFinishing());
        // With only the root left, back falls through to the activity and finishes it.
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backPressListenerComesFirst() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        int[] asked = {0};
        // The listener returns true only on its first call, when asked goes to 1, and that
        // consumes the press. On the second call asked reaches 2, it returns false, and the
        // activity finishes.
        page.setOnBackPressedListener(() -> ++asked[0] == 1);
        page.onBackPressed();
        assertEquals(1, asked[0]);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
