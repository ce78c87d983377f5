/*
 * Connects LockScreenActivity's annotated view fields and its onViewClicked handler to a view
 * hierarchy, and undoes that connection in unbind. The constructor looks up each view by id, casts
 * it to the field type and, for tv_enter and the three control buttons, attaches a debouncing
 * click listener that forwards the tapped view to onViewClicked. It keeps those four views so
 * unbind can detach their listeners, and keeps the target so that a second unbind is rejected.
 */
package com.xiaomi.children.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.SlidingFinishLayout;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;

public class LockScreenActivity_ViewBinding implements Unbinder {
    private LockScreenActivity mTarget;

    private View mPreView;
    private View mPausePlayView;
    private View mNextView;
    private View mEnterView;

    /**
     * Searches the activity's whole decor view, so it works only after setContentView has inflated
     * the layout.
     */
    @UiThread
    public LockScreenActivity_ViewBinding(LockScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
        this.mTarget = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout change fails here rather than later as
        // a null view.
        target.mIvBgLogo = Utils.findRequiredViewAsType(source, R.id.iv_bg_logo, "field 'mIvBgLogo'", NetImageView.class);
        target.mTvSystemTime = Utils.findRequiredViewAsType(source, R.id.tv_system_time, "field 'mTvSystemTime'", TextView.class);
        target.mTvSystemWeek = Utils.findRequiredViewAsType(source, R.id.tv_system_week, "field 'mTvSystemWeek'", TextView.class);
        target.mIvAlbumLogo = Utils.findRequiredViewAsType(source, R.id.iv_album_logo, "field 'mIvAlbumLogo'", NetCircleImageView.class);
        target.mTvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'mTvAlbumName'", TextView.class);
        target.mTvAlbumHotspot = Utils.findRequiredViewAsType(source, R.id.tv_album_hotspot, "field 'mTvAlbumHotspot'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_lock_pre, "field 'mIvLockPre' and method 'onViewClicked'");
        target.mIvLockPre = Utils.castView(view, R.id.iv_lock_pre, "field 'mIvLockPre'", ImageView.class);
        this.mPreView = view;
        // DebouncingOnClickListener drops further clicks until the main thread re-enables them, so
        // a quick double tap does not send two broadcasts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_lock_pause_play, "field 'mIvLockPausePlay' and method 'onViewClicked'");
        target.mIvLockPausePlay = Utils.castView(view, R.id.iv_lock_pause_play, "field 'mIvLockPausePlay'", ImageView.class);
        this.mPausePlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_lock_next, "field 'mIvLockNext' and method 'onViewClicked'");
        target.mIvLockNext = Utils.castView(view, R.id.iv_lock_next, "field 'mIvLockNext'", ImageView.class);
        this.mNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.mSflRootContent = Utils.findRequiredViewAsType(source, R.id.sfl_root_content, "field 'mSflRootContent'", SlidingFinishLayout.class);

        // tv_enter has no field in the activity, so only its listener is set and the view is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.tv_enter, "method 'onViewClicked'");
        this.mEnterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        LockScreenActivity target = this.mTarget;

        // Clearing mTarget first makes any second call fail with IllegalStateException instead of
        // nulling the fields again.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;

            target.mIvBgLogo = null;
            target.mTvSystemTime = null;
            target.mTvSystemWeek = null;
            target.mIvAlbumLogo = null;
            target.mTvAlbumName = null;
            target.mTvAlbumHotspot = null;
            target.mIvLockPre = null;
            target.mIvLockPausePlay = null;
            target.mIvLockNext = null;
            target.mSflRootContent = null;

            // Listeners are detached because each one captures the activity, which would otherwise
            // stay reachable through these views.
            this.mPreView.setOnClickListener(null);
            this.mPreView = null;
            this.mPausePlayView.setOnClickListener(null);
            this.mPausePlayView = null;
            this.mNextView.setOnClickListener(null);
            this.mNextView = null;
            this.mEnterView.setOnClickListener(null);
            this.mEnterView = null;
        }
    }
}
