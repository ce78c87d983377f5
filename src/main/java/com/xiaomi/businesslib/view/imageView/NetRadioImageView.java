/*
 * Rounded image view that loads images with Glide using this view's own context, and can force its
 * width to a fixed multiple of its measured height. Placeholders are chosen in order: a drawable,
 * then a resource id, then a fixed color that also serves as the error image. Setters change only
 * later loads, since the options are rebuilt on each request.
 */
package com.xiaomi.businesslib.view.imageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.view.roundwidget.RoundImageView;

public class NetRadioImageView extends RoundImageView {
    
    protected Context context;
    private int placeholderRes;
	private Drawable placeholderDrawable;
    private float ratio = 0;
    
    public NetRadioImageView(Context context) {
        this(context , null);
    }
    
    public NetRadioImageView(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }
    
    public NetRadioImageView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        this.context = context;
    }

    /**
     * URL loads are dropped when the context is an Activity that ActivityChecker reports as not
     * alive; resource loads make no such check.
     */
    private void loadUrl(String url) {
        if (context instanceof Activity && !ActivityChecker.isAlive((Activity) context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(getRequestOptions())
                .into(this);
    }
    
    private RequestOptions getRequestOptions() {
        RequestOptions options = new RequestOptions();
        // A drawable wins over placeholderRes, and neither of the first two branches sets an error
        // drawable, so only the default gives failures an image.
        if (placeholderDrawable != null) {
			options.placeholder(placeholderDrawable);
		} else if (placeholderRes != 0) {
            options.placeholder(placeholderRes);
        } else {
            ColorDrawable drawable = new ColorDrawable(Color.parseColor("#ededed"));
            options.placeholder(drawable).error(drawable);
        }
        return options;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
        // A ratio of 0 keeps the normal size. Otherwise width follows height: height 200 with
        // ratio 1.5 gives width 300, and 1.25 x 201 = 251.25 becomes 251.
        if (ratio != 0) {
            int height = getMeasuredHeight();
            int width = (int) (ratio * height);
            String str = "ratio = " + ratio + " width = " + width + " height =" + height;
            setMeasuredDimension(width , height);
        }
    }
    
    public void setImageUrl(String url) {
        loadUrl(url);
    }
    
    public void setImageUrl(int resId) {
        Glide.with(context)
                .load(resId)
                .apply(getRequestOptions())
                .into(this);
    }
    
    public void setPlaceholder(int res) {
        placeholderRes = res;
    }
    
    public void setPlaceholderDrawable(Drawable drawable) {
        placeholderDrawable = drawable;
    }
    
    /**
     * onMeasure reads the new ratio on the next measure pass.
     */
    public void setRatio(float value) {
        ratio = value;
        invalidate();
    }
}
