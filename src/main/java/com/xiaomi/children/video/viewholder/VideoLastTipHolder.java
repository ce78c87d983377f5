/*
 * Shows an end-of-playback overlay with a replay button, inflated lazily from a ViewStub built in
 * the constructor. The host places the stub via getViewStub, and setVisibleState shows or hides it
 * through StubViewController. On show, layoutCallback stores the inflated root and runs
 * onPageStart, onReset2 and onPageEnd in that order, so click wiring happens only once a root
 * exists. A replay click is passed to the host's detail controller.
 */
package com.xiaomi.children.video.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.children.R;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.VideoPlayerController;

/**
 * 播放到片尾
 */
public class VideoLastTipHolder implements ItemActionListener {

    ViewStub viewStub;
    StubViewController stateView;

    View rootView;
    MediaDetailHost activity;

    /**
     * rootView stays null until this callback runs, so onPageEnd must not be called before the
     * stub has been shown.
     */
    private StubViewController.OnShowListener<VideosBean> layoutCallback = (view, b) -> {
        rootView = view;
        onPageStart();
        onReset2();
        onPageEnd();
    };

    /**
     * The host is the play page (its fragment), whose controller replays.
     */
    public VideoLastTipHolder(MediaDetailHost host) {
        Context context = host.getContext();
        viewStub = new ViewStub(context);
        viewStub.setLayoutResource(R.layout.view_video_last_tip);

        this.stateView = new StubViewController(viewStub);
        this.stateView.setOnShowListener(layoutCallback);

        activity = host;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageEnd() {
        rootView.findViewById(R.id.btn_video_last_replay).setOnClickListener(this::onClick);
        // A listener on the root makes the whole overlay take taps, so they do not reach the
        // player underneath; onClick ignores them because only the replay button's id acts.
        rootView.setOnClickListener(this::onClick);
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    /**
     * Any state other than VISIBLE hides the overlay, including INVISIBLE.
     */
    public void setVisibleState(int state){
        if (state == View.VISIBLE) {
            stateView.show();
        } else {
            stateView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_last_replay) {
            // 重播
            VideoPlayerController videoUEHolder = activity.getDetailController();
            // When the host has no controller yet, the replay tap does nothing.
            if (videoUEHolder != null) {
                videoUEHolder.replay();
            }
        }
    }

    @Override
    public void onReset2() {

    }
}
