/*
 * Hosts the parent centre screen. A radio-group tab bar switches between three fragment tabs (user
 * centre, play restrictions, blacklist) and a growth-report tab, which uses the inherited web view
 * instead of a fragment. onCreate records the incoming ref, binds views, builds or recovers the
 * fragments and wires the tab listener, then applies any toView jump. currentIndex is the shared
 * tab state read by the switch logic, the sign-in hint, the title button and onResume. dataLoaded
 * makes the report load only once, and isAccountChecked decides whether account events refresh the
 * report area.
 */
package com.xiaomi.children.guardian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.PlayerManager;
import com.lanmera.xwebview.XgameWebView;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.utils.FragmentUtils;
import com.xiaomi.businesslib.view.RadioGroupCheckHelper;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.fragment.BlackListFragment;
import com.xiaomi.children.guardian.fragment.PlayRestrictionsFragment;
import com.xiaomi.children.guardian.fragment.UserCenterFragment;
import com.xiaomi.children.guardian.fragment.VideoBlackListFragment;
import com.xiaomi.children.kidszone.KidsZoneInitializer;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.webview.WebViewActivity;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

@Route(path = "/guardian")
public class GuardianActivity extends WebViewActivity {

    private static final String TAG = "GuardianActivity";

    /**
     * Tab indices double as positions in fragmentList; index 3 holds null because the growth
     * report is shown in the web view, not a fragment.
     */
    private static final int TAB_USER_CENTER = 0;
    private static final int TAB_PLAY_RESTRICTION = 1;
    private static final int TAB_BLACK_LIST = 2;
    private static final int TAB_GROWTH_REPORT = 3;

    /**
     * toView picks a starting tab; ref names the entry source and is copied into RefStore.
     */
    private static final String EXTRA_TO_VIEW = "toView";
    private static final String VALUE_REPORT = "report";
    private static final String VALUE_BLACKLIST = "blacklist";
    private static final String EXTRA_REF = "ref";

    /**
     * Returns null when the extra is absent; if reading the intent throws, the exception is
     * printed and an empty string is returned, so callers must handle both null and empty.
     */
    private String getToViewExtra() {
        try {
            return getIntent().getStringExtra(EXTRA_TO_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hides the web-view area and sign-in prompt that belong to the report tab, and clears
     * isAccountChecked so account events stop refreshing until the report tab is opened again.
     */
    private void resetContentState() {
        mSfState.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        hideSignInView();
        isAccountChecked = false;
    }

    /**
     * Must run after ButterKnife.bind, since it uses rgNavigation and mSignInBtn.
     */
    private void setupFragments() {
        resetContentState();
        observeAccountEvents();

        // After recreation the fragment manager still holds the root fragments, so they are looked
        // up instead of loading a second set.
        UserCenterFragment homeFragment = findFragment(UserCenterFragment.class);
        if (homeFragment == null) {
            fragments[0] = UserCenterFragment.newInstance();
            fragments[1] = PlayRestrictionsFragment.newInstance();
            fragments[2] = BlackListFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_content, 0, fragments);
        } else {
            fragments[0] = homeFragment;
            fragments[1] = findFragment(PlayRestrictionsFragment.class);
            fragments[2] = findFragment(BlackListFragment.class);
        }
        fragmentList = new ArrayList<>();
        Collections.addAll(fragmentList, fragments);
        // The appended null gives TAB_GROWTH_REPORT a slot, so fragmentList.get(currentIndex) is
        // null while the report tab is current. Example: going from report (3) to blacklist calls
        // showHideFragment(blacklist, null), which only shows blacklist and then hides the web
        // view.
        fragmentList.add(null);

        new RadioGroupCheckHelper(rgNavigation).install();
        // Each branch first uses the old currentIndex to find the fragment to hide, then updates
        // it; swapping that order would hide the wrong fragment.
        rgNavigation.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbBlackList:
                    showHideFragment(fragmentList.get(TAB_BLACK_LIST), fragmentList.get(currentIndex));
                    currentIndex = TAB_BLACK_LIST;
                    break;
                case R.id.rbPlayRestriction:
                    showHideFragment(fragmentList.get(TAB_PLAY_RESTRICTION), fragmentList.get(currentIndex));
                    currentIndex = TAB_PLAY_RESTRICTION;
                    break;
                // The report tab has no fragment of its own, so only the current one is hidden,
                // and refreshAccountState shows either the web view or the sign-in hint.
                case R.id.rbGrowthReport:
                    FragmentUtils.hideFragment(getSupportDelegate(), getSupportFragmentManager(), fragmentList.get(currentIndex));
                    currentIndex = TAB_GROWTH_REPORT;
                    refreshAccountState();
                    break;
                case R.id.rbUserCenter:
                    showHideFragment(fragmentList.get(TAB_USER_CENTER), fragmentList.get(currentIndex));
                    currentIndex = TAB_USER_CENTER;
                    break;
                default:
                    break;
            }
            // Report the play restriction settings whenever that tab is not the current one
            if (currentIndex != TAB_PLAY_RESTRICTION) {
                ((PlayRestrictionsFragment) fragmentList.get(TAB_PLAY_RESTRICTION)).reportSettings();
            }
            // Runs after currentIndex is updated, so the element name sent matches the newly
            // chosen tab.
            reportTabView();
        });
        mSignInBtn.setOnClickListener(v -> Account.INSTANCE.login());
    }

    /**
     * Sign-in and sign-out events with status 0 re-run refreshAccountState only while
     * isAccountChecked is true, that is, after the report tab was shown and before a fragment tab
     * reset it. Observers are tied to this activity's lifecycle.
     */
    private void observeAccountEvents() {
        LiveEventBus.get(AccountEvent.SignOut.class).observe(this, out -> {
            if (out == null) {
                return;
            }
            if (out.getStatus() == 0 && isAccountChecked) {
                refreshAccountState();
            }
        });
        LiveEventBus.get(AccountEvent.SignIn.class).observe(this, in -> {
            if (in == null) {
                return;
            }
            if (in.getStatus() == 0 && isAccountChecked) {
                refreshAccountState();
            }
        });
        LiveEventBus.get(AccountEvent.UserInfo.class).observe(this, userInfo -> {
            if (userInfo == null) {
                return;
            }
            userInfo.getStatus();
        });
    }

    /**
     * When logged in, shows the web view and requests the growth report URL once, guarded by
     * dataLoaded, after switching the state layout to loading. When logged out, hides the web view
     * and shows the sign-in hint. Both paths mark the account as checked, so later account events
     * run this again.
     */
    private void refreshAccountState() {
        if (Account.INSTANCE.isLogin()) {
            mSfState.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            hideSignInView();
            if (!dataLoaded) {
                mSfState.setState(StatefulFrameLayout.State.LOADING);
                loadUrl(UrlConfig.growthReportUrl, false);
                dataLoaded = true;
            }
        } else {
            mSfState.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            showSignInHint(getString(R.string.mine_generate_need_signin));
        }
        isAccountChecked = true;
    }

    /**
     * "report" opens the growth report tab and "blacklist" opens the blacklist tab; any other
     * value, null or empty leaves the default tab.
     */
    private void handleJumpTarget() {
        String toView = getToViewExtra();
        if (toView == null || toView.isEmpty()) {
            return;
        }
        if (toView.equals(VALUE_REPORT)) {
            rgNavigation.check(R.id.rbGrowthReport);
            FragmentUtils.hideFragment(getSupportDelegate(), getSupportFragmentManager(), fragmentList.get(currentIndex));
            currentIndex = TAB_GROWTH_REPORT;
            refreshAccountState();
        } else if (toView.equals(VALUE_BLACKLIST)) {
            rgNavigation.check(R.id.rbBlackList);
            showHideFragment(fragmentList.get(TAB_BLACK_LIST), fragmentList.get(currentIndex));
            currentIndex = TAB_BLACK_LIST;
        }
    }

    /**
     * Maps currentIndex to a tab label for a click event; an index outside 0 to 3 sends an empty
     * name.
     */
    private void reportTabView() {
        String elementName;
        switch (currentIndex) {
            case TAB_USER_CENTER:
                elementName = "个人中心";
                break;
            case TAB_PLAY_RESTRICTION:
                elementName = "播放限制";
                break;
            case TAB_BLACK_LIST:
                elementName = "黑名单节目";
                break;
            case TAB_GROWTH_REPORT:
                elementName = "成长报告";
                break;
            default:
                elementName = "";
        }
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip("115.14.0.1.3001")
                .setElementName(elementName)
                .setElementType("tab")
                .getParams());
    }

    /**
     * Sends a page_view for the parent centre page with the child VIP and free card states from
     * VipPageInfo; onResume calls it each time.
     */
    private void reportPageView() {
        new TrackEventBuilder()
                .setBelongPage("家长中心页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    @BindView(R.id.rgNavigation)
    RadioGroup rgNavigation;
    @BindView(R.id.tb_base)
    TitleBar mTitleBar;
    @BindView(R.id.sf_state)
    StatefulFrameLayout mSfState;
    @BindView(R.id.tvSignInInfo)
    TextView mSignInText;
    @BindView(R.id.sbSignIn)
    SuperButton mSignInBtn;
    @BindView(R.id.includeSignIn)
    View includeSignIn;
    @BindView(R.id.rbPlayRestriction)
    RadioButton mPlayRestrictionBtn;
    @BindView(R.id.rbBlackList)
    RadioButton mBlackListBtn;
    @BindView(R.id.rbGrowthReport)
    RadioButton mGrowthReport;
    /**
     * Set once the growth report URL has been requested; the reload button clears it to force
     * another load.
     */
    private boolean dataLoaded;
    private List<ISupportFragment> fragmentList;
    /**
     * The three fragment tabs in TAB_ order; copied into fragmentList with a null appended.
     */
    private ISupportFragment[] fragments = new ISupportFragment[3];
    /**
     * Ref from the launching intent; empty when none was given.
     */
    private String refSource = "";
    /**
     * Index of the visible tab, one of the TAB_ values; saved under "position" across recreation.
     */
    private int currentIndex;
    /**
     * True once refreshAccountState has run since the last reset by resetContentState; it decides
     * whether the account event observers act.
     */
    private boolean isAccountChecked;

    public void hideSignInView() {
        includeSignIn.setVisibility(View.GONE);
    }

    public void hideTitleRightButton() {
        mTitleBar.getTitleRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guardian;
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Updates refSource and RefStore only when the extras contain the ref key; otherwise both keep
     * their current values.
     */
    protected void handleRefIntent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_REF)) {
            refSource = intent.getStringExtra(EXTRA_REF);
            RefStore.setRef(refSource);
        }
    }

    protected void initData() {
    }

    /**
     * Asks Account for fresh user info, only when logged in.
     */
    public void queryUserInfo() {
        Logger2.debug(TAG, "queryUserInfo: ");
        Account account = Account.INSTANCE;
        if (account.isLogin()) {
            account.requestUserInfo();
        }
    }

    protected int getTitleResId() {
        return -1;
    }

    @Override
    protected void onLoadError(int errorCode) {
        super.onLoadError(errorCode);
    }

    public void setTitleRightClose(View.OnClickListener onClickListener) {
        ImageView titleRightImg = mTitleBar.getTitleRightBtn();
        titleRightImg.setImageResource(R.drawable.ic_title_bar_close);
        titleRightImg.setOnClickListener(onClickListener);
    }

    public void setTitleRightDelete(View.OnClickListener onClickListener) {
        ImageView titleRightImg = mTitleBar.getTitleRightBtn();
        titleRightImg.setImageResource(R.drawable.ic_title_bar_delete);
        titleRightImg.setOnClickListener(onClickListener);
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
    }

    @Override
    protected XgameWebView createWebView() {
        return findViewById(R.id.web_view);
    }

    /**
     * The user centre tab never shows the sign-in prompt, so the call is ignored there.
     */
    public void showSignInHint(String tips) {
        if (currentIndex == TAB_USER_CENTER) {
            return;
        }
        mSignInText.setText(tips);
        includeSignIn.setVisibility(View.VISIBLE);
    }

    /**
     * Only the blacklist tab shows the title bar's right button; calls on other tabs do nothing.
     */
    public void showTitleRightButton() {
        if (currentIndex != TAB_BLACK_LIST) {
            return;
        }
        mTitleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
    }

    /**
     * A kids_zone ref is cleared from RefStore on leaving, so later screens no longer see that
     * entry source; other refs stay stored.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(refSource)) {
            if (refSource.equals("kids_zone")) {
                refSource = "";
                RefStore.setRef(refSource);
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The ref is read before super.onCreate; any exception from the extras is printed, and
        // creation continues with an empty refSource.
        if (getIntent() != null) {
            try {
                handleRefIntent(getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Entering from kids_zone initializes that mode and closes its transition activity.
        if (!TextUtils.isEmpty(refSource) && refSource.equals("kids_zone")) {
            KidsZoneInitializer.init(this);
            KidsZoneInitializer.closeTransitionActivity();
        }

        setupFragments();

        // Reads RefStore rather than refSource, so a ref stored by an earlier screen applies even
        // when this intent carries none. Outside kids_zone the title and the play restriction and
        // blacklist tabs are shown; inside it they are hidden.
        final String ref = RefStore.getRef();
        if (TextUtils.isEmpty(ref) || !ref.equals("kids_zone")) {
            mTitleBar.setTitle("家长中心");
            mPlayRestrictionBtn.setVisibility(View.VISIBLE);
            mBlackListBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setTitle("");
            mPlayRestrictionBtn.setVisibility(View.GONE);
            mBlackListBtn.setVisibility(View.GONE);
        }
        // Hidden whatever the ref, which leaves the toView "report" jump as the shown way to reach
        // the report tab.
        mGrowthReport.setVisibility(View.GONE);
        // Retry clears dataLoaded, so refreshAccountState requests the report URL again.
        mSfState.setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                dataLoaded = false;
                refreshAccountState();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });

        // Runs last because it switches tabs through the fragments and the listener set up above.
        handleJumpTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends the show_notification broadcast action through PlayerManager after the activity is
        // destroyed.
        PlayerManager.getInstance();
        PlayerManager.sendBroadcastAction(this, "com.xiaomi.children.video.show_notification");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("position");
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportPageView();
        // Off the user centre tab, each resume also refreshes user info when logged in.
        if (currentIndex != TAB_USER_CENTER) {
            queryUserInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("position", currentIndex);
    }

    /**
     * Shows from and hides to; when to is null (the report slot), only from is shown. It then
     * hides the report web view and the sign-in view and clears isAccountChecked.
     */
    public void showHideFragment(ISupportFragment from, ISupportFragment to) {
        if (to == null) {
            FragmentUtils.showFragment(getSupportDelegate(), getSupportFragmentManager(), from);
        } else {
            getSupportDelegate().showHideFragment(from, to);
        }
        resetContentState();
    }
}
