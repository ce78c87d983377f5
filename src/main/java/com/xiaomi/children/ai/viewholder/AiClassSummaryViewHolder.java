/*
 * Drives the screen shown when an AI class ends. showSummary fills the star count and the history
 * list from the per-question scores, reveals the inflated root view, and plays the summary Lottie
 * animation and an end sound. After a short delay it scales in the grade and star texts. Four
 * bound buttons route through onViewClicked to toggle the per-question history panel, replay, go
 * to the next class or go back, and each choice is reported through SummaryListener and a
 * click-tracking event. History rows, bound by the inner HistoryViewHolder, play each answer's
 * audio through the shared EXOAudioPlayer, which setAudioPlayer must supply before showSummary or
 * any row play.
 */
package com.xiaomi.children.ai.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.mi.playerlib.EXOAudioPlayer;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerEventAdapter;
import com.xiaomi.children.ai.bean.AiVoiceResult;
import com.xiaomi.children.ai.view.AiTextView;
import com.xiaomi.children.ai.view.ScaleFadeRunnable;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AiClassSummaryViewHolder implements FragmentHost {
    private static final String TAG = "AISummaryViewHolder";
    /**
     * Class passed to the last showSummary call. It is null before that, and trackClick then sends
     * nothing.
     */
    private AiClassInfo mVideo;
    private View rootView;

    @BindView(R.id.fl_ai_summary)
    FrameLayout mFlSummary;

    @BindView(R.id.tv_grade)
    TextView mTvGrade;

    @BindView(R.id.tv_compare_percent)
    TextView mTvComparePercent;

    @BindView(R.id.tv_stars)
    AiTextView mTvStars;

    @BindView(R.id.iv_ai_replay)
    ImageView mIvAiReplay;

    @BindView(R.id.iv_ai_stat_history)
    ImageView mIvAiStatDetail;

    @BindView(R.id.iv_ai_summary_next)
    ImageView mIvNext;

    @BindView(R.id.iv_ai_summary_back)
    ImageView mIvBack;

    @BindView(R.id.lottie_sum)
    LottieAnimationViewOpt mLottieSum;

    @BindView(R.id.group_ai_summary)
    Group mGSummary;

    @BindView(R.id.v_ai_summary_history)
    View mVDetail;

    @BindView(R.id.tv_ai_summary_history_star_gain)
    TextView mTvStarsGain;

    @BindView(R.id.tv_ai_summary_history_star_total)
    TextView mTvStarsTotal;

    @BindView(R.id.rv_ai_summary_history_questions)
    RecyclerView mRvDetailQuestions;

    /**
     * Sum of the star values of the current scores, recomputed by setScores on every summary.
     */
    private int starsGain = 0;
    /**
     * Star total reported by the current class, shown next to starsGain in the history panel.
     */
    private int totalStars;
    private final Context context;
    private MultiItemQuickAdapter<AiVoiceResult.Score, HistoryViewHolder> historyAdapter;
    private SummaryListener listener;
    private PlayerHost videoActivity;
    /**
     * True while the history panel replaces the summary group. The back button uses it to close
     * the panel instead of leaving the screen.
     */
    private boolean showingDetail = false;

    private EXOAudioPlayer audioPlayer;

    /**
     * Binding must run before initView, which reads the bound views. initView must run before
     * initItemDecoration, whose offsets read historyAdapter. The root stays GONE until
     * showSummary.
     */
    public AiClassSummaryViewHolder(PlayerHost videoActivity) {
        this.videoActivity = videoActivity;
        this.rootView = LayoutInflater.from(videoActivity.getContext()).inflate(R.layout.view_ai_summary, null);
        context = videoActivity.getContext();
        ButterKnife.bind(this, rootView);
        rootView.setVisibility(View.GONE);
        initView();
        initListener();
        initItemDecoration();
    }

    /**
     * Resets each row holder that findViewHolderForAdapterPosition returns for the current data:
     * its looping animation is cancelled and the static play icon is restored. Positions without a
     * holder return null and are skipped.
     */
    private void stopAllPlayback() {
        int count = historyAdapter.getData().size();
        for (int i = 0; i < count; i++) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) mRvDetailQuestions.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                if (viewHolder.mAnimPlay != null) {
                    viewHolder.mAnimPlay.cancelAnimation();
                    viewHolder.mAnimPlay.setImageResource(R.drawable.ic_ai_summary_history_play);
                }
            }
        }
    }

    private void clearLottieCache() {
        // Tries to drop the bitmaps for keys image_0 through image_11 from the summary animation.
        // The first failure is logged and ends the loop, so later keys are not attempted.
        for (int i = 0; i < 12; i++) {
            String key = "image_" + i;
            try {
                mLottieSum.updateBitmap(key, null);
            } catch (Exception e) {
                Logger2.error(TAG, "clearLottieCache error -> " + e.getMessage());
                break;
            }
        }
    }

    /**
     * Plays one answer's recording. It first resets all rows so that only this row animates, then
     * loops the row animation with no end (repeat count -1) and starts url on the shared player.
     */
    private void playAudio(LottieAnimationView animView, String url) {
        Logger2.debug(TAG, "audio file ->" + url);
        if (animView == null) return;
        stopAllPlayback();
        animView.setRepeatCount(-1);
        animView.setImageAssetsFolder("image_sum/");
        animView.setAnimation("ai_summary_history_item.json");
        animView.playAnimation();
        audioPlayer.play(url);
        // The player listener is replaced on every call. Any buffering change stops this row's
        // animation and restores its play icon.
        audioPlayer.setListener(new AiPlayerEventAdapter() {
            @Override
            public void onBufferingChanged(int percentage) {
                super.onBufferingChanged(percentage);
                animView.cancelAnimation();
                animView.setImageResource(R.drawable.ic_ai_summary_history_play);
            }
        });
    }

    private void hideDetail() {
        showingDetail = false;
        this.stopAllPlayback();
        mGSummary.setVisibility(View.VISIBLE);
        mVDetail.setVisibility(View.GONE);
    }

    /**
     * Runs from initView before the first layout, so changing the existing params in place takes
     * effect without requestLayout. Uniform auto-size shrinks the grade text to fit its bounds.
     */
    private void adjustGradeLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTvGrade.getLayoutParams();
        params.topMargin = ScreenUtils.dpToPx(188);
        params.leftMargin = ScreenUtils.dpToPx(84);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTvGrade, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    private void adjustStarsLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTvStars.getLayoutParams();
        params.topMargin = ScreenUtils.dpToPx(160);
        params.rightMargin = ScreenUtils.dpToPx(105);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTvStars, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * Loads the composition from assets asynchronously. Only when it arrives is the animation
     * shown and played and the delayed score animation posted.
     */
    private void loadSummaryAnimation() {
        LottieCompositionFactory.fromAsset(videoActivity.getContext(), "lottie_sum.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        mLottieSum.setComposition(composition);
                        // Clearing listeners first keeps repeated summaries from stacking one end
                        // listener per call.
                        mLottieSum.removeAllAnimatorListeners();
                        mLottieSum.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                        mLottieSum.setVisibility(View.VISIBLE);
                        mLottieSum.playAnimation();
                        playScoreAnimation();
                    }
                });
    }

    /**
     * Refreshes both star counters from the values setScores stored, so setScores must already
     * have run for the current class.
     */
    private void showDetail() {
        showingDetail = true;
        mTvStarsTotal.setText(String.valueOf(totalStars));
        mTvStarsGain.setText(String.valueOf(starsGain));
        mGSummary.setVisibility(View.GONE);
        mVDetail.setVisibility(View.VISIBLE);
    }

    private void playScoreAnimation() {
        // After 300 ms the grade and star-count texts run the same scale-fade with identical
        // arguments, so they appear together.
        rootView.postDelayed(() -> {
            new ScaleFadeRunnable(mTvGrade, 0.48f, 1.08f, 1.f, 0, 1.f, 150, 300, null).run();
            new ScaleFadeRunnable(mTvStars, 0.48f, 1.08f, 1.f, 0, 1.f, 150, 300, null).run();

        }, 300);
    }

    /**
     * Reports the button name together with the class's media id and name.
     */
    private void trackClick(String btnName) {
        if (mVideo == null) return;
        new TrackEventBuilder()
                .setTipAt1("115.36.0.1.14949", String.valueOf(mVideo.mediaid))
                .setElementName(btnName)
                .setElementType("btn")
                .setMediaId(mVideo.mediaid)
                .setMediaName(mVideo.medianame)
                .trackClick();
    }

    /**
     * 设置对话得分小计
     */
    private void setScores(List<AiVoiceResult.Score> scores) {
        // For example, scores with stars 3, 2 and 0 give starsGain 5. A null or empty list leaves
        // starsGain at 0 and empties the history adapter. mVideo must be set first, since
        // totalStars is read from it.
        starsGain = 0;
        if (CollectionUtils.isNotEmpty(scores)) {
            for (AiVoiceResult.Score s : scores) {
                starsGain += s.star;
            }
        }
        totalStars = mVideo.getAllStars();
        historyAdapter.setNewData(scores);
    }

    @Override
    public void initView() {
        adjustStarsLayout();
        adjustGradeLayout();

        mLottieSum.setImageAssetsFolder("image_sum/");
        mLottieSum.setAnimation("lottie_sum.json");
        mLottieSum.setRepeatCount(0);

        mRvDetailQuestions.setLayoutManager(new LinearLayoutManager(videoActivity.getContext(), RecyclerView.VERTICAL, false));
        historyAdapter = new MultiItemQuickAdapter<>();
        // Every row uses view type 1 and is built as a HistoryViewHolder over the history item
        // layout.
        historyAdapter.registerViewType(1, v -> new HistoryViewHolder(v), R.layout.recycler_item_ai_summary_history);
        mRvDetailQuestions.setAdapter(historyAdapter);
    }

    @Override
    public void initListener() {
    }

    /**
     * Gives each row a bottom gap of 10 dp and the last row 20 dp. With three rows, positions 0
     * and 1 get 10 dp and position 2 gets 20 dp.
     */
    public void initItemDecoration() {
        mRvDetailQuestions.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int count = CollectionUtils.sizeOf(historyAdapter.getData());
                if (position == count - 1) {
                    Logger2.debug(TAG, "last position");
                    outRect.bottom = ScreenUtils.dpToPx(20);
                } else {
                    Logger2.debug(TAG, "pre position");
                    outRect.bottom = ScreenUtils.dpToPx(10);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Hides the screen, resets row animations and drops the summary animation bitmaps. Back, next
     * and replay all call it before notifying the listener.
     */
    public void release() {
        rootView.setVisibility(View.GONE);
        stopAllPlayback();
        clearLottieCache();
    }

    public void setAudioPlayer(EXOAudioPlayer player) {
        this.audioPlayer = player;
    }

    @OnClick({R.id.iv_ai_summary_back, R.id.iv_ai_summary_next,
            R.id.iv_ai_replay, R.id.iv_ai_stat_history})
    public void onViewClicked(View view) {
        // Back first closes the history panel if it is open and stays on the summary; only a
        // second back releases the screen and notifies the listener. Next and replay check the
        // network first. When offline they show a dialog and leave the screen as it is.
        switch (view.getId()) {
            case R.id.iv_ai_summary_back:
                if (showingDetail) {
                    hideDetail();
                    return;
                }
                release();
                if (listener != null) {
                    listener.onBackPressed();
                }
                break;
            case R.id.iv_ai_summary_next:
                if (!CrashInitializer.isNetworkConnected()) {
                    DialogHelper.showNoNetDialog(context);
                    return;
                }
                release();
                if (listener != null) {
                    listener.onNext();
                }
                // Tracking runs after the listener callback, and the click is tracked even when no
                // listener is set.
                trackClick("下一集");
                break;
            case R.id.iv_ai_replay:
                if (!CrashInitializer.isNetworkConnected()) {
                    DialogHelper.showNoNetDialog(context);
                    return;
                }
                release();
                // Replay also stops and hides the summary animation, so it stays hidden until the
                // next summary's composition loads and shows it again.
                mLottieSum.cancelAnimation();
                mLottieSum.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onReplay();
                }
                trackClick("重播");
                break;
            case R.id.iv_ai_stat_history:
                showDetail();
                trackClick("详情");
                break;
        }
    }

    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }

    /**
     * A null video is ignored and nothing is shown. Score values are copied from the map in its
     * iteration order, which sets the row numbering. A null or empty map gives an empty list.
     */
    public void showSummary(AiClassInfo video, boolean isLast, Map<String, AiVoiceResult.Score> scoreMap) {
        Logger2.debug(TAG, "voice interact size - >" + CollectionUtils.sizeOf(scoreMap));
        if (video == null) return;
        mVideo = video;

        setScores(CollectionUtils.isNotEmpty(scoreMap) ? new ArrayList<>(scoreMap.values()) : Collections.emptyList());
        rootView.setVisibility(View.VISIBLE);
        // The next button is hidden for the last class.
        if (isLast) {
            mIvNext.setVisibility(View.GONE);
        } else {
            mIvNext.setVisibility(View.VISIBLE);
        }

        mTvStars.setText(String.valueOf(starsGain));
        mTvGrade.setText("wonderful");
        loadSummaryAnimation();
        // Starts the end sound from app assets on the shared player, so setAudioPlayer must have
        // been called before this.
        audioPlayer.play("file:///android_asset/end_stars.mp3");
    }

    /**
     * AI课程恭喜完成页
     */
    public interface SummaryListener {

        void onReplay();

        void onNext();

        void onBackPressed();
    }

    /**
     * Inner (non-static) so that each row can call the outer playAudio.
     */
    class HistoryViewHolder extends BindDataViewHolder<AiVoiceResult.Score> {

        @BindView(R.id.tv_ai_summary_history_index)
        TextView mTvIndex;

        @BindView(R.id.tv_ai_summary_history_question)
        TextView mTvQuestion;

        @BindView(R.id.lottie_ai_summary_detail_play)
        LottieAnimationView mAnimPlay;

        @BindView(R.id.iv_ai_summary_history_star_1)
        ImageView mIvStar_1;

        @BindView(R.id.iv_ai_summary_history_star_2)
        ImageView mIvStar_2;

        @BindView(R.id.iv_ai_summary_history_star_3)
        ImageView mIvStar_3;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * 根据得分更新星级
         */
        private void updateStars(AiVoiceResult.Score scoreBean) {
            // Lights as many stars as the score, capped at three. A score of 0 or less shows all
            // gray, 2 lights the first two, and 5 lights all three.
            int star = scoreBean.star;
            if (star <= 0) {
                mIvStar_1.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
                mIvStar_2.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
                mIvStar_3.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
            } else if (star == 1) {
                mIvStar_1.setImageResource(R.drawable.ic_ai_summary_history_star_light);
                mIvStar_2.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
                mIvStar_3.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
            } else if (star == 2) {
                mIvStar_1.setImageResource(R.drawable.ic_ai_summary_history_star_light);
                mIvStar_2.setImageResource(R.drawable.ic_ai_summary_history_star_light);
                mIvStar_3.setImageResource(R.drawable.ic_ai_summary_history_star_gray);
            } else {
                mIvStar_1.setImageResource(R.drawable.ic_ai_summary_history_star_light);
                mIvStar_2.setImageResource(R.drawable.ic_ai_summary_history_star_light);
                mIvStar_3.setImageResource(R.drawable.ic_ai_summary_history_star_light);
            }
        }

        @Override
        public void bindData(AiVoiceResult.Score scoreBean) {
            // Rows are numbered from 1 by adapter position, so the first row shows 1.
            int position = getAdapterPosition();
            mTvIndex.setText(String.valueOf(position + 1));
            mTvQuestion.setText(scoreBean.target_text);
            // The click listener is reset on each bind, so a reused row plays the audio URL of its
            // current score.
            mAnimPlay.setOnClickListener(v -> {
                playAudio(mAnimPlay, scoreBean.audiourl);
            });
            updateStars(scoreBean);
        }
    }
}
