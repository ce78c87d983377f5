/*
 * Holds an overlay for the start of a class, built from a ViewStub with the view_ai_class_start
 * layout on the host's context. setVisibility shows or hides it through the ViewStubInflater. The
 * inflate callback stores the view it is handed, binds ButterKnife to it, then runs the three
 * ItemActionListener hooks, which are empty here.
 */
package com.xiaomi.children.ai.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.ViewStubInflater;
import com.xiaomi.children.R;
import com.xiaomi.children.video.PlayerHost;

public class AiClassStartViewHolder implements ItemActionListener {
    private final Context context;
    private View rootView;
    private final ViewStub viewStub;
    private final PlayerHost host;
    private final ViewStubInflater lazyView;
    private final int delayMillis = 2000;

    public AiClassStartViewHolder(PlayerHost host) {
        this.host = host;
        viewStub = new ViewStub(host.getContext());
        viewStub.setLayoutResource(R.layout.view_ai_class_start);
        context = host.getContext();
        lazyView = new ViewStubInflater(viewStub);
        // bindCallback is a field initializer, which Java runs before this constructor body, so it
        // is already non-null when it is handed over here.
        lazyView.setInflateCallback(bindCallback);
    }

    /**
     * rootView is assigned only here, so it stays null until the inflater delivers the view; the
     * hooks run after binding so bound fields are set first.
     */
    private ViewStubInflater.InflateCallback<VideosBean> bindCallback = (view, rawData) -> {
        rootView = view;
        ButterKnife.bind(this, rootView);
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    };


    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            lazyView.show();
        } else {
            lazyView.hide();
        }
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh2() {

    }

}
