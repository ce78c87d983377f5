/*
 * Compound view that inflates a layout holding a NetImageView and a small badge view, sizes and
 * places the badge from XML attributes, and forwards image loads to the inner view. The
 * constructor must read the attributes before initView, because initView applies the badge size
 * and margin and loads the initial image. show and hide only toggle the badge's visibility.
 */
package com.xiaomi.businesslib.view.imageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.xiaomi.businesslib.R;
import com.lanmera.baseutil.ScreenUtils;

/**
 * 带红点的ImageView
 */
public class RedPointImageView extends RelativeLayout{
    
    /**
     * Sentinel meaning no image_src was given; initView loads nothing while imageRes still holds
     * it.
     */
    private static final int DEFAULT_IMAGE_ID = -10000;
    /**
     * In dp; converted to pixels when used as the default badge width and height.
     */
    private static final float DEFAULT_POINT_SIZE = 6.0F;
    private int imageRes = DEFAULT_IMAGE_ID;/*默认值*/
    private int pointWidth;
    private int pointHeight;
    private int pointMargin;
    private NetImageView imageView;
    private View redPointView;
    
    public RedPointImageView(Context context) {
        this(context , null);
    }
    
    public RedPointImageView(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }
    
    public RedPointImageView(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs , R.styleable.RedPointView);
        if (typedArray != null) {
            // Dimensions are read in pixels and truncated to int; the margin defaults to 0.
            pointWidth = (int) typedArray.getDimension(R.styleable.RedPointView_point_width , ScreenUtils.dpToPx(DEFAULT_POINT_SIZE));
            pointHeight = (int) typedArray.getDimension(R.styleable.RedPointView_point_height , ScreenUtils.dpToPx(DEFAULT_POINT_SIZE));
            pointMargin = (int) typedArray.getDimension(R.styleable.RedPointView_point_margin , 0f);
            imageRes = typedArray.getResourceId(R.styleable.RedPointView_image_src ,
                DEFAULT_IMAGE_ID);
            typedArray.recycle();
        }
        initView();
    }
    
    private void initView() {
        inflate(getContext() , R.layout.view_red_point , this);
        imageView = this.findViewById(R.id.view_img);
        redPointView = this.findViewById(R.id.view_red_point);
        // The badge's layout params must be margin params or this cast fails; the same margin is
        // applied to both top and right.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) redPointView.getLayoutParams();
        marginLayoutParams.width = pointWidth;
        marginLayoutParams.height = pointHeight;
        marginLayoutParams.topMargin = pointMargin;
        marginLayoutParams.rightMargin = pointMargin;
        redPointView.setLayoutParams(marginLayoutParams);
        if (imageRes != DEFAULT_IMAGE_ID) {
            setImageUrl(imageRes);
        }
    }
    
    public void hide() {
        this.redPointView.setVisibility(GONE);
    }
    
    public void show() {
        this.redPointView.setVisibility(VISIBLE);
    }
    
    public void setImageUrl(@NonNull String url) {
        this.imageView.setImageUrl(url);
    }
    
    public void setImageUrl(@DrawableRes int imgRes) {
        // The resource is recorded before loading, so imageRes tracks the last resource shown; URL
        // loads leave it unchanged.
        this.imageRes = imgRes;
        this.imageView.setImageUrl(imgRes);
    }
}
