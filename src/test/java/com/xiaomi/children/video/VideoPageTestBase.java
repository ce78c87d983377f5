package com.xiaomi.children.video;

import static com.xiaomi.feature.account.AccountTest.startLoginHost;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.feature.account.Account;
import com.xiaomi.passport.accountmanager.LocalSignInActivity;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** The play page as the router opens it, on Wi-Fi (on mobile data the page asks first). */
abstract class VideoPageTestBase extends StartTestBase {
    /** The server's id of the device's test account (the openid it signs in with). */
    private static final String NUMERALS = "零壹贰叁肆伍陆柒捌玖";
    static final String USER = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(("c:" + MiAccountManager.TEST_USER_ID).getBytes(StandardCharsets.UTF_8));

    @Before
    public void startOnWifi() throws Exception {
        agreedBefore();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitForAppStart();
    }

    /** The test account is on the device and the app signs in with it. */
    void signIn() throws Exception {
        Robolectric.buildActivity(LocalSignInActivity.class).setup().get().findViewById(android.R.id.button1).performClick();
        Account.INSTANCE.login();
        startLoginHost(app);
        waitFor(Account.INSTANCE::isLogin);
    }

    /** The router's old video link, and the page it starts. */
    VideoPlayerActivity openVideo(String id) throws Exception {
        Router.getInstance().newBuilder("/tv/lean/v?id=" + id).go();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup().get();
    }

    /**
     * Runs the main looper a millisecond at a time until the player plays: the audio track here counts what it is
     * handed as played, so the one-second tone can go from playing to its end within one of waitFor's steps.
     */
    static void untilPlaying() throws InterruptedException {
        for (int i = 0; i < 60000 && PlayerManager.getInstance().getPlayerStatus() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        assertEquals(3, PlayerManager.getInstance().getPlayerStatus());
    }

    /** Answers the parental lock (VideoLockView) over the page, tapping its keypad as a finger does. */
    static void answerParentalLock(Activity page) {
        View lock = page.getWindow().getDecorView().findViewById(R.id.fl_lock_root);
        String[] factors = ((TextView) lock.findViewById(R.id.tv_calculator)).getText().toString().split("X");
        String answer = String.valueOf(NUMERALS.indexOf(factors[0].trim().charAt(0)) * NUMERALS.indexOf(factors[1].trim().charAt(0)));
        RecyclerView keypad = lock.findViewById(R.id.rv_keyboard);
        for (char digit : answer.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View key = keypad.getChildAt(i);
                if (((TextView) key.findViewById(R.id.tv_num)).getText().toString().equals(String.valueOf(digit))) {
                    float x = key.getLeft() + key.getWidth() / 2f;
                    float y = key.getTop() + key.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    }

    static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
