/*
 * Toolbar that inflates its own layout holding a back button, title, subtitle and right-hand
 * button, and finishes the hosting Activity when back is tapped. Every constructor ends in the
 * three-argument one, which inflates and binds before returning, so the setters can be called
 * right away.
 */
package com.xiaomi.businesslib.view;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.xiaomi.businesslib.R;

public class TitleBar extends Toolbar implements View.OnClickListener {
    public TitleBar(Context context) {
        this(context, null);
    }

    public void initViews() {
        // Attaches view_title_bar as children of this toolbar; the lookups below depend on its
        // ids.
        inflate(this.getContext(), R.layout.view_title_bar, this);
        this.titleBackButton = this.findViewById(R.id.iv_title_back);
        this.titleView = this.findViewById(R.id.tv_title);
        this.subTitleView = this.findViewById(R.id.tv_subtitle);
        this.titleRightButton = this.findViewById(R.id.iv_title_right_btn);
    }

    public void bindListeners() {
        this.titleBackButton.setOnClickListener(this::onClick);
    }

    private Context context;

    ImageView titleBackButton;
    TextView titleView;
    TextView subTitleView;
    ImageView titleRightButton;

    public ImageView getTitleRightBtn() {
        return titleRightButton;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the back button's context to be an Activity itself; a wrapping context
        // would throw ClassCastException.
        if (view.getId() == R.id.iv_title_back) {
            ((Activity) view.getContext()).finish();
        }
    }


    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
        bindListeners();
    }


    public void setSubTitle(@StringRes int resId) {
        subTitleView.setText(resId);
    }

    /**
     * Overrides Toolbar's own title handling, so the text goes to this layout's TextView.
     */
    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        // Null or empty input clears the text instead of passing null on.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setText("");
        } else {
            subTitleView.setText(subTitle);
        }
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }


}
