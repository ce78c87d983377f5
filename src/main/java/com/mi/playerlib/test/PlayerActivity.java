/*
 * Test screen that shows a CommPlayerView at a fixed 360 x 203 dp size shifted 32 dp down, then
 * loads a video into it shortly after each start. The left and right buttons animate the player
 * toward that screen edge while shrinking it, then slide a black side panel in over the window.
 * Tapping the player switches it between the small rounded size and full screen. The full-screen
 * switch first clears the translation and scale that the corner animations leave behind.
 */
package com.mi.playerlib.test;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.R;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.app.AppActivity;
import com.lanmera.baseutil.ScreenUtils;

/**
 * @Description 单独测试界面
 */
public class PlayerActivity extends AppActivity {

    private final String tag = "PlayerActivity";

    private CommPlayerView playerView;

    /**
     * Source handed to setDataSource in onStart.
     */
    String videoUrl = "http://video.example/97/5F/975FA093A26F8A945F60ABE225CDB7C5.mp4?timestamp=1594953576&sign=YOUR_SIGN";

    /**
     * Launches this screen with an explicit intent built from the given context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PlayerActivity.class));
    }

    @Override
    protected boolean isStatusBarEnabled() {
        // Returns false for the base class's status bar hook.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.video_view);
        // Starts at a concrete pixel size; the click listener tells the small state from full
        // screen by comparing the width with MATCH_PARENT, so this must not be MATCH_PARENT.
        playerView.setPlayerSize(ScreenUtils.dpToPx(360.0F), ScreenUtils.dpToPx(203.0F));
        playerView.setTranslationY(ScreenUtils.dpToPx(32.0F));

        findViewById(R.id.tv_let).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the player toward the left edge, then adds the right-hand panel on top
                // of the window.
                moveToLeftCorner();
                TestRightView.show(PlayerActivity.this);
            }
        });

        // The middle button's handler is empty.
        findViewById(R.id.tv_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left button: the player moves right and the left-hand panel is
                // added.
                moveToRightCorner();
                TestLeftView.show(PlayerActivity.this);
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Source, corner radius and click listener are applied 100 ms later through the view's
        // message queue; onStart runs on every return to the foreground, so the data source is set
        // again each time.
        playerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerView.setDataSource(videoUrl, 0L, 2);
                playerView.setRoundCorner(20.0f);
                playerView.setOnPlayerClickListener(playerListener);
            }
        }, 100);
    }



    /**
     * Pivot on the left edge, so scaling keeps the left side fixed and the animated x becomes the
     * visible left edge; a vertically centred pivot keeps the vertical centre fixed.
     */
    private void moveToLeftCorner() {
        playerView.setPivotX(0);
        playerView.setPivotY(playerView.getHeight() / 2);

        // The cast makes this a float division (about 0.556); it multiplies the current scale, so
        // a second press gives about 0.309 rather than staying at 0.556.
        float scaleRatio = (float)ScreenUtils.dpToPx(200.0F) / ScreenUtils.dpToPx(360.0F);
        float startScaleX;
        float startScaleY;
        float endScaleX;
        float endScaleY;

        startScaleX = playerView.getScaleX();
        startScaleY = playerView.getScaleY();
        endScaleX = startScaleX * scaleRatio;
        endScaleY = startScaleY* scaleRatio;

        int tx = ScreenUtils.dpToPx(40.0F);
        // Centres the unscaled height on screen, which stays centred after scaling because the
        // pivot is the vertical middle.
        int ty = (ScreenUtils.getScreenHeight() / 2) - (playerView.getHeight() / 2);

        float startx = playerView.getX();
        float starty = playerView.getY();

        float endX;
        float endY;
        endX = tx;
        endY = ty;
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", startx, endX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", starty, endY);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startScaleX, endScaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", startScaleY, endScaleY);
        // x, y, scaleX and scaleY are animated together on the player over 200 ms from their
        // current values.
        ValueAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(playerView, x, y, scaleX, scaleY);
        ofPropertyValuesHolder.setDuration(200);
        ofPropertyValuesHolder.start();
    }

    private void moveToRightCorner() {
        // Pivot on the right edge, so the right side stays put while scaling and the target x
        // places that edge 40 dp from the screen's right.
        playerView.setPivotX(playerView.getWidth());
        playerView.setPivotY(playerView.getHeight() / 2);

        float scaleRatio = (float)ScreenUtils.dpToPx(200.0F) / ScreenUtils.dpToPx(360.0F);
        float startScaleX;
        float startScaleY;
        float endScaleX;
        float endScaleY;

        startScaleX = playerView.getScaleX();
        startScaleY = playerView.getScaleY();
        endScaleX = startScaleX * scaleRatio;
        endScaleY = startScaleY* scaleRatio;

        // Aligns the unscaled right edge 40 dp inside the screen; e.g. a 1080 px screen at density
        // 3 with a 1080 px wide player gives 1080 - 120 - 1080 = -120, right edge at 960.
        int tx = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40.0F) - playerView.getWidth();
        int ty = (ScreenUtils.getScreenHeight() / 2) - (playerView.getHeight() / 2);

        float startx = playerView.getX();
        float starty = playerView.getY();

        float endX;
        float endY;
        endX = tx;
        endY = ty;
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", startx, endX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", starty, endY);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startScaleX, endScaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", startScaleY, endScaleY);
        ValueAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(playerView, x, y, scaleX, scaleY);
        ofPropertyValuesHolder.setDuration(200);
        ofPropertyValuesHolder.start();
    }


    private PlayerClickListener playerListener = new PlayerClickListener() {

        @Override
        public void onPreviousClick() {
        }

        @Override
        public void onNextClick() {
        }

        // Toggles between the small rounded player and full screen
        @Override
        public void onClick(View v) {

            // A null layout means there is nothing to resize, so the click is ignored.
            ViewGroup.LayoutParams layoutParams = playerView.getPlayerLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Already full screen: return to the rounded 360 x 203 dp size, without restoring the
            // 32 dp offset.
            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                playerView.setRoundCorner(20.0f);
                playerView.setPlayerSize(ScreenUtils.dpToPx(360.0F), ScreenUtils.dpToPx(203.0F));
            } else {
                // Clears the offsets and scale left by the corner animations so the full-size
                // player covers its parent.
                playerView.setTranslationY(ScreenUtils.dpToPx(0.0F));
                playerView.setTranslationX(0.0f);
                playerView.setScaleX(1.0f);
                playerView.setScaleY(1.0f);
                playerView.setRoundCorner(0.0f);
                playerView.setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    };


    private void reset() {

    }
}
