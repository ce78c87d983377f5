/*
 * Hosts three coupon pages (unused, expired, used) in a tab layout bound to a view pager, and each
 * tab title shows that page's count. The counts come from intent extras in parseIntent; when the
 * used-count extra is missing, they are fetched from VipViewModel and the titles are rebuilt.
 * onCreate sets the layout, then onPrimaryAction builds the tabs and fragments, then
 * onSecondaryAction attaches a tab listener to the layout that onPrimaryAction found. A fragment
 * calls markNeedsRefresh when it routes to the purchase page, so the next onResume reloads the
 * counts and every page's list; every resume also reports a page view.
 */
package com.xiaomi.children.guardian.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.tablayoutext.BaseFragmentPagerAdapter;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.businesslib.view.tablayoutext.TabViewPagerBinder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.CouponCount;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/coupon")
public class CouponActivity extends AppActivity implements ItemActionListener {
    /**
     * Intent extra keys for the three counts, read in parseIntent; an absent key yields 0.
     */
    public static final String UNUSED_COUNT_KEY = "unuse";
    public static final String OVERDUE_COUNT_KEY = "overdue";
    public static final String USED_COUNT_KEY = "used";

    /**
     * Counts shown in brackets in the tab titles; set from extras in parseIntent and overwritten
     * by a successful loadCouponCount.
     */
    private int unusedCount;
    private int expiredCount;
    private int usedCount = 0;

    private VipViewModel vipViewModel;

    private ViewPager viewPager;
    private TabLayoutExt tabLayout;
    private BaseFragmentPagerAdapter<CouponFragment> pagerAdapter;
    /**
     * Set by markNeedsRefresh and consumed in onResume, which clears it after reloading so a
     * single mark causes a single refresh.
     */
    private boolean pendingRefresh;
    private TabViewPagerBinder<CouponFragment> tabManager;

    /**
     * Obtains the activity-scoped view model lazily, then observes the count request; on success
     * it copies all three counts and pushes fresh titles, while a failed response leaves the old
     * counts and titles in place.
     */
    private void loadCouponCount() {
        if (vipViewModel == null) {
            vipViewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }

        vipViewModel.getCouponCount().observe(this, response -> {
            if (response.isSuccess()) {
                CouponCount couponCount = response.data;
                unusedCount = couponCount.unusedCount;
                expiredCount = couponCount.expiredCount;
                usedCount = couponCount.usedCount;

                // Relies on tabManager, which onPrimaryAction creates.
                tabManager.setTitles(buildTabTitles());
            }
        });
    }

    /**
     * Sends a page_view event tagged with the child VIP and free-card states read from the
     * VipPageInfo singleton; onResume calls it on every resume, not only the first.
     */
    private void reportPageView() {
        new TrackEventBuilder().setBelongPage("代金券")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState()).trackEvent("page_view");
    }

    /**
     * Inflated with no parent so the tab binder can attach it; onPrimaryAction calls this once per
     * tab.
     */
    private View createTabView() {
        return getLayoutInflater().inflate(R.layout.coupon_tab, null);
    }

    /**
     * The order must match the fragment order in onPrimaryAction (unused, expired, used); with
     * unusedCount 3 the first title reads 未使用（3）.
     */
    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("未使用（" + unusedCount + "）");
        titles.add("已过期（" + expiredCount + "）");
        titles.add("已使用（" + usedCount + "）");

        return titles;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void parseIntent(Intent bundle) {
        super.parseIntent(bundle);

        unusedCount = bundle.getIntExtra(UNUSED_COUNT_KEY, 0);
        expiredCount = bundle.getIntExtra(OVERDUE_COUNT_KEY, 0);
        usedCount = bundle.getIntExtra(USED_COUNT_KEY, 0);
        // Only the used-count extra decides whether to fetch, so a caller that passes unused and
        // expired counts but omits the used count gets all three replaced once the fetch succeeds.
        if (!bundle.hasExtra(USED_COUNT_KEY)) {
            loadCouponCount();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        setTitle("代金券");

        // Order matters: onPrimaryAction assigns tabLayout, which onSecondaryAction dereferences.
        onPrimaryAction();
        onSecondaryAction();
        onRefresh2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Walks every fragment the pager adapter holds; refreshData2 skips any fragment whose
        // adapter is not yet created.
        if (pendingRefresh) {
            loadCouponCount();
            for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
                CouponFragment fragment = pagerAdapter.getFragments().get(i);
                fragment.refreshData2();
            }
            pendingRefresh = false;
        }
        reportPageView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onPrimaryAction() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayoutExt) findViewById(R.id.tab_layout);

        // Pages: unused (1), expired (4), used (3)
        tabManager = new TabViewPagerBinder.Builder<CouponFragment>()
                .tabLayout(tabLayout)
                .viewPager(viewPager)
                .addFragment(CouponFragment.newInstance(CouponFragment.STATUS_UNUSED))
                .addFragment(CouponFragment.newInstance(4))
                .addFragment(CouponFragment.newInstance(CouponFragment.STATUS_USED))
                .fragmentManager(getSupportFragmentManager())
                .addCustomView(createTabView())
                .addCustomView(createTabView())
                .addCustomView(createTabView())
                .titles(buildTabTitles())
                .build();

        // Kept so that onResume can reach the page fragments.
        pagerAdapter = tabManager.getAdapter();
    }

    @Override
    public void onSecondaryAction() {

        // All three callbacks are empty, so selecting a tab only switches the pager through the
        // binder.
        tabLayout.addOnTabSelectedListener(new TabLayoutExt.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayoutExt.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayoutExt.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayoutExt.Tab tab) {
            }
        });
    }

    /**
     * Called by CouponFragment right after it routes to the purchase page, so the lists and counts
     * reload when the user comes back.
     */
    void markNeedsRefresh() {
        pendingRefresh = true;
    }
}
