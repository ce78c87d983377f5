/*
 * Runs an AI class video screen by joining a player view, an episode list, a stop overlay and a
 * flow controller that steps through a class's nodes and stops. The constructor calls
 * onPrimaryAction, then onRefresh, then onSecondaryAction, and this order matters:
 * onSecondaryAction observes the view model and registers listeners on objects that
 * onPrimaryAction has just created. Choosing an episode sets MediaDataManager's current video, and
 * playVideo then asks the aggregation model for media status. The model's observer either restores
 * the highlighted episode or passes the class info to the flow controller and the stop view. The
 * flow controller then feeds nodes to playNode and stops to the overlay, pausing and resuming the
 * player around them, while player status changes save play history and posture alerts pause
 * playback.
 */
package com.xiaomi.children.ai;

import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.core.StatusText;
import com.lanmera.baseutil.NetStateMonitor;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.viewholder.AiClassSummaryViewHolder;
import com.xiaomi.children.ai.viewholder.AiClassViewHolder;
import com.xiaomi.children.guardian.eyecare.PostureDetector;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.utils.DialogHelper;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.children.video.viewholder.MediaInfoViewHolder;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.DimenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.TimeFormatter;

import java.util.List;

public class AiController implements ItemActionListener {
    /**
     * Assigned by casting the constructor's PlayerHost, so passing any host that is not an
     * AiFlowHost throws ClassCastException.
     */
    AiFlowHost host;
    RecyclerView recyclerView;
    /**
     * Overlay drawn over the player view that shows voice stops, question stops and the
     * end-of-class summary; its finish callback moves the flow controller to the next stop.
     */
    AiClassViewHolder stopView;
    CommPlayerView playerView;
    FrameLayout container;
    MultiItemQuickAdapter adapter;
    /**
     * Created first in the constructor, so the listeners that onSecondaryAction attaches always
     * have a controller to attach to.
     */
    AiClassFlowController classController;
    VideoAggregationModel aggregationModel;
    /**
     * Built in onPrimaryAction, started on each player start and stopped on release; onDestroy
     * sets it to null.
     */
    PostureDetector eyeCareMonitor;
    /**
     * mediaId and currentCi must be set before loadEpisodeList, because loadCurrentVideo uses them
     * to find the starting episode.
     */
    long mediaId;
    long classId;
    String currentCi;
    private final String logTag = "AIController";
    /**
     * Stays true until the first node is played, so PlayerManager.prepare runs at most once per
     * controller.
     */
    boolean firstPlayed = true;
    /**
     * Set true after saveHistory submits a record and cleared again by onRefresh.
     */
    boolean historyReported = false;

    /**
     * The fields are assigned before onPrimaryAction because it reads playerView, recyclerView and
     * host; onSecondaryAction needs aggregationModel, adapter and stopView to exist already.
     */
    public AiController(PlayerHost mHost, FrameLayout container, CommPlayerView playerView, RecyclerView recyclerView) {
        Logger2.debug(logTag, "VideoPlayerController init");
        classController = new AiClassFlowController();
        this.recyclerView = recyclerView;
        this.host = (AiFlowHost) mHost;
        this.playerView = playerView;
        this.container = container;
        stopView = new AiClassViewHolder(mHost);
        stopView.setContainer(playerView);
        onPrimaryAction();
        onRefresh();
        onSecondaryAction();
    }

    /**
     * Turns player callbacks into ChangeVideoStateEvent posts and starts or stops the flow
     * controller's polling, so polling runs from onPlayerStart until the next pause, stop, release
     * or error.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlayerError(PlayerErrors e, int flag) {
            Logger2.debug(logTag, "onPlayerError");
            // Only PlaybackError values are passed to reportPlayEvent; any other error type just
            // stops polling.
            if (e != null && e instanceof PlayerErrors.PlaybackError) {
                final PlayerErrors.PlaybackError error = (PlayerErrors.PlaybackError) e;
                reportPlayEvent(getCurrentMedia(), "fail", error.describe(), true);
            }
            if (classController != null) {
                classController.stopPolling();
            }
        }

        @Override
        public void onPlayerPrepare(int snapshot) {
            Logger2.debug(logTag, "onPlayerPrepare");
            // The state event is posted only while a connection exists, the same rule used in the
            // pause, buffering and start callbacks.
            if (NetStateMonitor.isConnected(host.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(2));
            }
        }

        @Override
        public void onPlayerPause(int progress) {
            Logger2.debug(logTag, "onPlayerPause");
            if (NetStateMonitor.isConnected(host.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(5));
            }
            if (classController != null) {
                classController.stopPolling();
            }
        }

        @Override
        public void onPlayerRelease(int release, long current, long duration) {
            Logger2.debug(logTag, "onPlayerRelease");
            eyeCareMonitor.stop();
            if (classController != null) {
                classController.stopPolling();
            }
        }

        @Override
        public void onPlayerStop(int stop) {
            Logger2.debug(logTag, "onPlayerStop");
            // When there is no Wi-Fi, a stop posts a size change to false and state 4, even if
            // mobile data is still connected.
            if (!NetStateMonitor.isWifiConnected()) {
                LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(4));
            }
            if (classController != null) {
                classController.stopPolling();
            }
        }

        @Override
        public void onPlayerBuffering(long seek, long duration, int percent) {
            Logger2.debug(logTag, "onPlayerBuffering");
            if (NetStateMonitor.isConnected(host.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(1));
            }
        }

        @Override
        public void onPlayerStart(int from) {
            Logger2.debug(logTag, "onPlayerStart");
            if (NetStateMonitor.isConnected(host.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(5));
            }
            if (classController != null) {
                classController.startPolling();
            }
            // The posture monitor runs only while the player is running; onPlayerRelease stops it.
            eyeCareMonitor.start();
        }

        @Override
        public void onPlayerEnd(int type) {
            Logger2.debug(logTag, "onPlayerEnd");
            handlePlayerEnd();
        }
    };

    /**
     * Status 2, 3, 4 and 6 each save history, status 2 also reports "pause", and status 7 reports
     * "begin". Example: a change from 7 to 3 first saves history through the status 3 branch and
     * then reports "success" through the check after the chain.
     */
    private StatusChangeListener statusListener = (previousStatus, status) -> {
        Logger2.debug(logTag, "previousStatus = " + previousStatus + " status = " + status);
        if (status == 2) {
            saveHistory();
            reportPlayEvent(getCurrentMedia(), "pause", "", true);
        } else if (status == 6) {
            saveHistory();
        } else if (status == 4) {
            saveHistory();
        } else if (status == 3) {
            saveHistory();
        } else if (status == 7) {
            reportPlayEvent(getCurrentMedia(), "begin", "", true);
        }
        if (previousStatus == 7 && status == 3) {
            reportPlayEvent(getCurrentMedia(), "success", "", true);
        }
    };
    /**
     * The fromPlayList flag set by loadCurrentVideo makes the first response only restore the
     * episode highlight and title from play history, and only when MediaDataManager has no
     * progress. The flag is then cleared, so later responses pass aiPlayUrls to showClassInfo.
     */
    private Observer<Resource<MediaAggregationBean>> mediaObserver = resource -> {
        if (resource.isSuccess()) {
            final MediaAggregationBean data = resource.data;
            PlayHistory inPlayHistory = data.inPlayHistory;
            if (aggregationModel.isFromPlayList()) {
                boolean hasProgress = MediaDataManager.getInstance().hasProgress();
                if (inPlayHistory != null && !hasProgress) {//进入播放高亮和设置标题
                    String ci = inPlayHistory.ci;
                    final VideosBean videosBean = MediaDataManager.getInstance().loadVideo(mediaId, ci);
                    updateEpisodeUi(videosBean);
                }
                aggregationModel.setFromPlayList(false);
            } else {
                //浮层
                showClassInfo(data.aiPlayUrls);
            }
        } else if (resource.isError()) {
            // On error the player stops, and the toast is shown only when an exception with an
            // error code is attached.
            playerView.stop();
            HttpException exception = resource.getException();
            if (exception != null) {
                ToastUtils.showToast(host.getContext().getString(R.string.audio_play_url_error, exception.getErrCode()));
            }
        }
    };
    /**
     * Sign-in status 0 reloads media status for the current video through the same path as
     * playVideo, without the network checks.
     */
    private Observer<AccountEvent.SignIn> signInObserver = signIn -> {
        if (signIn.getStatus() == 0) {
            loadVideoByUrl(getCurrentVideo());
        }
    };

    @Override
    public void onRefresh() {
        // Only clears the history flag; no data is reloaded here.
        setHistoryReported(false);
    }

    @Override
    public void onPrimaryAction() {
        playerView.setControllerVisibility(View.INVISIBLE);
        // Scoped to the host's fragment, so every caller that uses the same fragment gets the same
        // VideoAggregationModel instance.
        aggregationModel = ViewModelProviders.of(host.getFragment()).get(VideoAggregationModel.class);
        aggregationModel.bindHost(host);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(host.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HorizontalMultiItemQuickAdapter();
        // Only the default view type is registered, so every list item is bound by
        // MediaInfoViewHolder.
        adapter.registerViewType(ConstantsHolder.DEFAULT_VALUE, parent -> new MediaInfoViewHolder(parent), R.layout.item_ratio_layout);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts an 11dp gap under every item, the last one included.
                outRect.bottom = DimenUtils.dpToPx(11.0F);
            }
        });
        // A posture alert pauses playback and recovery resumes it, using the same status checks as
        // pausePlayback and resumePlayback.
        eyeCareMonitor = new PostureDetector(host.getContext(), new PostureDetector.PostureCallback() {
            @Override
            public void onPostureRecovered() {
                resumePlayback();
            }

            @Override
            public void onPostureAlert() {
                pausePlayback();
            }
        });
    }

    @Override
    public void onSecondaryAction() {
        // When the user finishes a stop's interaction, the flow moves on to the next stop node.
        stopView.setStopFinishCallback(new AiClassViewHolder.StopFinishCallback() {
            @Override
            public void onFinish() {
                //下个停止环节
                if (classController != null) {
                    classController.nextStopNode();
                }
            }
        });
        classController.setListener(new AiClassFlowController.FlowListener() {
            // A stop sequence pauses the video when it begins and resumes it when it ends; each
            // stop is shown when triggered and hidden when dismissed, according to its type.
            @Override
            public void onFlowStarted() {
                Logger2.debug(logTag, "onStopNodeStart");
                pausePlayback();
            }

            @Override
            public void onStopTriggered(final AiClassInfo.Stop stop) {
                // A null stop is skipped by moving straight to the next stop, so the flow does not
                // stall on it.
                if (stop == null) {
                    classController.nextStopNode();
                    return;
                }
                // The size change is posted before the overlay is filled; a stop that is neither
                // voice nor QA gets this post but no view.
                LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(true));
                Logger2.debug(logTag, "onStopNodeShow " + stop.type);
                if (stop.isVoice()) {
                    stopView.showVoiceView(stop);
                } else if (stop.isQa()) {
                    stopView.showClassStop(stop);
                }
            }

            @Override
            public void onStopDismissed(AiClassInfo.Stop stop) {
                if (stop == null) {
                    classController.nextStopNode();
                    return;
                }
                Logger2.debug(logTag, "onStopNodeHide " + stop.type);
                if (stop.isVoice()) {
                    stopView.hideVoiceView();
                } else if (stop.isQa()) {
                    // QA stops release their widgets instead of being hidden like voice stops.
                    stopView.releaseWidgets();
                }
            }

            @Override
            public void onFlowFinished() {
                Logger2.debug(logTag, "onStopNodeEnd");
                resumePlayback();
            }

            @Override
            public void onStopsCompleted() {
                Logger2.debug(logTag, "onNodeFinish");
                // After all stops of a node are done, handleNodeFinish decides whether to advance
                // now, based on the player status.
                handleNodeFinish();
            }
        });

        classController.setNodeListener(new AiClassFlowController.NodeListener() {
            @Override
            public void onNodeChanged(AiClassInfo.Node node) {
                // Each node chosen by the flow controller is loaded into the player, and a null
                // node ends playback.
                playNode(node);
            }

            @Override
            public void onNodesFinished() {
                Logger2.debug(logTag, "onClassFinish");
                handleClassFinish();
            }
        });

        // Lets the flow controller read the player's live position and duration whenever it polls.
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

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Episode taps need any connection, as do previous and next below.
                if (!NetStateMonitor.isConnected(host.getContext())) {
                    NetworkAlertDialog.create().showNoNetworkDialog(host.getContext());
                    return;
                }
                // The adapter holds the list set in loadEpisodeList, so every item is a
                // VideosBean.
                final VideosBean item = (VideosBean) adapter.getItem(position);
                //选择正在播放的视频
                if (item == getCurrentVideo()) {
                    return;
                }
                if (isNotPlaying()) {
                    reportPlayEvent(getCurrentMedia(), "end", "", true);
                }
                // The current video is set before playVideo so that the title, media lookup and
                // bus post all use the new episode; resetPlayback then hides any stop overlay and
                // stops the previous class flow.
                MediaDataManager.getInstance().setCurrentVideo(item);
                playVideo(item);
                resetPlayback();
                //埋点
                VideoTrackHelper.reportMediaAction("115.13.5.1.3013", "选集", item.ci);
            }
        });
        // The event and status listeners added here are removed again in onDestroy.
        playerView.addEventListener(playerListener);
        playerView.setOnPlayerControlListener(new ControlClickListener() {
            @Override
            public void onPreviousClick() {
                // Without any connection the no-network dialog is shown.
                if (!NetStateMonitor.isConnected(host.getContext())) {
                    NetworkAlertDialog.create().showNoNetworkDialog(host.getContext());
                    return;
                }
                playPreviousVideo();
                //埋点
                VideoTrackHelper.reportMediaAction("115.13.3.1.3011", "上一集", "");
            }

            @Override
            public void onPauseClick() {
                //埋点
                VideoTrackHelper.reportMediaAction("115.13.3.1.3010", "暂停", "");
            }

            @Override
            public void onPlayClick() {
                //埋点
                VideoTrackHelper.reportMediaAction("115.13.3.1.3010", "播放", "");
            }

            @Override
            public void onNextClick() {
                // The same connection check as in onPreviousClick.
                if (!NetStateMonitor.isConnected(host.getContext())) {
                    NetworkAlertDialog.create().showNoNetworkDialog(host.getContext());
                    return;
                }
                playNextVideo();
                //埋点
                VideoTrackHelper.reportMediaAction("115.13.3.1.3011", "下一集", "");
            }

            @Override
            public void onClick(View v) {
            }
        });
        playerView.addStatusListener(statusListener);//记录播放历史
        // Both observers are bound to the fragment's lifecycle, so they stop receiving when the
        // fragment is destroyed.
        LiveEventBus.get(AccountEvent.SignIn.class).observe(host.getFragment(), signInObserver);
        aggregationModel.getStatusLiveData().observe(host.getFragment(), mediaObserver);
    }

    @Override
    public void onClick(View v) {
    }


    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    /**
     * The result arrives asynchronously through mediaObserver, not as a return value.
     */
    private void loadVideoByUrl(VideosBean currentVideo) {
        Logger2.debug(logTag, "loadVideoByUrl");
        aggregationModel.loadMediaStatusAt(getMediaFor(currentVideo), currentVideo, 4);
    }


    /**
     * The summary offers three actions: replay, which feeds the stored aiPlayUrls back into
     * showClassInfo to restart the class; play next; and back, which hides the container.
     * canShowSummary passes MediaDataManager.isLast() as the last argument.
     */
    private void handleClassFinish() {
        Logger2.debug(logTag, "onClassFinish");
        if (stopView != null) {
            stopView.showSummary(new AiClassSummaryViewHolder.SummaryListener() {
                @Override
                public void onReplay() {
                    if (aggregationModel != null) {
                        final MediaAggregationBean bean = aggregationModel.getAggregationBean();
                        showClassInfo(bean.aiPlayUrls);
                    }
                }

                @Override
                public void onPlayNext() {
                    playNextVideo();
                }

                @Override
                public void onBackPressed() {
                    container.setVisibility(View.INVISIBLE);
                }
            }, canShowSummary());
        }
    }

    private boolean canShowSummary() {
        return MediaDataManager.getInstance().isLast();
    }

    /**
     * Moves to the next node only when the player status is 1, the same value isPlaying checks;
     * otherwise advancing is left to handlePlayerEnd.
     */
    private void handleNodeFinish() {
        int status = playerView.getPlayerStatus();
        Logger2.debug(logTag, "onNodeFinish status = " + StatusText.toStatusName(status));
        if (classController != null && status == 1) {
            // 下个播放环节
            classController.checkNextNode();
        }
    }

    /**
     * The player is stopped first. If the flow controller reports stop nodes still pending, it
     * returns so those stops run before the next node; otherwise it moves to the next node.
     */
    private void handlePlayerEnd() {
        Logger2.debug(logTag, "onPlayerEnd2");
        playerView.stop();
        if (classController == null) {
            return;
        }
        if (classController.checkLeftStopNodes()) {
            return;
        }
        //下个播放环节
        classController.checkNextNode();
    }

    private void resetStopView() {
        if (stopView != null) {
            stopView.hideAll();
        }
    }

    /**
     * A null node stops the player and posts size false and state 6. A real node sets the tell
     * position, then loads the URL at the node's seek position, then posts the current video on
     * the bus.
     */
    private void playNode(AiClassInfo.Node node) {
        if (node == null) {
            //空节点,结束播放
            playerView.stop();
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(6));
            return;
        }
        // Runs before the first setDataSource so that PlayerManager.prepare happens before
        // anything is played.
        releaseCachePlayer();
        String url = node.getVideoUrl();
        final long position = node.getSeek();
        final long tell = node.getTell();
        Logger2.debug(logTag, "onGetNode URL = " + url + " seek = " + position + " tell = " + tell);
        playerView.setTellPos(tell);
        playerView.setDataSource(url, position, 2);
        LiveEventBus.get(VideosBean.class).post(getCurrentVideo());
    }

    private void releaseCachePlayer() {
        Logger2.debug(logTag, "releaseCachePlayer mFirstPlayed = " + firstPlayed);
        if (firstPlayed) {
            PlayerManager.getInstance().prepare();
            firstPlayed = false;
        }
    }

    /**
     * This restarts the overlay's voice instead of hiding anything; handleNetworkChange calls it
     * when Wi-Fi returns.
     */
    private void dismissStopView() {
        if (stopView != null) {
            stopView.startVoice();
        }
    }

    /**
     * Null class info ends playback through playNode(null). Otherwise the container is shown and
     * the same class info goes to both the flow controller and the stop view.
     */
    private void showClassInfo(AiClassInfo classInfo) {
        if (classInfo == null) {
            playNode(null);
            return;
        }
        container.setVisibility(View.VISIBLE);
        classController.setClassInfo(classInfo);
        stopView.setClassInfo(classInfo);
    }

    /**
     * With no connection nothing happens, not even the UI update. The UI is updated before the
     * mobile-data tip check, so the chosen episode is highlighted even when loading is held back
     * by the tip, which pauses and posts state 3 and size false.
     */
    private void playVideo(VideosBean videosBean) {
        if (!NetStateMonitor.isConnected(host.getContext())) {
            //no net
            return;
        }
        updateEpisodeUi(videosBean);
        if (PhoneNetTipUtil.shouldShowNetTip()) {
            pausePlayback();
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(3));
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            return;
        }
        loadVideoByUrl(videosBean);
    }

    private void showLeaveDialog() {
        new CustomAlertDialog.Builder(host.getContext())
                .setTitle("温馨提示")
                .setMessage("还有未练习的环节,确定要离开吗？")
                .setCancelText("离开")
                .setCallback(new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void cancel() {
                    }
                })
                .setConfirmText("取消").create().show();
    }

    /**
     * Pauses only when the status is 3; any other status is left as it is.
     */
    public void pausePlayback() {
        if (playerView.getPlayerStatus() == 3) {
            playerView.pause();
        }
    }

    /**
     * Moves MediaDataManager to the next episode, plays it and returns it; playPreviousVideo below
     * does the same in the other direction.
     */
    public VideosBean playNextVideo() {
        if (isNotPlaying()) {
            reportPlayEvent(getCurrentMedia(), "end", "", true);
        }
        VideosBean videosBean = MediaDataManager.getInstance().nextVideo();
        playVideo(videosBean);
        return videosBean;
    }


    public VideosBean playPreviousVideo() {
        if (isNotPlaying()) {
            reportPlayEvent(getCurrentMedia(), "end", "", true);
        }
        VideosBean videosBean = MediaDataManager.getInstance().prevVideo();
        playVideo(videosBean);
        return videosBean;
    }


    /**
     * Replaces the list data and then starts the episode picked by mediaId and currentCi, so both
     * setters must be called first.
     */
    public void loadEpisodeList() {
        List<VideosBean> list = MediaDataManager.getInstance().getVideoList();
        adapter.setNewData(list);
        loadCurrentVideo();
    }

    /**
     * Hides every overlay view and stops the class flow, so the old class's stops cannot fire over
     * a new episode.
     */
    private void resetPlayback() {
        if (stopView != null) {
            stopView.hideAll();
        }
        if (classController != null) {
            classController.stop();
        }
    }

    /**
     * Status 2 calls start, status 4 calls reset, and any other status does nothing.
     */
    public void resumePlayback() {
        int status = playerView.getPlayerStatus();
        Logger2.debug(logTag, "resumeVideo playerStatus " + StatusText.toStatusName(status));
        if (status == 2) {
            // 继续播放
            playerView.start();
        } else if (status == 4) {
            playerView.reset();
        }
    }

    /**
     * Returns early when MediaDataManager already reports progress, when there is no current
     * video, or when the position or duration is -1.
     */
    private void saveHistory() {
        boolean hasProgress = MediaDataManager.getInstance().hasProgress();
        if (hasProgress) {
            return;
        }
        VideosBean videosBean = getCurrentVideo();
        if (videosBean == null) {
            return;
        }
        long current = playerView.getPosition();
        long duration = playerView.getDuration();
        if (current == -1 || duration == -1) {
            return;
        }
        // progressInfo is based on the episode index and size, and percent on playback position
        // and duration.
        final String progressInfo = TimeFormatter.format(videosBean.index, videosBean.size, 2);
        final String percent = TimeFormatter.format(current, duration, 2);
        String ci = videosBean.ci;
        int source = videosBean.source;
        int size = MediaDataManager.getInstance().getVideoCount();
        AddHistoryBean addHistoryBean = new AddHistoryBean();
        addHistoryBean.mediaId = mediaId;
        // Example: when getVideoCount() returns 0, both percent and moviePercent hold
        // TimeFormatter.format(current, duration, 2); otherwise percent holds the episode-based
        // text.
        if (size == 0) {//没有集数,使用播放进度
            addHistoryBean.percent = percent;
        } else {
            addHistoryBean.percent = progressInfo;
        }
        addHistoryBean.moviePercent = percent;
        addHistoryBean.episodeNum = ci;
        addHistoryBean.seconds = current;
        addHistoryBean.source = source;
        addHistoryBean.mediaType = 4;
        aggregationModel.addHistory(addHistoryBean);
        setHistoryReported(true);
    }

    /**
     * A null event or state is ignored. Any state other than CONNECTED or CONNECTING pauses and
     * hides the overlay. Mobile data does the same only when the tip applies. Wi-Fi resumes
     * playback and restarts the voice. Other network types do nothing.
     */
    public void handleNetworkChange(NetworkStatusMonitor.NetworkStatus event, NetworkStatusMonitor.NetworkStatus old,
                                    NetworkStatusMonitor.NetworkStatus current) {
        if (event == null || event.state == null)
            return;
        if (NetworkInfo.State.CONNECTED != event.state && NetworkInfo.State.CONNECTING != event.state) {
            pausePlayback();
            resetStopView();
        } else if (event.type == ConnectivityManager.TYPE_MOBILE) {
            if (PhoneNetTipUtil.shouldShowNetTip()) {
                pausePlayback();
                resetStopView();
            }
        } else if (event.type == ConnectivityManager.TYPE_WIFI) {
            resumePlayback();
            dismissStopView();
        }
    }

    /**
     * Passes the value straight to the overlay's voice state.
     */
    public void updateStopProgress(int processValue) {
        if (stopView != null) {
            stopView.setVoiceState(processValue);
        }
    }

    /**
     * Returns true after showing the leave dialog when the status is 8, 7, 2 or 3, or when the
     * overlay is showing; otherwise it returns false and shows nothing.
     */
    public boolean checkLeaveConfirm() {
        int status = playerView.getPlayerStatus();
        if (status == 8
                || status == 7
                || status == 2
                || status == 3
                || stopView.isShowing()) {
            showLeaveDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listeners are removed first, so no player callbacks reach this controller during the rest of
     * the teardown.
     */
    public void onDestroy() {
        Logger2.debug(logTag, "onDestroy");
        playerView.removeStatusListener(statusListener);
        playerView.removeEventListener(playerListener);
        // isNotPlaying is the negation of isPlaying, so this saves history whenever media is
        // present and the status is not 1.
        if (getCurrentMedia() != null && !isPlaying() && isNotPlaying()) {
            saveHistory();
        }
        // A local copy is used so the field can be cleared after stopping.
        PostureDetector eyeCareMonitor = this.eyeCareMonitor;
        if (eyeCareMonitor != null) {
            eyeCareMonitor.stop();
            this.eyeCareMonitor = null;
        }
        classController.stop();
        if (stopView != null) {
            stopView.destroy();
        }
    }

    /**
     * The fromPlayList flag is set before the load, so mediaObserver treats the response as a
     * play-list restore. A missing episode is only logged.
     */
    private void loadCurrentVideo() {
        aggregationModel.setFromPlayList(true);
        final VideosBean videosBean = MediaDataManager.getInstance().loadVideo(mediaId, currentCi);
        if (videosBean == null) {
            Logger2.debug(logTag, "没有找对应的影片剧集");
            return;
        }
        playVideo(videosBean);
    }

    /**
     * Every item's isSelected is set by comparing ci with TextUtils.equals, which treats two nulls
     * as equal.
     */
    private void highlightEpisode(VideosBean videosBean) {
        if (videosBean == null)
            return;
        //设置播放高亮颜色
        List<VideosBean> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            VideosBean bean = list.get(i);
            if (TextUtils.equals(bean.ci, videosBean.ci)) {
                bean.isSelected = true;
            } else {
                bean.isSelected = false;
            }
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The scroll target is the bean's own index, not the position where a match was found.
        // Example: index 5 in a 3-item list updates the flags but skips the scroll and the notify.
        int index = videosBean.index;
        if (index >= 0 && index < list.size()) {
            linearLayoutManager.scrollToPositionWithOffset(videosBean.index, 0);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTitle(VideosBean videosBean) {
        if (videosBean == null)
            return;
        playerView.setVideoTitle(videosBean.getVideoTitle(true));
    }

    private void updateEpisodeUi(VideosBean videosBean) {
        if (videosBean == null)
            return;
        highlightEpisode(videosBean);
        updateTitle(videosBean);
    }

    public VideosBean getCurrentVideo() {
        return MediaDataManager.getInstance().getCurrentVideo();
    }

    public MediaBean getCurrentMedia() {
        // Returns null when there is no current video, because getMediaFor returns null for a null
        // bean.
        return getMediaFor(getCurrentVideo());
    }

    public MediaBean getMediaFor(VideosBean videosBean) {
        if (videosBean == null)
            return null;
        // Looks up the media by the episode's mediaid and ci.
        return MediaDataManager.getInstance().getMedia(videosBean.mediaid, videosBean.ci);
    }

    private boolean isNotPlaying() {
        return !isPlaying();
    }

    /**
     * Formats the player's position and duration with the same call that saveHistory uses for
     * percent.
     */
    public String getProgressText() {
        return TimeFormatter.format(playerView.getPosition(), playerView.getDuration(), 2);
    }

    public void setCurrentCi(String currentCi) {
        this.currentCi = currentCi;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setHistoryReported(boolean historyReported) {
        this.historyReported = historyReported;
    }

    public boolean isEpisodeReady(VideosBean videoBean) {
        return MediaDataManager.getInstance().isVideoValid(videoBean);
    }

    /**
     * Only status 1 counts as playing.
     */
    public boolean isPlaying() {
        return playerView.getPlayerStatus() == 1;
    }

    /**
     * A classId of 0 is treated as unset.
     */
    public boolean hasClassId() {
        return classId != 0;
    }

    public boolean isHistoryReported() {
        return historyReported;
    }

    public boolean isCacheSupported() {
        // The result is whatever the login check returns.
        return DialogHelper.checkLogin(host.getContext());
    }

    /**
     * Also gives the id to the aggregation model as its play-list id.
     */
    public void setClassId(long classId) {
        this.classId = classId;
        aggregationModel.setPlayListId(classId);
    }

    // Play event reporting does nothing in this controller
    public void reportPlayEvent(MediaBean mediaBean, String playStatus, String failReason, boolean report) {
    }
}
