/*
 * Header bar view with a back icon and a title, which every constructor inflates from header_web
 * into this FrameLayout. The back icon's click handler is installed once and forwards to whatever
 * listener setBackClickListener stored last, so the listener can be swapped or left null without
 * registering again. All setters return this so calls can be chained.
 */
package com.lanmera.xwebview;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class XWebHeaderView extends FrameLayout {

    private ImageView backView;

    private TextView titleView;

    /**
     * Null until set; until then back icon clicks do nothing.
     */
    private OnClickListener backClickListener;

    private Context context;

    public XWebHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public XWebHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XWebHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public XWebHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * set back icon
     */
    public XWebHeaderView setBackIcon(int backIcon) {
        backView.setImageResource(backIcon);
        return this;
    }

    /**
     * set title gravity
     */
    public XWebHeaderView setTitleGravity(int gravity) {
        // LEFT is tested first, so a gravity with the LEFT bit gets a 95-pixel left padding even
        // if it also has center bits. CENTER needs both the horizontal and vertical center bits
        // and clears the padding. For example, CENTER_VERTICAL alone matches neither branch and
        // leaves the padding unchanged.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            titleView.setPadding(95, 0, 0, 0);
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            titleView.setPadding(0, 0, 0, 0);
        }
        titleView.setGravity(gravity);
        return this;
    }

    public XWebHeaderView setBackClickListener(OnClickListener onClickListener) {
        this.backClickListener = onClickListener;
        return this;
    }

    public XWebHeaderView setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * set title size
     */
    public XWebHeaderView setTitleSize(float size) {
        // TextView.setTextSize(float) interprets the value in scaled pixels (sp).
        titleView.setTextSize(size);
        return this;
    }

    /**
     * set title bold
     */
    public XWebHeaderView setTitleBold(boolean isBold) {
        // Draws the text in synthetic bold through the paint rather than switching typeface.
        titleView.getPaint().setFakeBoldText(isBold);
        return this;
    }

    /**
     * 设置header头部的标题
     */
    public XWebHeaderView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * init
     */
    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, the layout's children are added directly under this view, so the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.header_web, this, true);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
    }
}
