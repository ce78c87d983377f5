/*
 * Shows the rest-time tip panel over the player and handles its continue button. The panel sits in
 * a ViewStub driven by a StubViewController, and the show listener receives the panel's view. From
 * that view it binds the click handlers and writes the tip text from the remaining time in the
 * fragment's VideoUploadModel. setVisible records an exposure event before showing the stub. The
 * continue button records a click event and opens a VideoLockView, and a successful unlock clears
 * the timeout and resumes the video.
 */
package com.xiaomi.children.video.viewholder;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.businesslib.view.viewholder.VideoLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.model.VideoUploadModel;

public class VideoRestTipViewHolder implements ItemActionListener {
    ViewStub stub;
    StubViewController stubHelper;
    View rootView;
    TextView tipText;
    MediaDetailHost activity;
    VideoUploadModel uploadModel;

    public VideoRestTipViewHolder(MediaDetailHost host) {
        Context context = host.getContext();
        stub = new ViewStub(context);
        stub.setLayoutResource(R.layout.view_video_rest_tip);
        stubHelper = new StubViewController(stub);
        stubHelper.setOnShowListener(initListener);
        activity = host;
        uploadModel = ViewModelProviders.of(activity.getFragment()).get(VideoUploadModel.class);
    }

    /**
     * rootView must be assigned before onPageEnd runs, because onPageEnd looks up the button and
     * text through it.
     */
    private StubViewController.OnShowListener<VideosBean> initListener = (view, bean) -> {
        rootView = view;
        onPageStart();
        onReset2();
        onPageEnd();
    };


    /**
     * setVisible calls this before stubHelper.show(), so the check sees the state from before this
     * show. A null rootView means the panel has never been passed to the show listener.
     */
    private void trackRestExposure() {
        // only tracked when the tip is not already on screen
        if (rootView == null || rootView.getVisibility() == View.GONE) {
            long mediaId;
            String assetType;

            VideoPlayerController controller = activity.getDetailController();
            // With a column id the event uses the fixed media id 1 and asset type playList;
            // otherwise it uses the current video's mediaid as an album.
            if (controller.hasColumnId()) {
                mediaId = 1L;
                assetType = "playList";
            } else {
                mediaId = controller.getCurrentVideo().mediaid;
                assetType = "album";
            }
            VideoUploadModel model = ViewModelProviders.of(activity.getFragment()).get(VideoUploadModel.class);

            String sectionName;
            // Lock type 1 maps to DayTime and any other value to CurTime, so type 0 is also
            // reported as CurTime here, while onClick records nothing for it.
            if (model.getLockType() == 1) {
                sectionName = "DayTime";
            } else {
                sectionName = "CurTime";
            }
            new TrackEvents.EventBuilder()
                    .setTipByFirst("115.13.0.1.2798", String.valueOf(mediaId))
                    .setAssetType(assetType)
                    .setSectionName(sectionName)
                    .trackExpose();
        }
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageEnd() {
        // Both the continue button and the whole panel route to onClick, but onClick acts only on
        // the button's id.
        rootView.findViewById(R.id.btn_video_rest_continue).setOnClickListener(this::onClick);
        tipText = rootView.findViewById(R.id.tv_rest_tip);
        rootView.setOnClickListener(this::onClick);
        long remainingTime = uploadModel.getRemainingTime();
        // Worked example: -5400000 ms gives an absolute value of 5400000, so hour = 1 and min =
        // (5400000 % 3600000) / 60000 = 30. The modulo by 86400000 drops whole days, so 90000000
        // ms (25 h) shows as 1 hour 0 minutes.
        long absTime = Math.abs(remainingTime);
        // hours and minutes of the absolute remaining time
        int hour = (int) ((absTime % 86400000L) / 3600000L);
        int min = (int) ((absTime % 3600000L) / 60000L);

        // Positive time uses tip_2 and negative time uses tip_3, both with the same absolute hours
        // and minutes; exactly zero uses tip_1 with no arguments.
        if (remainingTime > 0) {
            tipText.setText(activity.getContext().getString(R.string.video_play_rest_tip_2, hour, min));
        } else if (remainingTime == 0) {
            tipText.setText(activity.getContext().getString(R.string.video_play_rest_tip_1));
        } else {
            tipText.setText(activity.getContext().getString(R.string.video_play_rest_tip_3, hour, min));
        }
    }

    public ViewStub getStub() {
        return stub;
    }

    /**
     * Any value other than VISIBLE hides the panel, including INVISIBLE and GONE.
     */
    public void setVisible(int visible) {
        if (visible == View.VISIBLE) {
            trackRestExposure();
            stubHelper.show();
        } else {
            stubHelper.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_rest_continue) {
            // Only lock types 2 (CurTime) and 1 (DayTime) record a click; the lock dialog opens
            // for every type.
            int type = uploadModel.getLockType();
            if (type == 2) {
                VideoPlayerController presenter = activity.getDetailController();
                VideoTrackHelper.trackButtonClick(presenter, "115.13.0.1.3018", "继续观看", "CurTime");
            } else if (type == 1) {
                VideoPlayerController presenter = activity.getDetailController();
                VideoTrackHelper.trackButtonClick(presenter, "115.13.0.1.3018", "继续观看", "DayTime");
            }
            VideoLockView dialog = new VideoLockView(rootView.getContext());
            // When the unlock result is false, the timeout and the paused video are left
            // unchanged.
            dialog.setUnlockListener(ok -> {
                if (ok) {
                    uploadModel.applyTimeOut(false);
                    activity.getDetailController().resumeVideo();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onReset2() {

    }
}
