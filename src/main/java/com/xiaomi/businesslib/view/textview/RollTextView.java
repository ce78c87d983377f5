/*
 * A text view that starts rolling its text by marking itself selected 100 ms after startRolling is
 * called, and that always reports itself as focused.
 */
package com.xiaomi.businesslib.view.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RollTextView extends AppCompatTextView {

    public RollTextView(Context context) {
        super(context);
    }


    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The handler is built with the no-argument constructor, so it posts to the looper of the
     * thread that creates the view. Any message, whatever its what value, selects the view.
     */
    Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    setSelected(true);
                }
            };

    public void startRolling(){
        handler.sendEmptyMessageDelayed(0,100);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Returning true regardless of real focus means any check of isFocused treats this view as
     * focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
