/*
 * Shows the VIP prompt overlay on the player from a ViewStub whose inflate callback fills in and
 * wires the views. setVipVisible reports exposure, shows or hides the stub, and registers or
 * removes a sign-out observer. When privacy consent is still needed, the prompt offers a mode
 * switch whose button opens the privacy dialog. Confirming either restarts the app in place (when
 * RefStore's ref is "kids_zone") or finishes several activities and routes to "/guide". Otherwise
 * the prompt shows titles from SettingManager and its button routes to "/vip".
 */
package com.xiaomi.children.video.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.allen.library.SuperButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.ViewStubInflater;
import com.xiaomi.children.R;
import com.xiaomi.children.SplashActivity;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.cmsfeed.RowsCmsFeedActivity;
import com.xiaomi.children.search.activity.SearchResultActivity;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.ActivityNullException;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.statistic.param.TrackEventBuilder;

/**
 * 显示vip提示
 */
public class VipHolder implements ItemActionListener {
    ViewStub stub;
    View containerView;
    PlayerHost host;
    ViewStubInflater stubHolder;

    /**
     * containerView must be set before the three calls, which all look up views inside it.
     */
    private ViewStubInflater.InflateCallback<VideosBean> inflateCallback = (view, metaData) -> {
        containerView = view;

        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    };

    public VipHolder(PlayerHost host) {
        this.host = host;

        this.stub = new ViewStub(host.getContext());
        this.stub.setLayoutResource(R.layout.view_video_vip);
        this.stubHolder = new ViewStubInflater(this.stub);
        this.stubHolder.setInflateCallback(inflateCallback);
    }

    /**
     * Finishes the splash, feed, search-result and host activities where found. Everything sits in
     * one try block, so an ActivityNullException at any step skips the finishes after it.
     */
    private void closeActivities() {
        try {
            Activity splashActivity = ActivityMonitor.getInstance().getActivity(SplashActivity.class);
            if (null != splashActivity) {
                splashActivity.finish();
            }
            Activity rowsCmsFeedActivity =
                    ActivityMonitor.getInstance().getActivity(RowsCmsFeedActivity.class);
            if (null != rowsCmsFeedActivity) {
                rowsCmsFeedActivity.finish();
            }
            Activity cMSFeedListActivity = findActivity();
            if (null != cMSFeedListActivity) {
                cMSFeedListActivity.finish();
            }
            Activity searchResultActivity =
                    ActivityMonitor.getInstance().getActivity(SearchResultActivity.class);
            if (null != searchResultActivity) {
                searchResultActivity.finish();
            }
        } catch (ActivityNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the ContextWrapper chain to the first Activity. It returns null when the chain ends
     * without one, and callers skip their activity steps in that case.
     */
    private Activity findActivity() {
        Context context = host.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only re-runs DeviceIdManager.init with the host context.
     */
    private void clearSession() {
        DeviceIdManager.getInstance().init(host.getContext());
    }

    /**
     * 隐私提示弹窗
     */
    private void showPrivacyDialog() {
        // Rapid repeat taps are ignored.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        PrivacyDialogHelper helper = new PrivacyDialogHelper(host.getContext());
        helper.showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                // The kids_zone path does not close activities. It records consent, clears the
                // ref, and restarts the app 200 ms later through a Handler bound to the calling
                // thread's looper.
                if (!TextUtils.isEmpty(RefStore.getRef()) &&
                        RefStore.getRef().equals("kids_zone")) {
                    clearSession();
                    new TrackEventBuilder().setTip("115.0.0.0.2936")
                            .trackEvent("privacy");
                    Activity activity = findActivity();
                    if (activity != null) {
                        PrivacyModel.updateState((FragmentActivity) activity, 1);
                    }
                    PrefsUtil.putBoolean(host.getContext(), "privacy_has_requested", true);
                    RefStore.setRef("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            App.restart();
                        }
                    }, 200);
                } else {
                    goToGuide();
                }
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * Does the same consent bookkeeping as the kids_zone branch, but first finishes the listed
     * activities. It then routes to "/guide", using the host activity as the router context when
     * one is found.
     */
    private void goToGuide() {
        closeActivities();
        clearSession();
        new TrackEventBuilder().setTip("115.0.0.0.2936").trackEvent("privacy");
        Activity activity = findActivity();
        if (activity != null) {
            PrivacyModel.updateState((FragmentActivity) activity, 1);
        }
        PrefsUtil.putBoolean(host.getContext(), "privacy_has_requested", true);

        Router.RouterBuilder builder = Router.getInstance().newBuilder("/guide");
        if (activity != null) {
            builder.withContext(activity);
        }
        builder.go();
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onPrimaryAction() {
        TextView tipText = containerView.findViewById(R.id.tv_video_tip);
        TextView subTipText = containerView.findViewById(R.id.tv_video_vip_tip);
        SuperButton vipContinue = containerView.findViewById(R.id.btn_vip_continue);

        // In consent-needed mode the texts are replaced, the tip is set to size 16 and the button
        // is widened to 150dp. Otherwise the titles come from settings; when the settings or
        // commonSettings are null, the layout's own texts stay.
        if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
            tipText.setTextSize(16);
            tipText.setText(R.string.visitor_player_mode_change_title);
            subTipText.setText("");
            vipContinue.setText(R.string.visitor_mode_change_title);

            ViewGroup.LayoutParams params = vipContinue.getLayoutParams();
            params.width = ScreenUtils.dpToPx(150);
            vipContinue.setLayoutParams(params);
        } else {
            SettingBean settingBean = SettingManager.getInstance().getSetting();
            if (null != settingBean) {
                SettingBean.CommonSettingsBean commonSettingsBean = settingBean.commonSettings;
                if (null != commonSettingsBean) {
                    tipText.setText(settingBean.commonSettings.videoVipTitle);
                    subTipText.setText(settingBean.commonSettings.videoVipSubTitle);
                }
            }
        }
    }

    @Override
    public void onSecondaryAction() {
        // Both the button and the whole overlay route to onClick, which acts only on the button
        // id. Taps elsewhere on the overlay are consumed without effect.
        containerView.findViewById(R.id.btn_vip_continue)
                .setOnClickListener(v -> onClick(v));
        containerView.setOnClickListener(v -> onClick(v));
    }

    public ViewStub getStub() {
        return stub;
    }

    private Observer<AccountEvent.SignOut> signOutObserver = event -> {
    };

    /**
     * 显示或隐藏vip提示
     */
    public void setVipVisible(int visible) {
        // Exposure is reported before show(), so reportVipExposure still sees the prompt as not
        // yet visible.
        if (visible == View.VISIBLE) {
            reportVipExposure();
            stubHolder.show();
            LiveEventBus.get(AccountEvent.SignOut.class)
                    .observe(host.getFragment(), signOutObserver);
        } else {
            stubHolder.hide();
            // Removing the same observer instance undoes the observe call made when the prompt was
            // shown.
            LiveEventBus.get(AccountEvent.SignOut.class).removeObserver(signOutObserver);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vip_continue) {
            // While consent is still needed, the button opens the privacy dialog instead of the
            // VIP page.
            if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
                showPrivacyDialog();
            } else {
                VideoTrackHelper.reportMediaAction(
                        "115.13.1.1.3016", "立即开通", "");

                // 跳转vip页
                if (RefStore.isPhoneMode(host.getContext())) {
                    Router.getInstance().newBuilder("/vip")
                            .showLockView().go();
                } else {
                    Router.getInstance().newBuilder("/vip")
                            .interceptWhenNotSignedIn().showLockView().go();
                }
            }
        }
    }

    private void reportVipExposure() {
        if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
            return;
        }
        // Reports only when the prompt has not been inflated yet or is GONE, so showing it while
        // it is already visible does not report again.
        if (null == containerView || containerView.getVisibility() == View.GONE) {
        } else {
            return;
        }

        // Only detail hosts provide the controller the asset is read from.
        if (!(host instanceof MediaDetailHost)) {
            return;
        }

        MediaDetailHost detailHost = (MediaDetailHost) host;
        VideoPlayerController playerController =
                detailHost.getDetailController();

        long id;
        String assetType;
        // Column playlists report a fixed id of 1 with asset type playList. Albums report the
        // current video's mediaid with asset type album.
        if (playerController.hasColumnId()) {
            // 播放列表
            id = 1;
            assetType = "playList";
        } else {
            // 专辑
            id = playerController.getCurrentVideo().mediaid;
            assetType = "album";
        }

        new TrackEventBuilder()
                .setTipAt1("115.13.1.1.2796", String.valueOf(id))
                .setAssetType(assetType)
                .trackClick();
    }
}
