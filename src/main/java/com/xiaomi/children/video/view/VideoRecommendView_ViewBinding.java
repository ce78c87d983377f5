/*
 * ButterKnife binding that fills VideoRecommendView's four view fields from a source view and
 * clears them on unbind(). The one-argument constructor uses the view itself as the source. Each
 * lookup throws if the id is missing or the view has the wrong type, and the quoted text names the
 * field in that error. None of these views gets a listener here.
 */
package com.xiaomi.children.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class VideoRecommendView_ViewBinding implements Unbinder {
    private VideoRecommendView target;

    @UiThread
    public VideoRecommendView_ViewBinding(VideoRecommendView target) {
        this(target, target);
    }

    @UiThread
    public VideoRecommendView_ViewBinding(VideoRecommendView target, View source) {
        this.target = target;

        target.mIvVideoBack2 = Utils.findRequiredViewAsType(source, R.id.iv_video_back_2, "field 'mIvVideoBack2'", ImageView.class);
        target.mTvVideoRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_recommend_title, "field 'mTvVideoRecommendTitle'", TextView.class);
        target.mRvRecommendVideo = Utils.findRequiredViewAsType(source, R.id.rv_recommend_video, "field 'mRvRecommendVideo'", RecyclerView.class);
        target.mClRecommendContent = Utils.findRequiredViewAsType(source, R.id.cl_recommend_content, "field 'mClRecommendContent'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoRecommendView target = this.target;
        // unbind() works only once. target is cleared before the fields, so a second call finds it
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvVideoBack2 = null;
        target.mTvVideoRecommendTitle = null;
        target.mRvRecommendVideo = null;
        target.mClRecommendContent = null;
    }
}
