/*
 * Builds a full-window settings panel for one media item that slides in over the activity and
 * handles bookmark, play-list, speed, repeat mode, resolution and share actions. create binds the
 * PlayerHost and MediaBean before adding the view, because onAttachedToWindow reads the host's
 * fragment to get a VideoAggregationModel and then runs onPrimaryAction, onRefresh2,
 * onSecondaryAction and setupResolution in that order. Speed and resolution choices are posted on
 * LiveEventBus, repeat mode is set on PlayerManager directly, and bookmark or play-list changes go
 * through the aggregation model, whose ChangeVideoAggregationEvent redraws the two toggle icons.
 * Resolution lists and the stored selection come from different places for a MediaDetailHost and a
 * VideoPlayerHost. dismiss unregisters the observer, plays the exit animation and removes the view
 * once it ends.
 */
package com.xiaomi.children.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerConfig;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.util.ActivityUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.ui.ZoneCodeUtil;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.xiaomi.businesslib.view.roundwidget.RoundFrameLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.video.HostBinder;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoAggregationEvent;
import com.xiaomi.children.video.event.ChangeVideoSpeedEvent;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.fragment.VideoPlayerHost;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.model.AudioResolutionModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.model.VideoResolutionModel;
import com.xiaomi.commonlib.typeface.TypefaceCache;
import com.xiaomi.feature.account.thirdparty.share.ShareContent;
import com.xiaomi.feature.account.thirdparty.share.WeixinShareManager;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

/**
 * <p>
 * Description:视频播放设置：收藏、播单、倍速、循环模式、清晰度
 * </p>
 */

public class VideoSettingView extends FrameLayout implements ItemActionListener, HostBinder {

    private static final String logTag = "VideoSettingView";
    
    /**
     * Starting value for both speed fields until onPrimaryAction reads the player's actual speed.
     */
    public static final float DEFAULT_SPEED = 1.0F;
    
    @BindView(R.id.cl_setting_content)
    ConstraintLayout mClSettingContent;
    @BindView(R.id.tv_video_setting_title)
    TextView mTvVideoSettingTitle;
    @BindView(R.id.iv_video_back_1)
    ImageView mIvVideoBack1;
    /**
     * Its switch is turned off at the start of each click in onViewClicked and turned back on only
     * in updateRightView, which also swaps its drawables by bookmark state.
     */
    @BindView(R.id.iv_video_collect)
    ZoomTransImageView mIvVideoCollect;
    @BindView(R.id.tv_video_collect)
    TextView mTvVideoCollect;
    @BindView(R.id.ll_video_collect)
    LinearLayout mLlVideoCollect;
    @BindView(R.id.iv_video_broadcast)
    ZoomTransImageView mIvVideoBroadcast;
    @BindView(R.id.tv_video_broadcast)
    TextView mTvVideoBroadcast;
    @BindView(R.id.ll_video_broadcast)
    LinearLayout mLlVideoBroadcast;
    @BindView(R.id.iv_video_play_ratio)
    ImageView mIvVideoPlayRatio;
    @BindView(R.id.ll_video_play_ratio)
    LinearLayout mLlVideoPlayRatio;
    @BindView(R.id.tv_video_single_model)
    TextView mTvVideoSingleModel;
    @BindView(R.id.tv_video_resolution)
    TextView mTvVideoResolution;
    /**
     * Hidden together with the resolution label only when the player is playing or paused.
     */
    @BindView(R.id.fl_resolution)
    RoundFrameLayout mFlResolution;
    @BindView(R.id.rv_resolution)
    RecyclerView mRvResolution;
    @BindView(R.id.iv_wx_friend)
    ImageView mIvWxFriend;
    @BindView(R.id.iv_wx_circle)
    ImageView mIvWxCircle;
    @BindView(R.id.tv_video_share)
    TextView mTvVideoShare;
    /**
     * Used for inflation, drawables, the exit animation and dismiss, which casts it to Activity;
     * create always passes an Activity here.
     */
    Context context;
    /**
     * Speed shown when the panel opens: loaded from PlayerManager.getSpeed in onPrimaryAction and
     * overwritten by each cycleSpeed step.
     */
    private float currentVideoSpeed = DEFAULT_SPEED;
    /**
     * Working value that cycleSpeed advances; setupResolution copies currentVideoSpeed into it, so
     * if the player runs at 1.25 the first tap moves to 1.5.
     */
    private float videoSpeed = DEFAULT_SPEED;
    /**
     * Called synchronously from dismiss, before the exit animation finishes; it may be null.
     */
    DismissListener dismissListener;
    /**
     * When null, setupResolution does nothing at all, and share, bookmark and play-list requests
     * are skipped.
     */
    MediaBean mediaBean;

    /**
     * Must be bound before the view is attached: onAttachedToWindow, isSameMedia, getMediaType and
     * every click path dereference it.
     */
    PlayerHost host;
    /**
     * Taken from the host fragment's ViewModel store in onAttachedToWindow, so it is scoped to
     * that fragment rather than to this view.
     */
    VideoAggregationModel aggregationModel;

    /**
     * Registered with observeForever in onSecondaryAction, so it is not tied to any lifecycle.
     * dismiss and onDetachedFromWindow remove it, or it keeps this detached view reachable and
     * keeps calling updateRightView.
     */
    private Observer<ChangeVideoAggregationEvent> aggregationObserver = new Observer<ChangeVideoAggregationEvent>() {
        @Override
        public void onChanged(@Nullable ChangeVideoAggregationEvent changeVideoAggregationEvent) {
            // Events without an aggregation bean are ignored; otherwise the icons are redrawn from
            // the model's own bean, not from the event's.
            if (changeVideoAggregationEvent.mediaAggregationBean == null) return;

            updateRightView();
        }
    };

    public VideoSettingView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_video_player_setting, this, true);
        ButterKnife.bind(this);

    }

    // 倍速循环切换：0.75 -> 1.0 -> 1.25 -> 1.5 -> 0.75
    private void cycleSpeed() {
        // The steps 0.75, 1.0, 1.25 and 1.5 are exact in binary floating point, so these equality
        // checks still match after repeated additions of 0.25; for example 1.25 plus 0.25 is
        // exactly 1.5, which wraps to 0.75 on the next tap.
        if (videoSpeed == 1.5f) {
            videoSpeed = 0.75f;
        } else {
            videoSpeed += 0.25;
        }
        if (videoSpeed == 1.0f) {
            mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1);
        } else if (videoSpeed == 0.75) {
            mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_0_7_5);
        } else if (videoSpeed == 1.5) {
            mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1_5);
        } else if (videoSpeed == 1.25) {
            mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1_2_5);
        }

        // Posting ChangeVideoSpeedEvent is how this view passes the new speed on; it does not call
        // PlayerManager for speed.
        setCurrentVideoSpeed(videoSpeed);
        LiveEventBus.get(ChangeVideoSpeedEvent.class).post(new ChangeVideoSpeedEvent(videoSpeed));
    }

    /**
     * Collect is hidden for a detail host whose controller has a column id and for a player host
     * when isVipMedia is true; any other host keeps it.
     */
    private boolean shouldHideCollect() {
        if (host instanceof MediaDetailHost) {
            return ((MediaDetailHost) host).getDetailController().hasColumnId();
        }
        else if (host instanceof VideoPlayerHost) {
            return ((VideoPlayerHost) host).getVideoController().isVipMedia();
        }
        return false;
    }

    private float getCurrentVideoSpeed() {
        return currentVideoSpeed;
    }

    /**
     * Detail hosts read the list from a VideoResolutionModel scoped to their fragment, player
     * hosts from the MediaDataManager singleton; any other host yields null, which
     * setupResolution's visibility check treats like an empty list.
     */
    private List<MediaUrlBean.ResolutionBean> getResolutionList() {
        List<MediaUrlBean.ResolutionBean> list = null;
        if (host instanceof MediaDetailHost) {
            VideoResolutionModel model = ViewModelProviders.of(host.getFragment()).get(VideoResolutionModel.class);
            list = model.getResolutionList();
        }
        else if (host instanceof VideoPlayerHost) {
            list = MediaDataManager.getInstance().getResolutionList();
        }
        return list;
    }

    /**
     * The current type comes from static state on the model classes, the same state
     * setResolutionTypeByHand writes; hosts of neither type get -1.
     */
    private int getResolutionType() {
        int res = -1;
        if (host instanceof MediaDetailHost) {
            VideoResolutionModel model = ViewModelProviders.of(host.getFragment()).get(VideoResolutionModel.class);
            res = VideoResolutionModel.getResolutionType();
        }
        else if (host instanceof VideoPlayerHost) {
            res = AudioResolutionModel.getCurrentResolution();
        }
        return res;
    }

    /**
     * Compares the host holder's first media id, total duration and item type against
     * MediaDataManager's current item; a holder with no first media counts as different. The speed
     * and repeat controls are disabled when this returns false.
     */
    private boolean isSameMedia() {
        MediaDataHolder holder = host.getPlayer();
        MediaBean mediaBean = holder.getFirstMedia();
        if (mediaBean == null) return false;
        long duration = holder.getTotalDuration();
        int medialType = holder.getItemType();
        long mediaId = mediaBean.mediaid;
        boolean isSame = MediaDataManager.getInstance().isCurrent(mediaId, duration, medialType);
        Logger2.info(logTag, "isSame = " + isSame);
        return isSame;
    }

    /**
     * Builds share content from the media's desc, name and poster; the link fills
     * UrlConfig.shareVideoUrl with the zone code, media id and getMediaType(), so for item type 4
     * the last argument is 3. type is 0 from the friend button and 1 from the circle button.
     */
    private void share(int type) {
        if (mediaBean == null) return;

        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(mediaBean.desc);
        shareContent.setTitle(mediaBean.medianame);
        shareContent.setBitmapUrl(mediaBean.posterurl);
        shareContent.setURL(String.format(UrlConfig.shareVideoUrl, String.valueOf(ZoneCodeUtil.getZoneCode()), mediaBean.mediaid, getMediaType()));
        WeixinShareManager.getInstance().shareWebpage(type, shareContent);
    }

    /**
     * Adds the panel at MATCH_PARENT to the decor view of the activity behind the host's context,
     * so it covers the whole window. bindHost and setMediaBean must run before addView, because
     * adding triggers onAttachedToWindow, which reads both.
     */
    public static VideoSettingView create(PlayerHost host, MediaBean mediaBean) {
        Activity activity = ActivityUtils.getActivity(host.getContext());

        VideoSettingView settingView = new VideoSettingView(activity);
        settingView.bindHost(host);
        settingView.setMediaBean(mediaBean);
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        contentView.addView(settingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settingView.showWithAnimation();

        return settingView;

    }

    /**
     * Returns early while the model has no bean, which leaves both toggles switch-disabled if a
     * click had disabled them. Each toggle gets its two drawables passed in an order chosen by
     * state, and its label switches between the done and not-done strings.
     */
    private void updateRightView() {
        Logger2.info(logTag, "updateRightView");

        MediaAggregationBean bean = aggregationModel.getAggregationBean();
        if (bean == null) return;

        mIvVideoCollect.setSwitchEnable(true);
        if (bean.inBookmark) {
            mIvVideoCollect.setImageResources(R.drawable.ic_big_collect_1, R.drawable.ic_big_collect_0);
        } else {
            mIvVideoCollect.setImageResources(R.drawable.ic_big_collect_0, R.drawable.ic_big_collect_1);
        }
        mIvVideoBroadcast.setSwitchEnable(true);
        if (bean.isPlayList) {
            mIvVideoBroadcast.setImageResources(R.drawable.ic_big_broadcast_1, R.drawable.ic_big_broadcast_0);
        } else {
            mIvVideoBroadcast.setImageResources(R.drawable.ic_big_broadcast_0, R.drawable.ic_big_broadcast_1);
        }

        mTvVideoCollect.setText(bean.inBookmark ? R.string.video_collected : R.string.video_collect);
        mTvVideoBroadcast.setText(bean.isPlayList ? R.string.video_broadcasted : R.string.video_broadcast);

    }

    /**
     * Runs once per attach from onAttachedToWindow and only when a MediaBean is set; the speed and
     * toggle setup below is skipped too when it is null.
     */
    private void setupResolution() {
        if (mediaBean != null) {
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            BaseQuickAdapter adapter = new ResolutionAdapter(context);
            mRvResolution.setAdapter(adapter);
            mRvResolution.setLayoutManager(manager);
            List<MediaUrlBean.ResolutionBean> list = getResolutionList();
            adapter.setNewData(list);

            // The resolution label shows only when the player is neither paused nor playing and
            // there is at least one option; while playing or paused both the label and the list
            // frame are hidden.
            if (!PlayerManager.getInstance().isPaused() && !PlayerManager.getInstance().isPlaying()) {
                if (list == null || list.size() == 0) {
                    mTvVideoResolution.setVisibility(INVISIBLE);
                } else {
                    mTvVideoResolution.setVisibility(VISIBLE);
                }
            } else {
                mTvVideoResolution.setVisibility(INVISIBLE);
                mFlResolution.setVisibility(INVISIBLE);
            }

            // Row taps pass, in order, a fast-click throttle, a network check and a player-state
            // check before the chosen type is compared with the current one; choosing the current
            // type does nothing.
            mRvResolution.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ClickThrottle.isFastClick()) return;

                    if (!CrashInitializer.isNetworkConnected()) {
                        NetworkAlertDialog.create().showNoNetworkDialog(context);
                        return;
                    }
                    if (PlayerManager.getInstance().getPlayerState() == 2) {
                        ToastUtils.showToast(R.string.video_audio_model);
                        return;
                    }
                    // position indexes the adapter's own data, which is the list from
                    // getResolutionList.
                    MediaUrlBean.ResolutionBean resolutionBean = (MediaUrlBean.ResolutionBean) adapter.getData().get(position);

                    if (resolutionBean.resolutionType == getResolutionType()) {
                        return;
                    }
                    Logger2.info(SimpleClickListener.TAG, "resolutionBean.resolutionType = " + resolutionBean.resolutionType);
                    VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "清晰度", "", 1);
                    // The selection is stored before notifyDataSetChanged so convert highlights
                    // the new row; the ResolutionBean itself is then posted on LiveEventBus and
                    // the panel closes.
                    setResolutionTypeByHand(resolutionBean.resolutionType);
                    adapter.notifyDataSetChanged();

                    LiveEventBus.get(MediaUrlBean.ResolutionBean.class).post(resolutionBean);

                    dismiss();
                }
            });

            // Reads currentVideoSpeed, already loaded from PlayerManager by onPrimaryAction, which
            // onAttachedToWindow runs before this method.
            float currenVideoSpeed = getCurrentVideoSpeed();
            if (currenVideoSpeed == 1.0f) {
                mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1);
            } else if (currenVideoSpeed == 0.75) {
                mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_0_7_5);
            } else if (currenVideoSpeed == 1.5) {
                mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1_5);
            } else if (currenVideoSpeed == 1.25) {
                mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_1_2_5);
            }
            // Syncs the working speed so the next cycleSpeed tap steps from the player's speed;
            // without it cycling would start from DEFAULT_SPEED.
            videoSpeed = getCurrentVideoSpeed();

            // For a media other than the one playing, the speed button is disabled and its icon
            // replaced, overriding the icon chosen just above.
            mIvVideoPlayRatio.setEnabled(isSameMedia());
            if (!isSameMedia()) {
                mIvVideoPlayRatio.setImageResource(R.drawable.ic_speed_disable);
            }
            // Draws the toggles from whatever bean the model already holds; later changes arrive
            // through aggregationObserver.
            updateRightView();
        }

    }

    private void setCurrentVideoSpeed(float videoSpeed) {
        this.currentVideoSpeed = videoSpeed;

    }

    /**
     * Writes the same static selection that getResolutionType reads: VideoResolutionModel for
     * detail hosts, AudioResolutionModel for player hosts; other hosts are ignored.
     */
    private void setResolutionTypeByHand(int type) {
        if (host instanceof MediaDetailHost) {
            VideoResolutionModel model = ViewModelProviders.of(host.getFragment()).get(VideoResolutionModel.class);
            VideoResolutionModel.setSelectedResolutionType(type);
        }
        else if (host instanceof VideoPlayerHost) {
            AudioResolutionModel.setChosenResolution(type);
        }
    }

    /**
     * Sets up the fixed parts of the panel before listeners are registered: share controls are
     * hidden, the repeat button is enabled only for the playing media, and its label and icon
     * follow PlayerManager's repeat mode. A mode equal to neither PlayerConfig.flag nor modeOne
     * leaves the layout's default text and icon.
     */
    @Override
    public void onPrimaryAction() {
        mTvVideoShare.setVisibility(GONE);
        mIvWxFriend.setVisibility(GONE);
        mIvWxCircle.setVisibility(GONE);

        mTvVideoSingleModel.setEnabled(isSameMedia());

        int mode = PlayerManager.getInstance().getRepeatMode();
        if (mode == PlayerConfig.flag) {
            mTvVideoSingleModel.setText(R.string.video_single_model);
            // The disabled drawable variants are used when isSameMedia is false, matching the
            // disabled state set above.
            Drawable drawable = isSameMedia() ? context.getDrawable(R.drawable.ic_video_single_model_0) : context.getDrawable(R.drawable.ic_video_single_0_disable);
            mTvVideoSingleModel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

        } else if (mode == PlayerConfig.modeOne) {
            mTvVideoSingleModel.setText(R.string.video_single_model_no);
            Drawable drawable = isSameMedia() ? context.getDrawable(R.drawable.ic_video_single_model_1) : context.getDrawable(R.drawable.ic_video_single_1_disable);
            mTvVideoSingleModel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

        }

        // With collect gone, the play-list item gets a 70dp left margin, converted to pixels for
        // the screen density.
        if (shouldHideCollect()) {
            mLlVideoCollect.setVisibility(GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlVideoBroadcast.getLayoutParams();
            params.leftMargin = ScreenUtils.dpToPx(70.0F);
            mLlVideoBroadcast.setLayoutParams(params);
        }

        if (host instanceof MediaDetailHost) {
            mTvVideoResolution.setText(R.string.video_play_resolution);
        }
        else if (host instanceof VideoPlayerHost) {
            mTvVideoResolution.setText(R.string.audio_play_resolution);
        }

        // Snapshot of the player's speed, read later by setupResolution for the icon and for the
        // cycleSpeed starting point.
        setCurrentVideoSpeed(PlayerManager.getInstance().getSpeed());
    }

    @Override
    public void onSecondaryAction() {
        // Both the panel body and this full-window root route to onClick, so taps outside the body
        // dismiss while taps on the body are absorbed by its own listener.
        mClSettingContent.setOnClickListener(this::onClick);
        setOnClickListener(this::onClick);
        // Registered again on every attach; dismiss and onDetachedFromWindow remove it.
        LiveEventBus.get(ChangeVideoAggregationEvent.class).observeForever(aggregationObserver);
    }

    /**
     * Left empty; onAttachedToWindow still calls it between the primary and secondary actions.
     */
    @Override
    public void onRefresh2() {

    }

    @Override
    public void bindHost(PlayerHost host) {
        this.host = host;
    }

    /**
     * Unregisters the observer first so no icon redraw runs during the exit animation. The view
     * leaves the decor view only after right_out ends and only while the activity is alive,
     * through post so removal runs outside the animation callback. dismissListener fires
     * immediately, before removal.
     */
    public void dismiss() {
        LiveEventBus.get(ChangeVideoAggregationEvent.class).removeObserver(aggregationObserver);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_out);
        this.clearAnimation();
        this.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // create builds the view with an Activity, so this cast holds for views made by
                // create.
                Activity activity = (Activity) context;
                if (!ActivityChecker.isAlive(activity)) return;

                FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView();
                contentView.post(() -> {
                    contentView.removeView(VideoSettingView.this);
                });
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
     * Maps the holder's item type to the type sent with bookmark, play-list and share requests: 3,
     * 4 and 6 give 3, while 1, 2 and any other value give 0; for example item type 6 returns 3.
     */
    public int getMediaType() {

        int sourceType = host.getPlayer().getItemType();

        if (sourceType == 4) {
            return 3;
        } else if (sourceType == 3) {
            return 3;
        } else if (sourceType == 1) {
            return 0;
        } else if (sourceType == 2) {
            return 0;
        } else if (sourceType == 6) {
            return 3;
        }
        return 0;

    }

    /**
     * Same as dismiss, including the listener callback.
     */
    public void hide() {
        dismiss();

    }


    /**
     * Plays right_in on this view; the listener does nothing, so no state changes when the
     * animation ends.
     */
    public void showWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        this.clearAnimation();
        this.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * host must already be bound: the VideoAggregationModel comes from the host fragment and is
     * bound to host. The order matters: onPrimaryAction loads the speed setupResolution reads, and
     * the model must exist before setupResolution calls updateRightView.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        aggregationModel = ViewModelProviders.of(host.getFragment()).get(VideoAggregationModel.class);
        aggregationModel.bindHost(host);

        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();

        setupResolution();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the observer on any detach, including ones that did not go through dismiss.
        LiveEventBus.get(ChangeVideoAggregationEvent.class).removeObserver(aggregationObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Every tap first turns off both toggle switches; only updateRightView turns them back on once
     * the model has a bean. With no network the dialog shows and nothing else happens.
     */
    @OnClick({R.id.iv_video_back_1, R.id.iv_video_collect, R.id.ll_video_collect, R.id.iv_video_broadcast, R.id.ll_video_broadcast, R.id.iv_video_play_ratio, R.id.tv_video_single_model, R.id.iv_wx_friend, R.id.iv_wx_circle})
    public void onViewClicked(View view) {
        mIvVideoCollect.setSwitchEnable(false);
        mIvVideoBroadcast.setSwitchEnable(false);

        if (!CrashInitializer.isNetworkConnected()) {
            NetworkAlertDialog.create().showNoNetworkDialog(host.getContext());
            return;
        }
        MediaDataHolder holder = host.getPlayer();

        switch (view.getId()) {
            case R.id.iv_video_back_1:
                if (ClickThrottle.isFastClick()) return;
                dismiss();
                break;
            // One of two tracking calls is chosen by whether the item type is 1, as in every case
            // below, then the speed steps.
            case R.id.iv_video_play_ratio:
                if (ClickThrottle.isFastClick()) return;
                if (holder.getItemType() == 1) {
                    VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "倍速", "", 1);
                } else {
                    VideoTrackHelper.reportPlayerMediaAction("播放设置", "倍速", "", -1, 1, holder);
                }
                cycleSpeed();
                break;
            // Collect and play-list skip the fast-click throttle and play the switch animation
            // before the login check, so the animation runs even when checkLogin returns true and
            // stops the action.
            case R.id.ll_video_collect:
            case R.id.iv_video_collect:
                mIvVideoCollect.playSwitchAnimation();

                if (DialogHelper.checkLogin(host.getContext())) return;

                if (mediaBean != null) {
                    if (!aggregationModel.isInBookmark()) {
                        if (holder.getItemType() == 1) {
                            VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "收藏", "", 1);
                        } else {
                            VideoTrackHelper.reportPlayerMediaAction("播放设置", "收藏", "", -1, 1, holder);
                        }
                    } else {
                        if (holder.getItemType() == 1) {
                            VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "取消收藏", "", 1);
                        } else {
                            VideoTrackHelper.reportPlayerMediaAction("播放设置", "取消收藏", "", -1, 1, holder);
                        }
                    }

                    // toggleBookmark decides between adding and removing; the branch above only
                    // picks the tracking label from the current isInBookmark state.
                    aggregationModel.toggleBookmark(mediaBean.mediaid, getMediaType());


                }
                break;
            case R.id.ll_video_broadcast:
            case R.id.iv_video_broadcast:
                mIvVideoBroadcast.playSwitchAnimation();

                if (DialogHelper.checkLogin(host.getContext())) return;

                if (!aggregationModel.isInPlayList()) {
                    if (holder.getItemType() == 1) {
                        VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "加入播单", "", 1);
                    } else {
                        VideoTrackHelper.reportPlayerMediaAction("播放设置", "加入播单", "", -1, 1, holder);
                    }
                } else {
                    if (holder.getItemType() == 1) {
                        VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "移除播单", "", 1);
                    } else {
                        VideoTrackHelper.reportPlayerMediaAction("播放设置", "移除播单", "", -1, 1, holder);
                    }

                }

                // addToPlayList is called for both joining and leaving and needs the selected
                // video's ci; it is skipped when no video is selected or the media is null.
                VideosBean videosBean = host.getPlayer().getSelectedVideo();
                if (mediaBean != null && videosBean != null) {
                    aggregationModel.addToPlayList(mediaBean.mediaid, videosBean.ci, "0", getMediaType());
                }
                break;

            case R.id.tv_video_single_model:
                if (ClickThrottle.isFastClick()) return;

                // Toggles between PlayerConfig.flag and modeOne on PlayerManager and closes the
                // panel; the enabled drawables are used because the button is disabled, and so
                // gets no clicks, when the media differs. Any other mode changes nothing but still
                // dismisses.
                int mode = PlayerManager.getInstance().getRepeatMode();
                Logger2.info(logTag, "repeatMode = " + mode);
                if (mode == PlayerConfig.flag) {
                    PlayerManager.getInstance().setRepeatMode(PlayerConfig.modeOne);
                    mTvVideoSingleModel.setText(R.string.video_single_model_no);
                    mTvVideoSingleModel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getDrawable(R.drawable.ic_video_single_model_1), null, null);

                    if (holder.getItemType() == 1) {
                        VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "单集循环", "", 1);
                    } else {
                        VideoTrackHelper.reportPlayerMediaAction("播放设置", "单集循环", "", -1, 1, holder);
                    }
                } else if (mode == PlayerConfig.modeOne) {
                    PlayerManager.getInstance().setRepeatMode(PlayerConfig.flag);
                    mTvVideoSingleModel.setText(R.string.video_single_model);
                    mTvVideoSingleModel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getDrawable(R.drawable.ic_video_single_model_0), null, null);
                    if (holder.getItemType() == 1) {
                        VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "顺序播放", "", 1);
                    } else {
                        VideoTrackHelper.reportPlayerMediaAction("播放设置", "顺序播放", "", -1, 1, holder);
                    }
                }
                dismiss();
                break;
            // Friend sharing uses share type 0 with reportShare(1); the circle button below uses
            // share type 1 with reportShare(2). Tracking is reported even when share returns early
            // for a null media.
            case R.id.iv_wx_friend:
                if (ClickThrottle.isFastClick()) return;
                if (holder.getItemType() == 1) {
                    VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "wx好友分享", "", 1);
                } else {
                    VideoTrackHelper.reportPlayerMediaAction("播放设置", "wx好友分享", "", -1, 1, holder);
                }
                share(0);
                VideoTrackHelper.reportShare(1);
                break;
            case R.id.iv_wx_circle:
                if (ClickThrottle.isFastClick()) return;
                if (holder.getItemType() == 1) {
                    VideoTrackHelper.reportMediaActionWithSource("115.13.6.1.3014", "wx朋友圈分享", "", 1);
                } else {
                    VideoTrackHelper.reportPlayerMediaAction("播放设置", "wx朋友圈分享", "", -1, 1, holder);
                }
                share(1);
                VideoTrackHelper.reportShare(2);
                break;
        }
    }

    /**
     * Reached only from the two listeners set in onSecondaryAction.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // 点击设置面板内容区域不关闭
        if (v.getId() != R.id.cl_setting_content) {
            dismiss();
        }
    }

    /**
     * Must be called before attachment, because setupResolution reads it only then.
     */
    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public void setOnDismissLisntener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Inner, not static, so convert can call the outer getResolutionType and show the stored
     * selection. Labels come from the video_resolution string array by fixed index: 4K uses 0,
     * SUPER 1, HIGH 2 and NORMAL 3, so the array needs at least four entries in that order.
     */
    public class ResolutionAdapter extends QuickAdapter<MediaUrlBean.ResolutionBean, BaseViewHolder> {

        private String resolutionNames[];

        public ResolutionAdapter(Context context) {
            super(R.layout.item_video_resolution);

            resolutionNames = context.getResources().getStringArray(R.array.video_resolution);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaUrlBean.ResolutionBean item) {
            TextView textView = helper.getView(R.id.tv_resolution);
            switch (item.resolutionType) {
                case MediaUrlBean.MEDIA_RESOLUTION_NORMAL:
                    textView.setText(resolutionNames[3]);
                    break;
                case MediaUrlBean.MEDIA_RESOLUTION_SUPER:
                    textView.setText(resolutionNames[1]);
                    break;
                case MediaUrlBean.MEDIA_RESOLUTION_HIGH:
                    textView.setText(resolutionNames[2]);
                    break;
                case MediaUrlBean.MEDIA_RESOLUTION_4K:
                    textView.setText(resolutionNames[0]);
                    break;
            }
            // The selected row gets color_ffffff text on a color_6DC0FF fill and the bold font;
            // other rows get a transparent fill, color_798B9F text and the default font, both
            // loaded through TypefaceCache.
            if (item.resolutionType == getResolutionType()) {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.color_6DC0FF));
                textView.setTypeface(TypefaceCache.loadAsset(mContext.getAssets(), mContext.getString(R.string.fonts_bold)));
            } else {
                textView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_798B9F));
                textView.setTypeface(TypefaceCache.loadAsset(mContext.getAssets(), mContext.getString(R.string.fonts_default)));

            }
        }
    }

}
