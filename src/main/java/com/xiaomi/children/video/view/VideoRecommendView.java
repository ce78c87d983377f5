/*
 * Full-screen overlay that shows a two-column grid of recommended items over an activity's decor
 * view. show() builds it, binds the player host and media bean, attaches it and slides it in.
 * Attaching loads items from MediaDataManager's current block. Tapping a cell starts dismiss() and
 * posts an ItemClickTask 300 ms later to navigate; a tap on the overlay outside the content panel
 * also dismisses. dismiss() plays an exit animation, notifies the DismissListener at once, and
 * removes the view from the decor view when the animation ends.
 */
package com.xiaomi.children.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.util.ActivityUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.roundwidget.RoundImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.video.HostBinder;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;

public class VideoRecommendView extends FrameLayout implements ItemActionListener, HostBinder {
    @BindView(R.id.tv_video_recommend_title)
    TextView mTvVideoRecommendTitle;
    @BindView(R.id.rv_recommend_video)
    RecyclerView mRvRecommendVideo;
    @BindView(R.id.cl_recommend_content)
    ConstraintLayout mClRecommendContent;
    /**
     * Package-visible because RecommendViewHolder reads items from it; created in
     * onPrimaryAction() during construction.
     */
    MultiItemQuickAdapter adapter;
    @BindView(R.id.iv_video_back_2)
    ImageView mIvVideoBack2;
    /**
     * Used to load animations; dismiss() casts it to Activity, so the view must be built with an
     * Activity, as show() does.
     */
    private final Context context;
    private final String tag = "VideoRecommendView";
    private PlayerHost callback;
    private MediaBean mediaBean;
    private VideoPlayerController recommendListener;
    private DismissListener dismissListener;


    public VideoRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public VideoRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view and the fields are bound before the setup calls,
     * because onPrimaryAction() configures the bound RecyclerView.
     */
    public VideoRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_video_recommend, this, true);
        ButterKnife.bind(this);
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }

    private androidx.recyclerview.widget.RecyclerView.ItemDecoration createItemDecoration() {
        return new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView parent, @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView.State state) {
                // two columns: half the gap on the inner side of each cell, full gap below
                final int position = parent.getChildAdapterPosition(view);
                // Even adapter positions are the left column and odd ones the right, matching the
                // two-span grid. If dpToPx(9f) were 27 px, each inner side would get 27 / 2 = 13
                // px by integer division, a 26 px gap between columns, and each cell would get 27
                // px below.
                if (position % 2 == 0) {
                    outRect.right = ScreenUtils.dpToPx(9f) / 2;
                } else {
                    outRect.left = ScreenUtils.dpToPx(9f) / 2;
                }
                outRect.bottom = ScreenUtils.dpToPx(9f);
            }
        };
    }

    /**
     * The host's context must resolve to an Activity. The view is added at MATCH_PARENT over the
     * whole decor view so it covers the screen, and animateIn() runs only after it is attached.
     */
    public static VideoRecommendView show(PlayerHost host, MediaBean bean) {
        Activity activity = ActivityUtils.getActivity(host.getContext());
        VideoRecommendView recommendView = new VideoRecommendView(activity);
        recommendView.bindHost(host);
        recommendView.setMediaBean(bean);
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(recommendView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recommendView.animateIn();
        return recommendView;
    }

    @Override
    public void onPrimaryAction() {
        // Two spans, matching the even and odd column split in createItemDecoration().
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(androidx.recyclerview.widget.RecyclerView.VERTICAL);
        mRvRecommendVideo.setLayoutManager(layoutManager);
        adapter = new MultiItemQuickAdapter<>();
        // The item's picture (R.id.image, a RoundImageView) gets round corners. 1.89f is passed to
        // the holder as its ratio.
        adapter.registerViewType(ViewTypeConstants.VIEW_TYPE, parent -> {
            RoundImageView riv = parent.findViewById(R.id.image);
            riv.setRadius(ScreenUtils.dpToPx(6.f));
            riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecommendViewHolder(VideoRecommendView.this, parent, 1.89f);
        }, R.layout.item_one_text_image_view);
        mRvRecommendVideo.setAdapter(adapter);
        mRvRecommendVideo.addItemDecoration(createItemDecoration());
        // The exit animation starts at once, and navigation runs 300 ms later on a Handler tied to
        // the calling thread's looper. The lambda's adapter parameter shadows the field.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            new Handler().postDelayed(new ItemClickTask(VideoRecommendView.this, adapter, position), 300);
            dismiss();
        });

    }

    @Override
    public void onSecondaryAction() {
        // Only taps on the overlay itself reach onClick(); grid cells use the adapter's item
        // listener instead.
        setOnClickListener(this::onClick);
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void bindHost(PlayerHost host) {
        callback = host;
    }

    /**
     * The listener is notified right after the exit animation is set, before it finishes. The view
     * is removed only in onAnimationEnd.
     */
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.right_out);
        this.clearAnimation();
        this.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the activity is no longer alive, the view is not removed. Otherwise removal
                // is posted, so the view tree is not changed from inside the animation callback.
                Activity activity = (Activity) context;
                if (!ActivityChecker.isAlive(activity)) {
                    return;
                }
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.post(() -> decorView.removeView(VideoRecommendView.this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

    }

    /**
     * clearAnimation() drops any animation still attached. setAnimation() only schedules the new
     * one to play when the view is next drawn.
     */
    public void animateIn() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.right_in);
        this.clearAnimation();
        this.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Items come from whatever block MediaDataManager holds at attach time. If it holds none,
        // the grid keeps its current data, which is empty on first attach.
        BlockBean blockBean = MediaDataManager.getInstance().getBlockBean();
        if (blockBean != null) {
            adapter.setNewData(blockBean.items);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside ClickThrottle's window are ignored.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Any clicked view other than the content panel dismisses the overlay.
        if (v.getId() != R.id.cl_recommend_content) {
            dismiss();
        }

    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnDismissLisntener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
