package com.fenrerex.skyeye.memory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.skyeye.memory.HeapSnapshot;
import com.fenrerex.skyeye.memory.monitor.MonitorConfig;

/**
 * The small panel SkyEye lays over the top right corner of an activity: a line with the frame
 * rate and a line with the memory in use (red once it reaches the capture's memThreshold). Each
 * line is shown or hidden on its own; the panel follows the activity it was last shown on and
 * leaves it when both lines are hidden.
 */
public class DisplayView {

    private final LinearLayout panel;

    private final TextView fpsText;

    private final TextView memoryText;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private float memThreshold = -1;

    public DisplayView(Context context) {
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0x99000000);
        fpsText = newLine(context);
        memoryText = newLine(context);
    }

    private TextView newLine(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setPadding(8, 2, 8, 2);
        text.setVisibility(View.GONE);
        panel.addView(text);
        return text;
    }

    public void setFpsVisible(Activity activity, boolean visible) {
        setLineVisible(activity, fpsText, visible);
    }

    public void setMemoryVisible(Activity activity, boolean visible) {
        setLineVisible(activity, memoryText, visible);
    }

    public void setMemoryConfig(MonitorConfig config, Context context) {
        memThreshold = config.getMemThreshold();
    }

    public void showFps(int fps) {
        fpsText.setText("FPS " + fps);
    }

    public void showMemory(final HeapSnapshot snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                memoryText.setText(snapshot.toString());
                boolean over = memThreshold >= 0 && snapshot.getUsedRatio() >= memThreshold;
                memoryText.setTextColor(over ? Color.RED : Color.WHITE);
            }
        });
    }

    private void setLineVisible(Activity activity, TextView line, boolean visible) {
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewGroup parent = (ViewGroup) panel.getParent();
        boolean shown = fpsText.getVisibility() == View.VISIBLE || memoryText.getVisibility() == View.VISIBLE;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (parent != null && (!shown || parent != decor)) {
            parent.removeView(panel);
            parent = null;
        }
        if (shown && parent == null) {
            decor.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
