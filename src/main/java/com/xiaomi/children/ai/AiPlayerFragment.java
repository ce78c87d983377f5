/*
 * Runs an interactive class inside one video player screen. The fragment arguments give the media
 * id and episode, and VideoAggregationModel loads the aggregation for them. Its status LiveData
 * feeds aggregationObserver, which either opens a VIP prompt or hands the class info to
 * AiClassFlowController and AiClassViewHolder. The controller then drives playback through its
 * listeners: each node change sets the player's data source, a stop flow pauses and later resumes
 * the player, and the end of the class opens a summary offering replay or the next video. Player
 * status changes record history into the model, while network changes and player callbacks toggle
 * the dialogs and the controller's polling.
 */
package com.xiaomi.children.ai;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mi.playerlib.EXOAudioPlayer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.core.StatusText;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.viewholder.AiClassSummaryViewHolder;
import com.xiaomi.children.ai.viewholder.AiClassViewHolder;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.parentcheck.ParentVerifyPopup;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.children.video.viewholder.VideoStateViewHolder;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

/**
 * Hosts an interactive class player. The aggregation result for mediaId and ci feeds the class
 * info to AiClassFlowController and AiClassViewHolder, and each node the controller selects is
 * played in playerView. Watch history goes to aggregationModel while playing and is posted as a
 * ViewedVideoBean when the view is destroyed.
 */
public class AiPlayerFragment extends AppFragment implements MediaDetailHost {
    /**
     * Log tag for every Logger2 call in this fragment.
     */
    private final String TAG = "AiClassFragment";

    ConstraintLayout rootLayout;
    CommPlayerView playerView;
    private VideoStateViewHolder stateViewHolder;//视频资源加载各种状态视图
    TextView markText;// 水印
    Dialog networkErrorDialog;//网络连接不可用dialog
    Dialog noWifiDialog;//非wifi dialog
    Dialog vipDialog; // vip dialog

    /**
     * Filled from the fragment arguments by parseIntent. mediaId and ci are the keys passed to
     * MediaDataManager.loadVideo on the first load, on retry and on reload.
     */
    long mediaId;
    String ci;
    long playListId;
    int pageIndex;
    int mediaType;
    /**
     * Set by recordHistory only after it sends a history entry. onDestroyView posts the
     * ViewedVideoBean only when this is true, so a view that never reached a recorded status posts
     * nothing.
     */
    boolean historyRecorded = false;

    VideoAggregationModel aggregationModel;

    /**
     * Recreated in every onViewCreated and stopped in onDestroyView. Its listeners call back into
     * this fragment's player and views.
     */
    AiClassFlowController classController;
    AiClassViewHolder interactionHolder;

    /**
     * Sends one history entry for the current video and class node to the aggregation model. It is
     * called from the status listener on statuses 2, 3, 4 and 6, so one session can send several
     * entries.
     */
    private void recordHistory() {
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        AiClassInfo.Node node = classController.getCurrentNode();

        // Without a current video or a selected node the entry is skipped, and historyRecorded
        // stays unchanged.
        if (video == null || node == null) {
            return;
        }

        long playingPosition = playerView.getPosition();
        long duration = playerView.getDuration();
        // A position or duration of -1 skips the entry, so no ratio is built from it.
        if (playingPosition == -1 || duration == -1) {
            return;
        }

        // percent places the episode in its list (video.index over video.size), and moviePercent
        // places the playhead within the video. For position 30000 and duration 120000,
        // formatRatio receives 30000 and 120000, with 2 as its last argument.
        String percent = NumberUtils.formatRatio(video.index, video.size, 2);
        String moviePercent = NumberUtils.formatRatio(playingPosition, duration, 2);

        //记录当前视频的观看历史
        AddHistoryBean historyBean = new AddHistoryBean();
        historyBean.mediaId = mediaId;
        historyBean.percent = percent;
        historyBean.moviePercent = moviePercent;
        historyBean.episodeNum = video.ci;
        historyBean.seconds = playingPosition;
        historyBean.source = video.source;
        // Fixed media type 4, the same value that playMedia and onDestroyView use.
        historyBean.mediaType = 4;
        historyBean.nodeid = node.id;
        aggregationModel.addHistory(historyBean);
        historyRecorded = true;
    }

    /**
     * The field is cleared only when the dialog was showing. A dialog that exists but is hidden
     * keeps its reference, and the matching show method then builds a new one because it checks
     * isShowing.
     */
    private void dismissNetworkDialog() {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
    }

    private void dismissNoWifiDialog() {
        if (noWifiDialog != null && noWifiDialog.isShowing()) {
            noWifiDialog.dismiss();
            noWifiDialog = null;
        }
    }

    private void dismissVipDialog() {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
            vipDialog = null;
        }
    }

    /**
     * Called from the player end callback, and playerView.stop() runs before any node decision.
     * When the controller still has stop nodes left, advancing waits for onStopsCompleted, which
     * calls checkNextNode only when the player status is 1. Otherwise the next node is requested
     * right away.
     */
    private void handlePlayerEnd() {
        Logger2.info(TAG, "onPlayerEnd2");
        playerView.stop();
        if (classController == null) {
            return;
        }
        if (!classController.checkLeftStopNodes()) {
            classController.checkNextNode();
        }
    }

    /**
     * Forwards each value that ActivityMonitor reports to the interaction view's voice state. It
     * is registered at the end of onViewCreated and removed in onDestroy, and the null check
     * covers calls that arrive before interactionHolder exists.
     */
    private ActivityMonitor.Listener monitorListener = new ActivityMonitor.Listener() {
        @Override
        public void onUpdate(int value) {
            if (interactionHolder != null) {
                interactionHolder.setVoiceState(value);
            }
        }
    };

    /**
     * Handles each aggregation result. Success hides the title and shows the content state. An
     * error shows the title and the failed state, and fills the HTTP error code into the message
     * when an exception is present. Any other state changes nothing here.
     */
    private Observer<Resource<MediaAggregationBean>> aggregationObserver = response -> {
        if (response.isSuccess()) {
            setTitleVisibility(View.GONE);
            showState(StatefulFrameLayout.State.SUCCESS);
            MediaAggregationBean bean = response.data;
            // With no aiPlayUrls the player is hidden, the page background is used and the VIP
            // prompt opens. Otherwise a black background frames the video and the class info
            // starts the flow.
            if (bean.aiPlayUrls == null) {
                playerView.setVisibility(View.INVISIBLE);
                rootLayout.setBackgroundColor(getHostContext().getResources().getColor(R.color.mainPageBg));
                showVipDialog();
            } else {
                rootLayout.setBackgroundColor(getHostContext().getResources().getColor(R.color.black));
                playerView.setVisibility(View.VISIBLE);
                playAiInfo(bean.aiPlayUrls);
            }
        } else if (response.isError()) {
            setTitleVisibility(View.VISIBLE);
            showState(StatefulFrameLayout.State.FAILED);
            HttpException exception = response.getException();
            if (exception != null) {
                setStateText(getHostContext().getString(R.string.audio_play_url_error, exception.getErrCode()), "", false);
            }
        }
    };

    /**
     * Starts a load in the aggregation model with type 4. The result arrives later through
     * aggregationObserver, not as a return value. The first load, retry, reload and next video all
     * go through here.
     */
    public void playMedia(MediaBean mediaBean, VideosBean videosBean) {
        aggregationModel.loadMediaStatusAt(mediaBean, videosBean, 4);
    }

    public Context getHostContext() {
        // Returns the fragment's context, which is null while the fragment is detached. Every
        // dialog and resource lookup in this fragment goes through it.
        return getContext();
    }

    /**
     * Reads the launch arguments into the fields. With no arguments bundle, every field keeps its
     * default, such as mediaId 0 and ci null.
     */
    public void parseIntent() {
        Logger2.info(TAG, "parse intent");

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        String mediaId = arguments.getString("mediaId");
        String ci = arguments.getString("ci");
        long playlistId = arguments.getLong("playListId", 0);
        int pageIndex = arguments.getInt("index", 0);
        int mediaType = arguments.getInt("mediaType", 0);

        Logger2.info(TAG, "mediaId = " + mediaId);
        Logger2.info(TAG, "playlistId = " + playlistId);
        Logger2.info(TAG, "mPageIndex = " + this.pageIndex);
        Logger2.info(TAG, "mCi = " + ci);

        this.pageIndex = pageIndex;
        this.ci = ci;
        this.playListId = playlistId;
        // Long.valueOf throws NumberFormatException when the mediaId argument is missing or not a
        // decimal number, so it must be passed as a numeric string.
        this.mediaId = Long.valueOf(mediaId);
        this.mediaType = mediaType;
    }

    /**
     * Pauses only when the status is 3 and leaves any other status as it is. Used when a stop flow
     * starts, when the network is lost and when mobile data needs a prompt.
     */
    public void pausePlayerIfPlaying() {
        if (playerView.getPlayerStatus() == 3) {
            playerView.pause();
        }
    }

    /**
     * The default back handling runs only when the player status is 1 and no interaction view is
     * showing. In every other case the leave confirmation opens and the back press is consumed.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (playerView.getPlayerStatus() == 1 && !interactionHolder.isShowing()) {
            return super.onBackPressedSupport();
        }
        showExitDialog();
        return true;
    }

    /**
     * Status 2 resumes through start() and status 4 goes through reset(); other statuses do
     * nothing. Called when a stop flow ends, when Wi-Fi connects and when the mobile data prompt
     * is confirmed.
     */
    public void resumeVideo() {
        int playerStatus = playerView.getPlayerStatus();
        Logger2.info(TAG, "resumeVideo playerStatus " + StatusText.toStatusName(playerStatus));
        if (playerStatus == 2) {
            playerView.start();
        } else if (playerStatus == 4) {
            playerView.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info(TAG, "onActivityResult");
        // Any RESULT_OK reloads, whatever the request code. openVip uses request code 1000, so a
        // successful return from that screen reloads the class.
        if (resultCode == Activity.RESULT_OK) {
            reloadVideo();
        }
    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    /**
     * This fragment supplies no MediaDataHolder of its own, nor a video controller.
     */
    @Override
    public MediaDataHolder getPlayer() {
        return null;
    }

    @Override
    public VideoPlayerController getDetailController() {
        return null;
    }

    /**
     * The model is scoped to this fragment, so it outlives view recreation. bindHost passes this
     * fragment as the PlayerHost.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aggregationModel = ViewModelProviders.of(this)
                .get(VideoAggregationModel.class)
                .bindHost(this);
    }

    /**
     * Releases the shared PlayerManager and unregisters the score listener added in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().prepare();
        ActivityMonitor.getInstance().removeListener(monitorListener);
    }

    /**
     * Posts a viewed-video summary for the current video and media, then releases the interaction
     * view and stops the class controller created for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        MediaBean media = MediaDataManager.getInstance().getMediaForVideo(video);
        //记录历史
        if (video != null
                && media != null
                && historyRecorded) {
            ViewedVideoBean videoBean = new ViewedVideoBean();
            videoBean.mediaId = String.valueOf(media.mediaid);
            videoBean.episodeNum = video.ci;
            // moviePercent is PlayerManager's time text parsed with Double.valueOf, which throws
            // NumberFormatException on text that is not numeric.
            videoBean.moviePercent = Double.valueOf(PlayerManager.getInstance().getTimeText());
            videoBean.mediaName = media.medianame;
            // Prefers the high-resolution poster and falls back to posterurl when that one is null
            // or empty.
            if (!TextUtils.isEmpty(media.poster_hr_url)) {
                videoBean.postUrl = media.poster_hr_url;
            } else {
                videoBean.postUrl = media.posterurl;
            }
            videoBean.source = video.source;
            videoBean.mediatype = 4;
            // Free status is judged from the media's first video, index 0, not from the current
            // one.
            videoBean.isFree = media.isFree(media.getVideos(0));
            LiveEventBus.get(ViewedVideoBean.class).post(videoBean);
        }

        // Null checks cover a view that is destroyed before onViewCreated created these objects.
        if (interactionHolder != null) {
            interactionHolder.release();
        }

        if (classController != null) {
            classController.stop();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ai_class;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state goes up before any load, so the state layer covers the player until
        // aggregationObserver switches it.
        showState(StatefulFrameLayout.State.LOADING);
        parseIntent();
        // init view
        markText = view.findViewById(R.id.tv_mark);
        playerView = view.findViewById(R.id.video_view);
        rootLayout = view.findViewById(R.id.cl_ai_player_root);


        // The state view holder is created only once per fragment instance, and its stub is added
        // to fill the player.
        if (stateViewHolder == null) {
            stateViewHolder = new VideoStateViewHolder(this);
            // 添加视频加载视图
            playerView.addView(stateViewHolder.getStub(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        classController = new AiClassFlowController();
        // The player's own controls are visible only in debug builds; otherwise the class flow
        // drives playback.
        if (AppConfig.isDebugMode()) {
            playerView.setControllerVisibility(View.VISIBLE);
        } else {
            playerView.setControllerVisibility(View.INVISIBLE);
        }

        // The interaction view draws inside playerView and reads nodes from the controller. When a
        // stop view finishes, it asks the controller for the next stop node.
        interactionHolder = new AiClassViewHolder(this);
        interactionHolder.setContainer(playerView);
        interactionHolder.setNodeSource(classController);
        interactionHolder.setStopFinishCallback(new AiClassViewHolder.StopFinishCallback() {
            @Override
            public void onFinish() {
                Logger2.info(TAG, "onNext");
                if (classController != null) {
                    classController.nextStopNode();
                }
            }
        });

        // These callbacks tie stop nodes to playback: a starting flow pauses the video, a finished
        // flow resumes it, and each stop's type picks which interaction view to show or hide.
        classController.setListener(new AiClassFlowController.FlowListener() {
            @Override
            public void onFlowStarted() {
                Logger2.info(TAG, "onStopNodeStart");
                pausePlayerIfPlaying();
            }

            @Override
            public void onFlowFinished() {
                Logger2.info(TAG, "onStopNodeEnd");
                resumeVideo();
            }

            @Override
            public void onStopsCompleted() {
                // Pairs with handlePlayerEnd. If the video ended while stops were still pending,
                // the next node is requested here once the stops are done and the status is 1.
                int playerStatus = playerView.getPlayerStatus();
                Logger2.info(TAG, "onNodeFinish status = " + StatusText.toStatusName(playerStatus));
                // 播放器已停止时继续播放下一段视频
                if (classController != null
                        && playerStatus == 1) {
                    classController.checkNextNode();
                }
            }

            @Override
            public void onStopTriggered(AiClassInfo.Stop stopNode) {
                if (stopNode == null) {
                    return;
                }
                Logger2.info(TAG, "onStopNodeShow " + stopNode.type);
                // Only voice and QA stops have views, so a stop of any other type is logged and
                // ignored, both when shown and when dismissed.
                if (stopNode.isVoice()) {
                    interactionHolder.showVoiceView(stopNode);
                } else if (stopNode.isQa()) {
                    interactionHolder.showClassStop(stopNode);
                }
            }

            @Override
            public void onStopDismissed(AiClassInfo.Stop stopNode) {
                if (stopNode == null) {
                    return;
                }
                Logger2.info(TAG, "onStopNodeHide " + stopNode.type);
                if (stopNode.isVoice()) {
                    interactionHolder.hideVoiceView();
                } else if (stopNode.isQa()) {
                    interactionHolder.releaseWidgets();
                }
            }
        });

        // Each node the controller selects is played at once. After the last node, polling stops
        // and the summary view opens.
        classController.setNodeListener(new AiClassFlowController.NodeListener() {
            @Override
            public void onNodeChanged(AiClassInfo.Node videoNode) {
                playNode(videoNode);
            }

            @Override
            public void onNodesFinished() {
                Logger2.info(TAG, "onClassFinish");
                classController.stopPolling();
                setupSummary();
            }
        });

        // Gives the controller the player's current position and duration on demand.
        classController.setProgressProvider(new AiClassFlowController.ProgressProvider() {
            @Override
            public long getPosition() {
                return playerView.getPosition();
            }

            @Override
            public long getDuration() {
                return playerView.getDuration();
            }
        });

        playerView.addStatusListener(new StatusChangeListener() {
            @Override
            public void onStatusChanged(int preState, int curState) {
                Logger2.info(TAG, "prevousStatus = " + StatusText.toStatusName(preState) + " status = " + StatusText.toStatusName(curState));
                // 纪录观看历史
                if (curState == 2) {
                    // Statuses 2, 3, 4 and 6 each record history, so every change into one of them
                    // sends a new entry.
                    recordHistory();
                } else if (curState == 6) {
                    recordHistory();
                } else if (curState == 4) {
                    recordHistory();
                } else if (curState == 3) {
                    recordHistory();
                }
                //处理水印是否显示
                if (markText != null) {
                    // The watermark shows only for statuses 2, 3 and 8 and is hidden for all
                    // others.
                    if (curState == 3
                            || curState == 8
                            || curState == 2) {
                        markText.setVisibility(View.VISIBLE);
                    } else {
                        markText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Keeps the controller's polling in step with the player: the handler logged as
        // onPlayerStart starts it, and those logged as pause, stop, error and release stop it.
        // Each state event is posted only while the network is available, so the state view is
        // left unchanged offline.
        playerView.addEventListener(new PlayerEventListener() {
            @Override
            public void onRepeatModeChanged(int playerType) {
                Logger2.info(TAG, "onPlayerPrepare");
                if (CrashInitializer.isNetworkAvailable(getHostContext())) {
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_PREPARE));
                }
            }

            @Override
            public void onVideoSizeChanged(int playerType) {
                Logger2.info(TAG, "onPlayerStart");
                if (classController != null) {
                    classController.startPolling();
                }
                if (CrashInitializer.isNetworkAvailable(getHostContext())) {
                    //更改视频加载状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_HIDDEN));
                }

            }

            @Override
            public void onSeekComplete(long loadedSize, long bitrate, int duration) {
                Logger2.info(TAG, "onPlayerBuffering");
                if (CrashInitializer.isNetworkAvailable(getHostContext())) {
                    //更改视频缓冲状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_LOADING));
                }
            }

            @Override
            public void onSpeedChanged(int playerType) {
                Logger2.info(TAG, "onPlayerPause");
                if (classController != null) {
                    classController.stopPolling();
                }
                if (CrashInitializer.isNetworkAvailable(getHostContext())) {
                    //更改视频暂停状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_HIDDEN));
                }
            }

            @Override
            public void onPlayerError(int playerType) {
                Logger2.info(TAG, "onPlayerStop");
                if (classController != null) {
                    classController.stopPolling();
                }
                // When the network is down, the handler logged as onPlayerStop also opens the
                // network dialog; while connected it only stops polling.
                if (!CrashInitializer.isNetworkConnected()) {
                    showNetworkDialog();
                }
            }

            @Override
            public void onPlayerReady(PlayerErrors error, int playerType) {
                Logger2.info(TAG, "onPlayerError");
                if (classController != null) {
                    classController.stopPolling();
                }
            }

            @Override
            public void onProgressUpdate(int currentPlayerType, long playTime, long totalTime) {
                Logger2.info(TAG, "onPlayerRelease");
                if (classController != null) {
                    classController.stopPolling();
                }
            }

            // The handler logged as onPlayerEnd hands off to handlePlayerEnd, which picks the next
            // node or waits for the stops.
            @Override
            public void onBufferingChanged(int playerType) {
                Logger2.info(TAG, "onPlayerEnd");
                handlePlayerEnd();
            }
        });

        // Seek and play clicks are refused offline: the player pauses and the network dialog
        // opens. The back control asks for confirmation instead of leaving.
        playerView.setOnPlayerControlListener(new ControlClickListener() {
            public void onSeek() {
                // 检查网络状态
                if (!CrashInitializer.isNetworkConnected()) {
                    playerView.pause();
                    showNetworkDialog();
                }
            }

            @Override
            public void onClick(View view) {

            }

            public void onMoreClick() {

            }

            @Override
            public void onPlayClick() {
                // 检查网络状态
                if (!CrashInitializer.isNetworkConnected()) {
                    playerView.pause();
                    showNetworkDialog();
                }
            }

            @Override
            public void onPauseClick() {

            }

            @Override
            public void onFullscreenClick() {

            }

            public void onLockClick() {

            }

            @Override
            public void onBackClick() {
                showExitDialog();
            }
        });

        playerView.setOnPlayerClickListener(new PlayerClickListener() {
            @Override
            public void onNextClick() {
                // 双击暂停，再开始播放
                if (!CrashInitializer.isNetworkConnected()) {
                    return;
                }

                // Toggles playback: status 3 pauses, status 2 starts and any other status is
                // ignored. Taps while offline are ignored entirely.
                if (playerView.getPlayerStatus() == 3) {
                    playerView.pause();
                } else if (playerView.getPlayerStatus() == 2) {
                    playerView.start();
                }
            }

            @Override
            public void onPreviousClick() {

            }

            @Override
            public void onClick(View view) {

            }
        });

        // 设置加载出错重试监听处理
        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            public void onStateChanged(StatefulFrameLayout.State state) {

            }

            // Retrying after a failed load repeats the initial load for the same mediaId and ci.
            // Unlike reloadVideo, it leaves the VIP dialog alone.
            @Override
            public void onReloadClick() {
                showState(StatefulFrameLayout.State.LOADING);
                VideosBean videosBean = MediaDataManager.getInstance().loadVideo(mediaId, ci);
                MediaBean mediaBean = MediaDataManager.getInstance().getMediaForVideo(videosBean);
                playMedia(mediaBean, videosBean);
            }
        });

        ActivityMonitor.getInstance().addListener(monitorListener);
        // The observer uses the fragment, not its view, as lifecycle owner, so it stays attached
        // for the fragment's lifetime.
        aggregationModel.getStatusLiveData().observe(this, aggregationObserver);
        aggregationModel.setFromPlayList(false);
        VideosBean bean = MediaDataManager.getInstance().loadVideo(mediaId, ci);
        playMedia(MediaDataManager.getInstance().getMediaForVideo(bean), bean);
        // A player page view with count 0 is tracked on every view creation.
        trackPageView(false, 0);
        observeSignIn();
    }

    /**
     * A sign-in event with status 0 reloads the class. Null events are skipped, and other status
     * values change nothing.
     */
    private void observeSignIn() {
        LiveEventBus
                .get(AccountEvent.SignIn.class)
                .observe(this, new Observer<AccountEvent.SignIn>() {
                    @Override
                    public void onChanged(@Nullable AccountEvent.SignIn event) {
                        if (event == null) {
                            return;
                        }
                        if (event.getStatus() == 0) {
                            reloadVideo();
                        }
                    }
                });
    }

    /**
     * Closes any open VIP prompt before requesting the same mediaId and ci again, so the new
     * aggregation result can open a fresh prompt or start the class.
     */
    private void reloadVideo() {
        dismissVipDialog();
        showState(StatefulFrameLayout.State.LOADING);
        VideosBean videosBean = MediaDataManager.getInstance().loadVideo(mediaId, ci);
        MediaBean mediaBean = MediaDataManager.getInstance().getMediaForVideo(videosBean);
        playMedia(mediaBean, videosBean);
    }

    /**
     * Sets the same class info on both the controller and the interaction view. A null info
     * reaches playNode, which returns at once, so nothing plays.
     */
    private void playAiInfo(AiClassInfo info) {
        if (info != null) {
            // 设置class信息到播放控制器中
            classController.setClassInfo(info);
            // 设置class信息到互动控制器中
            interactionHolder.setClassInfo(info);
        } else {
            playNode(null);
        }
    }

    /**
     * Confirm finishes the host activity. Cancel leaves everything as it is, including a paused
     * player.
     */
    private void showExitDialog() {
        DialogHelper.showLeaveConfirmDialog(
                getHostContext(),
                new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }
        );
    }

    /**
     * Opens a no-network dialog only when none is showing, so repeated offline events do not stack
     * dialogs.
     */
    private void showNetworkDialog() {
        if (networkErrorDialog == null || !networkErrorDialog.isShowing()) {
            networkErrorDialog = DialogHelper.showNoNetDialog(getHostContext());
        }
    }

    /**
     * Uses the same guard as showNetworkDialog. Confirm resumes through resumeVideo and cancel
     * finishes the host activity. Each time a new prompt opens, the no_wifi_remind event is
     * tracked.
     */
    private void showNoWifiDialog() {
        if (noWifiDialog == null || !noWifiDialog.isShowing()) {
            noWifiDialog = DialogHelper.showNotWifiDialog(getHostContext(),
                    new CustomAlertDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            // 继续播放
                            resumeVideo();
                        }

                        @Override
                        public void cancel() {
                            //退出页面
                            getActivity().finish();
                        }
                    }
            );
            new TrackEventBuilder().trackEvent("no_wifi_remind");
        }
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState current,
                                 NetworkStatusMonitor.NetworkState previous,
                                 NetworkStatusMonitor.NetworkState original) {
        super.onNetworkChanged(current, previous, original);
        Logger2.info(TAG, "onNetWorkChangeListener");
        // The interaction view gets the change first. When handleNetworkChange returns true, the
        // fragment does no dialog or playback handling of its own.
        if (interactionHolder != null && interactionHolder.handleNetworkChange(current)) {
            // interaction view handles this.
            return;
        }
        // A null current value or a null state skips all handling.
        if (current != null && current.state != null) {
            // 状态为connected时，在wifi下可播放，在流量下等待用户确认后可播放
            NetworkInfo.State state = current.state;
            // CONNECTING counts as connected here. For example, a CONNECTED Wi-Fi change closes
            // both dialogs and calls resumeVideo, which starts playback if the status is 2. Any
            // other state, such as DISCONNECTED, opens the network dialog and pauses when the
            // status is 3.
            if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                dismissNetworkDialog();

                int netType = current.type;
                // On mobile data, playback pauses and the prompt opens only when PhoneNetTipUtil asks
                // for a reminder. Otherwise playback continues untouched. Network types other than
                // mobile and Wi-Fi change nothing beyond closing the network dialog.
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    if (PhoneNetTipUtil.shouldShowNetTip()) {
                        pausePlayerIfPlaying();
                        showNoWifiDialog();
                    }
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    dismissNoWifiDialog();
                    resumeVideo();
                }
            } else {
                showNetworkDialog();
                pausePlayerIfPlaying();
            }
        }
    }

    /**
     * Plays one node's video, and a null node does nothing. The tell position is set before the
     * data source, and the node's seek value goes to setDataSource along with the fixed argument
     * 2.
     */
    private void playNode(AiClassInfo.Node videoNode) {
        if (videoNode == null) {
            return;
        }

        String videoUrl = videoNode.getVideoUrl();
        Logger2.info(TAG, "onGetNode URL = " + videoUrl + " seek = " + videoNode.getSeek() + " tell = " + videoNode.getTell());
        // 设置tell位置
        playerView.setTellPos(videoNode.getTell());
        // 开始播放
        playerView.setDataSource(videoUrl, videoNode.getSeek(), 2);
    }

    /**
     * Opens the summary once the class ends and passes along MediaDataManager.isLast(). The page
     * view is then tracked as the result page with the interaction view's question count.
     */
    private void setupSummary() {
        if (interactionHolder != null) {
            interactionHolder.showSummary(new AiClassSummaryViewHolder.SummaryListener() {
                @Override
                public void onReplay() {
                    // Both summary actions call EXOAudioPlayer.stopAll() before restarting
                    // anything.
                    EXOAudioPlayer.stopAll();
                    // Replay reuses the class info from the cached aggregation bean, with no new
                    // request, and tracks a new player page view.
                    AiClassInfo classInfo = aggregationModel.getAggregationBean().aiPlayUrls;
                    classController.setClassInfo(classInfo);
                    interactionHolder.setClassInfo(classInfo);
                    // 重新track page view
                    trackPageView(false, 0);
                }

                @Override
                public void onNext() {
                    EXOAudioPlayer.stopAll();
                    // Next moves MediaDataManager to its next video and loads it through
                    // playMedia, so the new result arrives in aggregationObserver just like a
                    // first load.
                    VideosBean videosBean = MediaDataManager.getInstance().nextVideo();
                    MediaBean mediaBean = MediaDataManager.getInstance().getMediaForVideo(videosBean);
                    playMedia(mediaBean, videosBean);
                }

                @Override
                public void onBackPressed() {
                    getActivity().finish();
                }
            }, MediaDataManager.getInstance().isLast());
            trackPageView(true, interactionHolder.getQuestionCount());
        }
    }

    /**
     * Builds the prompt only when vipDialog is null. The back, cancel and signed-in confirm paths
     * clear the field, so a later result can build a new prompt.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = DialogHelper.createVipTipDialog(getHostContext(), new CustomAlertDialog.BackPressCallback() {
                @Override
                public void onConfirm() {
                    // When signed in, the prompt closes and a parent verification popup opens.
                    // Success opens the VIP page, and the host activity finishes, if still alive,
                    // whether or not verification passed.
                    if (Account.INSTANCE.isLogin()) {
                        if (vipDialog != null && vipDialog.isShowing()) {
                            vipDialog.dismiss();
                        }
                        vipDialog = null;

                        MathLockView panel = new ParentVerifyPopup(getHostContext());
                        panel.setListener(succ -> {
                            if (succ) {
                                openVip();
                            }
                            if (ActivityChecker.isAlive(getActivity())) {
                                getActivity().finish();
                            }
                        });
                        panel.show();
                    } else {
                        // When not signed in, a connection opens the VIP page and finishes the
                        // activity. Without a connection, only a no-network notice shows and the
                        // VIP prompt stays open.
                        if (CrashInitializer.isNetworkConnected(activity)) {
                            openVip();
                            if (ActivityChecker.isAlive(getActivity())) {
                                getActivity().finish();
                            }
                        } else {
                            NetworkAlertDialog.create().showNoNetworkDialog(getHostContext());
                        }
                    }
                }

                // Back on the prompt closes it, clears the field and finishes the activity;
                // returning true consumes the back press.
                @Override
                public boolean onBackPressed() {
                    if (vipDialog != null && vipDialog.isShowing()) {
                        vipDialog.dismiss();
                    }
                    vipDialog = null;
                    if (ActivityChecker.isAlive(getActivity())) {
                        getActivity().finish();
                    }
                    return true;
                }

                @Override
                public void cancel() {
                    vipDialog = null;
                    if (ActivityChecker.isAlive(getActivity())) {
                        getActivity().finish();
                    }
                }
            }, null, false);
        }
    }

    /**
     * Opens the VIP route with request code 1000. A RESULT_OK result comes back through
     * onActivityResult and reloads the class.
     */
    private void openVip() {
        Router.getInstance().build("/vip").withContext(getHostContext()).setRequestCode(1000).go();
    }

    /**
     * Sends a page_view event for the current media and does nothing when there is none. With
     * hasInteracted true the event is tagged as the class result page and carries count as num.
     * Otherwise it is tagged as the player page and count is not sent.
     */
    private void trackPageView(boolean hasInteracted, int count) {
        MediaBean media = MediaDataManager.getInstance().getCurrentMedia();
        if (media != null) {
            TrackEventBuilder event = new TrackEventBuilder()
                    .setMediaId(String.valueOf(media.mediaid))
                    .setMediaName(media.medianame)
                    .setMediaType("互动课")
                    .setVip(VipPageInfo.getInstance().getChildVipState())
                    .setFreecard(VipPageInfo.getInstance().getMituVipState());
            if (hasInteracted) {
                event.setBelongPage("互动课结果页");
                event.putString("num", String.valueOf(count));
            } else {
                event.setBelongPage("播放页");
            }
            event.trackEvent("page_view");
        }
    }
}
