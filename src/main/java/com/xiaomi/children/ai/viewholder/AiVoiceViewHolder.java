/*
 * Runs one voice-reading step of a lesson. It inflates a layout lazily through a ViewStub, plays
 * the stop's prompt audio and then starts speech evaluation against the target text. It shows the
 * scored result with stars and a spoken tip, and counts down 4 seconds before reporting that the
 * stop is finished. A single int state (listening, loading, result, error or speaking) is set only
 * by switchState and controls which buttons are enabled and shown; speech callbacks, clicks,
 * network changes and foreground changes all move through it. The setters must supply the stop,
 * class info, player and speech manager before the stub is shown, because the show callback reads
 * them at once. Results are kept per stop so the caller can total the stars.
 */
package com.xiaomi.children.ai.viewholder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.mi.playerlib.EXOAudioPlayer;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.ThreadUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.permission.PermissionHelper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiClassModel;
import com.xiaomi.children.ai.AiPlayerEventAdapter;
import com.xiaomi.children.ai.bean.AiVoiceResult;
import com.xiaomi.children.ai.view.AiTextView;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.speech.bean.ExaminationResult;
import com.xiaomi.statistic.param.TrackEventBuilder;

import speech.SpeechError;
import speech.SpeechListener;
import speech.manager.SpeechManager;
import speech.uploader.ScoreFiles;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements FragmentHost, but initView, initData and initListener are called from the stub's show
 * callback rather than by a fragment lifecycle.
 */
public class AiVoiceViewHolder implements FragmentHost {
    private final String logTag = "AiVoiceViewHolder";
    /**
     * Supplies the context, fragment and activity for dialogs, permission requests, the ViewModel
     * and LiveData observation.
     */
    PlayerHost host;
    /**
     * Invoked by finishCurrentStop, which is reached both from the next button and from the
     * countdown task.
     */
    AiClassViewHolder.StopFinishCallback nextListener;
    @BindView(R.id.cl_voice_root)
    ConstraintLayout mClVoiceRoot;
    @BindView(R.id.iv_voice_bg)
    NetImageView mIvVoiceBg;
    @BindView(R.id.fl_ai_progress)
    FrameLayout mFlAiProgress;
    @BindView(R.id.cl_ai_word)
    ConstraintLayout mClAiWord;
    @BindView(R.id.tv_ai_word)
    TextView mTvAiWord;
    @BindView(R.id.iv_start_voice)
    ImageView mIvStartVoice;
    @BindView(R.id.lottie_voice_loading)
    LottieAnimationViewOpt mLottieVoiceLoading;
    @BindView(R.id.lottie_next_progress)
    LottieAnimationView mLottieNextProgress;
    @BindView(R.id.lottie_class_score)
    LottieAnimationView mLottieClassScore;
    @BindView(R.id.cl_class_score)
    ConstraintLayout mClClassScore;
    @BindView(R.id.tv_read_again)
    AiTextView mTvReadAgain;
    @BindView(R.id.iv_ai_repeat)
    ImageView mIvAiRepeat;
    @BindView(R.id.tv_tip)
    AiTextView mTvTip;
    @BindView(R.id.iv_ai_next)
    ImageView mIvAiNext;
    @BindView(R.id.lottie_voice)
    LottieAnimationViewOpt mLottieVoice;
    @BindView(R.id.lottie_voice_listening)
    LottieAnimationViewOpt mLottieVoiceListening;
    /**
     * Created in the constructor and returned by getViewStub so the caller can place it in its own
     * layout; inflation waits until setStubVisible(View.VISIBLE).
     */
    private ViewStub voiceViewStub;
    private StubViewController stubHelper;
    private View rootView;
    private Context context;
    /**
     * Must be set before the stub is shown; initView returns early without it, and most other
     * methods do nothing when it is null.
     */
    private AiClassInfo.Stop currentStop;
    private AiClassModel classModel;
    private AiClassInfo classInfo;
    private AiClassInfo.Node currentNode;
    /**
     * Results keyed by node id, so a second attempt at the same stop replaces the first; created
     * by saveScore, so it stays null until the first result.
     */
    private HashMap<String, AiVoiceResult.Score> scores;
    EXOAudioPlayer player;
    /**
     * Speech evaluation engine; each call made on it here is guarded by a null check.
     */
    SpeechManager voiceListener;

    /**
     * Screen states held in currentState; switchState maps each value to which controls are
     * visible or enabled.
     */
    private final int STATE_LISTENING = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_RESULT = 2;
    private final int STATE_ERROR = 3;
    private final int STATE_SPEAKING = 4;
    /**
     * Holds 0, the listening value, until the first switchState call, because int fields default
     * to zero.
     */
    private int currentState;
    /**
     * One attempt is bracketed by these two times: the start is recorded on entering the listening
     * state and the end in submitScore, and the difference is reported as the duration.
     */
    private long recognizeStartTime;
    private long recognizeEndTime;
    /**
     * Kept so that repeated network events do not stack duplicate dialogs; each is set back to
     * null when it is dismissed here.
     */
    Dialog cellularDialog;
    Dialog noWifiDialog;

    /**
     * Runs once the ViewStub inflates; views are bound first because initView and initListener use
     * the bound views and rootView.
     */
    private StubViewController.OnShowListener<VideosBean> viewCreatedCallback = new StubViewController.OnShowListener<VideosBean>() {
        @Override
        public void onShow(View inflated, VideosBean videoInfo) {
            rootView = inflated;
            ButterKnife.bind(AiVoiceViewHolder.this, inflated);
            initView();
            initData();
            initListener();
        }
    };

    /**
     * The ViewModel comes from the host fragment's store, so its lifetime follows that fragment;
     * the stub's layout is set here but nothing is inflated yet.
     */
    public AiVoiceViewHolder(PlayerHost host) {
        this.host = host;
        voiceViewStub = new ViewStub(host.getContext());
        voiceViewStub.setLayoutResource(R.layout.view_ai_voice);
        context = host.getContext();
        classModel = ViewModelProviders.of(host.getFragment()).get(AiClassModel.class);
        stubHelper = new StubViewController(voiceViewStub);
        stubHelper.setOnShowListener(viewCreatedCallback);
    }


    @Override
    public void initData() {

    }

    /**
     * If voiceListener is null at inflation time, no speech callbacks are attached, so the speech
     * manager has to be set before the stub is shown.
     */
    @Override
    public void initListener() {
        if (voiceListener != null) {
            voiceListener.setOnEventListener(recognizeCallback);
        }
        // Swallow all touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public ViewStub getViewStub() {
        return voiceViewStub;
    }

    public boolean isStubShowing() {
        return stubHelper.isShowing();
    }

    /**
     * Ignored while the app is in the background; onStatusChanged checks the network again when
     * the app returns.
     */
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState status) {
        Logger2.info(logTag, "onNetWorkChange");
        if (status != null && status.state != null && ActivityMonitor.getInstance().isForeground()) {
            handleNetworkState(status.state, status.type);
        }
    }

    /**
     * On returning to the foreground with the overlay showing, the permission check runs first and
     * may show a dialog and stop there. The network check comes next, and a retry runs only when
     * handleNetworkState did not already act. On Wi-Fi, handleNetworkState retries itself and
     * returns true, so result becomes false and the retry is not repeated; with no known network
     * the retry runs directly.
     */
    public void onStatusChanged(int status) {
        Logger2.info(logTag, "onStatusChanged mCurrState = " + currentState);
        if (status == ActivityMonitor.FOREGROUND && stubHelper.isShowing()) {
            if (ensureRecordPermission()) {
                NetworkStatusMonitor.NetworkState currentNetwork = NetworkStatusMonitor.getInstance().getCurrent();
                boolean result = true;
                if (currentNetwork != null) {
                    result = !handleNetworkState(currentNetwork.state, currentNetwork.type);
                }
                if (result) {
                    retryRecognition();
                }
            }
        } else if (status == ActivityMonitor.BACKGROUND && stubHelper.isShowing()) {
            cancelRecognition();
        }
    }

    /**
     * Returns true when it has acted, either by showing a dialog and cancelling or by retrying, so
     * the caller must not retry again. A connected mobile network with no tip needed, and any
     * other connected type, return false and leave the state unchanged.
     */
    private boolean handleNetworkState(NetworkInfo.State state, int type) {
        if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
            dismissCellularDialog();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                if (PhoneNetTipUtil.shouldShowNetTip()) {
                    showNoWifiDialog();
                    cancelRecognition();
                    return true;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                dismissNoWifiDialog();
                retryRecognition();
                return true;
            }
            return false;
        } else {
            showCellularDialog();
            cancelRecognition();
            return true;
        }
    }

    /**
     * Undoes what the current state is doing. Listening stops the engine and drops to the error
     * state so the start button appears; result cancels the pending countdown; error or speaking
     * stops the prompt playback. The loading state is left alone, so an evaluation already under
     * way can still deliver its result.
     */
    public void cancelRecognition() {
        if (currentState == STATE_LISTENING) {
            notifyListenerDone();
            switchState(STATE_ERROR);
        } else if (currentState == STATE_RESULT) {
            resetNextProgress();
        } else if (currentState == STATE_ERROR || currentState == STATE_SPEAKING) {
            stopRecording();
        }
    }

    /**
     * Counterpart of cancelRecognition: error or speaking replays the prompt and then listens
     * again, and result restarts the full 4-second countdown. Listening and loading do nothing.
     */
    public void retryRecognition() {
        if (currentState == STATE_ERROR || currentState == STATE_SPEAKING) {
            playStopAudio(true, true);
        } else if (currentState == STATE_RESULT) {
            startNextCountdown();
        }
    }

    /**
     * Engine callbacks: onListening and onStop move to the listening and loading states, results
     * and timeouts go to handleRecognizeResult, and errors move to the error state.
     */
    private SpeechListener recognizeCallback = new SpeechListener() {
        @Override
        public void onResult(ExaminationResult result) {
            Logger2.info(logTag, "onResult");
            // A result that arrives while offline is dropped, and the screen keeps its current
            // state.
            if (!CrashInitializer.isNetworkConnected())
                return;
            handleRecognizeResult(result, false);
        }

        @Override
        public void onEnd() {
            Logger2.info(logTag, "onRecognizeEnd");
        }

        @Override
        public void onListening() {
            Logger2.info(logTag, "onRecognizeStart");
            switchState(STATE_LISTENING);
        }

        @Override
        public void onStop() {
            Logger2.info(logTag, "onLoading");
            switchState(STATE_LOADING);
        }

        @Override
        public void onError(SpeechError e) {
            Logger2.info(logTag, "onError");
            switchState(STATE_ERROR);
            // Only client init and post failures get a toast, and only in debug builds; every
            // error still leaves the screen in the error state.
            if (e != null && e instanceof SpeechError.ClientError) {
                SpeechError.ClientError error = (SpeechError.ClientError) e;
                if (error.code == SpeechError.ClientError.CODE_INIT_FAILED && AppConfig.isDebugMode()) {
                    ToastUtils.showToast("小爱引擎初始化错误");
                } else if (error.code == SpeechError.ClientError.CODE_POST_FAILED && AppConfig.isDebugMode()) {
                    ToastUtils.showToast("语音评测功能初始化错误");
                }
            }
        }

        @Override
        public void onReady() {
            Logger2.info(logTag, "onReady");
        }

        // A timeout becomes an empty ExaminationResult flagged as a timeout. It is skipped when
        // the stop already has a handled result, so a late timeout cannot overwrite a real score.
        public void onRecognizeTimeOut() {
            Logger2.info(logTag, "onRecognizeTimeOut");
            if (!CrashInitializer.isNetworkConnected())
                return;
            if (currentStop.isHandleResult)
                return;
            handleRecognizeResult(new ExaminationResult(), true);
        }
    };

    /**
     * In the foreground, in any state, this marks the stop handled, stops the engine, shows and
     * submits the result, and starts the countdown. In the background it does the same only while
     * loading and without the countdown; retryRecognition in the result state starts the countdown
     * when the app returns. In the background, results in any other state are discarded.
     */
    private void handleRecognizeResult(ExaminationResult result, boolean isTimeOut) {
        Logger2.info(logTag, "handleRecognizeResult mCurrState = " + currentState);
        if (ActivityMonitor.getInstance().isForeground()) {
            currentStop.isHandleResult = true;
            notifyListenerDone();
            switchState(STATE_RESULT);
            showResultText(result);
            submitScore(result, isTimeOut);
            startNextCountdown();
        } else if (currentState == STATE_LOADING) {
            currentStop.isHandleResult = true;
            notifyListenerDone();
            switchState(STATE_RESULT);
            showResultText(result);
            submitScore(result, isTimeOut);
        }
    }

    private boolean hasRecordPermission() {
        return PermissionHelper.hasPermissions(host.getFragment().getActivity(), PermissionHelper.AUDIO_PERMISSIONS);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows an explanation
     * dialog whose confirm button requests the permission, and returns false so callers fall back;
     * initView, for example, shows the error state. The rationale flag is read before the request
     * and later decides whether a permanent denial opens the settings page.
     */
    private boolean ensureRecordPermission() {
        boolean hasPermission = hasRecordPermission();
        if (hasPermission) {
            return true;
        }
        final boolean hasRequirePermission = ActivityCompat.shouldShowRequestPermissionRationale(host.getFragment().getActivity(), Manifest.permission.RECORD_AUDIO);
        DialogHelper.showMicPermissionDialog(host.getFragment().getActivity(), new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                requestRecordPermission(hasRequirePermission);
            }

            @Override
            public void cancel() {

            }
        });
        return false;
    }

    /**
     * When the permission is granted, or was already granted, this replays the prompt and starts
     * listening, the same path the start button takes.
     */
    private void requestRecordPermission(boolean showSetting) {
        PermissionHelper.requestPermissions(host.getFragment().getActivity(), false, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
                Logger2.info(logTag, "onFailed");
            }

            @Override
            public void onGranted() {
                Logger2.info(logTag, "onSucceed");
                playStopAudio(true, true);
            }

            @Override
            public void onAlreadyGranted() {
                onGranted();
            }

            @Override
            public void onRationale() {
                Logger2.info(logTag, "onRationAble");
            }

            public void onAlwaysDenied() {
                Logger2.info(logTag, "onAlwaysDenied");
                if (showSetting)
                    openAppSettings();
            }
        }, PermissionHelper.AUDIO_PERMISSIONS);
    }

    /**
     * Opens the system details page for this app's package, using request code 1.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", host.getFragment().getActivity().getPackageName(), null);
        intent.setData(uri);
        host.getFragment().getActivity().startActivityForResult(intent, 1);
    }

    /**
     * The countdown is cancelled before the listener is notified, so the delayed task cannot fire
     * a second finish after the lesson has moved on.
     */
    private void finishCurrentStop() {
        resetNextProgress();
        if (nextListener != null) {
            nextListener.onFinish();
        }
    }

    /**
     * Does nothing without a player, and leaves whatever playback listener was set before.
     */
    private void playAudio(String url) {
        if (player != null) {
            player.play(url);
        }
    }

    /**
     * Replaces the player's listener; passing null clears an earlier prompt adapter so its
     * buffering callback cannot fire again.
     */
    private void playAudioWithCallback(String url, PlayerEventListener playbackListener) {
        if (player != null) {
            player.setListener(playbackListener);
            player.play(url);
        }
    }

    /**
     * Plays the progress animation once and posts nextTimeoutTask 4000 ms later. Removing the task
     * first means a restart resets the timer instead of queuing two finishes.
     */
    private void startNextCountdown() {
        mLottieNextProgress.setAnimation("progress_loading.json");
        mLottieNextProgress.setRepeatCount(0);
        mLottieNextProgress.playAnimation();
        rootView.removeCallbacks(nextTimeoutTask);
        rootView.postDelayed(nextTimeoutTask, 4 * 1000);
    }

    // Moves on to the next stop when the countdown runs out
    private Runnable nextTimeoutTask = new Runnable() {
        @Override
        public void run() {
            finishCurrentStop();
        }
    };

    /**
     * Enters the listening state, which also records the start time, then starts evaluation keyed
     * by the stop id against the given text. The "voice" event is tracked even when no engine is
     * set.
     */
    private void completeStop(String result) {
        switchState(STATE_LISTENING);
        if (voiceListener != null && currentStop != null) {
            voiceListener.setSessionId(currentStop.id);
            voiceListener.startSpeech(result);
        }
        new TrackEventBuilder().trackEvent("voice");
    }

    private void notifyListenerDone() {
        if (voiceListener != null) {
            voiceListener.stopSpeech();
        }
    }

    /**
     * Next is enabled only in the result state, and repeat in error, result or speaking. The score
     * panel shows only in result, the start button only in error and the loading animation only in
     * loading. The listening animation loads asynchronously and appears once loaded; any other
     * state hides it at once.
     */
    private void switchState(int state) {
        Logger2.info(logTag, "switchState state " + state);
        currentState = state;
        mIvAiNext.setEnabled(state == STATE_RESULT);
        mIvAiRepeat.setEnabled(state == STATE_ERROR || state == STATE_RESULT || state == STATE_SPEAKING);
        mClClassScore.setVisibility(state == STATE_RESULT ? View.VISIBLE : View.INVISIBLE);
        mIvStartVoice.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        mLottieVoiceLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_LISTENING) {
            LottieCompositionFactory.fromAsset(host.getContext(), "lottie_voice_listening.json").addListener(composition -> {
                mLottieVoiceListening.setVisibility(View.VISIBLE);
                mLottieVoiceListening.setComposition(composition);
                mLottieVoiceListening.playAnimation();
                mLottieVoiceListening.removeAllAnimatorListeners();
            });
            recordStartTime();
        } else {
            mLottieVoiceListening.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clicks are throttled. While offline every button except back shows a no-network dialog, and
     * back asks for confirmation before finishing the activity.
     */
    @OnClick({R.id.iv_ai_back, R.id.iv_ai_next, R.id.iv_start_voice, R.id.tv_read_again, R.id.iv_ai_repeat, R.id.lottie_voice_listening})
    public void onViewClicked(View view) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (!CrashInitializer.isNetworkConnected() && view.getId() != R.id.iv_ai_back) {
            DialogHelper.showNoNetDialog(context);
            return;
        }
        switch (view.getId()) {
            case R.id.iv_ai_back:
                DialogHelper.showLeaveConfirmDialog(context, new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        ((Activity) context).finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.iv_ai_next:
                if (!CrashInitializer.isNetworkConnected()) {
                    DialogHelper.showNoNetDialog(context);
                    return;
                }
                finishCurrentStop();
                break;
            case R.id.iv_start_voice:
                // The start button is visible only in the error state; it goes to speaking and
                // replays the prompt, but only when the permission is already held.
                if (ensureRecordPermission()) {
                    switchState(STATE_SPEAKING);
                    playStopAudio(true, true);
                }
                break;
            // Clears the handled flag so a later timeout can produce a result again, cancels the
            // countdown, and starts a new evaluation without replaying the prompt.
            case R.id.tv_read_again:
                if (currentStop != null) {
                    currentStop.isHandleResult = false;
                }
                resetNextProgress();
                completeStop(currentTargetText());
                break;
            case R.id.iv_ai_repeat:
                // Replays only the prompt: no ding, and listening does not restart.
                playStopAudio(false, false);
                break;
            // Tapping the listening animation stops the engine.
            case R.id.lottie_voice_listening:
                notifyListenerDone();
                break;
            default:
                break;
        }
    }

    /**
     * start means begin listening after the prompt, and stop means play the ding. In mode 0, with
     * either flag set, the stop's audio plays and the adapter acts on its first buffering change.
     * For playStopAudio(true, true), the ding is then played with a null listener, which detaches
     * the adapter, and completeStop starts listening. In other modes the ding plays and listening
     * starts at once.
     */
    private void playStopAudio(final boolean start, final boolean stop) {
        if (currentStop != null) {
            mLottieVoice.playAnimation();
            Logger2.info(logTag, "mode = " + currentStop.mode);
            if (currentStop.mode == 0) {
                String url = currentStop.getAudioUrl();
                if (start || stop) {
                    playAudioWithCallback(url, new AiPlayerEventAdapter() {
                        @Override
                        public void onBufferingChanged(int state) {
                            super.onBufferingChanged(state);
                            if (stop) {
                                playAudioWithCallback(EXOAudioPlayer.toAssetUrl("ding.mp3"), null);
                            }
                            if (start)
                                completeStop(currentTargetText());
                        }
                    });
                } else
                    playAudio(url);
            } else {
                playAudioWithCallback(EXOAudioPlayer.toAssetUrl("ding.mp3"), null);
                if (start) {
                    completeStop(currentTargetText());
                }
            }
        }
    }

    /**
     * Colours the target text from the result's span string, then maps the average score to a star
     * count through classInfo and plays the matching one-, two- or three-star animation. The tip's
     * audio plays, and its text scales in over 2000 ms; read-again appears after 2000 ms.
     */
    private void showResultText(ExaminationResult result) {
        if (currentStop == null || result == null) {
            return;
        }
        CharSequence spanString = result.getSpanString(currentStop.getTargetText());
        Logger2.info(logTag, "spanString = " + spanString);
        if (!TextUtils.isEmpty(spanString))
            mTvAiWord.setText(spanString);
        int averageScore = result.getAverageScore();
        Logger2.info(logTag, "averageScore = " + averageScore);
        if (classInfo != null) {
            int stars = classInfo.getStars(averageScore);
            Logger2.info(logTag, "stars = " + stars);
            mLottieClassScore.setImageAssetsFolder("image_star");
            // For star counts other than 1, 2 or 3 the asset name stays empty.
            String aniJson = "";
            if (stars == 1) {
                aniJson = "lottie_one_star.json";
            } else if (stars == 2) {
                aniJson = "lottie_two_star.json";
            } else if (stars == 3) {
                aniJson = "lottie_three_star.json";
            }
            Logger2.info(logTag, "aniJson = " + aniJson);
            mLottieClassScore.setRepeatCount(0);
            mLottieClassScore.setVisibility(View.INVISIBLE);
            LottieCompositionFactory.fromAsset(host.getContext(), aniJson).addListener(composition -> {
                mLottieClassScore.setVisibility(View.VISIBLE);
                mLottieClassScore.setComposition(composition);
                mLottieClassScore.playAnimation();
                mLottieClassScore.removeAllAnimatorListeners();
            });
            AiClassInfo.Tip tip = classInfo.getTip(averageScore);
            if (tip != null) {
                playAudioWithCallback(tip.audio, null);
                mTvTip.setText(tip.text);
                mTvTip.showWithScale(200 * 10);
            }
            mTvReadAgain.showAfterDelay(200 * 10);
        }
    }

    /**
     * Uploads only when logged in, 1000 ms later after a timeout and 100 ms later otherwise. The
     * local score is saved either way, so getTotalStars also counts attempts made without an
     * account. A timeout is tracked as "fail" at level 0, and anything else as "success" with its
     * star count.
     */
    private void submitScore(ExaminationResult result, boolean isTimeOut) {
        if (classInfo == null || currentStop == null) {
            return;
        }
        int score = result.getAverageScore();
        int stars = classInfo.getStars(score);
        String mediaId = classInfo.mediaid;
        String nodeId = currentStop.id;
        String ci = classInfo.ci;
        File audio = ScoreFiles.getAudioFile(nodeId, context);
        if (Account.INSTANCE.isLogin()) {
            long timeout = isTimeOut ? 1000 : 100;
            ThreadUtils.runOnMainDelayed(() -> {
                classModel.submitScore(mediaId, ci, nodeId, score, stars, audio)
                        .observe(host.getFragment(), response -> {
                            if (response.isSuccess()) {
                                Logger2.info(logTag, "语音上传成功");
                            } else if (response.isError()) {
                                Logger2.info(logTag, "语音上传失败");
                            }
                        });
            }, timeout);
        }
        AiVoiceResult.Score aiVoiceScore = new AiVoiceResult.Score();
        aiVoiceScore.ai_type = 0;
        aiVoiceScore.audiourl = audio.getAbsolutePath();
        aiVoiceScore.ci = ci;
        aiVoiceScore.mediaid = mediaId;
        aiVoiceScore.nodeid = nodeId;
        aiVoiceScore.star = stars;
        aiVoiceScore.score = score;
        aiVoiceScore.target_text = currentStop.getTargetText();
        saveScore(aiVoiceScore);
        recordEndTime();
        if (isTimeOut)
            trackVoiceEvent("fail", 0);
        else
            trackVoiceEvent("success", stars);
    }

    public void clearScores() {
        if (scores != null)
            scores.clear();
    }

    public HashMap<String, AiVoiceResult.Score> getScores() {
        return scores;
    }

    /**
     * Sums the stars over all stored stops: stops scored 3, 2 and 1 give 6, and with no scores the
     * result is 0.
     */
    public int getTotalStars() {
        int totalStars = 0;
        if (scores != null && scores.size() != 0) {
            for (Map.Entry<String, AiVoiceResult.Score> entry : scores.entrySet()) {
                totalStars += entry.getValue().star;
            }
        }
        return totalStars;
    }

    private void saveScore(AiVoiceResult.Score score) {
        if (scores == null) {
            scores = new HashMap<>();
        }
        scores.put(score.nodeid, score);
    }

    /**
     * Rewinds the countdown animation to 0 and cancels any pending finish task.
     */
    private void resetNextProgress() {
        mLottieNextProgress.cancelAnimation();
        mLottieNextProgress.setProgress(0);
        rootView.removeCallbacks(nextTimeoutTask);
    }

    /**
     * The reference is cleared only when the dialog is still showing; the show methods check
     * isShowing, so a new dialog can still appear after the old one closes some other way.
     */
    private void dismissCellularDialog() {
        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }
    }

    private void dismissNoWifiDialog() {
        if (noWifiDialog != null && noWifiDialog.isShowing()) {
            noWifiDialog.dismiss();
            noWifiDialog = null;
        }
    }

    /**
     * The no-network dialog is used for a disconnected or disconnecting network.
     */
    private void showCellularDialog() {
        if (cellularDialog == null || !cellularDialog.isShowing())
            cellularDialog = DialogHelper.showNoNetDialog(host.getFragment().getActivity());
    }

    /**
     * Confirm resumes through retryRecognition and cancel finishes the activity; the reminder
     * event is tracked once for each dialog shown.
     */
    private void showNoWifiDialog() {
        if (noWifiDialog == null || !noWifiDialog.isShowing()) {
            noWifiDialog = DialogHelper.showNotWifiDialog(host.getFragment().getActivity(), new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    retryRecognition();
                }

                @Override
                public void cancel() {
                    host.getFragment().getActivity().finish();
                }
            });
            new TrackEventBuilder().trackEvent("no_wifi_remind");
        }
    }

    /**
     * Returns without tracking if the current media, video, node or stop is missing. The duration
     * is the time in ms from entering the listening state to submitting the score.
     */
    private void trackVoiceEvent(String state, int level) {
        MediaBean media = MediaDataManager.getInstance().getCurrentMedia();
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        if (media == null || video == null || currentNode == null || currentStop == null) {
            return;
        }
        long duration = recognizeEndTime - recognizeStartTime;
        TrackEventBuilder statisticEventBuilder = new TrackEventBuilder();
        statisticEventBuilder.putString("state", state);
        statisticEventBuilder.putString("media_id", String.valueOf(media.mediaid));
        statisticEventBuilder.putString("media_name", media.medianame);
        statisticEventBuilder.putString("ci", video.ci);
        statisticEventBuilder.putString("fee", String.valueOf(video.fee));
        statisticEventBuilder.putString("duration", String.valueOf(duration));
        statisticEventBuilder.putString("node_id", currentStop.id);
        statisticEventBuilder.putString("section_id", currentNode.id);
        statisticEventBuilder.putString("level", String.valueOf(level));
        statisticEventBuilder.setTip("115.0.0.0.14954");
        statisticEventBuilder.trackEvent("voice_interact");
    }

    private void recordStartTime() {
        recognizeStartTime = System.currentTimeMillis();
    }

    private void recordEndTime() {
        recognizeEndTime = System.currentTimeMillis();
    }

    /**
     * Stops the speaking animation. In mode 0 it detaches the player listener before pausing, so a
     * pending buffering callback cannot start listening after the pause.
     */
    private void stopRecording() {
        if (currentStop != null) {
            mLottieVoice.cancelAnimation();
            if (currentStop.mode == 0) {
                if (player != null) {
                    player.setListener(null);
                    player.pause();
                }
            }
        }
    }

    /**
     * Returns an empty string when there is no stop, so startSpeech is never handed null.
     */
    private String currentTargetText() {
        return currentStop != null ? currentStop.getTargetText() : "";
    }

    public void setClassInfo(AiClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public void setPlayer(EXOAudioPlayer player) {
        this.player = player;
    }

    public void setNextListener(AiClassViewHolder.StopFinishCallback nextListener) {
        this.nextListener = nextListener;
    }

    public void setCurrentNode(AiClassInfo.Node currentNode) {
        this.currentNode = currentNode;
    }

    public void setVoiceListener(SpeechManager voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setCurrentStop(AiClassInfo.Stop currentStop) {
        this.currentStop = currentStop;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Resets the countdown, shows the target text and sets the background or hides it. Playback
     * starts by itself only when the permission is held, the app is in the foreground and the
     * network is connected; otherwise the error state shows the start button.
     */
    @Override
    public void initView() {
        if (currentStop == null) {
            return;
        }
        resetNextProgress();
        mTvAiWord.setText(currentStop.getTargetText());
        if (TextUtils.isEmpty(currentStop.getStopBg())) {
            mIvVoiceBg.setVisibility(View.INVISIBLE);
        } else {
            mIvVoiceBg.setImageUrl(currentStop.getStopBg());
        }
        if (ensureRecordPermission() && ActivityMonitor.getInstance().isForeground() && CrashInitializer.isNetworkConnected()) {
            switchState(STATE_SPEAKING);
            playStopAudio(true, true);
        } else {
            switchState(STATE_ERROR);
        }
    }

    /**
     * Returns one of the STATE_ values last set by switchState.
     */
    public int getState() {
        return currentState;
    }

    /**
     * Any value other than View.VISIBLE hides the stub, View.INVISIBLE included.
     */
    public void setStubVisible(int visible) {
        if (visible == View.VISIBLE) {
            stubHelper.show();
        } else {
            stubHelper.hide();
        }
    }

}
