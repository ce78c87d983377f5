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

import base.media.audio.player.AudioPlayer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.MediaPresenter;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.PlayerManager2;
import com.mi.playerlib.listener.PlayerClickListener;
import com.mi.playerlib.listener.PlayerControlListener;
import com.mi.playerlib.listener.PlayerListener;
import com.mi.playerlib.status.PlayerError;
import com.mi.playerlib.status.PlayerStatusListener;
import com.mi.playerlib.status.PlayerStatusNames;
import com.lanmera.baseutil.NetworkUtils;
import com.lanmera.baseutil.activity.ActivityUtils;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.FragmentHost;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.viewholder.PanelViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.viewholder.AiClassSummaryViewHolder;
import com.xiaomi.children.ai.viewholder.AiInteractionViewHolder;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.verify.VerifyPanel;
import com.xiaomi.children.video.VideoActivity;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.util.CollectionUtil;
import com.xiaomi.children.video.util.NotWifiPrefs;
import com.xiaomi.children.video.viewholder.VideoStateViewHolder;
import com.xiaomi.commonlib.http.ApiResponse;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.utils.Logger;
import com.xiaomi.library.utils.MediaIndexUtil;
import com.xiaomi.library.utils.NetUtil;
import com.xiaomi.statistic.param.TrackEventBuilder;

/**
 * Hosts an interactive class player. The aggregation result for mediaId and ci feeds the class
 * info to AiClassController and AiInteractionViewHolder, and each node the controller selects is
 * played in playerView. Watch history goes to aggregationModel while playing and is posted as a
 * ViewedVideoBean when the view is destroyed.
 */
public class AiPlayerFragment extends AppFragment implements VideoActivity {
    private final String TAG = "AiClassFragment";

    ConstraintLayout rootLayout;
    CommPlayerView playerView;
    private VideoStateViewHolder stateViewHolder;//视频资源加载各种状态视图
    TextView markText;// 水印
    Dialog networkErrorDialog;//网络连接不可用dialog
    Dialog noWifiDialog;//非wifi dialog
    Dialog vipDialog; // vip dialog

    long mediaId;
    String ci;
    long playListId;
    int pageIndex;
    int mediaType;
    boolean historyRecorded = false;

    VideoAggregationModel aggregationModel;

    AiClassController classController;
    AiInteractionViewHolder interactionHolder;

    /**
     * Sends one history entry for the current video and class node. It returns silently when
     * either is missing or the player reports -1 for position or duration, so historyRecorded
     * turns true only after at least one entry was sent.
     */
    private void recordHistory() {
        VideosBean video = PlayerManager.getInstance().getCurrentVideo();
        AiClassInfo.Node node = classController.getCurrentNode();

        if (video == null || node == null) {
            return;
        }

        long playingPosition = playerView.getPosition();
        long duration = playerView.getDuration();
        if (playingPosition == -1 || duration == -1) {
            return;
        }

        // Both values are ratios rounded to two decimals: episode index over size, and playback
        // position over duration. For example, 30000 of 120000 is the ratio 0.25.
        String percent = MediaIndexUtil.formatPercent(video.index, video.size, 2);
        String moviePercent = MediaIndexUtil.formatPercent(playingPosition, duration, 2);

        //记录当前视频的观看历史
        AddHistoryBean historyBean = new AddHistoryBean();
        // mediaId comes from the fragment arguments, not from the video. The media type 4 matches
        // the one passed to loadMedia and used in onDestroyView.
        historyBean.mediaId = mediaId;
        historyBean.percent = percent;
        historyBean.moviePercent = moviePercent;
        historyBean.episodeNum = video.ci;
        historyBean.seconds = playingPosition;
        historyBean.source = video.source;
        historyBean.mediaType = 4;
        historyBean.nodeid = node.id;
        aggregationModel.addHistory(historyBean);
        historyRecorded = true;
    }

    /**
     * The reference is cleared only when the dialog was showing. A dismissed one keeps its
     * reference, but the show method rebuilds it because it checks isShowing.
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
     * Playback is stopped before moving on. isFinished keeps the controller from advancing past
     * the last node.
     */
    private void handlePlayerEnd() {
        Logger.info(TAG, "onPlayerEnd2");
        playerView.stopPlayback();
        if (classController == null) {
            return;
        }
        if (!classController.isFinished()) {
            classController.playNextNode();
        }
    }

    /**
     * Forwards ActivityMonitor score updates to the interaction view, if one exists.
     */
    private ActivityMonitor.Listener monitorListener = new ActivityMonitor.Listener() {
        @Override
        public void onUpdate(int value) {
            if (interactionHolder != null) {
                interactionHolder.onScoreUpdated(value);
            }
        }
    };

    /**
     * On success, a null aiPlayUrls is treated as no access: the player is hidden, the page
     * background is shown and the VIP dialog opens. Otherwise the background turns black and the
     * class starts. On error the retry state is shown, and the error code is added to the text
     * only when an exception is present.
     */
    private Observer<ApiResponse<MediaAggregationBean>> aggregationObserver = response -> {
        if (response.isSuccess()) {
            setTitleVisibility(View.GONE);
            showState(StatefulFrameLayout.State.SUCCESS);
            MediaAggregationBean bean = response.data;
            if (bean.aiPlayUrls == null) {
                playerView.setVisibility(View.INVISIBLE);
                rootLayout.setBackgroundColor(getHostContext().getResources().getColor(R.color.mainPageBg));
                showVipDialog();
            } else {
                rootLayout.setBackgroundColor(getHostContext().getResources().getColor(R.color.color_000000));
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
     * The result arrives through aggregationObserver, not as a return value.
     */
    public void playMedia(MediaBean mediaBean, VideosBean videosBean) {
        aggregationModel.loadMedia(mediaBean, videosBean, 4);
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Missing arguments leave every field at its default. A missing or non-numeric "mediaId" makes
     * Long.valueOf throw NumberFormatException.
     */
    public void parseIntent() {
        Logger.info(TAG, "parse intent");

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        String mediaId = arguments.getString("mediaId");
        String ci = arguments.getString("ci");
        long playlistId = arguments.getLong("playListId", 0);
        int pageIndex = arguments.getInt("index", 0);
        int mediaType = arguments.getInt("mediaType", 0);

        Logger.info(TAG, "mediaId = " + mediaId);
        Logger.info(TAG, "playlistId = " + playlistId);
        Logger.info(TAG, "mPageIndex = " + this.pageIndex);
        Logger.info(TAG, "mCi = " + ci);

        this.pageIndex = pageIndex;
        this.ci = ci;
        this.playListId = playlistId;
        this.mediaId = Long.valueOf(mediaId);
        this.mediaType = mediaType;
    }

    /**
     * Pauses only in status 3.
     */
    public void pausePlayerIfPlaying() {
        if (playerView.getPlayerStatus() == 3) {
            playerView.pause();
        }
    }

    /**
     * Normal back handling applies only when the player status is 1 and no interaction is under
     * way. Otherwise the exit confirmation opens and the event is consumed.
     */
    @Override
    public boolean onBackPressed2() {
        if (playerView.getPlayerStatus() == 1 && !interactionHolder.isInteracting()) {
            return super.onBackPressed2();
        }
        showExitDialog();
        return true;
    }

    /**
     * Status 2 uses start() and status 4 uses resume(). Any other status is left as it is.
     */
    public void resumeVideo() {
        int playerStatus = playerView.getPlayerStatus();
        Logger.info(TAG, "resumeVideo playerStatus " + PlayerStatusNames.nameOf(playerStatus));
        if (playerStatus == 2) {
            playerView.start();
        } else if (playerStatus == 4) {
            playerView.resume();
        }
    }

    /**
     * requestCode is not checked. Any RESULT_OK, including the return from the /vip route opened
     * with code 1000, reloads the media.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            reloadVideo();
        }
    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    /**
     * This fragment supplies no MediaPresenter.
     */
    @Override
    public MediaPresenter getMediaPresenter() {
        return null;
    }

    /**
     * The model is scoped to this fragment, so it outlives view recreation. bind passes this
     * fragment as the VideoActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aggregationModel = ViewModelProviders.of(this)
                .get(VideoAggregationModel.class)
                .bind(this);
    }

    /**
     * Releases the shared PlayerManager2 and unregisters the score listener added in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager2.getInstance().release();
        ActivityMonitor.getInstance().removeListener(monitorListener);
    }

    /**
     * A ViewedVideoBean is posted only if recordHistory sent an entry during this view's life. The
     * high-resolution poster is preferred when it is non-empty. The interaction view and
     * controller are released here because onViewCreated creates new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideosBean video = PlayerManager.getInstance().getCurrentVideo();
        MediaBean media = PlayerManager.getInstance().getMedia(video);
        //记录历史
        if (video != null
                && media != null
                && historyRecorded) {
            ViewedVideoBean videoBean = new ViewedVideoBean();
            videoBean.mediaId = String.valueOf(media.mediaid);
            videoBean.episodeNum = video.ci;
            videoBean.moviePercent = PlayerManager2.getInstance().getPlayPercent();
            videoBean.mediaName = media.medianame;
            if (!TextUtils.isEmpty(media.poster_hr_url)) {
                videoBean.postUrl = media.poster_hr_url;
            } else {
                videoBean.postUrl = media.posterurl;
            }
            videoBean.source = video.source;
            videoBean.mediatype = 4;
            videoBean.isFree = media.isFree(PlayerManager.getInstance().getFreeConfig());
            LiveEventBus.get(ViewedVideoBean.class).post(videoBean);
        }

        if (interactionHolder != null) {
            interactionHolder.release();
        }

        if (classController != null) {
            classController.release();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ai_class;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showState(StatefulFrameLayout.State.LOADING);
        // Arguments are parsed before findVideo at the end of this method, which needs mediaId and
        // ci.
        parseIntent();
        // init view
        markText = view.findViewById(R.id.tv_mark);
        playerView = view.findViewById(R.id.video_view);
        rootLayout = view.findViewById(R.id.cl_ai_player_root);


        // Created only once per fragment instance.
        if (stateViewHolder == null) {
            stateViewHolder = new VideoStateViewHolder(this);
            // 添加视频加载视图
            playerView.addView(stateViewHolder.getViewStub(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Controller, interaction view and every listener are wired before the aggregation
        // observer is registered, so a delivered result finds them ready.
        classController = new AiClassController();
        if (FragmentHost.isControllerEnabled()) {
            playerView.setControllerVisibility(View.VISIBLE);
        } else {
            playerView.setControllerVisibility(View.INVISIBLE);
        }

        interactionHolder = new AiInteractionViewHolder(this);
        interactionHolder.attachPlayer(playerView);
        interactionHolder.setController(classController);
        interactionHolder.setNextListener(new AiInteractionViewHolder.NextListener() {
            @Override
            public void onNext() {
                Logger.info(TAG, "onNext");
                if (classController != null) {
                    classController.onNextPressed();
                }
            }
        });

        classController.setClassListener(new AiClassController.ClassListener() {
            @Override
            public void onStopStart() {
                Logger.info(TAG, "onStopNodeStart");
                pausePlayerIfPlaying();
            }

            @Override
            public void onStopEnd() {
                Logger.info(TAG, "onStopNodeEnd");
                resumeVideo();
            }

            // Advances only when the player status is 1. In other statuses the end of the video
            // reaches handlePlayerEnd, which advances instead.
            @Override
            public void onNodeFinish() {
                int playerStatus = playerView.getPlayerStatus();
                Logger.info(TAG, "onNodeFinish status = " + PlayerStatusNames.nameOf(playerStatus));
                // 播放器已停止时继续播放下一段视频
                if (classController != null
                        && playerStatus == 1) {
                    classController.playNextNode();
                }
            }

            // Stop types other than voice and QA are ignored, both when shown and when hidden.
            @Override
            public void onStopShow(AiClassInfo.Stop stopNode) {
                if (stopNode == null) {
                    return;
                }
                Logger.info(TAG, "onStopNodeShow " + stopNode.type);
                if (stopNode.isVoice()) {
                    interactionHolder.showVoice(stopNode);
                } else if (stopNode.isQa()) {
                    interactionHolder.showQa(stopNode);
                }
            }

            @Override
            public void onStopHide(AiClassInfo.Stop stopNode) {
                if (stopNode == null) {
                    return;
                }
                Logger.info(TAG, "onStopNodeHide " + stopNode.type);
                if (stopNode.isVoice()) {
                    interactionHolder.hideVoice();
                } else if (stopNode.isQa()) {
                    interactionHolder.hideQa();
                }
            }
        });

        classController.setNodeListener(new AiClassController.NodeListener() {
            @Override
            public void onNodeSelected(AiClassInfo.Node videoNode) {
                playNode(videoNode);
            }

            // Progress is stopped before the summary replaces the class.
            @Override
            public void onClassFinish() {
                Logger.info(TAG, "onClassFinish");
                classController.stopProgress();
                setupSummary();
            }
        });

        classController.setPositionProvider(new AiClassController.PositionProvider() {
            @Override
            public long getPosition() {
                return playerView.getPosition();
            }

            @Override
            public long getDuration() {
                return playerView.getDuration();
            }
        });

        // History is recorded on statuses 2, 6, 4 and 3. The watermark is visible only on statuses
        // 3, 8 and 2.
        playerView.addStatusListener(new PlayerStatusListener() {
            @Override
            public void statusChanged(int preState, int curState) {
                Logger.info(TAG, "prevousStatus = " + PlayerStatusNames.nameOf(preState) + " status = " + PlayerStatusNames.nameOf(curState));
                // 纪录观看历史
                if (curState == 2) {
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

        // Controller progress runs only from onStart until pause, stop, error or release.
        // ChangeVideoStateEvent is posted only while the network is available.
        playerView.addPlayerListener(new PlayerListener() {
            @Override
            public void onPrepare(int playerType) {
                Logger.info(TAG, "onPlayerPrepare");
                if (NetworkUtils.isAvailable(getHostContext())) {
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(2));
                }
            }

            @Override
            public void onStart(int playerType) {
                Logger.info(TAG, "onPlayerStart");
                if (classController != null) {
                    classController.resumeProgress();
                }
                if (NetworkUtils.isAvailable(getHostContext())) {
                    //更改视频加载状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(5));
                }

            }

            @Override
            public void onBuffering(long loadedSize, long bitrate, int duration) {
                Logger.info(TAG, "onPlayerBuffering");
                if (NetworkUtils.isAvailable(getHostContext())) {
                    //更改视频缓冲状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(1));
                }
            }

            @Override
            public void onPause(int playerType) {
                Logger.info(TAG, "onPlayerPause");
                if (classController != null) {
                    classController.stopProgress();
                }
                if (NetworkUtils.isAvailable(getHostContext())) {
                    //更改视频暂停状态
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(5));
                }
            }

            @Override
            public void onStop(int playerType) {
                Logger.info(TAG, "onPlayerStop");
                if (classController != null) {
                    classController.stopProgress();
                }
                // Only a disconnected stop shows the network dialog.
                if (!NetworkUtils.isConnected()) {
                    showNetworkDialog();
                }
            }

            @Override
            public void onError(PlayerError error, int playerType) {
                Logger.info(TAG, "onPlayerError");
                if (classController != null) {
                    classController.stopProgress();
                }
            }

            @Override
            public void onRelease(int currentPlayerType, long playTime, long totalTime) {
                Logger.info(TAG, "onPlayerRelease");
                if (classController != null) {
                    classController.stopProgress();
                }
            }

            @Override
            public void onEnd(int playerType) {
                Logger.info(TAG, "onPlayerEnd");
                handlePlayerEnd();
            }
        });

        playerView.setOnPlayerControlListener(new PlayerControlListener() {
            @Override
            public void onSeek() {
                // 检查网络状态
                if (!NetworkUtils.isConnected()) {
                    playerView.pause();
                    showNetworkDialog();
                }
            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onPlayClick() {
                // 检查网络状态
                if (!NetworkUtils.isConnected()) {
                    playerView.pause();
                    showNetworkDialog();
                }
            }

            @Override
            public void onLockClick() {

            }

            @Override
            public void onBackClick() {
                showExitDialog();
            }
        });

        playerView.setOnPlayerClickListener(new PlayerClickListener() {
            @Override
            public void onDoubleTap() {
                // 双击暂停，再开始播放
                if (!NetworkUtils.isConnected()) {
                    return;
                }

                if (playerView.getPlayerStatus() == 3) {
                    playerView.pause();
                } else if (playerView.getPlayerStatus() == 2) {
                    playerView.start();
                }
            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onClick(View view) {

            }
        });

        // 设置加载出错重试监听处理
        setReloadListener(new StatefulFrameLayout.OnStateListener() {
            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }

            // Video and media are looked up again from mediaId and ci instead of reusing earlier
            // objects.
            @Override
            public void onRetry() {
                showState(StatefulFrameLayout.State.LOADING);
                VideosBean videosBean = PlayerManager.getInstance().findVideo(mediaId, ci);
                MediaBean mediaBean = PlayerManager.getInstance().getMedia(videosBean);
                playMedia(mediaBean, videosBean);
            }
        });

        ActivityMonitor.getInstance().addListener(monitorListener);
        aggregationModel.getMediaData().observe(this, aggregationObserver);
        // Preloading is turned off for this player.
        aggregationModel.setPreloadEnabled(false);
        VideosBean bean = PlayerManager.getInstance().findVideo(mediaId, ci);
        playMedia(PlayerManager.getInstance().getMedia(bean), bean);
        trackPageView(false, 0);
        observeSignIn();
    }

    /**
     * Only sign-in status 0 reloads. Null events and other statuses are ignored.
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
     * The VIP dialog is dismissed first because showVipDialog builds a new one only when the field
     * is null.
     */
    private void reloadVideo() {
        dismissVipDialog();
        showState(StatefulFrameLayout.State.LOADING);
        VideosBean videosBean = PlayerManager.getInstance().findVideo(mediaId, ci);
        MediaBean mediaBean = PlayerManager.getInstance().getMedia(videosBean);
        playMedia(mediaBean, videosBean);
    }

    /**
     * A null info reaches playNode(null), which returns, so nothing plays.
     */
    private void playAiInfo(AiClassInfo info) {
        if (info != null) {
            // 设置class信息到播放控制器中
            classController.setClassInfo(info);
            // 设置class信息到互动控制器中
            interactionHolder.setAiInfo(info);
        } else {
            playNode(null);
        }
    }

    private void showExitDialog() {
        CollectionUtil.showExitDialog(
                getHostContext(),
                new CustomAlertDialog.DialogClickListener() {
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
     * A dialog that is already showing is reused rather than stacked.
     */
    private void showNetworkDialog() {
        if (networkErrorDialog == null || !networkErrorDialog.isShowing()) {
            networkErrorDialog = CollectionUtil.showNetworkDialog(getHostContext());
        }
    }

    /**
     * Confirm resumes playback and cancel finishes the activity. The event is tracked only when a
     * new dialog is shown.
     */
    private void showNoWifiDialog() {
        if (noWifiDialog == null || !noWifiDialog.isShowing()) {
            noWifiDialog = CollectionUtil.showNoWifiDialog(getHostContext(),
                    new CustomAlertDialog.DialogClickListener() {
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

    /**
     * The interaction view gets the change first, and a true return ends handling here. CONNECTING
     * is treated like CONNECTED.
     */
    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState current,
                                 NetworkStatusMonitor.NetworkState previous,
                                 NetworkStatusMonitor.NetworkState original) {
        super.onNetworkChanged(current, previous, original);
        Logger.info(TAG, "onNetWorkChangeListener");
        if (interactionHolder != null && interactionHolder.onNetworkChanged(current)) {
            // interaction view handles this.
            return;
        }
        if (current != null && current.state != null) {
            // 状态为connected时，在wifi下可播放，在流量下等待用户确认后可播放
            NetworkInfo.State state = current.state;
            if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
                dismissNetworkDialog();

                int netType = current.type;
                // On mobile data, playback pauses and the prompt opens only when NotWifiPrefs asks
                // for a reminder. Otherwise playback continues untouched. Network types other than
                // mobile and Wi-Fi change nothing beyond closing the network dialog.
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    if (NotWifiPrefs.shouldRemind()) {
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
     * A null node does nothing. The tell position is set before play() so it applies to this
     * node's video, and playback starts at the node's seek offset.
     */
    private void playNode(AiClassInfo.Node videoNode) {
        if (videoNode == null) {
            return;
        }

        String videoUrl = videoNode.getVideoUrl();
        Logger.info(TAG, "onGetNode URL = " + videoUrl + " seek = " + videoNode.getSeek() + " tell = " + videoNode.getTell());
        // 设置tell位置
        playerView.setTellPos(videoNode.getTell());
        // 开始播放
        playerView.play(videoUrl, videoNode.getSeek(), 2);
    }

    /**
     * Replay feeds the cached aggregation's class info back in without a new request. Next loads
     * the following video through playMedia. Both stop all audio first. The result page view
     * carries the question count.
     */
    private void setupSummary() {
        if (interactionHolder != null) {
            interactionHolder.showSummary(new AiClassSummaryViewHolder.SummaryListener() {
                @Override
                public void onReplay() {
                    AudioPlayer.stopAll();
                    AiClassInfo classInfo = aggregationModel.getAggregation().aiPlayUrls;
                    classController.setClassInfo(classInfo);
                    interactionHolder.setAiInfo(classInfo);
                    // 重新track page view
                    trackPageView(false, 0);
                }

                @Override
                public void onNext() {
                    AudioPlayer.stopAll();
                    VideosBean videosBean = PlayerManager.getInstance().getNextVideo();
                    MediaBean mediaBean = PlayerManager.getInstance().getMedia(videosBean);
                    playMedia(mediaBean, videosBean);
                }

                @Override
                public void onBackPressed() {
                    getActivity().finish();
                }
            }, PlayerManager.getInstance().hasNextVideo());
            trackPageView(true, interactionHolder.getQuestionCount());
        }
    }

    /**
     * The dialog is built only while vipDialog is null, and every exit path (confirm when logged
     * in, back, cancel) clears the field so a later response can show it again.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = CollectionUtil.showVipDialog(getHostContext(), new CustomAlertDialog.BackPressClickListener() {
                @Override
                public void onConfirm() {
                    // When logged in, the verify panel must succeed before /vip opens. The
                    // activity finishes after the panel returns either way, if it is still alive.
                    // When logged out, /vip opens at once when connected; otherwise only the
                    // network settings dialog appears and the page stays.
                    if (Account.INSTANCE.isLogin()) {
                        if (vipDialog != null && vipDialog.isShowing()) {
                            vipDialog.dismiss();
                        }
                        vipDialog = null;

                        PanelViewHolder panel = new VerifyPanel(getHostContext());
                        panel.setResultListener(succ -> {
                            if (succ) {
                                openVip();
                            }
                            if (ActivityUtils.isAlive(getActivity())) {
                                getActivity().finish();
                            }
                        });
                        panel.show();
                    } else {
                        if (NetUtil.isConnected(activity)) {
                            openVip();
                            if (ActivityUtils.isAlive(getActivity())) {
                                getActivity().finish();
                            }
                        } else {
                            CollectionUtil.showNetworkSettingDialog(getHostContext(), null);
                        }
                    }
                }

                @Override
                public boolean onBackPressed() {
                    if (vipDialog != null && vipDialog.isShowing()) {
                        vipDialog.dismiss();
                    }
                    vipDialog = null;
                    if (ActivityUtils.isAlive(getActivity())) {
                        getActivity().finish();
                    }
                    return true;
                }

                @Override
                public void cancel() {
                    vipDialog = null;
                    if (ActivityUtils.isAlive(getActivity())) {
                        getActivity().finish();
                    }
                }
            }, null, false);
        }
    }

    private void openVip() {
        Router.getInstance().build("/vip").withContext(getHostContext()).requestCode(1000).navigate();
    }

    /**
     * Nothing is reported without a current media. hasInteracted selects the result page and adds
     * the question count as "num".
     */
    private void trackPageView(boolean hasInteracted, int count) {
        MediaBean media = PlayerManager.getInstance().getCurrentMedia();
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
