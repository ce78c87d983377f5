/*
 * A text view whose marquee scrolls without real focus. isFocused always reports true, and
 * startMarquee selects the view after a 100 ms delay through a Handler, which starts scrolling for
 * marquee-ellipsized text.
 */
package com.xiaomi.children.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RollTextView extends AppCompatTextView{
    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while focused or selected, so reporting focus lets it
        // scroll while focus is elsewhere.
        return true;
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setSelected(true);
        }
    };

    //文字滚动效果开始（100ms后开始移动）
    public void startMarquee() {
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

}
