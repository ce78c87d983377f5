/*
 * A LinearLayout that acts as a VisibilityCallback by passing each visibility change on to a
 * checker set through setViewVisiblityChecker. With no checker set, or after setting null, changes
 * are dropped. The checker can be replaced at any time, and only the latest one receives calls.
 */
package com.xiaomi.businesslib.view.card;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.businesslib.view.refresh.adapter.multi.VisibilityCallback;

public class CardViewContainer extends LinearLayout implements VisibilityCallback {
    private VisibilityCallback visibilityChecker;

    public CardViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        if(visibilityChecker!=null){
            visibilityChecker.onVisibilityChanged(visibility);
        }
    }

    public void setViewVisiblityChecker(VisibilityCallback visibilityChecker) {
        this.visibilityChecker = visibilityChecker;
    }

}
