/*
 * Presents a stop's choices in a horizontal list and checks each tap against the answer in single,
 * multi or sequence mode. bindStopData loads the choices and clears the picks. onStopBound routes
 * item taps to onOptionClicked, which asks checkAnswer and records correct picks in selectedIds.
 * In single mode a correct tap finishes the stop through playTip. In the other modes the submit
 * button compares the number of picks with the number of answer ids. hide clears picks, pending
 * option audio and reward drawables so the view can show another stop.
 */
package com.xiaomi.children.ai.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.allen.library.SuperButton;
import com.bumptech.glide.Glide;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.view.imageView.NetRoundImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;

import java.util.ArrayList;
import java.util.List;

public class OptionEvaluationView extends BaseAIEvaluationView {
    /**
     * Single view type 0 backed by OptionViewHolder.
     */
    private MultiItemQuickAdapter<AiClassInfo.Choice, OptionViewHolder> optionAdapter;
    /**
     * Ids of correctly picked choices in pick order; wrong picks never enter, and in sequence mode
     * its size is the index of the next expected answer.
     */
    private List<String> selectedIds = new ArrayList<>();
    private SuperButton submitButton;

    private RecyclerView optionList;

    private TextView titleView;
    /**
     * At most one deferred option-audio run; each new request removes the previous one before
     * replacing it.
     */
    private AudioPlayRunnable pendingAudioTask;
    /**
     * Time of the last accepted option-audio request, used for the 300 ms spacing; 0 after hide.
     */
    private long lastPlayTime = 0;
    /**
     * Every reward drawable created for this stop, kept so hide can release them all.
     */
    private List<LottieDrawable> rewardAnimations = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.view_ai_option_evaluation;
    }

    public OptionEvaluationView(@NonNull Context context) {
        super(context);
    }

    /**
     * Holds the icon and URL so a deferred play still targets the option that was tapped.
     */
    private class AudioPlayRunnable implements Runnable {
        private LottieAnimationView animView;
        private String audioUrl;

        AudioPlayRunnable(LottieAnimationView animView, String audioUrl) {
            this.animView = animView;
            this.audioUrl = audioUrl;
        }

        @Override
        public void run() {
            playAudioAnim(animView, audioUrl);
        }
    }

    /**
     * Options without audio and taps after the view is locked are ignored, and no network shows
     * the dialog instead.
     */
    private void playOptionAudio(LottieAnimationView audioIcon, AiClassInfo.Choice choice) {
        if (choice == null || TextUtils.isEmpty(choice.audio)) {
            return;
        }

        if (!CrashInitializer.isNetworkAvailable()) {
            DialogHelper.showNoNetDialog(getContext());
            return;
        }

        if (locked) {
            return;
        }

        // Resets every icon first, since the new play replaces the player listener that would have
        // stopped the previous icon.
        resetOptions();
        removeCallbacks(pendingAudioTask);
        pendingAudioTask = new AudioPlayRunnable(audioIcon, choice.audio);

        //防止两次声音冲突了
        long curren = System.currentTimeMillis();
        if (curren - lastPlayTime < 300) {
            postDelayed(pendingAudioTask, 300);
        } else {
            pendingAudioTask.run();
        }
        lastPlayTime = curren;
    }


    /**
     * Judges one tap without recording it; onOptionClicked adds the id afterwards. Any correct tap
     * starts the reward animation on the given view.
     */
    private boolean checkAnswer(String id, LottieAnimationView reward) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        List<String> ansIds = answer.ids;
        if (CollectionUtils.isEmpty(ansIds)) {
            return false;
        }

        // 单选题
        if (isSingleMode()) {
            // Single mode compares only the first answer id, and a match locks the view and
            // finishes the stop through playTip(true, true).
            if (id.equals(ansIds.get(0))) {
                showRewardAnim(reward);
                playTip(true, true);
                return true;
            }
        } else if (isMultiMode()) {
            // Multi mode accepts any answer id in any order and plays the success tip without
            // finishing.
            if (ansIds.contains(id)) {
                showRewardAnim(reward);
                playTip(true, false);
                return true;
            }
        } else if (isSeqMode()) {
            // 顺序选题
            int currentPos = selectedIds.size();
            if (currentPos < ansIds.size() && id.equals(ansIds.get(currentPos))) {
                showRewardAnim(reward);
                playTip(true, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The network check comes before everything else, and icons are reset before the null check so
     * any tap stops option audio.
     */
    private void onOptionClicked(int position) {
        if (!CrashInitializer.isNetworkAvailable()) {
            DialogHelper.showNoNetDialog(getContext());
            return;
        }

        AiClassInfo.Choice item = optionAdapter.getItemSafely(position);
        // 重置其他图标的状态
        resetOptions();
        if (item == null) {
            return;
        }

        OptionViewHolder holder = (OptionViewHolder) optionList.findViewHolderForAdapterPosition(position);
        String id = item.id;

        // Repeated taps on an already accepted option are ignored without feedback.
        if (selectedIds.contains(id)) {
            return;
        }

        // 检查该选择是否正确
        if (checkAnswer(id, holder.rewardView)) {
            // 标记为已选择
            reportChoice(item, "success");
            // isSelected on the shared Choice drives the index animation in bindData; in sequence
            // mode the number is also written straight onto the holder, e.g. the third correct
            // pick shows 3.
            item.isSelected = true;
            optionAdapter.notifyDataSetChanged();
            selectedIds.add(id);
            if (isSeqMode()) {
                //更新数字
                holder.indexText.setText(String.valueOf(selectedIds.size()));
            }
        } else {
            //摇头
            shakeRotate(holder.itemView);
            // 播放提示音
            playTip(false, false);
            reportChoice(item, "fail");
        }
    }

    /**
     * The static speaker image is a background set in bindData, so it is cleared before the
     * looping animation starts, and the listener puts a static image back on the first buffering
     * change.
     */
    private void playAudioAnim(LottieAnimationView animView, String audioUrl) {
        if (animView == null) {
            return;
        }
        animView.setBackground(null);
        animView.setAnimation("ai_option_item_audio.json");
        animView.setVisibility(VISIBLE);
        animView.setRepeatCount(ValueAnimator.INFINITE);
        animView.playAnimation();
        if (audioPlayer != null) {
            audioPlayer.play(audioUrl);
            audioPlayer.setListener(new EmptyPlayerListener() {
                @Override
                public void onBufferingChanged(int state) {
                    animView.cancelAnimation();
                    animView.setImageResource(R.drawable.iv_option_audio);
                }
            });
        }
    }

    /**
     * The reward drawable is tracked at once but gets its composition only when the asset loads,
     * which is when it is attached to the view and played.
     */
    private void showRewardAnim(LottieAnimationView option) {
        if (option == null) {
            return;
        }
        //延迟播放奖励动画
        postDelayed(() -> {
            LottieDrawable rewardDrawable = new LottieDrawable();
            rewardAnimations.add(rewardDrawable);
            LottieCompositionFactory.fromAsset(getContext(), "ai_option_reward.json")
                    .addListener(composition -> {
                        rewardDrawable.setComposition(composition);
                        option.setImageDrawable(rewardDrawable);
                        option.setVisibility(VISIBLE);
                        rewardDrawable.playAnimation();
                    });

        }, 20);
    }

    /**
     * CycleInterpolator(3) drives the rotation between -20 and 20 degrees three times over 500 ms,
     * and it ends back at 0.
     */
    private void shakeRotate(View option) {
        int duration = 500;
        //摇头
        ObjectAnimator animator = ObjectAnimator.ofFloat(option, "rotation", 0, 20);
        animator.setDuration(duration);
        animator.setInterpolator(new CycleInterpolator(3));
        animator.start();
    }

    /**
     * Same three-cycle wobble on translationX, moving up to 20 px either way.
     */
    private void shakeTranslate(View option) {
        int duration = 500;
        //水平抖动
        ObjectAnimator animator = ObjectAnimator.ofFloat(option, "translationX", 0, 20);
        animator.setDuration(duration);
        animator.setInterpolator(new CycleInterpolator(3));
        animator.start();
    }

    /**
     * Cancels, unhooks and empties every tracked drawable so none keeps animating after hide.
     */
    private void releaseRewardAnims() {
        for (LottieDrawable drawable : rewardAnimations) {
            if (drawable != null) {
                drawable.cancelAnimation();
                drawable.clearComposition();
                drawable.setCallback(null);
                drawable.removeAllAnimatorListeners();
            }
        }
        rewardAnimations.clear();
    }

    /**
     * isSelected lives on the stop's Choice objects, so it is cleared to keep a later bind from
     * showing old picks.
     */
    private void clearSelections() {
        if (CollectionUtils.isEmpty(choices)) {
            return;
        }
        for (AiClassInfo.Choice choice : choices) {
            choice.isSelected = false;
        }
    }

    /**
     * Only counts are compared. Because only accepted, non-repeated ids enter selectedIds, equal
     * counts mean as many correct picks as answer ids; e.g. 2 picks against 3 answers shakes the
     * button and plays the failure tip.
     */
    private void onSubmitClicked() {
        if (answer == null) {
            return;
        }

        List<String> ansIds = answer.ids;

        if (CollectionUtils.sizeOf(selectedIds) > 0 && (CollectionUtils.sizeOf(selectedIds) == CollectionUtils.sizeOf(ansIds))) {
            // 播放成功语音
            playTip(true, true);
            // Success also locks and finishes through playTip; disabling the button blocks a
            // second submit meanwhile.
            submitButton.setEnabled(false);
        } else {
            // 显示水平抖动动画
            shakeTranslate(submitButton);
            // 播放错误语音
            playTip(false, false);
        }
    }

    /**
     * The listener is reinstalled for every stop because disableOptionClick swaps in a no-op one.
     */
    @Override
    protected void onStopBound() {
        // 选项点击
        optionAdapter.setOnItemClickListener((adapter, view, position) -> {
            onOptionClicked(position);
        });
    }

    @Override
    protected void resetOptions() {
        resetQuestionIcon();

        // Only attached holders are found; options off screen return null and are skipped.
        int size = optionAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            OptionViewHolder holder = (OptionViewHolder) optionList.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                resetAudioIcon(holder.audioIcon);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (selectedIds != null) {
            selectedIds.clear();
        }

        clearSelections();
        // Removing the pending run keeps deferred option audio from starting after the view is
        // hidden.
        removeCallbacks(pendingAudioTask);
        lastPlayTime = 0;
        releaseRewardAnims();
    }

    /**
     * Called once from the base constructor after initViews, so the decoration is added once and
     * optionList and submitButton are already assigned.
     */
    @Override
    protected void setupBackClick() {
        super.setupBackClick();

        optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a left gap of 5 dp on a pad and 20 dp
                // otherwise.
                if (parent.getChildAdapterPosition(view) > 0) {
                    //设置水平间距
                    if (RefStore.isPad(getContext())) {
                        Logger2.info("mRvOptions", "is tablet - >");
                        outRect.left = ScreenUtils.dpToPx(5);
                    } else {
                        Logger2.info("mRvOptions", "is phone - >");
                        outRect.left = ScreenUtils.dpToPx(20);
                    }
                }

            }
        });

        submitButton.setOnClickListener(v -> {
            onSubmitClicked();
        });
    }

    /**
     * Runs inside the base constructor and fills the base view fields that the audio and back
     * handling use.
     */
    @Override
    protected void initViews() {
        super.initViews();
        bgImage = findViewById(R.id.iv_ai_root_bg);
        stopWordView = findViewById(R.id.tv_option_stop_word);
        backView = findViewById(R.id.iv_ai_evaluation_back);
        optionList = findViewById(R.id.ai_rv_options);
        submitButton = findViewById(R.id.ai_btn_option_submit);
        audioView = findViewById(R.id.iv_option_play_audio);
        questionLayout = findViewById(R.id.ai_ll_option_question);
        titleView = findViewById(R.id.tv_option_title);

        optionAdapter = new MultiItemQuickAdapter<>();
        optionAdapter.registerViewType(0, view -> new OptionViewHolder(view),
                R.layout.recycler_item_option_evaluation);

        optionList.setAdapter(optionAdapter);
        optionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // On a pad the list gets 20 dp margins on both sides.
        if (RefStore.isPad(getContext())) {
            ViewGroup.MarginLayoutParams optionListParams = (ViewGroup.MarginLayoutParams) optionList.getLayoutParams();
            optionListParams.leftMargin = ScreenUtils.dpToPx(20);
            optionListParams.rightMargin = ScreenUtils.dpToPx(20);
            optionList.setLayoutParams(optionListParams);
        }
    }

    /**
     * A no-op listener is set instead of null, and onStopBound installs the real one again for the
     * next stop.
     */
    @Override
    protected void disableOptionClick() {
        //选项不能点了
        optionAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
    }


    /**
     * super binds first so choices is set; picks are cleared before setNewData so the new items
     * show no ranks.
     */
    @Override
    protected void bindStopData() {
        super.bindStopData();
        if (selectedIds != null) {
            selectedIds.clear();
        }
        optionAdapter.setNewData(choices);
        //显示title- 如果节点有文字，则展示
        if (TextUtils.isEmpty(stop.extras.tips.pre_text)) {
            titleView.setText("");
        } else {
            titleView.setText(stop.extras.tips.pre_text);
        }

        // The submit button is hidden in single mode, where a correct tap finishes the stop, and
        // re-enabled for every stop.
        if (isSingleMode()) {
            submitButton.setVisibility(GONE);
        } else {
            submitButton.setVisibility(VISIBLE);
        }
        submitButton.setEnabled(true);
    }

    /**
     * Sizes are set once, when the holder is created, from the choice count at that moment.
     */
    private class OptionViewHolder extends BindDataViewHolder<AiClassInfo.Choice> {
        private NetRoundImageView itemImage;
        private LottieAnimationView audioIcon;

        private TextView wordView;
        private TextView indexText;
        private LottieAnimationView rewardView;
        private LottieAnimationView indexIcon;

        public OptionViewHolder(View view) {
            super(view);
        }

        @Override
        public void onViewHolderCreated() {

            itemImage = getView(R.id.ai_iv_option_bg);
            wordView = getView(R.id.ai_tv_option_word);
            audioIcon = getView(R.id.ai_lottie_option_audio);
            indexText = getView(R.id.tv_ai_option_index);
            rewardView = getView(R.id.ai_lottie_option_reward);
            indexIcon = getView(R.id.ai_lottie_option_index);

            //设置 item 的宽高
            applyItemSize();
            //设置数字的宽高
            applyIndexSize();
            //设置声音图标的宽高
            applyImageSize();
        }

        /**
         * Speaker icon side is 65 dp, or 61 dp with three choices and 44 dp with four.
         */
        private void applyImageSize() {
            int size = CollectionUtils.sizeOf(choices);
            if (size == 0) {
                return;
            }

            int imgWidth = 65;
            if (size == 3) {
                imgWidth = 61;
            } else if (size == 4) {
                imgWidth = 44;
            }

            audioIcon.getLayoutParams().width = ScreenUtils.dpToPx(imgWidth);
            audioIcon.getLayoutParams().height = ScreenUtils.dpToPx(imgWidth);
        }

        /**
         * 设置索引字的大小
         */
        private void applyIndexSize() {
            int size = CollectionUtils.sizeOf(choices);
            if (size == 0) {
                return;
            }
            int imgWidth = 40;
            int imgHeight = 40;
            int textSize = 24;
            if (size == 2) {
                imgWidth = 40;
                imgHeight = 40;
                textSize = 24;
            } else if (size == 3) {
                imgWidth = 36;
                imgHeight = 36;
                textSize = 21;
            } else if (size == 4) {
                imgWidth = 26;
                imgHeight = 26;
                textSize = 16;
            }

            indexText.getLayoutParams().height = ScreenUtils.dpToPx(imgHeight);
            indexText.getLayoutParams().width = ScreenUtils.dpToPx(imgWidth);
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            indexIcon.getLayoutParams().width = ScreenUtils.dpToPx(imgWidth);
            indexIcon.getLayoutParams().height = ScreenUtils.dpToPx(imgHeight);
        }

        /**
         * On a pad, three or four choices share the screen width in dp minus 50 or 55, e.g. 1280
         * dp with three gives 410 dp wide and 333 dp high (410 / 1.23). Other counts keep 198 dp,
         * giving 160 dp high. Phones use fixed sizes: 186x151, 136x110, or 198x161.
         */
        private void applyItemSize() {
            //Option 尺寸 iPhone 198x161
            int size = CollectionUtils.sizeOf(choices);
            if (size == 0) {
                return;
            }
            int width = 198;
            int height;
            int cornerSize = 9;
            if (RefStore.isPad(getContext())) {
                int screenWidth = ScreenUtils.getScreenWidth();
                if (size == 3) {
                    width = (ScreenUtils.pxToDp(screenWidth) - 50) / 3;
                } else if (size == 4) {
                    cornerSize = 7;
                    width = (ScreenUtils.pxToDp(screenWidth) - 55) / 4;
                }
                height = (int) (width / 1.23f);
            } else {
                if (size == 3) {
                    width = 186;
                    height = 151;
                } else if (size == 4) {
                    cornerSize = 7;
                    width = 136;
                    height = 110;
                } else {
                    height = 161;
                }
            }

            itemView.getLayoutParams().width = ScreenUtils.dpToPx(width);
            itemView.getLayoutParams().height = ScreenUtils.dpToPx(height);
            itemImage.setRadius(ScreenUtils.dpToPx(cornerSize));
        }

        @Override
        public void bindData(AiClassInfo.Choice item) {
            super.bindData(item);

            // The first non-empty field among image, audio and text picks the presentation.
            if (!TextUtils.isEmpty(item.image)) {
                //显示图片，显示背景
                audioIcon.setVisibility(View.GONE);
                wordView.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(item.image).placeholder(R.drawable.ic_ai_option_default).centerCrop().into(itemImage);
            } else if (!TextUtils.isEmpty(item.audio)) {
                //显示语音图标，显示背景
                audioIcon.setVisibility(View.VISIBLE);
                audioIcon.setBackgroundResource(R.drawable.iv_option_audio);
                wordView.setVisibility(View.GONE);
                itemImage.setBackgroundResource(R.drawable.ic_ai_option_default);
            } else if (!TextUtils.isEmpty(item.text)) {
                //显示文本
                wordView.setVisibility(View.VISIBLE);
                wordView.setText(item.text);
                audioIcon.setVisibility(View.GONE);
                itemImage.setBackgroundResource(R.drawable.ic_ai_option_default);
            }

            // Sequence mode shows the 1-based pick order from selectedIds, blank if not picked;
            // other modes show the index icon, which animates once selected.
            if (isSeqMode()) {
                indexIcon.setVisibility(GONE);
                indexText.setVisibility(VISIBLE);
                int rank = selectedIds.indexOf(item.id);
                indexText.setText(rank >= 0 ? String.valueOf(rank + 1) : "");
            } else {
                indexIcon.setVisibility(VISIBLE);
                indexText.setVisibility(GONE);
            }

            if (item.isSelected && !isSeqMode()) {
                indexIcon.playAnimation();
            }

            // Rebound on every bind so the click plays the choice now held by this recycled
            // holder.
            audioIcon.setOnClickListener(v -> {
                playOptionAudio(audioIcon, item);
            });

        }
    }

}
