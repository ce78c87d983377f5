/*
 * Shows a tip over the player at the end of a video through a ViewStub with the
 * view_video_last_tip layout. Once the inflater delivers the view, the callback wires a replay
 * button that asks the detail controller to replay.
 */
package com.xiaomi.children.ai.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.ViewStubInflater;
import com.xiaomi.children.R;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.fragment.MediaDetailHost;

public class VideoLastTipViewHolder implements ItemActionListener {
    MediaDetailHost videoFragment;
    View rootView;
    ViewStub viewStub;
    ViewStubInflater lazyView;

    public VideoLastTipViewHolder(PlayerHost videoPlayer) {
        // The host passed in must also be a MediaDetailHost, or this cast throws.
        videoFragment = (MediaDetailHost) videoPlayer;
        viewStub = new ViewStub(videoFragment.getContext());
        viewStub.setLayoutResource(R.layout.view_video_last_tip);
        lazyView = new ViewStubInflater(viewStub);
        // viewStubCallback is a field initializer, so Java has assigned it before this constructor
        // body runs.
        lazyView.setInflateCallback(viewStubCallback);

    }

    private ViewStubInflater.InflateCallback<VideosBean> viewStubCallback = (view, videosBean) -> {
        rootView = view;
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    };


    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void onSecondaryAction() {
        // Must run only from the inflate callback, because rootView is null until then.
        rootView.findViewById(R.id.btn_video_last_replay).setOnClickListener(this::onClick);
        // The root also takes clicks, but onClick acts only on the replay button, so taps
        // elsewhere on the tip are absorbed.
        rootView.setOnClickListener(this::onClick);

    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            lazyView.show();
        } else {
            lazyView.hide();
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_video_last_replay) {
            VideoPlayerController videoPlayerController = videoFragment.getDetailController();
            // With no controller available the click does nothing.
            if (videoPlayerController != null) {
                videoPlayerController.replay();
            }
        }

    }
}
