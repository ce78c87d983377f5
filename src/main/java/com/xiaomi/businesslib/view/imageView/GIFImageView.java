/*
 * Shows an animated GIF chosen in XML: the three-argument constructor reads the gif_res_id
 * attribute and, when one is set, has Glide decode it as a GIF into this view.
 */
package com.xiaomi.businesslib.view.imageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.xiaomi.businesslib.R;

/**
 * 加载Gif图
 */
public class GIFImageView extends AppCompatImageView {
	public GIFImageView(Context context) {
		this(context, null);
	}
	
	public GIFImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GIFImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GlideGIFImageView);
		int gifResId = array.getResourceId(R.styleable.GlideGIFImageView_gif_res_id, 0);
		array.recycle();
		// A resource id of 0 means the attribute was absent, so nothing is loaded and the view
		// acts as a plain image view.
		if (gifResId != 0) {
			Glide.with(getContext()).asGif().load(gifResId).into(this);
		}
	}
}
