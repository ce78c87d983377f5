/*
 * Rounded image view that loads URLs and resource ids through Glide with the application context.
 * It chooses a placeholder from a drawable, then a resource id, then a fixed color that is also
 * the error image. Placeholder setters affect only loads started after them, because
 * getRequestOptions builds fresh options on every request.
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
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.view.roundwidget.RoundImageView;

public class NetRoundImageView extends RoundImageView {
    
    /**
     * Only used to skip URL loads for an Activity that is no longer alive; Glide gets the
     * application context instead.
     */
    protected Context context;
	private Drawable placeholderDrawable;
    private int placeholderRes;
    
    public NetRoundImageView(Context context) {
        this(context , null);
    }
    
    public NetRoundImageView(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }
    
    public NetRoundImageView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        this.context = context;
    }
    
    private RequestOptions getRequestOptions() {
        RequestOptions options = new RequestOptions();
        // Only the default branch sets an error drawable, so with a custom placeholder a failed
        // load has no error image set.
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
     * Resource loads skip the Activity check made for URLs.
     */
    public void setImageUrl(int resId) {
        Glide.with(AppContext.getAppContext())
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
}
