/*
 * Image view that loads URLs, drawable resources and GIFs through Glide. Requests always use the
 * application context, so they are not tied to the hosting Activity. Each public loader either
 * applies the shared placeholder options or passes the request through unchanged, depending on
 * useDefaultRequestOption. URL loads go through loadUrlInternal, which skips work for a dead
 * Activity. When ratio sizing is on, it decodes a bitmap to learn the image's aspect ratio and
 * requests a new layout, which onMeasure uses to size the view. GIF loaders can set a loop count,
 * a frame and a GifAnimationListener.
 */
package com.xiaomi.businesslib.view.imageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.baseutil.device.DeviceUtils;

/**
 * 支持gif的控件
 */
public class NetImageView extends AppCompatImageView {
	/**
	 * Stored so loadUrlInternal can find the owning Activity; Glide itself is always given the
	 * application context.
	 */
	protected Context context;
	/**
	 * 0 means unset; getRequestOptions reads it on every load, so it must be set before loading.
	 */
	private int placeholderRes;
	/**
	 * Set only by loadUrlWithSizing, and kept for later loadUrl and setImageUrl calls until it is
	 * changed there.
	 */
	private boolean ratioEnabled;         // 是否按图片宽高比自动设置控件宽高
	private boolean fitByHeight;          // 是否按宽度计算高度
	/**
	 * Width divided by height of the last bitmap loaded with ratio sizing on; 0 until then, which
	 * keeps onMeasure on its normal path. It is not reset when a new load starts, so the old ratio
	 * applies until the new bitmap arrives.
	 */
	private float aspectRatio;
	
	public NetImageView(Context context) {
		this(context, null);
	}
	
	public NetImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	/**
	 * Single path for URL loads: returns without loading when the context resolves to an Activity
	 * that is no longer alive. Otherwise it picks one of four request shapes from ratioEnabled and
	 * useDefaultRequestOption.
	 */
	private void loadUrlInternal(String url, boolean useDefaultRequestOption) {
		Activity activity = DeviceUtils.getActivity(context);
		if (activity != null && !ActivityChecker.isAlive(activity)) {
			return;
		}
		// Ratio sizing needs the decoded pixel size, so the request is forced to a Bitmap, and an
		// animated GIF at this URL shows only as a still image.
		if (ratioEnabled) {
			if (useDefaultRequestOption) {
				Glide.with(AppContext.getAppContext())
						.asBitmap()
						.listener(new RequestListener<Bitmap>() {
							@Override
							public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
								int iw = resource.getWidth();
								int ih = resource.getHeight();
								// A 1200 x 800 bitmap gives 1.5; requestLayout makes onMeasure run
								// again with the new ratio. Returning false lets Glide still set
								// the bitmap on this view.
								aspectRatio = iw / (float) ih;
								requestLayout();
								return false;
							}
							
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
								// Returning false leaves failure handling to Glide, which shows
								// the error drawable when the options set one.
								return false;
							}
						})
						.load(url)
						.apply(getRequestOptions())
						.into(this);
			} else {
				// Same listener as above, but with no placeholder or error drawable.
				Glide.with(AppContext.getAppContext())
						.asBitmap()
						.listener(new RequestListener<Bitmap>() {
							@Override
							public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
								int iw = resource.getWidth();
								int ih = resource.getHeight();
								aspectRatio = iw / (float) ih;
								requestLayout();
								return false;
							}
							
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
								return false;
							}
						})
						.load(url)
						.into(this);
			}
		} else {
			// Without ratio sizing, Glide chooses the resource type itself, so animated GIFs can
			// play.
			if (useDefaultRequestOption) {
				Glide.with(AppContext.getAppContext())
						.load(url)
						.apply(getRequestOptions())
						.into(this);
			} else {
				Glide.with(AppContext.getAppContext())
						.load(url)
						.into(this);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The normal measure runs first, so the view keeps its usual size when there is no ratio.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratioEnabled && aspectRatio > 0) {
			// Sizes come from the specs, not from the measured values, so with an AT_MOST spec
			// they are the parent's limit.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// With aspectRatio 1.5, fitByHeight true and width 300 gives height 200, and false
			// with height 200 gives width 300. Casting truncates, so 301 / 1.5 = 200.66 becomes
			// 200.
			if (fitByHeight) {
				height = (int) (width / aspectRatio);
			} else {
				width = (int) (height * aspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}
	
	private RequestOptions getRequestOptions() {
		RequestOptions options = new RequestOptions();
		// A set placeholderRes gives no error drawable; the default fixed color is used as both
		// placeholder and error image.
		if (placeholderRes != 0) {
			options.placeholder(placeholderRes);
		} else {
			ColorDrawable drawable = new ColorDrawable(Color.parseColor("#ededed"));
			options.placeholder(drawable).error(drawable);
		}
		return options;
	}
	
	/**
	 * Same shape as the default options but with its own fixed color as placeholder and error
	 * image; only setImageUrlWithTranPlaceHolder uses it.
	 */
	private RequestOptions getTransPlaceHolder() {
		RequestOptions options = new RequestOptions();
		ColorDrawable drawable = new ColorDrawable(Color.parseColor("#00000000"));
		options.placeholder(drawable).error(drawable);
		return options;
	}
	
	/**
	 * Forces GIF decoding, so a non-GIF resource fails to load here; no Activity check is made.
	 */
	public void loadResource(@DrawableRes int resId, boolean useDefaultRequestOption) {
		if (useDefaultRequestOption) {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(resId)
					.apply(getRequestOptions())
					.into(this);
		} else {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(resId)
					.into(this);
		}
	}
	
	/**
	 * Form without a listener.
	 */
	public void loadGifResourceLooped(@DrawableRes int resId, boolean useDefaultRequestOption, int loopCount, int frameIndex) {
		loadGifResourceFull(resId, useDefaultRequestOption, loopCount, frameIndex, null);
	}
	
	/**
	 * Builds one GIF request. The listener applies loopCount and wires up the animation listener
	 * once the drawable is ready, a frameIndex of -1 skips the frame option, and the default
	 * options are applied only when asked.
	 */
	public void loadGifResourceFull(@DrawableRes int resId, boolean useDefaultRequestOption, int loopCount, int frameIndex, GifAnimationListener listener) {
		if (useDefaultRequestOption) {
			RequestBuilder<GifDrawable> builder = Glide.with(AppContext.getAppContext())
					.asGif()
					.load(resId)
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
							// Values of 0 or less leave the drawable's own loop setting in place.
							if (loopCount > 0) {
								resource.setLoopCount(loopCount);
							}
							if (listener != null) {
								// onAnimationStart runs when the drawable is ready, before Glide
								// hands it to this view. The end callback is registered on that
								// same drawable and calls onAnimationEnd2 each time it reports an
								// end.
								listener.onAnimationStart(resource);
								resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
									@Override
									public void onAnimationEnd(Drawable drawable) {
										super.onAnimationEnd(drawable);
										listener.onAnimationEnd2(resource);
									}
								});
							}
							// false lets Glide go on to display the drawable in this view.
							return false;
						}
						
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
							return false;
						}
					});
			// -1 marks "no frame option"; loadGifResourceWithCallback passes it.
			if (frameIndex != -1) {
				builder.frame(frameIndex);
			}
			builder.apply(getRequestOptions());
			builder.into(this);
		} else {
			RequestBuilder<GifDrawable> builder = Glide.with(AppContext.getAppContext())
					.asGif()
					.load(resId)
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
							if (loopCount > 0) {
								resource.setLoopCount(loopCount);
							}
							if (listener != null) {
								listener.onAnimationStart(resource);
								resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
									@Override
									public void onAnimationEnd(Drawable drawable) {
										super.onAnimationEnd(drawable);
										listener.onAnimationEnd2(resource);
									}
								});
							}
							return false;
						}
						
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
							return false;
						}
					});
			if (frameIndex != -1) {
				builder.frame(frameIndex);
			}
			builder.into(this);
		}
	}
	
	/**
	 * Listener form that always leaves the frame option off by passing -1.
	 */
	public void loadGifResourceWithCallback(@DrawableRes int resId, boolean useDefaultRequestOption, int loopCount, GifAnimationListener listener) {
		loadGifResourceFull(resId, useDefaultRequestOption, loopCount, -1, listener);
	}
	
	/**
	 * Unlike loadUrl, makes no Activity check and no ratio sizing.
	 */
	public void loadGifUrl(String url, boolean useDefaultRequestOption) {
		if (useDefaultRequestOption) {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(url)
					.apply(getRequestOptions())
					.into(this);
		} else {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(url)
					.into(this);
		}
	}
	
	/**
	 * Form without a listener.
	 */
	public void loadGifUrlLooped(String url, boolean useDefaultRequestOption, int loopCount, int frameIndex) {
		loadGifUrlFull(url, useDefaultRequestOption, loopCount, frameIndex, null);
	}
	
	/**
	 * 加载网络 GIF 使用持续次数回调监听
	 */
	public void loadGifUrlFull(String url, boolean useDefaultRequestOption, int loopCount, int frameIndex, GifAnimationListener listener) {
		// Same listener behavior as loadGifResourceFull, but frame(frameIndex) is applied for
		// every value, including -1.
		if (useDefaultRequestOption) {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(url)
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
							if (loopCount > 0) {
								resource.setLoopCount(loopCount);
							}
							if (listener != null) {
								listener.onAnimationStart(resource);
								resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
									@Override
									public void onAnimationEnd(Drawable drawable) {
										super.onAnimationEnd(drawable);
										listener.onAnimationEnd2(resource);
									}
								});
							}
							return false;
						}
						
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
							return false;
						}
					})
					.frame(frameIndex)
					.apply(getRequestOptions())
					.into(this);
		} else {
			Glide.with(AppContext.getAppContext())
					.asGif()
					.load(url)
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
							if (loopCount > 0) {
								resource.setLoopCount(loopCount);
							}
							if (listener != null) {
								listener.onAnimationStart(resource);
								resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
									@Override
									public void onAnimationEnd(Drawable drawable) {
										super.onAnimationEnd(drawable);
										listener.onAnimationEnd2(resource);
									}
								});
							}
							return false;
						}
						
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
							return false;
						}
					})
					.frame(frameIndex)
					.into(this);
		}
	}
	
	/**
	 * Unlike loadResource, GIF decoding is not forced, so Glide picks the decoded type.
	 */
	public void loadImageResource(int resId, boolean useDefaultRequestOption) {
		if (useDefaultRequestOption) {
			Glide.with(AppContext.getAppContext())
					.load(resId)
					.apply(getRequestOptions())
					.into(this);
		} else {
			Glide.with(AppContext.getAppContext())
					.load(resId)
					.into(this);
		}
	}
	
	/**
	 * Uses whatever ratioEnabled and fitByHeight were last set by loadUrlWithSizing.
	 */
	public void loadUrl(String url, boolean useDefaultRequestOption) {
		loadUrlInternal(url, useDefaultRequestOption);
	}
	
	/**
	 * 设置开启宽高比例， 宽 / 高 比例值， 图片按比例缩放的方向
	 */
	public void loadUrlWithSizing(String url, boolean _ratioEnabled, boolean _fitByHeight, boolean useDefaultRequestOption) {
		// The flags are stored before the load because both the listener choice and later
		// onMeasure calls read them; they stay in effect for later loadUrl and setImageUrl calls.
		this.ratioEnabled = _ratioEnabled;
		this.fitByHeight = _fitByHeight;
		loadUrlInternal(url, useDefaultRequestOption);
	}
	
	/**
	 * Always uses the default placeholder options.
	 */
	public void setImageUrl(String url) {
		loadUrlInternal(url, true);
	}
	
	/**
	 * Skips the Activity check and ratio sizing, and ignores placeholderRes.
	 */
	public void setImageUrlWithTranPlaceHolder(String url) {
		Glide.with(AppContext.getAppContext())
				.load(url)
				.apply(getTransPlaceHolder())
				.into(this);
	}
	
	/**
	 * Resource form with the default options and no Activity check.
	 */
	public void setImageUrl(int resId) {
		Glide.with(AppContext.getAppContext())
				.load(resId)
				.apply(getRequestOptions())
				.into(this);
	}
	
	/**
	 * Takes effect from the next load, since the options are rebuilt per request.
	 */
	public void setPlaceholder(int resId) {
		this.placeholderRes = resId;
	}
	
	/**
	 * Callbacks from the GIF loaders: start fires when the drawable is ready, end fires from the
	 * drawable's animation callback.
	 */
	public interface GifAnimationListener {
		void onAnimationStart(GifDrawable gifDrawable);
		
		void onAnimationEnd2(GifDrawable gifDrawable);
	}
}
