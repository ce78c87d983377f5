/*
 * Full-screen screen reached through the /vdetail route that decides which of four player
 * fragments to show in cl_content_view. parseIntent reads the media id, ci, playlist, page, type
 * and origin from the intent or from a feed URL into fields, rejecting ids that are not numbers.
 * initData then picks a fragment from mediaType and, for video, from the shared PlayerManager and
 * MediaDataManager state. Each fragment receives a Bundle from buildArguments built from those
 * fields. Blacklist LiveData observers, registered forever and removed in onDestroy, close the
 * screen when the current media becomes blocked.
 */
package com.xiaomi.children.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.businesslib.download.DownloadManager;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiDetailFragment;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.kidszone.KidsZoneInitializer;
import com.xiaomi.children.video.fragment.AudioPlayerFragment;
import com.xiaomi.children.video.fragment.LocalAudioPlayerFragment;
import com.xiaomi.children.video.fragment.VideoPlayerFragment;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;

import router.api.annotation.Route;

/**
 * The four show methods share one pattern: create, set arguments and add on first use; otherwise
 * replace the arguments and either refresh an attached fragment in place or switch back to a
 * detached one.
 */
@Route(path = "/vdetail")
public class VideoPlayerActivity extends AppActivity implements View.OnClickListener, VideoPlayerHost {

    /**
     * Trimmed and parseable as a long once parseIntent accepts it; syncCurrentMedia may later
     * overwrite it with the playing video's id.
     */
    String mediaId;
    int pageIndex;
    /**
     * Zero means no playlist, and is also the value when the intent has no playListId extra.
     */
    long playlistId;
    String ci;
    /**
     * Zero, meaning video, when the intent carries no mediaType extra.
     */
    int mediaType;
    /**
     * Defaults to 2 when the intent has no intent_from extra, and is forwarded to fragments under
     * the same key.
     */
    int intentFrom;
    /**
     * Each fragment field is created at most once per activity, or restored by findFragment in
     * onCreate, and then reused for later intents.
     */
    VideoPlayerFragment videoFragment;
    AudioPlayerFragment audioFragment;
    LocalAudioPlayerFragment localAudioFragment;
    AiDetailFragment aiDetailFragment;
    private final String tag = "VideoPlayerActivity";
    /**
     * Both observers ignore the emitted beans and re-check the current mediaId against the whole
     * list on each emission.
     */
    private Observer<ViewedVideoBeans> videoBlackListObserver = beans -> {
        Logger2.log(tag, "BlackListModel video");
        checkVideoBlackList();
    };
    private Observer<ViewedVideoBeans> audioBlackListObserver = beans -> {
        Logger2.log(tag, "BlackListModel audio");
        checkAudioBlackList();
    };

    private void showLocalAudio() {
        Bundle bundle = buildArguments();
        if (localAudioFragment == null) {
            localAudioFragment = new LocalAudioPlayerFragment();
            localAudioFragment.setArguments(bundle);
            addFragment(R.id.cl_content_view, localAudioFragment);
        } else {
            localAudioFragment.setArguments(bundle);
            // Setting arguments alone would not reach an attached fragment, so onNewArguments and
            // initData make it reload from the new bundle.
            if (localAudioFragment.isAdded()) {
                localAudioFragment.onNewArguments();
                localAudioFragment.initData();
            } else {
                switchFragment(localAudioFragment, null);
            }
        }
    }

    private void showVideo() {
        Logger2.log(tag, "changeVideo");
        // Cleared here and set in showVideoAsAudio before the fragment is shown.
        PlayerManager.getInstance().setVideoToAudio(false);
        Bundle bundle = buildArguments();
        if (videoFragment == null) {
            videoFragment = new VideoPlayerFragment();
            videoFragment.setArguments(bundle);
            addFragment(R.id.cl_content_view, videoFragment);
        } else {
            videoFragment.setArguments(bundle);
            if (videoFragment.isAdded()) {
                videoFragment.onNewIntent();
            } else {
                switchFragment(videoFragment, null);
            }
        }

    }

    /**
     * Examples: null or empty toasts and returns false; " 42 " trims to "42" and passes; "abc", or
     * a value beyond the long range, throws on parsing and so toasts and returns false.
     */
    private boolean isValidMediaId(String id) {
        boolean valid = false;
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast("MediaId无效");
            return valid;
        }
        try {
            // Parsed only as a check; the result is discarded and parseIntent trims the id again
            // when storing it.
            Long.valueOf(id.trim());
            valid = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("MediaId无效");
        }
        return valid;
    }

    private void showVideoAsAudio() {
        Logger2.log(tag, "changeVideoToAudio");
        // Uses the same audioFragment as showAudio; the only difference is this flag, which marks
        // the audio screen as playing a video's sound.
        PlayerManager.getInstance().setVideoToAudio(true);
        Bundle bundle = buildArguments();
        if (audioFragment == null) {
            audioFragment = new AudioPlayerFragment();
            audioFragment.setArguments(bundle);
            addFragment(R.id.cl_content_view, audioFragment);
        } else {
            audioFragment.setArguments(bundle);
            if (audioFragment.isAdded()) {
                audioFragment.initArguments();
                audioFragment.initData();
            } else {
                switchFragment(audioFragment, null);
            }
        }
    }

    public boolean hasPlaylistId() {
        return this.playlistId != 0;
    }

    public long getPlaylistId() {
        return this.playlistId;
    }

    /**
     * A snapshot of the fields at call time, so parseIntent or syncCurrentMedia has to update them
     * first; the keys are the ones the fragments receive.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("mediaId", mediaId);
        bundle.putString("ci", ci);
        bundle.putLong("playListId", playlistId);
        bundle.putInt("index", pageIndex);
        bundle.putInt("mediaType", mediaType);
        bundle.putInt("intent_from", intentFrom);
        return bundle;
    }

    @Override
    public void switchToAudio() {
        // Arguments are rebuilt from the current fields, so a preceding syncCurrentMedia call
        // decides which media the audio screen gets.
        showVideoAsAudio();
    }

    @Override
    public void switchToVideo() {
        showVideo();
    }

    /**
     * Each fragment is notified only in its matching player state: video when idle, audio when
     * paused or playing, AI detail when completed.
     */
    public void empty() {
        if (PlayerManager.getInstance().isIdle()) {
            if (videoFragment != null) {
                videoFragment.showState(StatefulFrameLayout.State.EMPTY);
            }
        }
        if (PlayerManager.getInstance().isPaused() || PlayerManager.getInstance().isPlaying()) {
            if (audioFragment != null) {
                audioFragment.showState(StatefulFrameLayout.State.EMPTY);
            }
        }
        if (PlayerManager.getInstance().isCompleted()) {
            if (aiDetailFragment != null) {
                aiDetailFragment.showState(StatefulFrameLayout.State.EMPTY);
            }
        }
    }

    protected boolean useCustomBackground() {
        return false;
    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.log(tag, "onNewIntent");
        // Parsing runs first so that initData sees the new intent's fields.
        parseIntent(intent);
        initViews();
        initObservers();
        initData();
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Values are collected in locals so that a rejected id leaves the current fields
        // untouched.
        String mediaId = null;
        String ci = null;
        int pageIndex = 0;
        long playlistId = 0;
        //api mode
        if (!TextUtils.isEmpty(mFeedUrl)) {
            Logger2.log(tag, "parse mApi");
            // For this AI details feed, the id comes from the mediaId extra and ci, page and
            // playlist are reset.
            if (mFeedUrl.startsWith("intent:#Intent;action=mitv.intent.action.MITV_AI_DETAILS")) {
                ci = null;
                pageIndex = 0;
                playlistId = 0;
                mediaId = intent.getStringExtra("mediaId");

            } else {
                // Only the id query parameter is used, so a URL ending in ?id=42 yields "42" while
                // ci, page and playlist keep their defaults.
                Uri uri = Uri.parse(mFeedUrl);
                mediaId = uri.getQueryParameter("id");
            }
        } else {
            Logger2.log(tag, "parse intent");
            mediaId = intent.getStringExtra("mediaId");
            ci = intent.getStringExtra("ci");
            playlistId = intent.getLongExtra("playListId", 0);
            pageIndex = intent.getIntExtra("index", 0);
        }

        // Read in both modes, so a feed URL launch still takes mediaType and intent_from from the
        // extras.
        int from = intent.getIntExtra("intent_from", 2);
        int mediaType = intent.getIntExtra("mediaType", 0);

        if (!isValidMediaId(mediaId)) {
            // finish also stops the player when the ref is kids_zone; the stored fields keep their
            // previous values.
            finish();
            return;
        }

        this.mediaId = mediaId.trim();
        this.mediaType = mediaType;
        this.ci = ci;
        this.pageIndex = pageIndex;
        this.playlistId = playlistId;
        this.intentFrom = from;

        Logger2.log(tag, "mMediaId " + this.mediaId);
        Logger2.log(tag, "mCi " + this.ci);
        Logger2.log(tag, "mPageIndex " + this.pageIndex);
        Logger2.log(tag, "mPlaylistId " + this.playlistId);
        Logger2.log(tag, "mMediaType " + this.mediaType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setTitleBarVisibility(View.GONE);
        setState(StatefulFrameLayout.State.SUCCESS);
        // Launches whose source is kids_zone also run the kids zone initializer and close its
        // transition screen.
        if (!TextUtils.isEmpty(source) && source.equals("kids_zone")) {
            KidsZoneInitializer.init(this);
            KidsZoneInitializer.closeTransitionActivity();
        }
        initViews();
        initObservers();
        // After recreation the restored fragment is kept, with the arguments it was saved with;
        // only a page without one shows its media here.
        videoFragment = findFragment(VideoPlayerFragment.class);
        audioFragment = findFragment(AudioPlayerFragment.class);
        localAudioFragment = findFragment(LocalAudioPlayerFragment.class);
        aiDetailFragment = findFragment(AiDetailFragment.class);
        if (getSupportFragmentManager().findFragmentById(R.id.cl_content_view) == null) {
            initData();
        }
    }

    @Override
    public void finish() {
        // Only when the ref is kids_zone does leaving stop a paused or playing player; this also
        // covers finishes from an invalid id or a blacklist hit.
        if(!TextUtils.isEmpty(RefStore.getRef()) && RefStore.getRef().equals("kids_zone")) {
            stopPlayerIfPlaying();
        }
        super.finish();
    }

    public void initObservers() {
        // observeForever observers are not tied to the lifecycle, so they stay registered until
        // onDestroy removes them.
        BlackListModel.getInstance().getVideoBlackList().observeForever(videoBlackListObserver);
        BlackListModel.getInstance().getAudioBlackList().observeForever(audioBlackListObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.log(tag, "onResume");
    }

    @Override
    public void initData() {
        PlayerManager playerManager = PlayerManager.getInstance();
        MediaDataManager mediaDataManager = MediaDataManager.getInstance();
        // mediaType 0: video, 4: AI detail, 3: audio, 1000: local audio
        if (mediaType == 0) {
            // A video request with nothing playing always opens the video screen.
            if (playerManager.isPlaying()) {
                //if has playlistId,use mediaDataManager  position
                if (hasPlaylistId()) {
                    //if current playing video is not this video,change to video
                    if (getPlaylistId() != mediaDataManager.getPlayPosition()) {
                        showVideo();
                    } else {
                        showVideoAsAudio();
                    }
                } else {
                    // Playback with recorded progress always opens video in this branch.
                    if (mediaDataManager.hasProgress()) {
                        showVideo();
                        return;
                    } else {
                        VideosBean currentVideo = mediaDataManager.getCurrentVideo();
                        // A null current video, or one with the same id, falls through to the
                        // audio screen; only a different id opens video.
                        if (currentVideo != null && currentVideo.mediaid != Long.valueOf(mediaId)) {
                            //if the playing media is not the current media, play video
                            showVideo();
                        } else {
                            showVideoAsAudio();
                        }
                    }
                }
            } else {
                showVideo();
            }
        } else if (mediaType == 4) {
            showAiDetail();
        } else if (mediaType == 3) {
            showAudio();
        } else if (mediaType == 1000) {
            // Any other mediaType, such as 2, shows no fragment.
            showLocalAudio();
        }
    }

    private void showAiDetail() {
        Bundle bundle = buildArguments();

        if (aiDetailFragment == null) {
            aiDetailFragment = new AiDetailFragment();
            aiDetailFragment.setArguments(bundle);
            addFragment(R.id.cl_content_view, aiDetailFragment);
        } else {
            aiDetailFragment.setArguments(bundle);
            if (aiDetailFragment.isAdded()) {
                // AI detail reloads through handleNewIntent instead of the initData calls used by
                // the audio fragments.
                aiDetailFragment.handleNewIntent();
            } else {
                switchFragment(aiDetailFragment, null);
            }
        }
    }

    private void showAudio() {
        Logger2.log(tag, "changeAudio");
        Bundle bundle = buildArguments();
        if (audioFragment == null) {
            audioFragment = new AudioPlayerFragment();
            audioFragment.setArguments(bundle);
            addFragment(R.id.cl_content_view, audioFragment);
        } else {
            audioFragment.setArguments(bundle);
            if (audioFragment.isAdded()) {
                audioFragment.initArguments();
                audioFragment.initData();
            } else {
                switchFragment(audioFragment, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.log(tag, "onDestroy");
        // Without these removals the forever observers would keep referencing this activity and
        // re-run the blacklist checks after it is destroyed.
        BlackListModel.getInstance().getVideoBlackList().removeObserver(videoBlackListObserver);
        BlackListModel.getInstance().getAudioBlackList().removeObserver(audioBlackListObserver);
        // The player is reset and media data cleared only when idle or completed; a paused or
        // playing session is left as it is.
        if (PlayerManager.getInstance().isIdle() || PlayerManager.getInstance().isCompleted()) {
            PlayerManager.getInstance().prepare();
            MediaDataManager.getInstance().clear();
        }
        DownloadManager.clearListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.log(tag, "onPause");
    }

    @Override
    public void syncCurrentMedia() {
        // Only with a playlist are mediaId and ci replaced; for example, if the playlist moved to
        // video 42, later arguments carry "42" and its ci.
        VideosBean currentVideo = MediaDataManager.getInstance().getCurrentVideo();
        if (currentVideo != null && hasPlaylistId()) {
            mediaId = String.valueOf(currentVideo.mediaid);
            ci = currentVideo.ci;
        }
    }

    private void checkAudioBlackList() {
        boolean inBlackList = BlackListModel.getInstance().isInAudioBlackList(String.valueOf(mediaId));
        boolean hasProgress = MediaDataManager.getInstance().hasProgress();
        // Blacklisted media that has recorded progress keeps playing; only media without progress
        // stops the player, shows the tip and closes the screen.
        if (inBlackList && !hasProgress) {
            stopPlayerIfPlaying();
            ToastUtils.showToast(AppConfig.getApplication().getString(R.string.black_list_tip));
            finish();
        }
    }

    private void checkVideoBlackList() {
        boolean inBlackList = BlackListModel.getInstance().isInVideoBlackList(String.valueOf(mediaId));
        boolean hasProgress = MediaDataManager.getInstance().hasProgress();
        if (inBlackList && !hasProgress) {
            stopPlayerIfPlaying();
            ToastUtils.showToast(AppConfig.getApplication().getString(R.string.black_list_tip));
            finish();
        }
    }

    @Override
    public void stopPlayerIfPlaying() {
        // An idle or completed player is left alone; stopPlayerService runs only when paused or
        // playing.
        if (PlayerManager.getInstance().isPaused() || PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stopPlayerService(this);
        }
    }
}
