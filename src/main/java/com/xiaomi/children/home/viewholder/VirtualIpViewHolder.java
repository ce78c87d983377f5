/*
 * Drives the home-page virtual IP card by stepping through a list of configured entries, each able
 * to show a rolling caption, a poster GIF and background music. bindData takes the list and starts
 * at entry 0, and showItem renders one entry. A player callback, or the GIF end when an entry has
 * no music, asks VirtualIpHandler to show the next index three seconds later. On the last entry, a
 * poster tap plays the entry's click caption, music and GIF, after which resetToNormal restores
 * the normal caption. The holder observes its host lifecycle: it pauses music on pause, queues the
 * next step on resume and releases the player on destroy.
 */
package com.xiaomi.children.home.viewholder;

import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mi.playerlib.EXOAudioPlayer;
import com.mi.playerlib.PlayerHelper;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.OperationModel;
import com.xiaomi.children.home.beans.AwardBean;
import com.xiaomi.children.home.beans.GuideBean;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.WeakHandler;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;
import com.xiaomi.statistic.TrackController;

import java.util.List;

/**
 * 首页虚拟IP ViewHolder
 */
public class VirtualIpViewHolder<T> extends AbsViewHolder<GuideBean> implements LifecycleObserver {
    private static final String TAG = "VirtualIpViewHolder";
    private static final String STYLE_1 = "1";
    private static final String STYLE_2 = "2";
    private static final String STYLE_3 = "3";
    private VirtualIpHandler<T> handler;
    private NetImageView posterImage;
    private RollTextView contentText;
    private RollTextView videoContentText;
    private View container;
    private View videoContainer;
    private View textContainer;
    private EXOAudioPlayer player;
    private PlayerEventListener playListener;
    private AppActivity activity;
    /**
     * Index of the entry showItem last accepted. It advances before the style-2 award check
     * returns, so it can run ahead of showingIndex.
     */
    private int currentIndex = 0;
    /**
     * Index of the entry actually rendered; showAnimation and resetToNormal read it.
     */
    private int showingIndex = 0;
    //是否空闲（背景音乐没有在播放）
    private boolean idle = true;
    /**
     * True between ON_RESUME and ON_PAUSE or ON_DESTROY. While it is false, queued steps and award
     * results are dropped.
     */
    private boolean resumed;
    //奖励状态只监听一次
    private boolean awardObserved;
    /**
     * Set by onViewHolderCreated and cleared by the first accepted bindData, so only one list is
     * taken per view lookup.
     */
    private boolean initialized;
    /**
     * True from a poster-tap animation until resetToNormal; onResume resets the card if it is
     * still set.
     */
    private boolean animating;
    /**
     * The click GIF captured when its animation starts. resetToNormal clears it, so only a repeat
     * tap before the reset replays it instead of reloading it.
     */
    private GifDrawable gifDrawable;
    private List<SettingBean.VirtualIP> virtualIpList;

    /**
     * Registers with the host lifecycle only when the context is a LifecycleOwner. Otherwise the
     * lifecycle does not trigger the pause, resume and destroy handlers, and resumed stays false,
     * so delayed steps are dropped.
     */
    public VirtualIpViewHolder(View itemView, AppActivity activity, ItemBinder binder) {
        super(itemView, binder);
        handler = new VirtualIpHandler<>(this);
        this.activity = activity;
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) this.context).getLifecycle().addObserver(this);
        }
        // Shared listener for the background music of normal entries; showItem attaches it only
        // for entries that have bgm.
        playListener = new PlayerEventListener() {
            @Override
            public void onPlayerReady(PlayerErrors error, int playWhenReady) {
                Logger2.d(TAG, "play error");
            }

            @Override
            public void onProgressUpdate(int progress, long position, long duration) {
                Logger2.d(TAG, "play release");
            }

            @Override
            public void onPlayerError(int playWhenReady) {
                Logger2.d(TAG, "play stop");
            }

            @Override
            public void onSpeedChanged(int playbackState) {
            }

            @Override
            public void onSeekComplete(long position, long bufferPosition, int playbackState) {
                Logger2.d(TAG, "play buffering");
            }

            @Override
            public void onVideoSizeChanged(int playbackState) {
                Logger2.d(TAG, "play start");
                // This callback marks the card busy, which blocks poster taps and arms the step in
                // onBufferingChanged.
                idle = false;
            }

            @Override
            public void onBufferingChanged(int playbackState) {
                Logger2.d(TAG, "play end");
                // Only the first onBufferingChanged after the card turns busy schedules the next
                // entry, because idle is set back to true here. Afterwards the poster switches to
                // the first entry's posterTwo when that is set.
                if (!idle) {
                    handler.scheduleShow(currentIndex + 1);
                    idle = true;
                }
                if (!StringUtils.isEmpty(virtualIpList.get(0).posterTwo)) {
                    posterImage.setImageUrl(virtualIpList.get(0).posterTwo);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }
        };
        player = EXOAudioPlayer.create();
        Logger2.d(TAG, "VirtualIpViewHolder()");
    }

    /**
     * 点击后展示文案动画的逻辑
     */
    private void showAnimation() {
        // Reached only from a poster tap on the last entry while idle, after every queued step was
        // removed, so the card stops advancing.
        Logger2.d(TAG, "showAnimation");
        animating = true;
        final SettingBean.VirtualIP virtualIP = virtualIpList.get(showingIndex);
        // animating is set before this early return, so an entry with neither click text nor click
        // poster still counts as animating until onResume resets it.
        if (StringUtils.isEmpty(virtualIP.textClick) && StringUtils.isEmpty(virtualIP.posterClick)) {
            return;
        }
        if (!StringUtils.isEmpty(virtualIP.textClick)) {
            //文案显示的逻辑
            this.videoContainer.setVisibility(View.GONE);
            // The click caption always uses the text container, even for style 3 entries.
            textContainer.setVisibility(View.GONE);
            textContainer.setVisibility(View.VISIBLE);
            this.contentText.setText(virtualIP.textClick);
            this.contentText.startRolling();
        }
        // Click music plays only when PlayerHelper.getPlayerStatus2() is not 3. Its own listener
        // replaces playListener, so onBufferingChanged restores the caption instead of stepping to
        // the next entry.
        if (!StringUtils.isEmpty(virtualIP.bgmClick) && PlayerHelper.getPlayerStatus2() != 3) {
            player.play(virtualIP.bgmClick);
            player.setListener(new PlayerEventListener() {
                @Override
                public void onPlayerReady(PlayerErrors error, int playWhenReady) {
                }

                @Override
                public void onProgressUpdate(int progress, long position, long duration) {
                }

                @Override
                public void onSpeedChanged(int playbackState) {
                }

                @Override
                public void onSeekComplete(long position, long bufferPosition, int playbackState) {
                }

                @Override
                public void onVideoSizeChanged(int playbackState) {
                }

                @Override
                public void onBufferingChanged(int playbackState) {
                    resetToNormal();
                }

                @Override
                public void onPlayerError(int playWhenReady) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }
            });
        }
        if (!StringUtils.isEmpty(virtualIP.posterClick)) {
            // A GIF captured from an earlier tap that has not been reset yet restarts from its
            // first frame rather than being reloaded.
            if (gifDrawable != null) {
                Logger2.d("12138", "startFromFirstFrame");
                gifDrawable.stop();
                gifDrawable.startFromFirstFrame();
            } else {
                // The third argument is 0 when click music will play and 1 otherwise, using the
                // same player-status test as above. The end callback returns the card to normal.
                posterImage.loadGifUrlFull(
                        virtualIP.posterClick,
                        false,
                        !StringUtils.isEmpty(virtualIP.bgmClick) && PlayerHelper.getPlayerStatus2() != 3 ? 0 : 1, 0,
                        new NetImageView.GifAnimationListener() {

                            @Override
                            public void onAnimationStart(GifDrawable drawable) {
                                Logger2.d("12138", "onAnimationStart");
                                gifDrawable = drawable;
                            }

                            @Override
                            public void onAnimationEnd2(GifDrawable drawable) {
                                Logger2.d("12138", "onAnimationEnd");
                                resetToNormal();
                            }
                        });
            }
        }
        // Clearing the container click keeps a tap during the animation from routing away;
        // resetToNormal restores it for entries with a url.
        container.setOnClickListener(null);
    }

    /**
     * showItem
     */
    private void showItem(int current) {
        // Out-of-range indexes are ignored, so stepping past the last entry ends the cycle with
        // the last entry still shown.
        if (current >= virtualIpList.size() || current < 0) {
            return;
        }
        currentIndex = current;
        final SettingBean.VirtualIP virtualIP = virtualIpList.get(currentIndex);
        // The poster tap is wired only once the last entry is reached, and the listener stays on
        // the poster. Taps are ignored while music keeps the card busy.
        if (currentIndex == virtualIpList.size() - 1) {
            //最后一个
            Logger2.d("12138", "setOnClickListener");
            posterImage.setOnClickListener(v -> {
                if (!idle) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                showAnimation();
            });
        }
        // For a logged-in user, the first style-2 entry reached does not render here. It
        // subscribes to the award query once and returns. The result then calls showItem again,
        // and that call renders because awardObserved is now true.
        if (!awardObserved && STYLE_2.equals(virtualIP.style) && Account.INSTANCE.isLogin()) {
            final OperationModel model = ViewModelProviders.of(activity).get(OperationModel.class);
            model.queryOperationActivity2().observe(activity, resource -> {
                // Results that arrive while the host is not resumed are dropped.
                if (!resumed) {
                    return;
                }
                if (resource.isSuccess()) {
                    final AwardBean award = resource.data;
                    // An award that is available but not yet received keeps this entry; any other
                    // successful result skips ahead, for example from index 1 to 2. The index is
                    // read from currentIndex when the result arrives.
                    if (award != null && award.awardStatus && !award.receiveStatus) {
                        showItem(currentIndex);
                    } else {
                        showItem(currentIndex + 1);
                    }
                }
            });
            awardObserved = true;
            return;
        }
        // Both caption containers and the container click are cleared first, so nothing from the
        // previous entry remains.
        this.textContainer.setVisibility(View.GONE);
        this.videoContainer.setVisibility(View.GONE);
        container.setOnClickListener(null);
        // Style 3 captions go in the video container with no click of their own. Other styles use
        // the text container and get a click that only reports.
        if (!StringUtils.isEmpty(virtualIP.text)) {
            //文案显示的逻辑
            if (STYLE_3.equals(virtualIP.style)) {
                videoContentText.setText(virtualIP.text);
                this.videoContainer.setVisibility(View.VISIBLE);
                videoContentText.startRolling();
            } else {
                this.contentText.setText(virtualIP.text);
                textContainer.setVisibility(View.VISIBLE);
                contentText.startRolling();
                container.setOnClickListener(v -> trackClick());
            }
        }
        // An entry with a url replaces any click set above with one that both reports and routes.
        if (!StringUtils.isEmpty(virtualIP.url)) {
            container.setOnClickListener(v -> {
                trackClick();
                Router.getInstance().newBuilder(virtualIP.url).withContext(v.getContext()).go();
            });
        }
        //播放的音乐
        player.setListener(null);
        // The listener was detached just above, so an entry without bgm gets no music callbacks
        // and relies on its GIF end to step on.
        if (!StringUtils.isEmpty(virtualIP.bgm)) {
            player.setListener(playListener);
            // When getPlayerStatus2() reports 3, the music is skipped and the entry counts as
            // finished: a busy card schedules the next index and turns idle.
            if (PlayerHelper.getPlayerStatus2() != 3) {
                player.play(virtualIP.bgm);
            } else {
                if (!idle) {
                    handler.scheduleShow(currentIndex + 1);
                    idle = true;
                }
                if (!StringUtils.isEmpty(virtualIpList.get(0).posterTwo)) {
                    posterImage.setImageUrl(virtualIpList.get(0).posterTwo);
                }
            }
        }
        //展示的图片
        posterImage.setVisibility(View.GONE);
        // The poster is hidden first, so an entry without one shows no image.
        if (!StringUtils.isEmpty(virtualIP.poster)) {
            posterImage.setVisibility(View.VISIBLE);
            posterImage.loadGifUrlFull(virtualIP.poster, false,
                    StringUtils.isEmpty(virtualIP.bgm) ? 1 : 0, 0, new NetImageView.GifAnimationListener() {
                        @Override
                        public void onAnimationStart(GifDrawable drawable) {
                        }

                        @Override
                        public void onAnimationEnd2(GifDrawable drawable) {
                            // Only entries without bgm step forward from the GIF end; for entries
                            // with bgm, the player callback does it.
                            if (StringUtils.isEmpty(virtualIP.bgm)) {
                                handler.scheduleShow(currentIndex + 1);
                                if (!StringUtils.isEmpty(virtualIpList.get(0).posterTwo)) {
                                    posterImage.setImageUrl(virtualIpList.get(0).posterTwo);
                                }
                            }
                        }
                    });
        }
        // showingIndex is updated only on this rendering path, not when the award branch returned
        // early.
        showingIndex = currentIndex;
        //打点逻辑
        trackExpose();
    }

    /**
     * 重置为正常状态
     */
    private void resetToNormal() {
        // Restores the caption of showingIndex after a click animation: style 3 in the video
        // container, other styles in the text container. The poster is set to the first entry's
        // posterTwo without the empty check used elsewhere.
        Logger2.d(TAG, "toNormal");
        animating = false;
        gifDrawable = null;
        final SettingBean.VirtualIP virtualIP = this.virtualIpList.get(showingIndex);
        posterImage.setImageUrl(virtualIpList.get(0).posterTwo);
        if (STYLE_3.equals(virtualIP.style)) {
            videoContentText.setText(virtualIP.text);
            this.textContainer.setVisibility(View.GONE);
            this.videoContainer.setVisibility(View.VISIBLE);
            this.videoContentText.startRolling();
        } else {
            contentText.setText(virtualIP.text);
            this.videoContainer.setVisibility(View.GONE);
            this.textContainer.setVisibility(View.VISIBLE);
            contentText.startRolling();
        }
        // Entries without a url keep the null container click left by showAnimation.
        if (!StringUtils.isEmpty(virtualIP.url)) {
            container.setOnClickListener(v -> {
                trackClick();
                Router.getInstance().newBuilder(virtualIP.url).withContext(v.getContext()).go();
            });
        }
    }

    /**
     * 虚拟IP 统计点击
     */
    private void trackClick() {
        // Reports for currentIndex, which may differ from the rendered showingIndex. style must be
        // a numeric string, since Integer.valueOf throws otherwise. Example: style "3" gives state
        // "2" and tip "115.3.3|2.1.2961".
        final SettingBean.VirtualIP virtualIP = this.virtualIpList.get(currentIndex);
        int styleInt = Integer.valueOf(virtualIP.style) - 1;
        String style = styleInt + "";
        String tip = "115.3.3|" + style + ".1.2961";
        String elementId = "";
        String elementType = "";
        // Styles 1 and 2 report a button; style 3 reports a video whose id is parsed from the url.
        if (STYLE_1.equals(virtualIP.style) || STYLE_2.equals(virtualIP.style)) {
            elementType = "btn";
        } else if (STYLE_3.equals(virtualIP.style)) {
            elementType = "video";
            try {
                // The id is the text between the first "id=" and any later one. If the url is null
                // or lacks "id=", this throws and elementId stays empty.
                elementId = virtualIP.url.split("id=")[1];
            } catch (Exception e) {
                Logger2.e(TAG, "trackExpose elementId parse error");
            }
        }
        final String elementName = virtualIP.text;
        final TrackParams params = new TrackEventBuilder()
                .setTip(tip)
                .setElementId(elementId)
                .setElementName(elementName)
                .setElementType(elementType)
                .setState(style).getParams();
        TrackController.INSTANCE.trackClick(params);
    }

    /**
     * Mirrors trackClick with the 2774 tip suffix and an exposure event, but only styles 2 and 3
     * set an element type, so style 1 sends an empty one. It is called for each rendered entry and
     * on attach.
     */
    private void trackExpose() {
        //第一项不上报曝光
        if (currentIndex == 0) {
            return;
        }
        final SettingBean.VirtualIP virtualIP = this.virtualIpList.get(currentIndex);
        int styleInt = Integer.valueOf(virtualIP.style) - 1;
        String style = styleInt + "";
        String tip = "115.3.3|" + style + ".1.2774";
        String elementId = "";
        String elementType = "";
        if (STYLE_2.equals(virtualIP.style)) {
            elementType = "btn";
        } else if (STYLE_3.equals(virtualIP.style)) {
            elementType = "video";
            try {
                elementId = virtualIP.url.split("id=")[1];
            } catch (Exception e) {
                Logger2.e(TAG, "trackExpose elementId parse error");
            }
        }
        final String elementName = virtualIP.text;
        final TrackParams params = new TrackEventBuilder()
                .setTip(tip)
                .setElementId(elementId)
                .setElementName(elementName)
                .setElementType(elementType)
                .setState(style).getParams();
        TrackController.INSTANCE.trackExpose(params);
    }

    /**
     * 是不是相同的数据
     */
    private boolean isSameList(List<SettingBean.VirtualIP> currentList) {
        // With no stored list, any list counts as new; a null incoming list counts as the same.
        // Entries are compared with equals one by one.
        if (this.virtualIpList == null) {
            return false;
        }
        if (currentList == null) {
            return true;
        }
        if (this.virtualIpList.size() != currentList.size()) {
            return false;
        }
        for (int i = 0; i < currentList.size(); ++i) {
            if (!this.virtualIpList.get(i).equals(currentList.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onViewHolderCreated() {
        // Looks up the card views and arms bindData, which returns without binding unless this has
        // run first.
        Logger2.d(TAG, "initView()");
        this.container = getView(R.id.ll_container);
        this.contentText = getView(R.id.tv_content);
        this.textContainer = getView(R.id.tv_container);
        this.posterImage = getView(R.id.img_virtual_ip);
        this.videoContentText = getView(R.id.video_content);
        this.videoContainer = getView(R.id.video_container);
        this.initialized = true;
    }

    @Override
    public void onAttached() {
        trackExpose();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy()");
        // Removing the observer stops later lifecycle calls on this holder before the player is
        // released.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) this.context).getLifecycle().removeObserver(this);
        }
        //Activity| Fragment onDestroy时调用
        if (player != null) {
            player.release();
        }
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger2.d(TAG, "onPause()");
        if (this.player != null) {
            this.player.pause();
            // Pausing marks the card idle, so a poster tap works after returning and the next
            // player callback schedules no step.
            this.idle = true;
        }
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.d(TAG, "onResume()");
        if (this.player != null) {
            // Each resume queues the next entry three seconds out, replacing any step that was
            // dropped while paused.
            handler.scheduleShow(currentIndex + 1);
        }
        resumed = true;
        if (CollectionUtils.isNotEmpty(this.virtualIpList) && !StringUtils.isEmpty(virtualIpList.get(0).posterTwo)) {
            posterImage.setImageUrl(virtualIpList.get(0).posterTwo);
        }
        // An animation interrupted by a pause is abandoned and the normal caption restored.
        if (this.animating) {
            resetToNormal();
        }
    }

    @Override
    public void bindData(GuideBean bean) {
        Logger2.d(TAG, "bindData()");
        // Only the first bind after onViewHolderCreated is taken, because initialized is cleared
        // at the end; a null bean or list leaves it armed for a later bind.
        if (!initialized || bean == null) {
            return;
        }
        if (bean.mVirtualIPList == null) {
            return;
        }
        if (isSameList(bean.mVirtualIPList)) {
            //已经处理过，相同的数据
            return;
        }
        this.virtualIpList = bean.mVirtualIPList;
        // Stepping restarts from entry 0 for the new list.
        this.currentIndex = 0;
        showItem(0);
        this.initialized = false;
    }

    /**
     * Delivers delayed step messages whose what field is the entry index. When getReference()
     * returns null, both scheduling and delivery do nothing.
     */
    private static class VirtualIpHandler<T> extends WeakHandler<VirtualIpViewHolder<T>> {
        /**
         * Delay between an entry finishing and the next one showing.
         */
        private static final long DELAY_MS = 3000L;

        public VirtualIpHandler(VirtualIpViewHolder<T> reference) {
            super(reference);
        }

        /**
         * 调度显示效果
         */
        void scheduleShow(int current) {
            // Messages are not merged, so two schedule calls queue two steps; only the last-entry
            // poster tap removes them all.
            if (getReference() == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = current;
            sendMessageDelayed(msg, DELAY_MS);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (getReference() == null) {
                return;
            }
            // Steps that arrive while paused are dropped, not retried; onResume queues a fresh
            // one.
            if (!getReference().resumed) {
                return;
            }
            int current = msg.what;
            // An index at or past the end is ignored, which ends the cycle on the last entry.
            if (getReference().virtualIpList != null && current < getReference().virtualIpList.size()) {
                getReference().showItem(current);
            }
        }
    }
}
