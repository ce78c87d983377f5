/*
 * Circular image view that loads a URL or a resource id through Glide with the application
 * context. The placeholder comes from a stored value or, by default, from a fixed color drawable
 * that also serves as the error image. setPlaceholder affects only loads started after it, because
 * the options are rebuilt on each load.
 */
package com.xiaomi.businesslib.view.imageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.activity.ActivityChecker;

import de.hdodenhof.circleimageview.CircleImageView;

public class NetCircleImageView extends CircleImageView {
    
    /**
     * Kept only so URL loads can be skipped when the view belongs to an Activity that
     * ActivityChecker reports as not alive.
     */
    private Context context;
    private int placeholderColor;
    
    public NetCircleImageView(Context context) {
        this(context , null);
    }
    
    public NetCircleImageView(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }
    
    public NetCircleImageView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        this.context = context;
    }
    
    private RequestOptions getRequestOptions() {
        RequestOptions options = new RequestOptions();
        // A nonzero placeholderColor sets only a placeholder, so a failed load gets no error
        // drawable; with 0, the fixed color covers both cases.
        if (placeholderColor != 0) {
            options.placeholder(placeholderColor);
        } else {
            ColorDrawable drawable = new ColorDrawable(Color.parseColor("#ededed"));
            options.placeholder(drawable).error(drawable);
        }
        return options;
    }
    
    private void loadUrl(String url) {
        if (context instanceof Activity && !ActivityChecker.isAlive((Activity) context)) {
            return;
        }
        Glide.with(AppContext.getAppContext())
                .load(url)
                .apply(getRequestOptions())
                .into(this);
    }
    
    public void setImageUrl(String url) {
        loadUrl(url);
    }
    
    /**
     * Resource loads skip the Activity check that URL loads make.
     */
    public void setImageUrl(int resId) {
        Glide.with(AppContext.getAppContext())
                .load(resId)
                .apply(getRequestOptions())
                .into(this);
    }
    
    public void setPlaceholder(int resId) {
        this.placeholderColor = resId;
    }
}
