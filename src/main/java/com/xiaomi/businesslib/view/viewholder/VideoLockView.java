/*
 * Shows a full-screen overlay on an Activity that asks the user to solve a one-digit
 * multiplication on a ten-key grid before it unlocks. show builds the views through onPageStart
 * and attaches them to the window's decor view, while generateProblem stores the product in answer
 * and displays the two factors. Each key tap appends a digit to resultView and calls checkInput,
 * which waits for more digits, shakes and re-rolls the problem, or schedules hideTask. hideTask
 * posts a LockEvent, reports success to the UnlockListener and removes the overlay; the close icon
 * reports failure and removes it at once.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.ThreadUtils;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.event.LockEvent;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ScreenAdapter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class VideoLockView implements ItemActionListener {
    private static final SecureRandom random = new SecureRandom();
    /**
     * Indexed by digit value; generateProblem only reads indices 1 to 9, because randomDigit never
     * returns 0.
     */
    private final static String digitNames[] = new String[] {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    View rootView;
    View lockContent;
    Context context;
    private TextView resultView;
    private TextView calculatorView;
    /**
     * Product of the current two factors, always between 1 and 81; it is replaced each time a
     * wrong answer triggers a new problem.
     */
    private int answer;
    private UnlockListener unlockListener;

    public VideoLockView(Context context) {
        this.context = context;
    }

    public interface UnlockListener {
        void onUnlockResult(boolean success);
    }

    /**
     * Judges input digit by digit. With answer 21, typing "2" matches the first digit but is too
     * short, so nothing happens; "21" schedules hideTask. Typing "3" first shakes and re-rolls
     * without notifying the listener. With answer 24, "25" has the right length but the wrong
     * value, so it re-rolls and reports false.
     */
    private void checkInput() {
        String result = resultView.getText().toString();
        String correct = String.valueOf(answer);
        Logger2.info("Test1234", "input = " + result);
        Logger2.info("Test1234", "result = " + correct);
        if (result.startsWith(correct.substring(0, 1))) {
            if (result.length() == correct.length()) {
                if (Integer.valueOf(result) == answer) {
                    // Clearing any pending hideTask first keeps it from being queued twice; the
                    // 500 ms delay leaves the correct answer visible before the overlay closes.
                    ThreadUtils.removeFromMain(hideTask);
                    ThreadUtils.runOnMainDelayed(hideTask, 500);
                } else {
                    onWrongAnswer();
                    if(unlockListener != null){
                        unlockListener.onUnlockResult(false);
                    }
                }
            }
        } else {
           onWrongAnswer();
        }
    }

    private void generateProblem() {
        int left = randomDigit();
        int right = randomDigit();
        int smaller = Math.min(left, right);
        int big = Math.max(left, right);
        answer = left * right;
        // The smaller factor is always shown first. For example, left 7 and right 3 display index
        // 3 then index 7, and answer becomes 21.
        calculatorView.setText(digitNames[smaller] + "  X  " + digitNames[big] + "  =  ");
    }

    private int randomDigit() {
        // nextInt(10) yields 0 to 9; a 0 is redrawn by recursion, so the result is always 1 to 9.
        int value = random.nextInt(10);
        if (value == 0) {
            return randomDigit();
        }
        return value;
    }

    private void onWrongAnswer(){
        shakeResult();
        // The new problem appears at once, but the old input stays on screen until the shake
        // animation ends and clears it.
        generateProblem();
    }

    private void dismiss(){
        // Dropping the listener stops any later close path from reporting a second result.
        if(unlockListener != null){
            unlockListener = null;
        }
        // Removing the pending hideTask stops it from firing after the overlay has already closed.
        ThreadUtils.removeFromMain(hideTask);
        // Assumes the context passed to the constructor is an Activity; any other Context fails
        // this cast.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.removeView(rootView);
    }

    private void shakeResult() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        // Cancels a shake that is still running, so that rapid wrong answers restart the animation
        // from the beginning.
        lockContent.clearAnimation();
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultView.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lockContent.startAnimation(shake);
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            LiveEventBus.get(LockEvent.class).post(new LockEvent());
            // Success is reported before dismiss, because dismiss sets the listener to null.
            if(unlockListener != null){
                unlockListener.onUnlockResult(true);
            }
            dismiss();
        }
    };


    @Override
    public void onPageStart() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_lock, null);
        lockContent = rootView.findViewById(R.id.fl_lock_content);
        resultView = rootView.findViewById(R.id.tv_result);
        calculatorView = rootView.findViewById(R.id.tv_calculator);
        View close = rootView.findViewById(R.id.iv_lock_close);
        close.setOnClickListener(this::onClick);
        // Clicks on the root frame also reach onClick but match no branch there, so they close
        // nothing.
        rootView.findViewById(R.id.fl_lock_root).setOnClickListener(this::onClick);

        RecyclerView keyboardLayout = rootView.findViewById(R.id.rv_keyboard);
        // Five columns with ten keys give two rows: 1 to 5 on top, then 6 to 9 and 0.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        keyboardLayout.setLayoutManager(layoutManager);
        KeyboardAdapter adapter = new KeyboardAdapter(context);
        keyboardLayout.setAdapter(adapter);
        keyboardLayout.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                          RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.right = ScreenAdapter.dpToPx(5.5f);
                outRect.left = ScreenAdapter.dpToPx(5.5f);
                // Positions 0 to 4 form the top row, so only that row gets the 21 dp gap beneath
                // it.
                if(itemPosition < 5){
                    outRect.bottom = ScreenAdapter.dpToPx(21);
                }
            }
        });
        List<String> generateData = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            generateData.add(String.valueOf(i));
        }
        generateData.add("0");
        adapter.setNewData(generateData);
        keyboardLayout.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String digit = (String) adapter.getItem(position);
                resultView.append(digit);
                checkInput();
            }
        });
        // Must run after calculatorView is bound above, because generateProblem writes to it.
        generateProblem();
    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onReset2() {

    }

    @Override
    public void onClick(View view) {
        // Only the close icon acts here: it reports failure and then removes the overlay.
        if (view.getId() == R.id.iv_lock_close) {
            if(unlockListener != null){
                unlockListener.onUnlockResult(false);
            }
            dismiss();
        }
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public void show() {
        // Runs the page callbacks in order so that rootView exists before it is added to the
        // window.
        onPageStart();
        onReset2();
        onPageEnd();
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Adding the overlay to the decor view with MATCH_PARENT on both axes makes it cover the
        // whole window.
        decorView.addView(rootView, layoutParams);
        new TrackEvents.EventBuilder().setTip("115.21.0.1.2771").trackView();
    }

    /**
     * Binds each key's digit string into tv_num; item order follows the list built in onPageStart.
     */
    class KeyboardAdapter extends QuickAdapter<String, BaseViewHolder> {
        public KeyboardAdapter(Context context) {
            super(R.layout.item_lock_video);
        }
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_num, item);
        }
    }
}
