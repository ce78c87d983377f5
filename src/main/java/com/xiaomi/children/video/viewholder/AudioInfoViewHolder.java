/*
 * Binds one audio episode to a list row and drives that row's download control. bindData fills in
 * the number, title, VIP badge, duration and the selected or playing look. It picks the download
 * icon by whether the episode's ci is already in the video controller's list. Clicks on the
 * download or progress areas pass a throttle and network checks, then start a download through
 * DownloadModel or cancel one through DownloadManager. One DownloadManager listener, added in the
 * constructor, receives progress, success and failure for every task, and redraws this row only
 * when the task matches the bound videoBean by mediaid and ci.
 */
package com.xiaomi.children.video.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.allen.library.SuperButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.util.FormatterUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.database.MediaFileUtil;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.download.DownloadManager;
import com.xiaomi.businesslib.view.CircleProgressBar;
import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.fragment.VideoPlayerHost;
import com.xiaomi.children.video.model.DownloadModel;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.typeface.TypefaceCache;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class AudioInfoViewHolder<D extends VideosBean> extends BindDataViewHolder<VideosBean>
        implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this holder and decides how all selected
     * rows are drawn on their next bindData.
     */
    private static boolean editMode;
    TextView tvAudioNumber;
    TextView tvAudioTitle;
    ImageView ivVipLogo;
    LottieAnimationViewOpt playingAnimation;
    SuperButton sbLastPosition;
    TextView tvAudioTime;
    ImageView ivDownloadStatus;
    CircleProgressBar downloadProgressView;
    /**
     * Set by bindData and null until the first bind. While it is null, the download actions return
     * early and isSameVideo returns false. It is replaced when the row is recycled for another
     * episode.
     */
    VideosBean videoBean;
    FrameLayout flProgress;
    private View flDownloadStatus;

    private boolean downloadVisible;
    private boolean showDuration;
    private int playType;
    private boolean vipLocked;

    private String tag = "MediaInfoViewHolder2";
    /**
     * These are row display states for updateDownloadUi, not the status codes that
     * DownloadManager.getTaskStatus returns.
     */
    private final int statusNone = 0;
    private final int statusDownloading = 1;
    private final int statusDownloaded = 2;

    /**
     * Reused buffer and Formatter for FormatterUtils.getStringForTime, so a bind doesn't allocate
     * new ones. The Formatter writes into timeBuilder using the device's default locale.
     */
    StringBuilder timeBuilder = new StringBuilder();
    Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    /**
     * One listener per holder, added to DownloadManager in the constructor. DownloadManager
     * reports every task to it, so each callback first drops null or invalid tasks and then
     * filters with isSameVideo before touching this row's views.
     */
    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onSuccess(@Nullable DownloadManager.DownloadTask task) {
            Logger2.info(tag, "success ");
            if (task == null || task.isInvalid()) {
                return;
            }
            List<VideosBean> list = getVideoList();
            // The finished video is appended to the controller's list unless an entry with the
            // same ci is already there. bindData and onClick treat membership in that list as
            // downloaded, so this append keeps the finished icon after the row is rebound.
            if (list != null && !isInPlayList(task.video)) {
                list.add(task.video);
            }

            if (isSameVideo(task)) {
                updateDownloadUi(statusDownloaded, 0);
            }

        }

        @Override
        public void onProgress(@Nullable DownloadManager.DownloadTask task, float progress) {
            if (task == null || task.isInvalid()) {
                return;
            }

            if (isSameVideo(task)) {
                // The float progress is truncated before it reaches the CircleProgressBar, e.g.
                // 42.9 becomes 42.
                updateDownloadUi(statusDownloading, (int) progress);
            }
        }

        @Override
        public void onFail(@Nullable DownloadManager.DownloadTask task, int code, String msg) {
            if (task == null || task.isInvalid()) {
                return;
            }
            if (isSameVideo(task)) {
                Logger2.info(tag, "fail ");
                // Failure code 1005 leaves the row in the progress state at 0 instead of resetting
                // it. Any other code brings the download icon back.
                if (code == 1005) {
                    updateDownloadUi(statusDownloading, 0);
                } else {
                    updateDownloadUi(statusNone, 0);
                }
            }
        }
    };

    /**
     * Maps one of the three row states to views. The none and downloaded states show the icon
     * frame with different drawables and hide the progress frame with INVISIBLE, so its layout
     * space stays. The downloading state swaps the two frames and sets the circular progress. Any
     * other status value changes nothing.
     */
    private void updateDownloadUi(int status, int progress) {
        if (status == statusNone) {
            ivDownloadStatus.setVisibility(View.VISIBLE);
            flDownloadStatus.setVisibility(View.VISIBLE);
            flProgress.setVisibility(View.INVISIBLE);
            ivDownloadStatus.setImageResource(R.drawable.ic_download);
        } else if (status == statusDownloaded) {
            ivDownloadStatus.setVisibility(View.VISIBLE);
            flDownloadStatus.setVisibility(View.VISIBLE);
            flProgress.setVisibility(View.INVISIBLE);
            ivDownloadStatus.setImageResource(R.drawable.ic_download_finished);
        } else if (status == statusDownloading) {
            ivDownloadStatus.setVisibility(View.INVISIBLE);
            flDownloadStatus.setVisibility(View.INVISIBLE);
            flProgress.setVisibility(View.VISIBLE);
            downloadProgressView.setVisibility(View.VISIBLE);
            downloadProgressView.setProgress(progress);
        }

    }

    MediaDataHolder playerHolder;
    DownloadModel downloadModel;
    VideoPlayerHost fragment;

    public AudioInfoViewHolder(View itemView, VideoPlayerHost playerController) {
        super(itemView);
        this.fragment = playerController;
        this.playerHolder = playerController.getPlayer();
        // DownloadModel is obtained with the host fragment as scope, so rows hosted by the same
        // fragment share one instance.
        this.downloadModel = ViewModelProviders.of(fragment.getFragment()).get(DownloadModel.class);
        DownloadManager.addListener(downloadListener);
    }

    private void startDownload() {
        if (playerHolder == null || videoBean == null) {
            return;
        }
        MediaBean mediaBean = playerHolder.getFirstMedia();
        int requestType = 3;
        LiveData<Resource<MediaAggregationBean>> liveData = downloadModel.loadMediaStatus(mediaBean, videoBean, requestType);
        if (liveData != null) {
            // Captures the episode at request time, because the row may be rebound before the
            // LiveData emits. onMediaStatusChanged uses this capture for the DownloadManager task
            // and redraws only if the row still shows it.
            final VideosBean requested = videoBean;
            // The fragment is the lifecycle owner, so emissions stop when it is destroyed. Each
            // call to startDownload adds another observer.
            liveData.observe(fragment.getFragment(), apiResponse -> onMediaStatusChanged(apiResponse, requested));
        }
        // The tracking report is sent with the episode's ci even when loadMediaStatus returned
        // null.
        VideoTrackHelper.reportPlayerMediaAction("下载", "下载", videoBean.ci, -1, 0, playerHolder);
    }

    /**
     * 获取下载状态
     */
    private int getDownloadStatus(VideosBean videosBean) {
        return DownloadManager.getTaskStatus(videosBean);
    }

    private List<VideosBean> getVideoList() {
        return fragment.getVideoController().getVideos();
    }

    private void onMediaStatusChanged(@Nullable Resource<MediaAggregationBean> apiResponse, VideosBean requested) {
        // Reference comparison that is true only while this holder is still bound to the same
        // VideosBean object the request was made for.
        boolean sameRow = requested == videoBean;
        // Loading puts a pending task and shows progress at 0. Success with a non-empty
        // audioPlayUrls adds the real task. Success without URLs, or an error, removes the task
        // and resets the row, and only the success case also posts ChangeVideoStateEvent 6.
        if (apiResponse.isSuccess()) {
            MediaBean mediaBean = playerHolder.getFirstMedia();
            MediaAggregationBean data = apiResponse.data;
            if (data == null || TextUtils.isEmpty(data.audioPlayUrls)) {
                DownloadManager.removeTask(mediaBean, requested);
                if (sameRow) {
                    updateDownloadUi(statusNone, 0);
                }
                LiveEventBus.get(ChangeVideoStateEvent.class)
                        .post(new ChangeVideoStateEvent(6));
                return;
            }
            // The row is not redrawn here; later onProgress and onSuccess callbacks from
            // DownloadManager update it.
            DownloadManager.addTask(mediaBean, requested, data.audioPlayUrls);
        } else if (apiResponse.isError()) {
            MediaBean mediaBean = playerHolder.getFirstMedia();
            DownloadManager.removeTask(mediaBean, requested);
            if (sameRow) {
                updateDownloadUi(statusNone, 0);
            }
        } else if (apiResponse.isLoading()) {
            MediaBean mediaBean = playerHolder.getFirstMedia();
            DownloadManager.putPendingTask(mediaBean, requested);
            if (sameRow) {
                updateDownloadUi(statusDownloading, 0);
            }
        }
    }

    public static boolean isEditMode() {
        return editMode;
    }

    private boolean isSameVideo(DownloadManager.DownloadTask task) {
        // Both mediaid and ci must match, and a row not bound yet matches no task. Expects a
        // non-null ci on the task's video.
        if (videoBean == null) {
            return false;
        }
        boolean videoIdSame = task.video.mediaid == videoBean.mediaid;
        boolean ciSame = task.video.ci.equals(videoBean.ci);
        return videoIdSame && ciSame;
    }

    /**
     * Called without an instance. The new value shows on rows only as they are rebound.
     */
    public static void setEditMode(boolean inEditMode) {
        editMode = inEditMode;
    }

    private void cancelDownload() {
        if (videoBean == null) {
            return;
        }
        // The file at file_path is deleted before the task is cancelled. The row then returns to
        // the download icon whatever its state was.
        MediaFileUtil.deleteFileAt(videoBean.file_path);
        DownloadManager.cancelTask(videoBean);
        updateDownloadUi(statusNone, 0);
        VideoTrackHelper.reportPlayerMediaAction("取消下载", "取消下载", videoBean.ci, -1, 0, playerHolder);
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        tvAudioNumber = (TextView) getView(R.id.tv_audio_number);
        tvAudioTitle = (TextView) getView(R.id.tv_audio_title);
        ivVipLogo = (ImageView) getView(R.id.iv_vip_logo);
        playingAnimation = (LottieAnimationViewOpt) getView(R.id.lottie_ani_playing);
        sbLastPosition = (SuperButton) getView(R.id.sb_last_position);
        tvAudioTime = (TextView) getView(R.id.tv_audio_time);
        ivDownloadStatus = (ImageView) getView(R.id.iv_download_status);
        flDownloadStatus = getView(R.id.fl_download_status);
        downloadProgressView = (CircleProgressBar) getView(R.id.iv_progress_view);
        flProgress = (FrameLayout) getView(R.id.fl_progress);

        // Both areas share one handler, which branches on the clicked view's id.
        flDownloadStatus.setOnClickListener(this::onClick);
        flProgress.setOnClickListener(this::onClick);
    }

    @Override
    public void bindData(VideosBean data) {
        this.videoBean = data;

        // localCi is shown plus one with at least two digits, e.g. localCi 4 gives "05", while
        // localCi 99 gives "100".
        tvAudioNumber.setText(String.format("%02d", data.localCi + 1));

        tvAudioTitle.setText(data.getVideoTitle(true));
        ivVipLogo.setVisibility(data.isFree() ? View.GONE : View.VISIBLE);
        if (showDuration && data.duration > 0) {
            // The duration is scaled by 1000 for the formatter. A duration of zero or less, or
            // showDuration off, hides the time but keeps its space.
            tvAudioTime.setText(FormatterUtils.getStringForTime(timeBuilder, timeFormatter, data.duration * 1000));
            tvAudioTime.setVisibility(View.VISIBLE);
        } else {
            tvAudioTime.setVisibility(View.INVISIBLE);
        }
        if (!downloadVisible) {
            flDownloadStatus.setVisibility(View.INVISIBLE);
            flProgress.setVisibility(View.INVISIBLE);
        } else {
            flDownloadStatus.setVisibility(View.VISIBLE);
            flProgress.setVisibility(View.VISIBLE);
            // Downloaded is decided by the controller's list, not by DownloadManager. So an
            // episode with a running task is drawn with the plain download icon on rebind until
            // the next onProgress callback redraws it.
            if (isInPlayList(data)) {
                updateDownloadUi(statusDownloaded, 0);
            } else {
                updateDownloadUi(statusNone, 0);
            }
        }

        // In edit mode a selected row is drawn like an unselected one. Otherwise it gets the
        // highlight color, the bold font and the playing animation in place of its number. Every
        // branch sets title color, time color, typeface, animation and number visibility, so a
        // recycled row keeps nothing from its previous episode.
        if (data.isSelected) {
            if (isEditMode()) {
                playingAnimation.setVisibility(View.INVISIBLE);
                tvAudioNumber.setVisibility(View.VISIBLE);
                tvAudioTitle.setTypeface(TypefaceCache.loadAsset(context.getAssets(),
                        context.getString(R.string.fonts_default)));
                tvAudioTitle.setTextColor(context.getResources().getColor(R.color.color_1A385B));
                tvAudioTime.setTextColor(context.getResources().getColor(R.color.color_1A385B));
            } else {
                tvAudioTitle.setTextColor(context.getResources().getColor(R.color.color_FF6767));
                tvAudioTime.setTextColor(context.getResources().getColor(R.color.color_FF6767));
                tvAudioTitle.setTypeface(TypefaceCache.loadAsset(context.getAssets(),
                        context.getString(R.string.fonts_bold)));
                playingAnimation.setVisibility(View.VISIBLE);
                tvAudioNumber.setVisibility(View.INVISIBLE);
            }
        } else {
            tvAudioTitle.setTextColor(context.getResources().getColor(R.color.color_1A385B));
            tvAudioTitle.setTypeface(TypefaceCache.loadAsset(context.getAssets(),
                    context.getString(R.string.fonts_default)));
            playingAnimation.setVisibility(View.INVISIBLE);
            tvAudioNumber.setVisibility(View.VISIBLE);
            tvAudioTime.setTextColor(context.getResources().getColor(R.color.color_1A385B));
        }
    }


    /**
     * Matches by ci alone, calling equals on each list entry's ci in a linear scan. A null or
     * empty list means not present.
     */
    public boolean isInPlayList(VideosBean videosBean) {
        List<VideosBean> videoList = getVideoList();
        if (videoList == null || videoList.size() == 0) {
            return false;
        }

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).ci.equals(videosBean.ci)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: fast-click throttle, then no network (which shows the
        // no-network dialog), then the controller's no-Wi-Fi tip. Any of them ends the click
        // without touching downloads.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (!CrashInitializer.isNetworkAvailable()) {
            NetworkAlertDialog.create().showNoNetworkDialog(context);
            return;
        }
        if (PhoneNetTipUtil.shouldShowNetTip()) {
            fragment.getVideoController().showNoWifiDialog();
            return;
        }

        // The status is read once from DownloadManager before branching. Only -1 and 2 lead to an
        // action; other values do nothing.
        int downloadStatus = getDownloadStatus(videoBean);
        Logger2.debug(tag, "downloadStatus = " + downloadStatus);

        switch (v.getId()) {
            case R.id.fl_download_status:
                // An episode already in the controller's list only gets its finished icon redrawn;
                // nothing is started or cancelled.
                if (isInPlayList(videoBean)) {
                    updateDownloadUi(statusDownloaded, 0);
                    return;
                }
                Logger2.debug(tag, "downloadStatus = " + downloadStatus);
                switch (downloadStatus) {
                    case -1:
                        startDownload();
                        break;
                    case 2:
                        cancelDownload();
                        break;
                }
                break;
            case R.id.fl_progress:
                // The progress area can only cancel, and only when the status is 2.
                if (downloadStatus == 2) {
                    cancelDownload();
                }
                break;
        }
    }

    /**
     * downloadVisible, like showDuration, is read only in bindData, so a change shows on the next
     * bind of the row.
     */
    public void setDownloadVisible(boolean visible) {
        this.downloadVisible = visible;
    }

    public void setShowDuration(boolean show) {
        this.showDuration = show;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setVipLocked(boolean vipLocked) {
        this.vipLocked = vipLocked;
    }
}
