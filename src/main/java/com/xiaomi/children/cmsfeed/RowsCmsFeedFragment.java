/*
 * Extends CmsFeedFragment for a feed page hosted by RowsCmsFeedActivity. newInstance packs the row
 * mode, feed URL, recalculation flag, target URL and asset args into the arguments, and
 * parseArguments reads the flag back for shouldRecalRows. While consent is not pending, a
 * page_view block event is sent after each data load and on each resume. The fragment also moves
 * the content margins in one state and forwards background URLs to the host activity.
 */
package com.xiaomi.children.cmsfeed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class RowsCmsFeedFragment extends CmsFeedFragment {

    public static final String EXTRA_RECAL_ROWS = "extra_recal_rows";

    private RowsCmsFeedActivity activity;
    private boolean recalRows = true;

    /**
     * pageId and pageName are stored through CmsFeedFragment.putAssetArgs; the activity passes its
     * assetId and title for them.
     */
    public static RowsCmsFeedFragment newInstance(int filterRows, String feedUrl, boolean recal, String pageName, String pageId, String targetUrl) {
        Bundle args = new Bundle();
        args.putInt("extra_filter-rows", filterRows);
        args.putString("feed_api", feedUrl);
        args.putBoolean(EXTRA_RECAL_ROWS, recal);
        args.putString("target_url", targetUrl);
        CmsFeedFragment.putAssetArgs(args, pageId, pageName);
        RowsCmsFeedFragment fragment = new RowsCmsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getStatId() {
        return "115.9.0.1.2971";
    }

    @Override
    protected String getPageId() {
        return "115.9.0.1.2780";
    }

    private void reportBlockView() {
        // Nothing is sent while consent is pending or while getBlockBean() is null, so a resume
        // after loading sends the event again.
        if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
            return;
        }
        BlockBean blockInfo = getBlockBean();
        if (blockInfo != null) {
            new TrackEventBuilder()
                    .setBelongPage("专题页")
                    .setMediaId(blockInfo.id)
                    .setMediaName(blockInfo.title)
                    .setVip(VipPageInfo.getInstance().getChildVipState())
                    .setFreecard(VipPageInfo.getInstance().getMituVipState())
                    .trackEvent("page_view");
        }
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        reportBlockView();
    }

    //重写监听以设置按钮显示位置
    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only state 1 changes the layout: the top and bottom margins of mContentView become
        // dpx_44. The cast requires ConstraintLayout parameters.
        if (state == 1) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dpx_44);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dpx_44);
            mContentView.setLayoutParams(params);
        }
    }

    @Override
    protected boolean shouldRecalRows() {
        return recalRows;
    }

    @Override
    protected void onBackgroundChanged(String featuredPageBackgroundURL) {
        // activity is set in onAttach only when the host is a RowsCmsFeedActivity, so this
        // callback depends on that host.
        activity.loadBackground(featuredPageBackgroundURL);
        setTopButtonColor(getResources().getColor(R.color.color_FFFFFF));
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        // A missing flag defaults to true, matching the field's initial value.
        recalRows = args.getBoolean(EXTRA_RECAL_ROWS, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RowsCmsFeedActivity) {
            activity = (RowsCmsFeedActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportBlockView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back-to-top control is a Lottie view found in this fragment's own layout.
        LottieAnimationView backToStartView = getView().findViewById(R.id.back_to_start_view);
        setBackToTopView(backToStartView);
    }
}
