/*
 * Runs the app's home screen: a header that shows the signed-in user, VIP badge and gift
 * animation, and a scrollable navigation bar whose tabs and pages are built from a HomeBean. The
 * tab data comes from the home model's LiveData. A copy read from a private file is the fallback
 * when the load fails, and each fresh load is written back to that file. onCreate sets things up
 * in order: it binds views, creates the models, starts statistics and account observers, loads the
 * tabs, then creates the operation and dialog managers. Account and sign-in events, onResume and
 * VIP results all redraw the same header views. Intents are turned into router navigation or a tab
 * selection.
 */
package com.xiaomi.children.home;

import router.api.annotation.Route;
import org.jetbrains.annotations.NotNull;
import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.PlayerManager;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.PrefsUtil;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.statistic.StatManager;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.HomeBean;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.utils.FragmentUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.animationview.AnimationManager;
import com.xiaomi.businesslib.view.animationview.BaseAnimImageView;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.account.LogicAccountManager;
import com.xiaomi.children.analytics.ClickStatReporter;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.beans.CmsDeviceInfoBean;
import com.xiaomi.children.home.operation.OperationManager;
import com.xiaomi.children.mine.MineActivity;
import com.xiaomi.children.mine.bean.ActiveAwardBean;
import com.xiaomi.children.mine.model.ActiveModel;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.fragment.VipFragment;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.statistic.AnalyticsConfig;
import com.xiaomi.commonlib.function.OptionalValue;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.feature.account.proxy.BaseSsoSignProxy;
import com.xiaomi.feature.account.proxy.SilentSsoSignProxy;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.onetrack.OneTrackStatistic;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.tiamat.TiamatTracker;

import me.yokeyword.fragmentation.ISupportFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Registered with the router under "/mainpage"; handleIntent and onNewIntent turn incoming extras
 * into further navigation.
 */
@Route(path = "/mainpage")
public class HomeActivity extends AppActivity {
    private static final String TAG = "HomeActivity";
    @BindView(R.id.img_user)
    NetCircleImageView mImgUser;
    @BindView(R.id.tv_user_name_default)
    TextView mTvUserNameDefault;
    @BindView(R.id.tv_user_vip_type)
    TextView mTvUserVipType;
    @BindView(R.id.img_vip_type)
    ImageView mImgVipType;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.img_gift)
    ImageView mImgGift;
    @BindView(R.id.ivSearch)
    PressZoomImageView ivSearch;
    @BindView(R.id.ivSetting)
    PressZoomImageView ivSetting;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.hsvBar)
    HorizontalScrollView hsvBar;
    /**
     * Expected value of the TO_VIEW_KEY extra that asks handleIntent to show the welfare operation
     * dialog.
     */
    private static final String WELFARE_VIEW_KEY = "welfareView";
    private static final String TO_VIEW_KEY = "toView";
    private static final String TAB_KEY = "tabKey";
    private static final String ROUTE_URI_KEY = "routeUri";
    /**
     * Created once in onCreate. Its callback marks pendingShow and shows operations when this
     * activity is on top.
     */
    HomeDialogManager foregroundWatcher;
    private OperationManager operationController;
    private AnimationDrawable giftAnimation;
    /**
     * URL of the "mituAPP-wd" tab, set by setupTabs and passed as the "Api" extra to MineActivity.
     * It stays null when the tab data has no such tab.
     */
    private String myApi;
    /**
     * Set by the foregroundWatcher callback. onResume then retries operationController.tryShow
     * while it is true.
     */
    private boolean pendingShow;
    /**
     * Pages indexed by tab position, filled by setupTabs. The "mituAPP-wd" tab has no entry, so
     * its length can be less than the bar's tab count.
     */
    private ISupportFragment[] tabFragments;
    private HomeModel homeModel;
    /**
     * Becomes true only at the end of initStatistics. activityListener and flushStatistics report
     * to StatManager only after that.
     */
    private boolean statisticsEnabled;
    /**
     * Kept by onResume/onPause so the operation callback shows a dialog only while this screen is
     * visible.
     */
    private boolean activityVisible;
    /**
     * Used when no user is signed in and when the service token expires. Account-adding intents
     * start with request code 1001, and onActivityResult hands their results back to this proxy.
     */
    private BaseSsoSignProxy<HomeActivity> ssoSignProxy = new SilentSsoSignProxy<HomeActivity>(this, AppConfig.getApiKey()) {
        @Override
        public void onAddAccountIntent(@NotNull Intent intent) {
            // get() is checked for null before starting the activity, because it can return null.
            if (get() != null) {
                get().startActivityForResult(intent, 1001);
            }
        }
    };
    /**
     * Queried once from onCreate through initAccountProxy to seed LogicAccountManager with an
     * account.
     */
    private SilentSsoSignProxy<HomeActivity> accountProxy = new SilentSsoSignProxy<HomeActivity>(this, AppConfig.getApiKey()) {
        @Override
        public void onAccount(@NotNull Account account) {
            // isUseSystem decides which account LogicAccountManager stores.
            if (isUseSystem()) {
                LogicAccountManager.getInstance().setAccount(account);
            } else {
                LogicAccountManager.getInstance().setAccount(getXiaomiAccount());
            }
        }
    };
    /**
     * Attached in initListeners and removed in onDestroy. It starts the tab animations when the
     * monitor reports FOREGROUND and stops them on BACKGROUND.
     */
    private ActivityMonitor.ActivityListener activityListener = visibility -> {
        if (visibility == ActivityMonitor.FOREGROUND) {
            startTabAnimation();
        } else if (visibility == ActivityMonitor.BACKGROUND) {
            stopTabAnimation();
        }
        if (HomeActivity.this.statisticsEnabled) {
            StatManager.getInstance(AnalyticsSdk.getApplication()).reportTabSelected(visibility);
        }
    };

    /**
     * Maps each block to a tab entity, in block order. A null bean gives an empty, immutable list.
     */
    @NonNull
    private List<NavigationBarTab.Entity> buildTabEntities(@Nullable HomeBean homeBean) {
        if (homeBean == null) {
            return Collections.emptyList();
        }
        // 构建 tab
        List<NavigationBarTab.Entity> tabs = new ArrayList<>(homeBean.blocks.size());
        for (int i = 0; i < homeBean.blocks.size(); i++) {
            BlockBean blockBean = homeBean.blocks.get(i);
            // A missing images object or icon gives "" instead of a null URL. The same holds for
            // the focused icon below.
            String normal = OptionalValue.ofNullable(blockBean.images).map(image -> image.icon).map(icon -> icon.url).orElse("");
            String focus = OptionalValue.ofNullable(blockBean.images).map(image -> image.focus_icon).map(icon -> icon.url).orElse("");
            // The last argument is the block's fragment value, or its stat.tp when that is empty.
            // resolveTabTitle checks the same value to choose a localized title.
            tabs.add(new NavigationBarTab.Entity(normal, focus, resolveTabTitle(blockBean), null,
                    resolveBlockFragment(blockBean)));
        }
        return tabs;
    }

    /**
     * Redraws the header from the account singleton. Signed in, it shows the avatar (or the
     * default head when the avatar address is empty) and the name. Signed out, it shows the
     * default user picture and text.
     */
    private void refreshUserProfile() {
        if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            // 更新用户信息和头像
            showLoggedInUi();
            UserInfo userInfo = com.xiaomi.feature.account.Account.INSTANCE.getUserInfo();
            // With a null UserInfo the logged-in layout is shown, but avatar and name keep their
            // previous contents.
            if (userInfo != null) {
                if (!StringUtils.isEmpty(userInfo.getAvatarAddress())) {
                    mImgUser.setImageUrl(userInfo.getAvatarAddress());
                } else {
                    mImgUser.setImageResource(R.drawable.ic_default_head);
                }
                mTvUserName.setText(userInfo.getUserName());
            }
        } else {
            mImgUser.setImageResource(R.drawable.ic_user_default);
            showDefaultUser();
        }
    }

    /**
     * Navigation for search and settings runs when the press animation ends, not in onViewClicked.
     * onViewClicked only reports the click.
     */
    private void initListeners() {
        // 跳转到搜索
        ivSearch.setOnAnimEndListener(new BaseAnimImageView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                Router.getInstance().build("/search").withInt("url", 1).navigate();
            }
        });
        // 跳转到家长中心
        ivSetting.setOnAnimEndListener(new BaseAnimImageView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                Router.getInstance().build("/guardian").noAnimation().navigate();
            }
        });

        ActivityMonitor.getInstance().addListener(activityListener);
    }

    /**
     * Adds an observer to the award-points LiveData, and does so on each call from updateVipUi.
     * Failed results change nothing.
     */
    private void observeGiftPoint() {
        homeModel.getAwardPoints().observe(this, resource -> {
            if (!resource.isSuccess()) {
                return;
            }
            if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
                // 如果已登录，并且领取到礼品显示
                if (resource.data.receiveStatus) {
                    showGiftAnimation();
                }
            } else {
                // 未登录，则根据本地缓存中的id判断是否是有领取到礼品
                long cachedId = PreferenceUtil.getLong(AppContext.getContext(), "home_gift_key", 0L);
                if (resource.data.startTime != cachedId) {
                    mTvUserName.setText(App.getApp().getString(R.string.home_user_name));
                    showLoggedInUi();
                    showGiftAnimation();
                    PreferenceUtil.putLong(AppContext.getContext(), "home_gift_key", resource.data.startTime);
                } else {
                    showDefaultUser();
                }
            }
        });
    }

    /**
     * Fills the navigation bar and tabFragments. Returns false only when both beans are null.
     * isCache is true only when fresh data was passed, and only then is that data written to the
     * cache file. A null homeBean falls back to cacheBean without rewriting the file.
     */
    private boolean setupTabs(@Nullable HomeBean homeBean, HomeBean cacheBean) {
        boolean isCache = true;
        if (homeBean == null) {
            isCache = false;
            if (cacheBean == null) {
                return false;
            }
            homeBean = cacheBean;
        }
        navigationBar.setOnTabSelectedListener(new NavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabChanged(int index, int oldIndex) {
                // NavigationBar passes the tab selected first, then the one left: the selected
                // tab's page is shown and its key kept. The "mituAPP-wd" tab (the last) has no
                // page here: it opens the my page, as the header does.
                if (index >= tabFragments.length) {
                    onViewClicked(mImgUser);
                    return;
                }
                // When the previous index has no page (oldIndex past the array), null is passed,
                // so only the new page is shown.
                switchFragment(tabFragments[index], oldIndex < tabFragments.length ? tabFragments[oldIndex] : null);
                if (tabFragments[index] instanceof Fragment) {
                    updateCurrentTabKey((Fragment) tabFragments[index]);
                }
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // An existing FeaturedFragment means the fragment manager restored the pages after
        // recreation. They are reattached instead of being created again.
        FeaturedFragment featuredFragment = findFragment(FeaturedFragment.class);
        if (featuredFragment == null) {
            // 构建 tab
            List<NavigationBarTab.Entity> tabs = buildTabEntities(homeBean);
            Logger2.debug(TAG, "tabs: " + tabs);
            int size = tabs.size();
            // Presized to the tab count, then replaced below by the list that skips the
            // "mituAPP-wd" tab.
            tabFragments = new ISupportFragment[size];
            navigationBar.addEntities(tabs);
            List<ISupportFragment> fragments = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                NavigationBarTab.Entity entity = tabs.get(i);
                BlockBean blockBean = homeBean.blocks.get(i);
                String url = resolveBlockUrl(blockBean);
                // The tag picks the page type: VIP, the featured page (which also gets the child
                // blocks), or a child stream for any other tag.
                if ("mituAPP-VIP".equals(entity.getTag())) {
                    fragments.add(VipFragment.newInstance(entity, url));
                } else if ("mituAPP-wd".equals(entity.getTag())) {
                    myApi = url;
                } else if ("mituAPP-feature".equals(entity.getTag())) {
                    fragments.add(FeaturedFragment.newInstance(entity, blockBean.blocks, url, blockBean.title, blockBean.id));
                } else {
                    fragments.add(ChildStreamFragment.newInstance(entity, url, blockBean.title, blockBean.id));
                }
            }
            tabFragments = new ISupportFragment[fragments.size()];
            tabFragments = fragments.toArray(tabFragments);
            // Adds every page under R.id.flContent and shows index 0 first.
            loadMultipleRootFragments(R.id.flContent, 0, tabFragments);
            if (isCache) {
                cacheHomeTabs(homeBean);
            }
        } else {
            Logger2.debug(TAG, "Activity recreated: ");
            // 构建 tab
            List<NavigationBarTab.Entity> tabs = buildTabEntities(cacheBean);
            Logger2.debug(TAG, "tabs: " + tabs);
            tabFragments = new ISupportFragment[tabs.size()];
            List<ISupportFragment> fragments = new ArrayList<>();
            navigationBar.addEntities(tabs);
            LinkedList<Fragment> childStreamFragments = FragmentUtils.findFragments(ChildStreamFragment.class, getSupportFragmentManager());
            Logger2.debug(TAG, "Activity recreated: child stream size: " + childStreamFragments.size());
            for (int i = 0; i < tabs.size(); i++) {
                NavigationBarTab.Entity entity = tabs.get(i);
                if ("mituAPP-wd".equals(entity.getTag())) {
                    // As on a fresh start, the "mituAPP-wd" tab gets no page, only its URL.
                    myApi = resolveBlockUrl(cacheBean.blocks.get(i));
                    continue;
                }
                if ("mituAPP-VIP".equals(entity.getTag())) {
                    tabFragments[i] = findFragment(VipFragment.class);
                } else if ("mituAPP-feature".equals(entity.getTag())) {
                    tabFragments[i] = featuredFragment;
                } else {
                    // Restored child streams are taken in fragment-manager order, so they must
                    // match the tab order. Once none are left, the slot gets null.
                    tabFragments[i] = (ISupportFragment) childStreamFragments.pollFirst();
                }
                Fragment fragment = (Fragment) tabFragments[i];
                if (fragment != null) {
                    String arguments = fragment.getArguments() != null ? fragment.getArguments().toString() : "null";
                    Logger2.debugFormat(TAG, "Activity recreated: %s, %s", fragment.toString(), arguments);
                } else {
                    Logger2.debug(TAG, "Activity recreated: fragment is null: " + entity);
                }
                fragments.add(tabFragments[i]);
            }
            // The array is rebuilt from the list, so positions line up with tab order minus the
            // "mituAPP-wd" tab.
            tabFragments = fragments.toArray(new ISupportFragment[0]);
        }
        return true;
    }

    /**
     * cacheBean is the file copy, or null when it could not be read. On error it is the only data
     * source. On success it is passed along for the recreation path.
     */
    private void observeHomeTabs(HomeBean cacheBean) {
        homeModel.getHomeInfo().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.isLoading()) {
                setState(StatefulFrameLayout.State.LOADING);
            } else if (resource.isError()) {
                // Errors still show tabs when a cached copy exists. FAILED is shown only when
                // there is nothing to show.
                if (!setupTabs(null, cacheBean)) {
                    setState(StatefulFrameLayout.State.FAILED);
                } else {
                    setState(StatefulFrameLayout.State.SUCCESS);
                }
            } else {
                // A success with null data falls back to cacheBean inside setupTabs, and nothing
                // is cached.
                setState(StatefulFrameLayout.State.SUCCESS);
                setupTabs(resource.data, cacheBean);
            }
        });
    }

    /**
     * Status 0 of a sign-in refreshes the header, activity state, VIP status and award report.
     * Status 2 renews the expired service token. Sign-out status 0 only redraws the header.
     */
    private void observeAccountEvents() {
        LiveEventBus.get(AccountEvent.SignIn.class).observe(this, event -> {
            if (event == null) {
                return;
            }
            switch (event.getStatus()) {
                case 0:
                    refreshUserProfile();
                    refreshActiveStatus();
                    loadVipStatus();
                    loadActiveAward();
                    break;
                case 2:
                    ssoSignProxy.handleExpireServiceToken();
                    break;
                default:
                    break;
            }
        });

        LiveEventBus.get(AccountEvent.SignOut.class).observe(this, event -> {
            if (event == null) {
                return;
            }
            switch (event.getStatus()) {
                case 0:
                    refreshUserProfile();
                    break;
                default:
                    break;
            }
        });

        // The first-run check runs once, after the observers are registered. Signed out, it asks
        // the proxy for a system account. Signed in, it reports activity and the award directly.
        if (!com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            ssoSignProxy.getSystemAccount();
        } else {
            refreshActiveStatus();
            loadActiveAward();
        }
    }

    /**
     * The block's src when not empty, otherwise meta.more, otherwise "". For example, an empty src
     * with meta.more "list?x=1" gives "list?x=1".
     */
    private String resolveBlockUrl(BlockBean blockBean) {
        return OptionalValue.ofNullable(blockBean).map(bean -> bean.src).filter(url -> !TextUtils.isEmpty(url))
                .orElseGet(() -> OptionalValue.ofNullable(blockBean).map(bean -> bean.meta).map(meta -> meta.more)
                        .orElse(""));
    }

    /**
     * Reads the HomeBean that cacheHomeTabs writes, on the IO executor, and delivers onSuccess or
     * onError on the UI executor. A missing file or a different object type goes to onError.
     */
    @SuppressLint("CheckResult")
    private void loadCachedTabs(Consumer<HomeBean> onSuccess, Consumer<Throwable> onError) {
        Observable.create((ObservableOnSubscribe<HomeBean>) emitter -> {
            ObjectInputStream is = null;
            try {
                is = new ObjectInputStream(App.getApp().openFileInput("key_child_logic_home_tabs_bean"));
                Object object = is.readObject();
                if (object instanceof HomeBean) {
                    emitter.onNext((HomeBean) object);
                } else {
                    emitter.onError(new Exception("null data"));
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                emitter.onError(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getUiExecutor()))
                .subscribe(onSuccess, onError);
    }

    /**
     * The block's fragment field when not empty, otherwise stat.tp, otherwise "". This value
     * serves as the tab tag that decides the page type.
     */
    private String resolveBlockFragment(BlockBean blockBean) {
        return OptionalValue.ofNullable(blockBean).map(bean -> bean.fragment)
                .filter(url -> !TextUtils.isEmpty(url))
                .orElseGet(() -> OptionalValue.ofNullable(blockBean)
                        .map(bean -> bean.stat).map(stat -> stat.tp).orElse(""));
    }

    /**
     * Sends one "freecard_info" event with the left and history day counts and the child-VIP
     * state. card_days is always "0", and a null bean sends nothing.
     */
    private void reportActiveAward(ActiveAwardBean activeAwardBean) {
        if (activeAwardBean == null) {
            return;
        }
        new TrackEventBuilder()
                .putString("card_name", "活跃上报")
                .putString("card_days", "0")
                .putString("left_days", String.valueOf(activeAwardBean.leftDays))
                .putString("history_days", String.valueOf(activeAwardBean.historyDays))
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .trackEvent("freecard_info");
    }

    /**
     * "mituAPP-wd" and "mituAPP-VIP" tabs get localized titles. Any other tab shows the block's
     * own title.
     */
    private String resolveTabTitle(BlockBean blockBean) {
        String tag = resolveBlockFragment(blockBean);
        if ("mituAPP-wd".equals(tag)) {
            return getString(R.string.tab_my);
        }
        if ("mituAPP-VIP".equals(tag)) {
            return getString(R.string.tab_vip);
        }
        return blockBean.title;
    }

    /**
     * Reports the "push_title" extra of a notification opened through the routeUri extra.
     */
    private void reportPushClick(Intent intent) {
        if (intent == null) {
            return;
        }
        String subject = intent.getStringExtra("push_title");
        new TrackEventBuilder()
                .setTip("115.0.0.0.9397")
                .putString("subject", subject)
                .trackEvent("push_click");
    }

    private void initAccountProxy() {
        accountProxy.getSystemAccount();
    }

    /**
     * Shows only the default name. Badge, VIP text, user name and gift are hidden.
     */
    private void showDefaultUser() {
        mTvUserNameDefault.setText(App.getApp().getString(R.string.home_user_name));
        mTvUserNameDefault.setVisibility(View.VISIBLE);
        mTvUserVipType.setVisibility(View.INVISIBLE);
        mImgVipType.setVisibility(View.INVISIBLE);
        mTvUserName.setVisibility(View.INVISIBLE);
        mImgGift.setVisibility(View.INVISIBLE);
    }

    /**
     * Only initializes the device-id manager with this activity.
     */
    private void registerBus() {
        DeviceIdManager.getInstance().init(this);
    }

    /**
     * Child VIP is checked before the unlimited-card VIP, so a user with both sees the child
     * badge. Any result then sets the name views to the account name, or the default name when it
     * is empty, and re-adds the gift observer.
     */
    private void updateVipUi(VipStatus data) {
        if (data != null) {
            if (data.hasChildVip) {
                Logger2.info(TAG, "儿童成长会员");
                mImgVipType.setVisibility(View.VISIBLE);
                mImgGift.setVisibility(View.INVISIBLE);
                mTvUserName.setVisibility(View.VISIBLE);
                mTvUserNameDefault.setVisibility(View.INVISIBLE);
                mTvUserVipType.setText(App.getApp().getString(R.string.home_vip_child));
                mImgVipType.setImageResource(R.drawable.ic_child);
            } else if (data.hasMituVip) {
                Logger2.info(TAG, "无限卡成长会员");
                mImgVipType.setVisibility(View.VISIBLE);
                mImgGift.setVisibility(View.INVISIBLE);
                mTvUserName.setVisibility(View.VISIBLE);
                mTvUserNameDefault.setVisibility(View.INVISIBLE);
                mTvUserVipType.setText(App.getApp().getString(R.string.home_vip_infinite));
                mImgVipType.setImageResource(R.drawable.ic_infinitecard);
            } else {
                Logger2.info(TAG, "不是会员");
                mImgGift.setVisibility(View.INVISIBLE);
                mTvUserVipType.setText("");
                mImgVipType.setVisibility(View.INVISIBLE);
                mTvUserNameDefault.setVisibility(View.VISIBLE);
                mTvUserName.setVisibility(View.INVISIBLE);
            }
            UserInfo info = com.xiaomi.feature.account.Account.INSTANCE.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.getUserName())) {
                mTvUserNameDefault.setText(info.getUserName());
                mTvUserName.setText(info.getUserName());
            } else {
                mTvUserNameDefault.setText(App.getApp().getString(R.string.home_user_name));
                mTvUserName.setText(App.getApp().getString(R.string.home_user_name));
            }
        }
        observeGiftPoint();
    }

    /**
     * statisticsEnabled is set last, after the tracker is configured and registered, so the
     * reports it guards use an initialized controller.
     */
    private void initStatistics() {
        // 使用 tiamat sdk 进行统计
        AnalyticsConfig.Builder builder = new AnalyticsConfig.Builder();
        builder.setDebug(false);
        builder.setAppId("https://track.example/api/track/data");
        TiamatTracker.INSTANCE.applyConfiguration(builder.build());
        // 注册 tiamat tracker 到子统计中心
        TrackController.INSTANCE.init(App.getApp(), OneTrackStatistic.getInstance(), TiamatTracker.INSTANCE);
        statisticsEnabled = true;
    }

    /**
     * Gets the ActiveModel scoped to this activity and reports the login state through it.
     */
    private void refreshActiveStatus() {
        ViewModelProviders.of(this).get(ActiveModel.class).uploadLoginState2();
    }

    /**
     * Stores the device level from a successful CMS result under "api_param_level". Failures and
     * null data leave the stored value as it is.
     */
    private void observeDeviceInfo() {
        homeModel.getCmsDevice().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.isSuccess() && resource.data != null) {
                CmsDeviceInfoBean data = resource.data;
                PrefsUtil.putInt(App.getApp(), "api_param_level", data.level);
            }
        });
    }

    /**
     * Called from onCreate after the view model exists, because observeAccountEvents and the
     * settings callback use the header views and models.
     */
    @Override
    protected void initData() {
        registerBus();
        initStatistics();
        observeAccountEvents();
        LogicAccountManager.getInstance().registerPush();
        SettingManager.getInstance().fetchSetting(it -> {
            // Tiamat is on only when the settings, their commonSettings and tiamatEnable are all
            // present and tiamatEnable equals "1". A null setting turns it off.
            TiamatTracker.INSTANCE.setEnabled(it != null && it.commonSettings != null && !StringUtils.isEmpty(it.commonSettings.tiamatEnable) && "1".equals(it.commonSettings.tiamatEnable));
            refreshUserProfile();
        });
    }

    /**
     * The cache is read first, so observeHomeTabs always has the fallback (or null) before network
     * results arrive.
     */
    private void loadTabs() {
        loadCachedTabs(this::observeHomeTabs, throwable -> observeHomeTabs(null));
    }

    /**
     * Posted to the main thread because the monitor listener can call it.
     */
    private void stopTabAnimation() {
        MainThreadUtils.runOnMainThread(() -> AnimationManager.getInstance().stop());
    }

    /**
     * Shows the name, VIP text and badge, and hides the default name and gift.
     */
    private void showLoggedInUi() {
        mTvUserNameDefault.setVisibility(View.INVISIBLE);
        mTvUserVipType.setVisibility(View.VISIBLE);
        mTvUserName.setVisibility(View.VISIBLE);
        mImgVipType.setVisibility(View.VISIBLE);
        mImgGift.setVisibility(View.INVISIBLE);
    }

    /**
     * Skipped when signed out. Each call adds a new observer on the VIP status LiveData, and only
     * successful results update the header.
     */
    private void loadVipStatus() {
        if (com.xiaomi.feature.account.Account.INSTANCE.isLogin()) {
            ViewModelProviders.of(this).get(VipViewModel.class).getVipStatus().observe(this,
                    vipStatusResource -> {
                        if (vipStatusResource.isSuccess()) {
                            updateVipUi(vipStatusResource.data);
                        }
                    });
        }
    }

    /**
     * Requests the award with an empty argument and reports whatever data comes back.
     * reportActiveAward ignores null.
     */
    private void loadActiveAward() {
        ViewModelProviders.of(this).get(ActiveModel.class).receiveActiveAward("").observe(this,
                resource -> reportActiveAward(resource.data));
    }

    @Override
    public void loadData() {
        loadTabs();
    }

    /**
     * Holds "mituAPP-feature" until the first tab change. After that it is the "params" tag of the
     * tab shown, or "" if the fragment has no such argument.
     */
    private String currentTabKey = "mituAPP-feature";

    /**
     * Reads the "params" entity from the fragment's arguments. Missing arguments or entity give
     * "".
     */
    private void updateCurrentTabKey(Fragment fragment) {
        currentTabKey = OptionalValue.ofNullable(fragment)
                .map(Fragment::getArguments)
                .map(bundle -> bundle.<NavigationBarTab.Entity>getParcelable("params"))
                .map(NavigationBarTab.Entity::getTag)
                .orElse("");
    }

    /**
     * Moves the bar to the tab with this tag, with hsvBar as the scroll container.
     */
    public void selectTab(@NonNull String tabTag) {
        navigationBar.scrollToTag(hsvBar, tabTag);
    }

    public void selectMyTab() {
        selectTab("mituAPP-wd");
    }

    private void startTabAnimation() {
        AnimationManager.getInstance().start();
    }

    // 移除 url 中的 pageno 参数，其余参数保留
    private String stripPageNo(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getQueryParameter("pageno"))) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        Set<String> queries = uri.getQueryParameterNames();
        for (String key : queries) {
            if ("pageno".equals(key)) {
                continue;
            }
            builder.appendQueryParameter(key, uri.getQueryParameter(key));
        }
        url = builder.build().toString();
        return url;
    }

    /**
     * Changes the bean in place. Null or empty URLs are left as they are.
     */
    private void normalizeBlockUrls(BlockBean blockBean) {
        if (!TextUtils.isEmpty(blockBean.src)) {
            blockBean.src = stripPageNo(blockBean.src);
        }

        if (blockBean.meta != null && !TextUtils.isEmpty(blockBean.meta.more)) {
            blockBean.meta.more = stripPageNo(blockBean.meta.more);
        }
    }

    /**
     * Only blocks that have child blocks lose them and have pageno stripped. Other blocks are
     * cached unchanged. The bean is changed on the calling thread before the asynchronous write.
     */
    private void cacheHomeTabs(HomeBean homeBean) {
        for (int i = 0; i < homeBean.blocks.size(); i++) {
            BlockBean blockBean = homeBean.blocks.get(i);
            if (blockBean != null && blockBean.blocks != null && blockBean.blocks.size() > 0) {
                blockBean.blocks = null;
                normalizeBlockUrls(blockBean);
            }
        }
        // The write runs on the IO executor under the file name loadCachedTabs reads. Failures are
        // only printed, so the old cache may remain.
        MainThreadUtils.getIoExecutor().execute(() -> {
            ObjectOutputStream os = null;
            try {
                os = new ObjectOutputStream(App.getApp().openFileOutput("key_child_logic_home_tabs_bean", Context.MODE_PRIVATE));
                os.writeObject(homeBean);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the fetched setting enables the unlimited-card activity. The cast
     * requires the gift image's drawable to be an AnimationDrawable.
     */
    private void showGiftAnimation() {
        SettingBean settingBean = SettingManager.getInstance().getSetting();
        if (settingBean == null || !settingBean.activityUnlimitedCardSwitch) {
            return;
        }
        mImgVipType.setVisibility(View.INVISIBLE);
        mTvUserVipType.setText(App.getApp().getString(R.string.home_new_gift));
        mImgGift.setVisibility(View.VISIBLE);
        giftAnimation = (AnimationDrawable) mImgGift.getDrawable();
        giftAnimation.start();
    }

    @Override
    protected void flushStatistics() {
        super.flushStatistics();
        if (statisticsEnabled) {
            StatManager.getInstance(AnalyticsSdk.getApplication()).flush();
        }
    }

    /**
     * Checks extras in a fixed order and stops at the first one present: target_url, routeUri
     * (which also reports the push click), intent_from 3 for video detail, toView, then tabKey.
     */
    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String target_url = intent.getStringExtra("target_url");
        if (!TextUtils.isEmpty(target_url)) {
            Router.getInstance().build(target_url).navigate();
            return;
        }
        String routeUri = intent.getStringExtra(ROUTE_URI_KEY);
        if (!TextUtils.isEmpty(routeUri)) {
            Router.getInstance().build(routeUri).withContext(this).navigate();
            reportPushClick(intent);
            return;
        }
        int intentFrom = intent.getIntExtra("intent_from", 0);
        if (intentFrom == 3) {
            String mediaId = intent.getStringExtra("mediaId");
            // Missing extras fall back to 0. A missing "ci" becomes "" before routing.
            long playListId = intent.getLongExtra("playListId", 0);
            String ci = intent.getStringExtra("ci");
            int mediaType = intent.getIntExtra("mediaType", 0);
            int index = intent.getIntExtra("index", 0);
            if (ci == null) {
                ci = "";
            }
            Router.getInstance().build("/vdetail")
                    .withString("mediaId", mediaId)
                    .withInt("mediaType", mediaType)
                    .withInt("intent_from", intentFrom)
                    .withLong("playListId", playListId)
                    .withInt("index", index)
                    .withString("ci", ci)
                    .navigate();
            return;
        }
        String toWelfareView = intent.getStringExtra(TO_VIEW_KEY);
        if (!TextUtils.isEmpty(toWelfareView)) {
            switch (toWelfareView) {
                case WELFARE_VIEW_KEY:
                    foregroundWatcher.showOperationIfNeeded(true);
                    break;
                default:
                    break;
            }
            return;
        }
        String tabKey = intent.getStringExtra(TAB_KEY);
        // Of all tab keys, only "mituAPP-VIP" is acted on. Any other value is ignored.
        if (!TextUtils.isEmpty(tabKey)) {
            if ("mituAPP-VIP".equals(tabKey)) {
                selectTab(tabKey);
            }
        }
    }

    @Override
    public void finish() {
        // Stops the player service when playback is paused or running, so it does not outlive the
        // home screen.
        if (PlayerManager.getInstance().isPaused() || PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stopPlayerService(this);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results, including request 1001 from the add-account intent, to the sign-in proxy.
        ssoSignProxy.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initAccountProxy();
        initViews();
        HomeDialogManager.recordFirstBootTime();
        // Views are bound here, and every call below that touches the header or the bar must
        // follow this line.
        ButterKnife.bind(this);
        homeModel = ViewModelProviders.of(this).get(HomeModel.class);
        observeDeviceInfo();
        initData();
        loadTabs();
        initListeners();
        InventoryTracker.getInstance().reportTrack("cold_boot");

        if (operationController == null) {
            // The callback shows operations only while this screen is resumed. Otherwise it waits
            // for pendingShow in onResume.
            operationController = new OperationManager(this, () -> {
                if (activityVisible) {
                    operationController.tryShow(HomeActivity.this);
                }
            });
            operationController.fetchOperations();
        }

        if (foregroundWatcher == null) {
            foregroundWatcher = new HomeDialogManager(this, () -> {
                pendingShow = true;
                try {
                    Activity activity = ActivityMonitor.getInstance().getTopActivity();
                    // Shows operations right away only when the monitor's top activity is this
                    // one. A missing top activity is printed and skipped.
                    if (activity.equals(HomeActivity.this)) {
                        operationController.tryShow(activity);
                    }
                } catch (TopActivityNullException e) {
                    e.printStackTrace();
                }
            });
            foregroundWatcher.checkUserPrivacy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so the monitor no longer holds this activity.
        ActivityMonitor.getInstance().removeListener(activityListener);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(TAG, "onNewIntent ");
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        // Retries operations postponed by the dialog manager's callback.
        if (operationController != null && pendingShow) {
            operationController.tryShow(this);
        }
        // Stops tab animations on each resume. activityListener starts them again on a FOREGROUND
        // change.
        stopTabAnimation();
        loadVipStatus();
    }

    /**
     * Header views open MineActivity with myApi. Search and settings clicks are only reported with
     * currentTabKey, since their navigation runs from initListeners.
     */
    @OnClick({R.id.img_user, R.id.tv_user_name, R.id.tv_user_vip_type, R.id.ivSearch, R.id.ivSetting})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_user:
            case R.id.tv_user_name:
            case R.id.tv_user_vip_type:
                intent = new Intent(HomeActivity.this, MineActivity.class);
                intent.putExtra("Api", myApi);
                startActivity(intent);
                break;
            case R.id.ivSearch:
                ClickStatReporter.reportSearchClick(currentTabKey);
                break;
            case R.id.ivSetting:
                ClickStatReporter.reportParentCenterClick(currentTabKey);
            default:
                break;
        }
    }
}
