/*
 * Shows a short picture-quality notice over the player whenever a MediaUrlBean.ResolutionBean is
 * posted on the bus. The notice lives in a ViewStub whose show listener binds the text view. Each
 * event shows the notice with the "changing" text, switches to the "changed" text 1.5 s later, and
 * hides it 1 s after that. The resolution named in the text comes from VideoResolutionModel, not
 * from the posted bean.
 */
package com.xiaomi.children.video.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.children.R;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.model.VideoResolutionModel;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.utils.SpanUtils;

/**
 * 切换画质时显示画质提示
 */
public class VideoResolutionHolder implements ItemActionListener {
    private final String TAG = "VideoResolution";

    ViewStub stub;
    View containerView;
    PlayerHost host;
    TextView resolutionText;
    Context context;
    StubViewController stubHolder;


    private Runnable hideViewRunnable = () -> stubHolder.hide();

    // 显示画质
    private Runnable hideTipRunnable = () -> {
        // Runs 1.5 s after the latest change event, so the whole notice lasts about 2.5 s.
        showResolutionTip(R.string.video_changed_resolution);
        MainThreadUtils.postDelayed(hideViewRunnable, 1000L);
    };

    Observer<MediaUrlBean.ResolutionBean> resolutionObserver = bean -> {
        Logger2.log(TAG, "mResolutionBeanObserver");
        // show() comes first because resolutionText is assigned only in the show listener.
        stubHolder.show();
        resolutionText.setAlpha(1f);
        resolutionText.setVisibility(View.VISIBLE);
        showResolutionTip(R.string.video_changing_resolution);
        // Cancelling both tasks restarts the timeline when another change arrives, so an earlier
        // hide cannot close the new notice.
        MainThreadUtils.removeCallbacks(hideViewRunnable);
        MainThreadUtils.removeCallbacks(hideTipRunnable);
        MainThreadUtils.postDelayed(hideTipRunnable, 1500L);
    };

    private StubViewController.OnShowListener<VideosBean> inflateCallback =
            (view, metaData) -> {
                containerView = view;

                onPrimaryAction();
                onRefresh2();
                onSecondaryAction();
            };

    public VideoResolutionHolder(PlayerHost host) {
        this.host = host;
        stub =
                new ViewStub(this.host.getContext());
        // A ViewStub needs a parent before it can inflate, so getStub hands it out to be added to
        // a layout.
        stub.setLayoutResource(R.layout.view_video_resolution);

        this.context = this.host.getContext();
        this.stubHolder = new StubViewController(stub);
        this.stubHolder.setOnShowListener(inflateCallback);

        // Observation follows the host fragment's lifecycle.
        LiveEventBus.get(MediaUrlBean.ResolutionBean.class).observe(this.host.getFragment(),
                resolutionObserver);
    }

    private void showResolutionTip(int textId) {
        // Maps the type to an array index (4K 0, super 1, high 2, normal 3), formats textId with
        // that label and highlights the label in color_ff6767. Any other type leaves the text as
        // it was.
        String[] resolutionArr = context.getResources().getStringArray(R.array.video_resolution);
        int color = context.getResources().getColor(R.color.color_ff6767);
        int resolutionType =
                VideoResolutionModel.getResolutionType();
        if (resolutionType == MediaUrlBean.MEDIA_RESOLUTION_4K) {
            String resolution = resolutionArr[0];
            String text = context.getString(textId, resolution);
            SpanUtils.setHighlightText(resolutionText, text, resolution, color);
        } else if (resolutionType == MediaUrlBean.MEDIA_RESOLUTION_HIGH) {
            String resolution = resolutionArr[2];
            String text = context.getString(textId, resolution);
            SpanUtils.setHighlightText(resolutionText, text, resolution, color);
        } else if (resolutionType == MediaUrlBean.MEDIA_RESOLUTION_SUPER) {
            String resolution = resolutionArr[1];
            String text = context.getString(textId, resolution);
            SpanUtils.setHighlightText(resolutionText, text, resolution, color);
        } else if (resolutionType == MediaUrlBean.MEDIA_RESOLUTION_NORMAL) {
            String resolution = resolutionArr[3];
            String text = context.getString(textId, resolution);
            SpanUtils.setHighlightText(resolutionText, text, resolution, color);
        }
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void onPrimaryAction() {
        resolutionText = containerView.findViewById(R.id.tv_change_resolution);
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onClick(View v) {
    }

    public ViewStub getStub() {
        return stub;
    }
}
