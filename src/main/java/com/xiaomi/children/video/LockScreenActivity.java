/*
 * Shows a playback panel above the keyguard with the current album poster, title and episode, a
 * clock, and previous, play/pause and next buttons. Button taps go out as broadcast actions
 * through PlayerManager rather than calls on the player, and the panel refreshes when
 * PlayerManager callbacks or ChangePlaybackEvent prev/next events arrive. The clock is redrawn by
 * a runnable that reposts itself on mHandler from initView until onDestroy cancels it. The
 * mAudioTimerEnded flag, set by AudioTimeEvent, and the playlist holder decide whether a play tap
 * resumes playback or opens HomeActivity with the current media. Sliding the root layout or
 * tapping tv_enter closes the screen.
 */
package com.xiaomi.children.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.envent.ChangePlaybackEvent;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.view.SlidingFinishLayout;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.children.video.event.AudioTimeEvent;
import com.xiaomi.library.thread.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own SlidingFinishListener, so a completed slide on mSflRootContent ends the
 * activity.
 */
public class LockScreenActivity extends AppActivity implements FragmentHost, SlidingFinishLayout.SlidingFinishListener {

    private static final String TAG = "LockScreenActivity";

    @BindView(R.id.iv_bg_logo)
    NetImageView mIvBgLogo;
    @BindView(R.id.tv_system_time)
    TextView mTvSystemTime;
    @BindView(R.id.tv_system_week)
    TextView mTvSystemWeek;
    @BindView(R.id.iv_album_logo)
    NetCircleImageView mIvAlbumLogo;
    @BindView(R.id.tv_album_name)
    TextView mTvAlbumName;
    @BindView(R.id.tv_album_hotspot)
    TextView mTvAlbumHotspot;
    @BindView(R.id.iv_lock_pre)
    ImageView mIvLockPre;
    @BindView(R.id.iv_lock_pause_play)
    ImageView mIvLockPausePlay;
    @BindView(R.id.iv_lock_next)
    ImageView mIvLockNext;
    @BindView(R.id.sfl_root_content)
    SlidingFinishLayout mSflRootContent;
    /**
     * Created while the activity is constructed on the main thread, so the clock runnable runs on
     * the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Becomes true on the first AudioTimeEvent.END and nothing in this class clears it, so from
     * then on a play tap in an active status opens HomeActivity instead of resuming.
     */
    boolean mAudioTimerEnded = false;

    /**
     * Ignores null events and every action other than prev and next; for those two the track
     * changed, so the album and episode labels are read again from MediaDataManager.
     */
    private Observer<ChangePlaybackEvent> mPlaybackObserver = event -> {
        if (event == null) {
            return;
        }
        final String action = event.action;
        if ("com.xiaomi.children.video.service.prev".equals(action)
                || "com.xiaomi.children.video.service.next".equals(action)) {
            updateMediaInfo();
        }
    };

    /**
     * The ready, speed, progress, error and video-size callbacks redraw the play/pause icon from
     * the current player status; the repeat-mode, seek and buffering callbacks only log. Each log
     * line is a fixed string and carries none of the callback arguments.
     */
    private PlayerEventListener mPlayerListener = new PlayerEventListener() {

        @Override
        public void onPlayerReady(PlayerErrors errorInfo, int index) {
            Logger2.log(TAG, "onPlayerError");
            updatePlayPauseIcon();
        }

        @Override
        public void onRepeatModeChanged(int index) {
            Logger2.log(TAG, "onPlayerPrepare");
        }

        @Override
        public void onSpeedChanged(int index) {
            Logger2.log(TAG, "onPlayerPause");
            updatePlayPauseIcon();
        }

        @Override
        public void onProgressUpdate(int index, long totalDuration, long playDuration) {
            Logger2.log(TAG, "onPlayerRelease");
            updatePlayPauseIcon();
        }

        @Override
        public void onPlayerError(int index) {
            Logger2.log(TAG, "onPlayerStop");
            updatePlayPauseIcon();
        }

        @Override
        public void onSeekComplete(long position, long duration, int percent) {
            Logger2.log(TAG, "onPlayerBuffering");
        }

        @Override
        public void onVideoSizeChanged(int index) {
            Logger2.log(TAG, "onPlayerStart");
            updatePlayPauseIcon();
        }

        @Override
        public void onBufferingChanged(int index) {
            Logger2.log(TAG, "onPlayerEnd");
        }
    };

    /**
     * Fills the views once from MediaDataManager and the current time, then starts the clock loop;
     * it must run after ButterKnife.bind because every step writes into bound views.
     */
    @Override
    public void initView() {
        setTitleBarVisibility(View.GONE);
        updateMediaInfo();
        updatePlayPauseIcon();
        updateClock();
        scheduleRefresh();
    }

    @Override
    public void initListener() {
        // Removed again in onDestroy, while the two LiveEventBus observers are tied to this
        // activity's lifecycle through observe(this, ...).
        PlayerManager.getInstance().addEventListener(mPlayerListener);
        mSflRootContent.setOnSlidingFinishListener(this);
        LiveEventBus.get(AudioTimeEvent.class).observe(this, mAudioTimeObserver);
    }

    /**
     * 锁屏完成时回调的地方
     */
    @Override
    public void onSlidingFinish() {
        finish();
    }

    /**
     * True only for the PlayerManager statuses 7, 1, 2, 6 and 4; any other value, for example 3,
     * counts as inactive, and both the icon and the play/pause tap branch on this test.
     */
    private boolean isActiveStatus() {
        int mStatus = PlayerManager.getInstance().getPlayerStatus();
        return mStatus == 7
                || mStatus == 1
                || mStatus == 2
                || mStatus == 6
                || mStatus == 4;
    }

    /**
     * Only checks whether a media data holder exists; a non-null holder counts as non-empty
     * whatever it contains.
     */
    private boolean isPlaylistEmpty() {
        return MediaDataManager.getInstance().getMediaDataHolder() == null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are added before super.onCreate and setContentView so they are in place
        // before any content is attached to the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        // Binding must come before initView, which reads and writes the bound views.
        ButterKnife.bind(this);
        //播放状态变化事件
        LiveEventBus.get(ChangePlaybackEvent.class).observe(this, mPlaybackObserver);
        initView();
        initListener();
        initData();
    }


    @Override
    public void initData() {

    }

    /**
     * Reposts itself before redrawing, so the loop continues until cancelRefresh removes the
     * pending post.
     */
    private Runnable mRefreshRunnable = () -> {
        scheduleRefresh();
        updateClock();
    };

    private void scheduleRefresh() {
        // The delay is in milliseconds, so the clock text is rebuilt about 16 times a second (1000
        // / 60) while it changes once a minute.
        mHandler.postDelayed(mRefreshRunnable, 60);
    }

    private void cancelRefresh() {
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * Status 2 sets mAudioTimerEnded; every other status only logs.
     */
    private Observer<AudioTimeEvent> mAudioTimeObserver = event -> {
        Logger2.log(TAG, "mAudioTimeEventObserver " + event.status);
        if (event.status == AudioTimeEvent.END) {
            mAudioTimerEnded = true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending post ends the self-reposting loop, which would otherwise keep the
        // handler queue referencing this activity; PlayerManager is a single shared instance, so
        // the listener must also be removed or it keeps calling into this activity's views.
        cancelRefresh();
        PlayerManager.getInstance().removeEventListener(mPlayerListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Does nothing when there is no current video, so the lock screen stays open. Otherwise the
     * media id is passed as a string, and ci, playListId and index are added only when
     * getPlayPosition is non-zero; e.g. mediaId 42 with position 0 yields only intent_from,
     * mediaId and mediaType.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("intent_from", 3);
        VideosBean videoBean = MediaDataManager.getInstance().getCurrentVideo();
        if (videoBean != null) {
            long mediaId = videoBean.mediaid;
            intent.putExtra("mediaId", String.valueOf(mediaId));
            long playlistId = MediaDataManager.getInstance().getPlayPosition();
            int pageIndex = MediaDataManager.getInstance().getVideoIndex();
            int serverMediaType = MediaDataManager.getInstance().getTotalCount();
            if (playlistId != 0) {
                intent.putExtra("ci", videoBean.ci);
                intent.putExtra("playListId", playlistId);
                intent.putExtra("index", pageIndex);
            }
            intent.putExtra("mediaType", serverMediaType);
            Logger2.log(TAG, "mediaId = " + mediaId);
            Logger2.log(TAG, "serverMediaType = " + serverMediaType);
            Logger2.log(TAG, "ci = " + videoBean.ci);
            Logger2.log(TAG, "mPlaylistId = " + playlistId);
            Logger2.log(TAG, "mPageIndex = " + pageIndex);
            startActivity(intent);
            // Finishing after startActivity leaves HomeActivity in front rather than this lock
            // screen.
            finish(); //关闭自己
        }
    }

    /**
     * Shows ic_lock_play for the statuses isActiveStatus accepts and ic_lock_pause for all others;
     * onViewClicked uses the same test, so the icon and the tap action stay in step.
     */
    private void updatePlayPauseIcon() {
        if (isActiveStatus()) {
            mIvLockPausePlay.setImageResource(R.drawable.ic_lock_play);
        } else {
            mIvLockPausePlay.setImageResource(R.drawable.ic_lock_pause);
        }
    }

    private void updateClock() {
        // The pattern is split on its own '-', e.g. 14:05 on 3 March gives "14:05" for the time
        // view and "3月03日" followed by the weekday for the second view.
        String time = new SimpleDateFormat("HH:mm-M月dd日 E", Locale.CHINESE).format(new Date());
        String[] value = time.split("-");
        mTvSystemTime.setText(value[0]);
        mTvSystemWeek.setText(value[1]);
    }

    /**
     * Leaves the previous labels and images in place when either the media or the video is
     * missing; one poster URL feeds both the round album logo and the background.
     */
    private void updateMediaInfo() {
        MediaBean mediaBean = MediaDataManager.getInstance().getCurrentMedia();
        VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
        if (mediaBean == null || videosBean == null) {
            return;
        }
        mIvAlbumLogo.setImageUrl(mediaBean.getPosterurl());
        mTvAlbumName.setText(mediaBean.medianame);
        mTvAlbumHotspot.setText(videosBean.getVideoTitle(true));
        mIvBgLogo.setImageUrl(mediaBean.getPosterurl());
    }

    /**
     * For play/pause, an active status sends start when the timer has not ended and a holder
     * exists, and otherwise opens HomeActivity; any inactive status sends pause.
     */
    @OnClick({R.id.tv_enter, R.id.iv_lock_pre, R.id.iv_lock_pause_play, R.id.iv_lock_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_enter:
                finish();
                break;
            case R.id.iv_lock_next:
                PlayerManager.sendBroadcastAction(this, "com.xiaomi.children.video.service.next");
                break;
            case R.id.iv_lock_pause_play:
                if (isActiveStatus()) {
                    if (!mAudioTimerEnded && !isPlaylistEmpty()) {
                        PlayerManager.sendBroadcastAction(this, "com.xiaomi.children.video.service.start");
                    } else {
                        openHome();
                    }
                } else {
                    PlayerManager.sendBroadcastAction(this, "com.xiaomi.children.video.service.pause");
                }
                break;
            case R.id.iv_lock_pre:
                PlayerManager.sendBroadcastAction(this, "com.xiaomi.children.video.service.prev");
                break;
        }
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking another, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recents list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
