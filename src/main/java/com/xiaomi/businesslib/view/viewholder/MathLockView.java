/*
 * Shows a full-screen multiplication puzzle over the activity's window and reports whether it was
 * solved. show inflates the layout through onPrimaryAction, adds it to the decor view, and
 * generates a problem: two digits from 1 to 9, displayed with number words. Each key press on the
 * ten-key grid appends a digit and calls checkInput. A wrong first digit or a wrong full answer
 * triggers a shake and a new problem. A correct answer posts a lock event, reports true and
 * removes the view after 500 ms. The close button reports false and removes it at once.
 */
package com.xiaomi.businesslib.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.event.LockEvent;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.businesslib.view.refresh.adapter.QuickAdapter;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class MathLockView implements ItemActionListener {
    private static final SecureRandom random = new SecureRandom();
    /**
     * Number words for 0 to 9, indexed by digit; only indexes 1 to 9 are used, because randomDigit
     * never returns 0.
     */
    private static final String[] digits = {"零","壹","贰","叁","肆","伍","陆","柒","捌","玖"};
    Context context;
    View rootView;
    View lockContentView;
    NetImageView virtualIpImage;
    private TextView resultView;
    private TextView calculatorView;
    /**
     * Product of the current two digits, between 1 and 81; replaced by every call to
     * generateProblem.
     */
    private int answer;
    private LockListener listener;

    /**
     * Runs 500 ms after a correct answer: posts a LockEvent, reports success, then removes the
     * view.
     */
    private Runnable autoUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            LiveEventBus.get(LockEvent.class).post(new LockEvent());
            if (listener != null) {
                listener.onResult(true);
            }
            dismiss();
        }
    };

    public MathLockView(Context context) {
        this.context = context;
    }

    /**
     * Compares typed text with the answer. The first typed digit is checked at once; the full
     * value is checked only once the lengths match. Example with answer 42: typing "5" fails
     * immediately, "4" waits, and "42" schedules the unlock. Any earlier pending unlock is removed
     * first, so only one is queued.
     */
    private void checkInput() {
        String strInput = resultView.getText().toString();
        String strResult = String.valueOf(answer);

        Logger2.debug("Test1234", "input = " + strInput);
        Logger2.debug("Test1234", "result = " + strResult);

        // strResult is never empty, so substring(0, 1) is always its first digit.
        if (!strInput.startsWith(strResult.substring(0, 1))) {
            onWrongAnswer();
            return;
        }

        if (strInput.length() == strResult.length()) {
            int input = Integer.valueOf(strInput);
            if (input == answer) {
                MainThreadUtils.removeCallbacks(autoUnlockRunnable);
                MainThreadUtils.postDelayed(autoUnlockRunnable, 500);
            } else {
                onWrongAnswer();
            }
        }
    }

    private void generateProblem() {
        // Both factors are independent draws, so squares such as 7 x 7 can occur.
        int n1 = randomDigit();
        int n2 = randomDigit();
        // The smaller factor is displayed first; since multiplication is commutative, the answer
        // is unchanged.
        int d1 = Math.min(n1, n2);
        int d2 = Math.max(n1, n2);

        answer = n1 * n2;
        calculatorView.setText(digits[d1] + "  X  " + digits[d2] + "  =  ");
    }

    /**
     * Retries until the draw is not 0, so the result is uniform over 1 to 9.
     */
    private int randomDigit() {
        int num = random.nextInt(10);
        return num == 0 ? randomDigit() : num;
    }

    /**
     * Switches the character image to its looping animation, shakes the panel, and shows a new
     * problem at once. The typed text is cleared only when the shake ends.
     */
    private void onWrongAnswer() {
        virtualIpImage.setPlaceholder(R.drawable.ic_lock_ip_static);
        virtualIpImage.loadGifResourceLooped(R.drawable.ic_lock_ip, true, 1, 0);

        shakeAnimation();
        generateProblem();
    }

    /**
     * Clearing the listener first means a later close or unlock cannot report again. The context
     * must be an Activity, because the view is removed from its window's decor view.
     */
    private void dismiss() {
        if (this.listener != null) {
            this.listener = null;
        }
        MainThreadUtils.removeCallbacks(autoUnlockRunnable);
        ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        parent.removeView(rootView);
    }

    private void shakeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
        lockContentView.clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        lockContentView.startAnimation(animation);
    }

    @Override
    public void onPrimaryAction() {
        // Inflated with no parent; show adds it to the decor view afterwards, so this must run
        // before show's addView.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_lock, null);
        lockContentView = rootView.findViewById(R.id.fl_lock_content);
        virtualIpImage = rootView.findViewById(R.id.img_virtual_ip);
        resultView = rootView.findViewById(R.id.tv_result);
        calculatorView = rootView.findViewById(R.id.tv_calculator);
        ImageView closeIv = rootView.findViewById(R.id.iv_lock_close);
        ConstraintLayout rootBg = rootView.findViewById(R.id.fl_lock_root);
        if (closeIv != null) {
            closeIv.setOnClickListener(this::onClick);
        }
        if (rootBg != null) {
            rootBg.setOnClickListener(this::onClick);
        }
        RecyclerView keyboard = rootView.findViewById(R.id.rv_keyboard);
        // Five columns with the 1 to 9 then 0 data give two rows of five keys.
        LinearLayoutManager lm = new GridLayoutManager(context, 5);
        lm.setOrientation(RecyclerView.VERTICAL);
        keyboard.setLayoutManager(lm);
        KeyboardAdapter adapter = new KeyboardAdapter(context);
        keyboard.setAdapter(adapter);

        keyboard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                int mItemPosition = parent.getChildAdapterPosition(view);
                rect.right = ScreenUtils.dpToPx(5.50f);
                rect.left = ScreenUtils.dpToPx(5.50f);
                // Only the first row (positions 0 to 4) gets a bottom gap, which separates it from
                // the second row; every key gets 5.5 dp on each side.
                if (mItemPosition < 5) {
                    rect.bottom = ScreenUtils.dpToPx(21f);
                }
            }
        });
        List<String> data = new ArrayList<>();

        for (int i = 1; i < 10; i++) {
            data.add(String.valueOf(i));
        }
        data.add("0");
        adapter.setNewData(data);
        keyboard.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Once the full correct answer is shown, further key presses are ignored while the
                // delayed unlock is pending.
                if (TextUtils.equals(resultView.getText().toString(), String.valueOf(answer))) {
                    return;
                }
                String num = (String) adapter.getItem(position);
                resultView.append(num);
                checkInput();
            }
        });
        generateProblem();
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void onSecondaryAction() {

    }

    public void setListener(LockListener lockListener) {
        this.listener = lockListener;
    }

    /**
     * The three action hooks run in the order primary, refresh, secondary, before the view is
     * attached and onShown is called.
     */
    public void show() {
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();

        ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(rootView, lp);
        onShown();
    }

    /**
     * Hook called after the view is attached; empty here so subclasses can override it.
     */
    protected void onShown() {

    }

    /**
     * Only the close button acts; it reports failure before removing the view. Clicks on the
     * background also reach here but change nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_lock_close) {
            if (listener != null) {
                listener.onResult(false);
            }
            dismiss();
        }
    }

    public interface LockListener {
        void onResult(boolean pass);
    }

    /**
     * Renders each key string into the tv_num text of the key layout.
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
