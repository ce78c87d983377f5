/*
 * Manages two quiz widgets, an option view and a flip-puzzle view, inside a container the caller
 * supplies. attachViews must run first with a non-null container, because the setters use both
 * views and showStop uses one of them without null checks. setStop records the stop, and showStop
 * then shows only the widget that matches it.
 */
package com.xiaomi.children.ai.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mi.playerlib.EXOAudioPlayer;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.children.ai.widget.AiPuzzleEvaluationView;
import com.xiaomi.children.ai.widget.OptionEvaluationView;
import com.xiaomi.children.video.PlayerHost;

public class AiClassWidgetController {
    private OptionEvaluationView normalView;
    private AiPuzzleEvaluationView flipView;
    private PlayerHost videoPlayer;
    private AiClassInfo.Stop stop;
    private Context context;

    public AiClassWidgetController(PlayerHost videoPlayer) {
        this.videoPlayer = videoPlayer;
        context = videoPlayer.getContext();
    }

    public void attachViews(ViewGroup relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        // Earlier instances are removed before fresh ones are added, so repeated calls don't stack
        // views in the container.
        relativeLayout.removeView(normalView);
        relativeLayout.removeView(flipView);
        normalView = new OptionEvaluationView(context);
        flipView = new AiPuzzleEvaluationView(context);
        // Returning true consumes every touch, so touches on the widgets don't reach views beneath
        // them.
        normalView.setOnTouchListener((view, event) -> true);
        flipView.setOnTouchListener((view, event) -> true);
        relativeLayout.addView(normalView);
        relativeLayout.addView(flipView);

    }

    public void releaseViews() {
        // Both views are hidden and dropped, so the setters and showStop need attachViews to
        // create them again.
        if (flipView != null) {
            flipView.hide();
            flipView = null;
        }
        if (normalView != null) {
            normalView.hide();
            normalView = null;
        }
    }

    public boolean isAnyViewVisible() {
        if (flipView != null && flipView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return normalView != null && normalView.getVisibility() == View.VISIBLE;
    }

    public void setStop(AiClassInfo.Stop stop) {
        this.stop = stop;
    }

    public void setAudioPlayer(EXOAudioPlayer audioPlayer) {
        normalView.setAudioPlayer(audioPlayer);
        flipView.setAudioPlayer(audioPlayer);
    }

    public void setClassInfo(AiClassInfo classInfo) {
        flipView.setClassInfo(classInfo);
        normalView.setClassInfo(classInfo);
    }

    public void setCurrentNode(AiClassInfo.Node currentNode) {
        flipView.setCurrentNode(currentNode);
        normalView.setCurrentNode(currentNode);
    }

    public void setStopFinishCallback(AiClassViewHolder.StopFinishCallback stopFinishCallback) {
        flipView.setStopFinishCallback(stopFinishCallback);
        normalView.setStopFinishCallback(stopFinishCallback);
    }

    public void showStop() {
        // A null stop, or one that isn't a QA stop, shows nothing.
        if (stop == null || !stop.isQa()) {
            return;
        }
        if (stop.extras.isFlip()) {
            // A widget still visible from an earlier stop is hidden before showStop, so the new
            // stop starts from a hidden view.
            if(flipView.getVisibility() == View.VISIBLE) {
                flipView.hide();
            }
            flipView.showStop(stop);
        } else {
            if(normalView.getVisibility() == View.VISIBLE) {
                normalView.hide();
            }
            normalView.showStop(stop);
        }

    }
}
