/*
 * Shows one evaluation stop full-screen and plays its question audio, with subclasses supplying
 * the layout and the option handling. The constructor inflates getLayoutId(), hides the view, then
 * calls initViews and setupBackClick. Subclass field initializers run only after this constructor
 * returns, so a field set in initViews must have no initializer of its own. showStop accepts a
 * valid stop, binds it, shows the view, wires the question click and then calls onStopBound. All
 * audio goes through the one externally set EXOAudioPlayer, and each play replaces its listener.
 * playTip can end the stop through hide and the finish callback.
 */
package com.xiaomi.children.ai.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.mi.playerlib.EXOAudioPlayer;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.viewholder.AiClassViewHolder;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

public abstract class BaseAIEvaluationView extends FrameLayout {
    private static final String TAG = "BaseAIEvaluationView";

    /**
     * Shared player injected by setAudioPlayer; question audio, option audio and tips all replace
     * each other's listener on it.
     */
    protected EXOAudioPlayer audioPlayer;
    /**
     * Assigned only by showStop after isStopValid passes, so bindStopData and its overrides can
     * read extras and tips without null checks.
     */
    protected AiClassInfo.Stop stop;
    /**
     * Copied from stop.extras in bindStopData for subclasses to read.
     */
    protected List<AiClassInfo.Choice> choices;
    protected AiClassInfo.Answer answer;
    protected AiClassInfo classInfo;
    protected AiClassInfo.Node currentNode;

    /**
     * Set to true by playTip when the stop is about to finish; subclasses consult it to refuse
     * further option audio.
     */
    protected boolean locked = false;
    protected NetImageView bgImage;
    protected RollTextView stopWordView;
    protected ImageView backView;
    protected LottieAnimationView audioView;
    protected RoundLinearLayout questionLayout;
    /**
     * Invoked by finishEvaluation after hiding; null means finishing only hides the view.
     */
    private AiClassViewHolder.StopFinishCallback stopFinishCallback;

    public BaseAIEvaluationView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A stop needs tips, a non-empty choice list and an answer; anything less makes showStop
     * ignore it, leaving the previous stop and visibility unchanged.
     */
    private boolean isStopValid(AiClassInfo.Stop stop) {
        if (stop == null || stop.extras == null || stop.extras.tips == null) {
            return false;
        }

        if (CollectionUtils.isNotEmpty(stop.extras.choices) && stop.extras.ans != null) {
            return true;
        }
        return false;
    }

    private void playTitleAudio() {
        if (audioView == null) {
            return;
        }

        // Without a network the animation is not started and the no-network dialog is shown
        // instead.
        if (!CrashInitializer.isNetworkAvailable()) {
            DialogHelper.showNoNetDialog(getContext());
            return;
        }
        // The speaker animation loops until resetQuestionIcon cancels it and swaps in the static
        // question image.
        audioView.setRepeatCount(ValueAnimator.INFINITE);
        audioView.setImageAssetsFolder("image_sum");
        audioView.setAnimation("ai_evaluation_title_audio.json");
        audioView.playAnimation();
        if (audioPlayer != null && stop != null && stop.extras != null && stop.extras.tips != null) {
            audioPlayer.play(stop.extras.tips.audio);
            // The listener restores the question icon on the first and every later buffering state
            // change the player reports.
            audioPlayer.setListener(new EmptyPlayerListener() {
                @Override
                public void onBufferingChanged(int state) {
                    resetQuestionIcon();
                }
            });
        }
    }

    /**
     * resetOptions runs before the question plays because starting it replaces the player listener
     * that would otherwise have reset a playing option's icon.
     */
    protected void bindAudioClick() {
        if (questionLayout != null) {
            questionLayout.setOnClickListener(v -> {
                resetOptions();
                playTitleAudio();
            });
        }
    }

    /**
     * Swaps a running option animation back to the static speaker image.
     */
    protected void resetAudioIcon(LottieAnimationView audioView) {
        if (audioView == null) {
            return;
        }

        audioView.cancelAnimation();
        audioView.setImageResource(R.drawable.iv_option_audio);
    }

    /**
     * Hook for subclasses to return every option's audio icon to its idle state; no-op here.
     */
    protected void resetOptions() {

    }

    protected void resetQuestionIcon() {
        if (audioView == null) {
            return;
        }

        audioView.cancelAnimation();
        audioView.setImageResource(R.drawable.ic_ai_evaluation_question);
    }

    /**
     * Called from the constructor before subclass fields are initialized, so it must return a
     * constant rather than read instance state.
     */
    protected abstract int getLayoutId();

    /**
     * No-op PlayerEventListener so anonymous listeners override only onBufferingChanged.
     */
    static class EmptyPlayerListener implements PlayerEventListener {
        @Override
        public void onPlayerReady(PlayerErrors errors, int playerState) {

        }

        @Override
        public void onProgressUpdate(int playerState, long progress, long duration) {

        }

        @Override
        public void onPlayerError(int error) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekComplete(long progress, long duration, int type) {

        }

        @Override
        public void onBufferingChanged(int bufferingState) {

        }

        @Override
        public void onVideoSizeChanged(int size) {

        }

        @Override
        public void onSpeedChanged(int speed) {

        }
    }

    public BaseAIEvaluationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation comes first so initViews can find child views, and setupBackClick comes after
     * initViews because it uses the views that method assigns; the view stays GONE until showStop.
     */
    public BaseAIEvaluationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, getLayoutId(), this);
        setVisibility(GONE);

        initViews();
        setupBackClick();
    }

    /**
     * Hook where subclasses look up child views and assign the protected view fields.
     */
    protected void initViews() {

    }

    /**
     * Hides first, so subclass cleanup in hide runs before the owner is told the stop finished.
     */
    protected void finishEvaluation() {
        Logger2.info(TAG, "finish evaluation");
        hide();
        if (stopFinishCallback != null) {
            stopFinishCallback.onFinish();
        }
    }

    /**
     * Subclasses must call super, because the base hide is what makes the view GONE.
     */
    @CallSuper
    public void hide() {
        setVisibility(View.GONE);
    }

    @CallSuper
    protected void setupBackClick() {
        // If initViews left backView null, no back handling is installed.
        if (backView != null) {
            backView.setOnClickListener(v -> {
                showExitDialog();
            });
        }
    }

    /**
     * Each mode check is false while no stop is bound.
     */
    protected boolean isFlipMode() {
        return stop != null && stop.extras != null && stop.extras.isFlip();
    }

    protected boolean isMultiMode() {
        return stop != null && stop.extras != null && stop.extras.isMulti();
    }

    protected boolean isSeqMode() {
        return stop != null && stop.extras != null && stop.extras.isSeq();
    }

    protected boolean isSingleMode() {
        return stop != null && stop.extras != null && stop.extras.isSingle();
    }

    /**
     * With shouldHide, the view is locked and the question and option clicks are removed before
     * the tip plays. The stop finishes on the tip player's first buffering change, or at once
     * when no tip can play. Without classInfo nothing happens, not even the lock.
     */
    protected void playTip(boolean isSuccess, boolean shouldHide) {
        if (classInfo == null) {
            return;
        }

        if (shouldHide) {
            locked = true;
            clearClickListener();
            disableOptionClick();
        }
        // The tip is looked up with key 190 on success and 110 on failure; a missing tip or player
        // falls to the else branch.
        AiClassInfo.Tip result = classInfo.getTip(isSuccess ? 190 : 110);
        if (result != null && audioPlayer != null) {
            audioPlayer.play(result.audio);
            //播放完后，给予结束提示
            audioPlayer.setListener(new EmptyPlayerListener() {
                // Buffering can change several times during one tip, so the flag makes
                // finishEvaluation run once for this listener.
                private boolean done;

                @Override
                public void onBufferingChanged(int state) {
                    // Without shouldHide the listener does nothing, but it still replaces any
                    // earlier listener on the shared player.
                    if (shouldHide && !done) {
                        done = true;
                        finishEvaluation();
                    }
                }
            });
        } else if (shouldHide) {
            finishEvaluation();
        }
    }


    /**
     * Hook for subclasses to stop option clicks once the stop is finishing; no-op here.
     */
    protected void disableOptionClick() {

    }

    /**
     * The player, class info, current node and callback should be set before showStop, since
     * playTip returns early without classInfo and reportChoice without classInfo or currentNode.
     */
    public void setAudioPlayer(EXOAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setClassInfo(AiClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public void setCurrentNode(AiClassInfo.Node currentNode) {
        this.currentNode = currentNode;
    }

    public void setStopFinishCallback(AiClassViewHolder.StopFinishCallback stopFinishCallback) {
        Logger2.info(TAG, "set callback");
        this.stopFinishCallback = stopFinishCallback;
    }

    protected void clearClickListener() {
        if (questionLayout != null) {
            questionLayout.setOnClickListener(null);
        }
    }

    /**
     * The stop is stored before bindStopData because binding reads this.stop, and onStopBound runs
     * last so subclasses see bound data.
     */
    public void showStop(AiClassInfo.Stop stop) {
        Logger2.info(TAG, "current-> " + stop);
        if (!isStopValid(stop)) {
            return;
        }

        this.stop = stop;
        bindStopData();
        setVisibility(View.VISIBLE);
        bindAudioClick();
        onStopBound();
    }

    protected void onStopBound() {

    }

    protected void showExitDialog() {
        DialogHelper.showLeaveConfirmDialog(getContext(), new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                // Confirming finishes the host only when the context is an Activity; otherwise
                // confirm has no effect.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    // 上报答题统计
    protected void reportChoice(AiClassInfo.Choice choice, String state) {
        // The event is dropped if the current video or any of the class, stop, choice or node is
        // missing.
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        if (classInfo == null || stop == null || stop.extras == null || choice == null || video == null || currentNode == null) {
            return;
        }

        // Reports the first non-empty field among image, audio and text, so a choice with both
        // image and audio reports "image", and a choice with none reports an empty string.
        String choices = "";
        if (!TextUtils.isEmpty(choice.image)) {
            choices = "image";
        } else if (!TextUtils.isEmpty(choice.audio)) {
            choices = "audio";
        } else if (!TextUtils.isEmpty(choice.text)) {
            choices = "text";
        }

        new TrackEventBuilder().setTip("115.0.0.0.14953")
                .putString("media_id", classInfo.mediaid)
                .putString("media_name", classInfo.medianame)
                .putString("ci", classInfo.ci)
                .putString("fee", String.valueOf(video.fee))
                .putString("choices", choices)
                .putString("style", stop.extras.style)
                .putString("node_id", currentNode.id)
                .putString("section_id", stop.id)
                .putString("state", state)
                .trackEvent("answer_question");
    }

    @CallSuper
    protected void bindStopData() {
        ///获取背景图
        String url;
        // A non-empty global AI background from the settings overrides the stop's own background.
        SettingBean setting = SettingManager.getInstance().getSetting();
        if (setting != null && setting.commonSettings != null && !TextUtils.isEmpty(setting.commonSettings.aiBackgroudImageUrl)) {
            url = setting.commonSettings.aiBackgroudImageUrl;
        } else {
            url = stop.getStopBg();
        }
        Logger2.info(TAG, "bg -> " + url);
        if (bgImage != null) {
            Glide.with(getContext())
                    .load(url).centerCrop().into(bgImage);
        }

        this.choices = stop.extras.choices;
        this.answer = stop.extras.ans;

        String tipText = stop.extras.tips.text;
        if (stopWordView != null) {
            stopWordView.setText(tipText);
        }
        // 如果有音频，则显示声音图标并延迟播放
        if (!TextUtils.isEmpty(stop.extras.tips.audio)) {
            audioView.setVisibility(View.VISIBLE);
            questionLayout.postDelayed(() -> playTitleAudio(), 200);
        } else {
            audioView.setVisibility(View.GONE);
        }
    }
}
