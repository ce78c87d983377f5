/*
 * Lets the user pick a coupon for an order from two tabs, matching coupons and other coupons, or
 * choose none through an "unused" radio button. Order details read in parseIntent go to both
 * fragments when onCreate builds the tabs. The radio and the SelectedCouponEvent bus stay in step:
 * checking the radio posts an unselected event, and each event sets the radio to the opposite of
 * its selected flag. On finish, a checked radio returns RESULT_OK with an empty coupon code;
 * otherwise an UpdateSelectedCouponEvent is posted.
 */
package com.xiaomi.children.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.businesslib.view.tablayoutext.TabViewPagerBinder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.event.SelectedCouponEvent;
import com.xiaomi.children.vip.event.UpdateSelectedCouponEvent;
import com.xiaomi.children.vip.fragment.CouponSelectedFragment;
import com.xiaomi.children.vip.fragment.MatchingCouponFragment;
import com.xiaomi.children.vip.fragment.OtherCouponFragment;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class VipCouponActivity extends AppActivity {

    @BindView(R.id.tb_vip_coupon)
    TabLayoutExt mTabLayout;

    @BindView(R.id.vp_vip_coupon)
    ViewPager mViewPager;

    @BindView(R.id.rb_vip_coupon_unused)
    RadioButton mRbUnuseCoupon;

    private TabViewPagerBinder<CouponSelectedFragment> tabHelper;

    /**
     * The order values are filled in parseIntent and handed unchanged to both coupon fragments.
     */
    private long productId;

    private long orderFee;

    private String couponCode;

    private String products;

    private int pageId;

    private void initTabs(){
        // Fragments, titles and custom tab views are added in the same order. Index 0 is therefore
        // the matching-coupon tab and index 1 the other-coupon tab, and the two titles and two
        // custom views pair with the two fragments.
        tabHelper = new TabViewPagerBinder.Builder<CouponSelectedFragment>()
                .tabLayout(mTabLayout)
                .viewPager(mViewPager)
                .addFragment(MatchingCouponFragment.newInstance(productId, orderFee, couponCode, products, pageId))
                .addFragment(OtherCouponFragment.newInstance(productId, orderFee, couponCode, products, pageId))
                .fragmentManager(getSupportFragmentManager())
                .titles(buildTabTitles())
                .addCustomView(createTabItemView())
                .addCustomView(createTabItemView())
                .build();
        styleTabDividers();

        mRbUnuseCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Only checking posts an event. When observeCouponSelection unchecks the
                    // radio, nothing is posted, so the update does not echo back onto the bus.
                    LiveEventBus.get(SelectedCouponEvent.class).post(new SelectedCouponEvent(false));
                }
            }
        });
    }

    private void styleTabDividers() {
        // Child 0 of the tab layout is cast to the LinearLayout strip holding the tab views.
        // Dividers are drawn only between tabs and padded 30 pixels at top and bottom.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.bg_diviver_1w));
        tabStrip.setDividerPadding(30);
    }

    private void observeCouponSelection() {
        LiveEventBus.get(SelectedCouponEvent.class)
                .observe(this, new Observer<SelectedCouponEvent>() {
                    @Override
                    public void onChanged(@Nullable SelectedCouponEvent selectedCouponEvent) {
                        if (selectedCouponEvent != null) {
                            // A selected coupon unchecks "unused", and an unselected event checks
                            // it.
                            mRbUnuseCoupon.setChecked(!selectedCouponEvent.isSelected());
                        }
                    }
                });
    }

    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("代金券页面")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    protected boolean autoTrackPageView() {
        return false;
    }

    protected boolean useDefaultBackground(){
        return false;
    }

    /**
     * 创建FragmentViewPager子项的view
     */
    private View createTabItemView() {
        return LayoutInflater.from(this).inflate(R.layout.view_vip_coupon_tab_item, null);
    }

    /**
     * 创建FragmentViewPager条目名称
     */
    private List<String> buildTabTitles(){
        List<String> tabs = new ArrayList<>();
        tabs.add("当前可用代金券");
        tabs.add("其他代金券");
        return tabs;
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Missing extras default to 0 for the numeric values and null for the two strings.
        productId = intent.getLongExtra("productId", 0L);
        orderFee = intent.getLongExtra("order_fee", 0L);
        couponCode = intent.getStringExtra("coupon_code");
        products = intent.getStringExtra("products");
        pageId = intent.getIntExtra("pageId", 0);
    }

    @Override
    public void finish() {
        // The outcome depends only on the radio. When it is checked, "key_coupon" is returned
        // empty with RESULT_OK. Otherwise no result is set here, and listeners are told to refresh
        // the selected coupon.
        if(mRbUnuseCoupon.isChecked()){
            Intent intent = new Intent();
            intent.putExtra("key_coupon", "");
            setResult(Activity.RESULT_OK, intent);
        }else {
            LiveEventBus.get(UpdateSelectedCouponEvent.class).post(new UpdateSelectedCouponEvent());
        }
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_coupon);
        setTitle(getString(R.string.vip_coupon));
        ButterKnife.bind(this);
        initTabs();
        observeCouponSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is tracked on every resume, since autoTrackPageView returns false here.
        trackPageView();
    }
}
