/*
 * When the answer image has finished appearing, hides the card grid, plays the answer audio, and
 * finishes the evaluation on the player's next buffering change, whatever its state. Nothing plays
 * or finishes when the host has no audio player.
 */
package com.xiaomi.children.ai.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.xiaomi.library.thread.Logger2;

class PuzzleAppearListener extends AnimatorListenerAdapter {

    final AiPuzzleEvaluationView host;

    PuzzleAppearListener(AiPuzzleEvaluationView host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        host.puzzlePictures.setVisibility(View.GONE);
        Logger2.info("AIPuzzleEvaluationView", "appear end.");
        if (host.audioPlayer != null) {
            host.audioPlayer.play(host.answer.audio);
            host.audioPlayer.setListener(new BaseAIEvaluationView.EmptyPlayerListener() {
                @Override
                public void onBufferingChanged(int state) {
                    host.finishEvaluation();
                }
            });
        }
    }
}
