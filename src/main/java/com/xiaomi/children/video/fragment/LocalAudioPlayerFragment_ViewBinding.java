/*
 * Binds the views of a local audio player fragment's layout onto that fragment's fields and routes
 * clicks on eleven of them into the fragment's single onViewClicked method. The constructor looks
 * up each view under the given root and casts it to the declared widget type. It stores the view
 * in the fragment and, for clickable ones, keeps its own reference and installs a debouncing click
 * listener. unbind reverses this: it clears every bound fragment field, detaches each listener and
 * drops its own references, and it may run only once per binding.
 */
package com.xiaomi.children.video.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mi.playerlib.EXOAudioView;
import com.xiaomi.businesslib.view.animationview.PressAnimButton;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.businesslib.view.refresh.RefreshHeaderView;
import com.xiaomi.businesslib.view.refresh.SwipeToLoadLayout;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.xiaomi.children.R;

/**
 * Implements Butterknife's Unbinder so the owner can release all of these bindings with a single
 * unbind call.
 */
public class LocalAudioPlayerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being populated; it is set to null by unbind, which is how a second unbind is
     * detected.
     */
    private LocalAudioPlayerFragment target;

    /**
     * These eleven references exist only so unbind can remove the click listeners; views not wired
     * for clicks need no copy here.
     */
    private View sbAudioTarget1View;
    private View sbAudioTarget2View;
    private View sbAudioTarget3View;
    private View audioIntroView;
    private View audioTimeView;
    private View audioCollectView;
    private View videoSettingView;
    private View playListView;
    private View lastPlayView;
    private View audioBackView;
    private View audioDownloadView;

    /**
     * Must run on the main thread, as annotated, since it touches views and sets listeners. source
     * is the root whose descendants are searched. Every lookup is required, so a layout lacking
     * any of these ids makes the constructor throw rather than leave a field null.
     */
    @UiThread
    public LocalAudioPlayerFragment_ViewBinding(final LocalAudioPlayerFragment target, View source) {
        this.target = target;

        // Reused for each clickable view in turn: one lookup feeds the cast into the fragment
        // field, the copy kept in this binding and the listener setup.
        View view;
        // The description string only feeds the exception message when the id is absent, naming
        // the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.sb_audio_target_1, "field 'mSbAudioTarget1' and method 'onViewClicked'");
        // castView checks the found view against the declared class; if the layout uses another
        // widget type for this id, it throws with a message naming the field instead of failing
        // later with a bare ClassCastException.
        target.mSbAudioTarget1 = Utils.castView(view, R.id.sb_audio_target_1, "field 'mSbAudioTarget1'", PressAnimSuperButton.class);
        sbAudioTarget1View = view;
        // The debouncing listener lets one click through and ignores further clicks until it
        // re-enables itself on the main thread, so a fast double tap yields a single onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view forwards to the same fragment method with itself as
                // argument, so onViewClicked has to tell the views apart, for example by
                // v.getId().
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_audio_target_2, "field 'mSbAudioTarget2' and method 'onViewClicked'");
        target.mSbAudioTarget2 = Utils.castView(view, R.id.sb_audio_target_2, "field 'mSbAudioTarget2'", PressAnimSuperButton.class);
        sbAudioTarget2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_audio_target_3, "field 'mSbAudioTarget3' and method 'onViewClicked'");
        target.mSbAudioTarget3 = Utils.castView(view, R.id.sb_audio_target_3, "field 'mSbAudioTarget3'", PressAnimSuperButton.class);
        sbAudioTarget3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_audio_intro, "field 'mTvAudioIntro' and method 'onViewClicked'");
        target.mTvAudioIntro = Utils.castView(view, R.id.sb_audio_intro, "field 'mTvAudioIntro'", PressAnimButton.class);
        audioIntroView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views bound with findRequiredViewAsType get a fragment field but no listener and no copy
        // in this class, so unbind only nulls the fragment field for them.
        target.mIvChangeVideo = Utils.findRequiredViewAsType(source, R.id.iv_change_video, "field 'mIvChangeVideo'", ZoomTransImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_audio_time, "field 'mIvAudioTime' and method 'onViewClicked'");
        target.mIvAudioTime = Utils.castView(view, R.id.iv_audio_time, "field 'mIvAudioTime'", ImageView.class);
        audioTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_audio_collect, "field 'mIvAudioCollect' and method 'onViewClicked'");
        target.mIvAudioCollect = Utils.castView(view, R.id.iv_audio_collect, "field 'mIvAudioCollect'", ZoomTransImageView.class);
        audioCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_setting, "field 'mIvVideoSetting' and method 'onViewClicked'");
        target.mIvVideoSetting = Utils.castView(view, R.id.iv_video_setting, "field 'mIvVideoSetting'", ImageView.class);
        videoSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlAudioFunction = Utils.findRequiredViewAsType(source, R.id.ll_audio_function, "field 'mLlAudioFunction'", LinearLayout.class);
        target.mRlAudioList = Utils.findRequiredViewAsType(source, R.id.rl_audio_list, "field 'mRlAudioList'", RoundLinearLayout.class);
        target.mSwipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'mSwipeRefreshHeader'", RefreshHeaderView.class);
        target.mSwipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mSwipeTarget'", RecyclerView.class);
        target.mAudioStlLayout = Utils.findRequiredViewAsType(source, R.id.audio_stl_layout, "field 'mAudioStlLayout'", SwipeToLoadLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mIvPlayList' and method 'onViewClicked'");
        target.mIvPlayList = Utils.castView(view, R.id.iv_play_list, "field 'mIvPlayList'", ZoomTransImageView.class);
        playListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last_play, "field 'mTvLastPlay' and method 'onViewClicked'");
        target.mTvLastPlay = Utils.castView(view, R.id.tv_last_play, "field 'mTvLastPlay'", RollTextView.class);
        lastPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_audio_back, "field 'mIvAudioBack' and method 'onViewClicked'");
        target.mIvAudioBack = Utils.castView(view, R.id.iv_audio_back, "field 'mIvAudioBack'", PressZoomImageView.class);
        audioBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_audio_title, "field 'mTvAudioTitle'", TextView.class);
        // The player view is bound like any other field; this class does not start, stop or
        // release playback, so that lifecycle stays with the fragment.
        target.mAudioView = Utils.findRequiredViewAsType(source, R.id.audio_view, "field 'mAudioView'", EXOAudioView.class);
        // The download entry is cast to TextView below, so the layout must declare
        // iv_audio_download as a TextView or a subclass of it.
        view = Utils.findRequiredView(source, R.id.iv_audio_download, "field 'mAudioMyDownload' and method 'onViewClicked'");
        target.mAudioMyDownload = Utils.castView(view, R.id.iv_audio_download, "field 'mAudioMyDownload'", TextView.class);
        audioDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvAudioOrigin = Utils.findRequiredViewAsType(source, R.id.tv_audio_origin, "field 'mTvAudioOrigin'", TextView.class);
    }

    /**
     * CallSuper means a subclass that overrides unbind must call this version so the fields and
     * listeners are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled, so the clearing below can still reach the
        // fragment.
        LocalAudioPlayerFragment target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing,
        // which makes double unbinding visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the old view hierarchy be collected while the
        // fragment instance itself lives on.
        target.mSbAudioTarget1 = null;
        target.mSbAudioTarget2 = null;
        target.mSbAudioTarget3 = null;
        target.mTvAudioIntro = null;
        target.mIvChangeVideo = null;
        target.mIvAudioTime = null;
        target.mIvAudioCollect = null;
        target.mIvVideoSetting = null;
        target.mLlAudioFunction = null;
        target.mRlAudioList = null;
        target.mSwipeRefreshHeader = null;
        target.mSwipeTarget = null;
        target.mAudioStlLayout = null;
        target.mIvPlayList = null;
        target.mTvLastPlay = null;
        target.mIvAudioBack = null;
        target.mTvAudioTitle = null;
        target.mAudioView = null;
        target.mAudioMyDownload = null;
        target.mTvAudioOrigin = null;

        // Each anonymous listener captured the fragment, so removing it from the view breaks that
        // view-to-fragment link; the reference is then dropped so this binding holds no views
        // either.
        sbAudioTarget1View.setOnClickListener(null);
        sbAudioTarget1View = null;
        sbAudioTarget2View.setOnClickListener(null);
        sbAudioTarget2View = null;
        sbAudioTarget3View.setOnClickListener(null);
        sbAudioTarget3View = null;
        audioIntroView.setOnClickListener(null);
        audioIntroView = null;
        audioTimeView.setOnClickListener(null);
        audioTimeView = null;
        audioCollectView.setOnClickListener(null);
        audioCollectView = null;
        videoSettingView.setOnClickListener(null);
        videoSettingView = null;
        playListView.setOnClickListener(null);
        playListView = null;
        lastPlayView.setOnClickListener(null);
        lastPlayView = null;
        audioBackView.setOnClickListener(null);
        audioBackView = null;
        audioDownloadView.setOnClickListener(null);
        // After this line the binding holds neither the fragment nor any view, and the same
        // instance cannot be reused; binding again needs a new constructor call.
        audioDownloadView = null;
    }
}
