/*
 * ButterKnife view binding for AudioTimeView: the constructor finds four views by id in the source
 * view and assigns them to the target's fields, and unbind sets those fields back to null. A
 * binding can be unbound once; a second call throws.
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

public class AudioTimeView_ViewBinding implements Unbinder {
    private AudioTimeView target;

    @UiThread
    public AudioTimeView_ViewBinding(AudioTimeView target) {
        // Uses the target as its own source, so ids are looked up in the view's own inflated
        // hierarchy.
        this(target, target);
    }

    @UiThread
    public AudioTimeView_ViewBinding(AudioTimeView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or has another type; the quoted text
        // names the field in that error.
        target.mIvAudioTimeBack = Utils.findRequiredViewAsType(source, R.id.iv_audio_time_back, "field 'mIvAudioTimeBack'", ImageView.class);
        target.mTvVideoSettingTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_setting_title, "field 'mTvVideoSettingTitle'", TextView.class);
        target.mRvAudioTime = Utils.findRequiredViewAsType(source, R.id.rv_audio_time, "field 'mRvAudioTime'", RecyclerView.class);
        target.mClSettingContent = Utils.findRequiredViewAsType(source, R.id.cl_setting_content, "field 'mClSettingContent'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioTimeView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind hits the check above and throws.
        this.target = null;

        target.mIvAudioTimeBack = null;
        target.mTvVideoSettingTitle = null;
        target.mRvAudioTime = null;
        target.mClSettingContent = null;
    }
}
