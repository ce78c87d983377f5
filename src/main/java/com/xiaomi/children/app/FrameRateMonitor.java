/*
 * Measures frame rate from Choreographer callbacks and uses each frame as a heartbeat for
 * BlockMonitor. Every frame re-arms the stall timer, so a dump fires only when no frame arrives
 * within its delay.
 */
package com.xiaomi.children.app;

import android.os.Build;
import android.view.Choreographer;

import androidx.annotation.RequiresApi;

public class FrameRateMonitor {

    public volatile static int fps = 0;
    public volatile static long frameIntervalMs = 0;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void startFrameMonitor() {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {

            long lastFrameNanos;
            int frameCount;
            @Override
            public void doFrame(long frameTimeNanos) {
                // Nanoseconds to milliseconds: a gap of 50,000,000 ns gives 50 ms. lastFrameNanos
                // starts at 0, so the first interval is the whole timestamp.
                frameIntervalMs = (frameTimeNanos - lastFrameNanos) * 1000 / 1000000000;
                frameCount += 1;

                // recompute fps once at least two 17 ms frame slots have passed
                if (frameIntervalMs >= 17 * 2) {
                    // Frames counted since the last reset over the elapsed ms: 3 frames in 50 ms
                    // gives 60.
                    fps = (int) (frameCount / (float) frameIntervalMs * 1000.f);
                    lastFrameNanos = frameTimeNanos;
                    frameCount = 0;
                }

                if (BlockMonitor.getInstance().isScheduled()) {
                    BlockMonitor.getInstance().cancel();
                }
                BlockMonitor.getInstance().schedule();
                // A frame callback runs once, so it re-posts itself to keep receiving frames.
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

}
