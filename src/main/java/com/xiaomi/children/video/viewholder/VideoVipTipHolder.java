/*
 * Drives a VIP prompt overlay placed over the player through its ViewStub. setVisibleState is the
 * entry point: showing first reports an exposure event, then shows the stub, whose show callback
 * fills in the texts from settings and wires the clicks; hiding removes the sign-out subscription.
 * The continue button reports a click and, only when checkLogin returns false, opens a
 * VideoLockView whose listener navigates to the VIP route when given true.
 */
package com.xiaomi.children.video.viewholder;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.businesslib.view.viewholder.VideoLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.feature.account.data.AccountEvent;

/**
 * Drives the VIP prompt overlay, which is inflated from its own ViewStub. The host is the play page
 * (its fragment), whose controller it reports with.
 */
public class VideoVipTipHolder implements ItemActionListener {

    ViewStub viewStub;
    StubViewController stateView;

    View rootView;
    MediaDetailHost activity;

    /**
     * Runs when the stub is shown; rootView is null before then, so onPageStart and onPageEnd
     * depend on this order.
     */
    private StubViewController.OnShowListener<VideosBean> layoutCallback = (view, b) -> {
        rootView = view;
        onPageStart();
        onReset2();
        onPageEnd();
    };

    public VideoVipTipHolder(MediaDetailHost host) {
        Context context = host.getContext();
        viewStub = new ViewStub(context);
        viewStub.setLayoutResource(R.layout.view_video_vip);
        this.stateView = new StubViewController(viewStub);
        this.stateView.setOnShowListener(layoutCallback);
        activity = host;
    }

    private void reportPlaySource() {
        // Reports only while the overlay is not inflated or is GONE, so a repeated show while it
        // is visible does not count a second exposure.
        if (rootView == null || rootView.getVisibility() == View.GONE) {
            long assetId;
            String assetType;
            VideoPlayerController videoUEHolder = activity.getDetailController();
            // A play with a column id reports the fixed id 1 as a playList; otherwise the current
            // video's mediaid is reported as an album.
            if (videoUEHolder.hasColumnId()) {
                assetId = 1L;
                assetType = "playList";
            } else {
                assetId = videoUEHolder.getCurrentVideo().mediaid;
                assetType = "album";
            }
            new TrackEvents.EventBuilder()
                    .setTipByFirst("115.13.1.1.2796", String.valueOf(assetId))
                    .setAssetType(assetType)
                    .trackExpose();
        }
    }

    @Override
    public void onPageStart() {
        TextView tv = rootView.findViewById(R.id.tv_video_tip);
        TextView vipTv = rootView.findViewById(R.id.tv_video_vip_tip);
        SettingBean mSettingBean = SettingManager.getInstance().getSetting();
        // When settings or their common part are missing, both texts keep whatever the layout
        // defines.
        if (mSettingBean != null && mSettingBean.commonSettings != null) {
            tv.setText(mSettingBean.commonSettings.videoVipTitle);
            vipTv.setText(mSettingBean.commonSettings.videoVipSubTitle);
        }
    }

    @Override
    public void onPageEnd() {
        rootView.findViewById(R.id.btn_vip_continue).setOnClickListener(this::onClick);
        // A listener on the root makes the whole overlay take taps so they do not reach the player
        // below; only the continue button's id acts on them.
        rootView.setOnClickListener(this::onClick);
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    private Observer<AccountEvent.SignOut> signOutObserver = signOut -> {
    };

    /**
     * Any state other than VISIBLE hides the overlay. The sign-out observer is bound to the
     * host fragment's lifecycle only while the overlay is shown.
     */
    public void setVisibleState(int state){
        if (state == View.VISIBLE) {
            reportPlaySource();
            stateView.show();
            LiveEventBus.get(AccountEvent.SignOut.class).observe(activity.getFragment(), signOutObserver);
        } else {
            stateView.hide();
            LiveEventBus.get(AccountEvent.SignOut.class).removeObserver(signOutObserver);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vip_continue) {
            // The click is tracked before the login check, so it counts whether or not the lock
            // view opens.
            VideoTrackHelper.trackButtonClick(activity.getDetailController(), "115.13.1.1.3016", "立即开通", "");
            // 立即开通
            if (!DialogHelper.checkLogin(activity.getContext())) {
                VideoLockView lockView = new VideoLockView(rootView.getContext());
                // Navigation happens only when the listener receives true.
                lockView.setUnlockListener(b -> {
                    if (b) {
                        Router.getInstance().builder("/vip").navigate();
                    }
                });
                lockView.show();
            }
        }
    }

    @Override
    public void onReset2() {

    }
}
