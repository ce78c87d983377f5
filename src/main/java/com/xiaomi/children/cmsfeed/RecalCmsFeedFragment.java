/*
 * A CmsFeedFragment variant that newInstance builds from a column count, a feed URL, a
 * recalculation flag, a title and an asset id. It reads the flag back in onArgumentsLoaded and
 * answers needsRecal with it. In one-column layouts it gives the list dpx_44 top and bottom
 * margins. When attached to a RowsCmsFeedActivity, it forwards background URLs to that activity
 * and turns the title white. It also wires the back-to-start button and supplies fixed page ids
 * for exposure and click tracking.
 */
package com.xiaomi.children.cmsfeed;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.children.R;

public class RecalCmsFeedFragment extends CmsFeedFragment {
    public static final String EXTRA_RECAL_ROWS = "extra_recal_rows";

    /**
     * True unless the arguments say otherwise, matching the default used when EXTRA_RECAL_ROWS is
     * read.
     */
    private boolean recalRows = true;

    /**
     * Stays null unless the hosting context is a RowsCmsFeedActivity; while it is null,
     * backgrounds are not forwarded.
     */
    private RowsCmsFeedActivity activity2;

    public static RecalCmsFeedFragment newInstance(int rows, String apiValue, boolean recalRows, String title, String assetId) {
        RecalCmsFeedFragment feedFragment = new RecalCmsFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILTER_ROWS, rows);
        // "feed_api" is the key CmsFeedFragment.parseArguments reads the feed URL from.
        bundle.putString("feed_api", apiValue);
        bundle.putBoolean(EXTRA_RECAL_ROWS, recalRows);
        putAssetArgs(bundle, assetId, title);
        feedFragment.setArguments(bundle);
        return feedFragment;
    }

    @Override
    protected void adjustRowLayout(int rows) {
        super.adjustRowLayout(rows);
        if (rows == 1) {
            // The cast requires the list's layout params to be ConstraintLayout params.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dpx_44);
            layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dpx_44);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected boolean needsRecal() {
        return recalRows;
    }

    @Override
    protected void onBackgroundLoaded(String url) {
        if (activity2 != null) {
            activity2.loadBackground(url);
            // The title is turned white only when there is an activity to draw the background.
            setTitleColor(getResources().getColor(R.color.color_FFFFFF));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RowsCmsFeedActivity) {
            activity2 = (RowsCmsFeedActivity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has built the view, so getView() is non-null here.
        setBackToTopView(getView().findViewById(R.id.back_to_start_view));
    }

    @Override
    protected void onArgumentsLoaded(Bundle bundle) {
        super.onArgumentsLoaded(bundle);
        recalRows = bundle.getBoolean(EXTRA_RECAL_ROWS, true);
    }

    @Override
    protected String getExposePageId() {
        return "115.9.0.1.2971";
    }

    @Override
    protected String getClickPageId() {
        return "115.9.0.1.2780";
    }
}
