/*
 * Shows one intro page: a static text image plus an animated GIF, both chosen by the page index
 * taken from the fragment arguments. Each new view clears any earlier GIF and starts a Glide load.
 * On success the resulting GifDrawable is kept, so the host's startGif and stopGif calls can
 * restart or halt it. startGif also starts the load if none has succeeded yet.
 */
package com.xiaomi.children.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.children.R;

public class IntroFragment extends AppFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide_1;
    }

    @BindView(R.id.text_image)
    ImageView mTvGuide;

    @BindView(R.id.image)
    TextImageView imageView;

    Unbinder unbinder;

    public static final String ARG_PAGE = "intent_page";
    /**
     * Both arrays are indexed by page, so page must lie between 0 and 3, and the two arrays must
     * stay the same length.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.ic_intro_1, R.drawable.ic_intro_2, R.drawable.ic_intro_3, R.drawable.ic_intro_4};
    private static final int[] GUIDE_TEXT_IMAGES = {R.drawable.ic_intro_text_1, R.drawable.ic_intro_text_2, R.drawable.ic_intro_text_3, R.drawable.ic_intro_text_4};

    /**
     * Read from the arguments in onCreate; defaults to 1 when ARG_PAGE is absent.
     */
    int page;

    private float getAnimationScale() {
        return page == 1 ? 5f : 3.5f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set before creation, as IntroActivity does.
        page = getArguments().getInt(ARG_PAGE, 1);
    }

    private GifDrawable gifDrawable;

    /**
     * Loads at most once per view. gifDrawable is set only when the load succeeds, so a call
     * made while a load is pending starts another request.
     */
    private void loadGif() {
        if (gifDrawable != null) {
            return;
        }
        // The text image is set directly; only the GIF goes through Glide.
        mTvGuide.setImageResource(GUIDE_TEXT_IMAGES[page]);
        Glide.with(activity)
            .asGif()
            .load(GUIDE_IMAGES[page])
            .listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                    boolean isFirstResource) {
                    // Returning false lets Glide handle the failure on the target as usual, and
                    // gifDrawable stays null.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                    // 只播放一次
                    resource.setLoopCount(1);
                    gifDrawable=resource;
                    // Returning false lets Glide still set the GIF into imageView; keeping the
                    // reference is what lets startGif and stopGif act on it.
                    return false;
                }
            })
            .apply(new RequestOptions().skipMemoryCache(false))
            .into(imageView);
    }

    void stopGif(){
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    void startGif(){
        this.loadGif();
        if (gifDrawable != null) {
            // Stopping first makes startFromFirstFrame restart at the first frame even mid-play;
            // right after a fresh load starts, gifDrawable is still null, so Glide's own start
            // applies.
            gifDrawable.stop();
            gifDrawable.startFromFirstFrame();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        unbinder= ButterKnife.bind(this, view);
        // Cleared so every new view loads afresh, since an earlier GIF was loaded into a view that
        // has been replaced.
        gifDrawable = null;
        this.loadGif();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the unbinder throws if it is called twice.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
