/*
 * Runs a flip-the-cards puzzle question: a two-column grid of choice cards, each tapped to turn
 * from its foreground face to its real image. Once every card has flipped, the cards slide
 * together, the grid shrinks and fades, and the assembled answer image grows in. bindStopData
 * loads the current stop's choices and answer image and undoes any transform left by an earlier
 * round, while hide resets the flip count and the registered card views. flippedCount is shared
 * between the flip listener and hide, and flipViews is filled by the view holders and read by
 * startAppearAnimation. PuzzleAppearListener takes over once the answer image has appeared.
 */
package com.xiaomi.children.ai.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.view.imageView.NetRoundImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.video.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AiPuzzleEvaluationView extends BaseAIEvaluationView {

    /**
     * Kept for the drawable and color lookups in bindStopData.
     */
    private Context context;
    private static final String TAG3 = "AIPuzzleEvaluationView";

    /**
     * Package-private so PuzzleAppearListener can hide the grid once the answer image has
     * appeared.
     */
    RecyclerView puzzlePictures;

    private FrameLayout combingLayout;
    private NetRoundImageView combiningImage;

    private MultiItemQuickAdapter<AiClassInfo.Choice, PuzzleViewHolder> puzzleAdapter;
    /**
     * Number of flip animations that have finished in this round; when it reaches the adapter's
     * data size the round is complete. Only hide resets it.
     */
    private int flippedCount = 0;

    /**
     * Card root views in the order their holders were created or re-registered; that order, not
     * adapter position, picks each card's slide direction in startAppearAnimation.
     */
    private List<View> flipViews = new ArrayList<>();

    public AiPuzzleEvaluationView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Resets per-round state so the next round starts with no flips counted and the answer overlay
     * hidden; cleared views re-register when their holders bind again.
     */
    @Override
    public void hide() {
        super.hide();
        flippedCount = 0;
        combingLayout.setVisibility(GONE);
        if (flipViews != null) {
            flipViews.clear();
        }
    }

    /**
     * Wires card taps. puzzleAdapter is created in initViews, so initViews must have run first or
     * the adapter is null here.
     */
    @Override
    protected void setupBackClick() {
        super.setupBackClick();
        puzzleAdapter.setOnItemClickListener((adapter, view, position) -> flipCard((ViewGroup) view, position));
    }

    @Override
    protected void initViews() {
        super.initViews();
        bgImage = findViewById(R.id.iv_ai_root_bg);
        stopWordView = findViewById(R.id.tv_puzzle_title);
        backView = findViewById(R.id.iv_ai_evaluation_back);
        puzzlePictures = findViewById(R.id.rv_puzzle_pictures);
        combingLayout = findViewById(R.id.ai_fl_puzzle_combing);
        combiningImage = findViewById(R.id.ai_iv_puzzle_combining);
        questionLayout = findViewById(R.id.ai_ll_puzzle_question);
        audioView = findViewById(R.id.lottie_puzzle_play_audio);
        // Two columns, so four choices form a 2x2 board whose corners match the offsets in
        // animateCardOffset.
        puzzlePictures.setLayoutManager(new GridLayoutManager(getContext(), 2));
        puzzleAdapter = new MultiItemQuickAdapter<>();
        // Single view type 0: every choice uses the same card layout and PuzzleViewHolder.
        puzzleAdapter.registerViewType(0, PuzzleViewHolder::new, R.layout.recycler_item_puzzle_evaluation);
        puzzlePictures.setAdapter(puzzleAdapter);
    }

    @Override
    protected void bindStopData() {
        super.bindStopData();
        Drawable placeholderDrawable = context.getDrawable(R.drawable.ic_trans_placeholde);
        int placeholderWidth = ScreenUtils.dpToPx(43);
        int placeholderHeight = ScreenUtils.dpToPx(50);
        int bgColor = context.getResources().getColor(R.color.color_E3F2FF);
        combiningImage.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(bgColor, placeholderDrawable,
                placeholderWidth, placeholderHeight));
        // The answer image starts loading here while its layout is still hidden.
        combiningImage.setImageUrl(stop.extras.ans.image);
        combingLayout.setVisibility(GONE);
        // Undo the scale and fade that animatePuzzleTransition left on the grid, and the GONE set
        // by PuzzleAppearListener, so a new round shows it at full size.
        puzzlePictures.setAlpha(1);
        puzzlePictures.setScaleX(1);
        puzzlePictures.setScaleY(1);
        puzzlePictures.setVisibility(VISIBLE);
        puzzleAdapter.setNewData(choices);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ai_puzzle_evaluation;
    }

    /**
     * With no network it only shows the no-network dialog. Otherwise it plays the choice's audio
     * and rotates the card, ignoring a card whose tag is already set. Each finished flip
     * increments flippedCount, and the flip that brings it up to the card count stops further
     * taps, starts the merge animation and reports that card's choice as a success.
     */
    private void flipCard(ViewGroup view, int position) {
        if (!CrashInitializer.isNetworkConnected()) {
            DialogHelper.showNoNetDialog(getContext());
            return;
        }
        resetQuestionIcon();
        // The tag marks a card that is flipping or already flipped, so a second tap on it neither
        // replays nor double-counts; bindData clears it.
        if (view.getTag() != null) return;
        AiClassInfo.Choice data = puzzleAdapter.getItemSafely(position);
        if (data != null && audioPlayer != null) {
            audioPlayer.play(data.audio);
        }
        view.setTag("anim");
        // The card layout must hold the foreground face at child 0 and the real image at child 1;
        // FlipAnimation swaps their visibility halfway through.
        View foreground = view.getChildAt(0);
        View real = view.getChildAt(1);
        FlipAnimation animation = new FlipAnimation(foreground, real);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                flippedCount++;
                // Example: with 4 choices the fourth finished flip makes flippedCount 4 and
                // triggers the end sequence; data is the last card tapped.
                if (flippedCount == puzzleAdapter.getDataSize()) {
                    clearClickListener();
                    startAppearAnimation();
                    reportChoice(data, "success");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Slides each registered card toward the board centre, then after 700 ms runs the
     * board-to-answer transition. The card slides start at 300 ms and last 300 ms, so they end
     * just before it.
     */
    private void startAppearAnimation() {
        clearClickListener();
        for (int i = 0; i < flipViews.size(); i++) {
            View view = flipViews.get(i);
            animateCardOffset(i, view);
        }
        postDelayed(this::animatePuzzleTransition, 700);
    }

    /**
     * Moves one card by half of 8 dp on each axis toward the centre of a 2x2 grid after a 300 ms
     * delay. Index 0 goes right and down, 1 left and down, 2 right and up, and any other index
     * left and up. For example, index 1 gets offsetX = -4 dp and offsetY = +4 dp.
     */
    private void animateCardOffset(int index, View view) {
        postDelayed(() -> {
            int distance = ScreenUtils.dpToPx(8);
            float halfDistance = distance / 2f;
            float offsetX = 0;
            float offsetY = 0;
            switch (index) {
                case 0:
                    offsetX = halfDistance;
                    offsetY = halfDistance;
                    break;
                case 1:
                    offsetX = -halfDistance;
                    offsetY = halfDistance;
                    break;
                case 2:
                    offsetX = halfDistance;
                    offsetY = -halfDistance;
                    break;
                default:
                    offsetX = -halfDistance;
                    offsetY = -halfDistance;
                    break;
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", 0, offsetX),
                    ObjectAnimator.ofFloat(view, "translationY", 0, offsetY));
            animatorSet.start();
        }, 300);
    }

    /**
     * Shrinks the grid to 80% and fades it out over 300 ms. 200 ms later it shows the answer
     * layout, growing from 80% to full size and opacity over 500 ms with an elastic overshoot;
     * PuzzleAppearListener handles its end.
     */
    private void animatePuzzleTransition() {
        // 1. 拼图板动画
        AnimatorSet puzzleScale = new AnimatorSet();
        puzzleScale.setDuration(300);
        puzzleScale.playTogether(
                ObjectAnimator.ofFloat(puzzlePictures, FrameLayout.SCALE_X, 1f, 0.8f),
                ObjectAnimator.ofFloat(puzzlePictures, FrameLayout.SCALE_Y, 1f, 0.8f),
                ObjectAnimator.ofFloat(puzzlePictures, FrameLayout.ALPHA, 1f, 0f));
        puzzleScale.start();

        // 2. 拼图结果图动画
        postDelayed(() -> {
            combingLayout.setVisibility(VISIBLE);
            AnimatorSet resultScale = new AnimatorSet();
            resultScale.setInterpolator(new ElasticInterpolator(0.4f));
            resultScale.setDuration(500);
            resultScale.playTogether(
                    ObjectAnimator.ofFloat(combingLayout, FrameLayout.SCALE_X, 0.8f, 1f),
                    ObjectAnimator.ofFloat(combingLayout, FrameLayout.SCALE_Y, 0.8f, 1f),
                    ObjectAnimator.ofFloat(combingLayout, FrameLayout.ALPHA, 0f, 1f));
            resultScale.addListener(new PuzzleAppearListener(this));
            resultScale.start();
        }, 200);
    }

    /**
     * Each holder registers its root view in flipViews when created, and again on bind if it is
     * missing. That list is what startAppearAnimation animates.
     */
    private class PuzzleViewHolder extends BindDataViewHolder<AiClassInfo.Choice> {

        private NetRoundImageView foregroundImage;
        private NetRoundImageView realImage;

        public PuzzleViewHolder(View view) {
            super(view);
            setupCardSize(view);
            flipViews.add(view);
        }

        /**
         * Fixes each card at 209 by 118 dp by editing the inflated view's existing layout params,
         * so the view must already have them.
         */
        private void setupCardSize(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(209);
            layoutParams.height = ScreenUtils.dpToPx(118);
        }

        @Override
        public void onViewHolderCreated() {
            super.onViewHolderCreated();
            foregroundImage = getView(R.id.iv_puzzle_foreground);
            realImage = getView(R.id.iv_puzzle_real);
        }

        @Override
        public void bindData(AiClassInfo.Choice data) {
            super.bindData(data);
            // A rebound card starts unflipped, and re-registers if hide() emptied flipViews.
            itemView.setTag(null);
            if (!flipViews.contains(itemView)) {
                flipViews.add(itemView);
            }
            //设置真实图片数据
            Glide.with(AiPuzzleEvaluationView.this.getContext())
                    .load(data.image)
                    .placeholder(R.drawable.iv_ai_puzzle_default)
                    .centerCrop()
                    .into(realImage);
        }
    }
}
