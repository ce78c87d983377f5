/*
 * Shows one coupon list inside the activity's view pager, chosen by the status code passed to
 * newInstance. loadData clears the adapter and queries coupons: the unused page asks for statuses
 * 1 and 2 together, and every other page asks for its own status. The load observers tag each
 * coupon with the type from getViewType and add it to the adapter, where setAdapter maps types 1,
 * 2 and 3 to the unused, expired and used card holders. The same load caches VIP products, which
 * the unused-card click checks before it routes to the purchase page with the coupon as JSON and
 * flags the activity for refresh.
 */
package com.xiaomi.children.guardian.coupon;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.pay.bean.VIPProduct;
import com.mi.pay.bean.response.VipData;
import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.Resource;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.app.AppChecker;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends FeedFragment<Coupon, BindDataViewHolder<Coupon>> {
    /**
     * The activity creates the expired page with code 4, which getViewType maps to the expired
     * layout.
     */
    public static final int STATUS_UNUSED = 1;
    public static final int STATUSOVERDUE = 2;
    public static final int STATUS_USED = 3;
    private static final String EXTRA_STATUS = "extra_status";
    /**
     * Read from the arguments in parseArguments; it selects both the query and the card type.
     */
    private int status;
    private VipViewModel vipViewModel;

    /**
     * Assigned in onAttach only when the host is a CouponActivity.
     */
    private CouponActivity activity;

    /**
     * Filled by the product-info observer in loadData and empty until that response arrives, so
     * isSupportedByMonthlyVip returns false before then.
     */
    protected List<VIPProduct> vipProducts = new ArrayList<>();

    /**
     * Returns true when some cached product is both listed in the coupon's supported product ids
     * and of monthly pay type; a null coupon or a restricted AppChecker result gives false without
     * scanning. Example: ids [7, 9] and a monthly product 9 give true.
     */
    private boolean isSupportedByMonthlyVip(Coupon coupon) {
        if (coupon == null) {
            return false;
        }
        if (AppChecker.isRestricted(getContext())) {
            return false;
        }
        List<Long> pids = coupon.getSupportPids();

        for (VIPProduct product : vipProducts) {
            if (pids.contains(product.productId)
                    && product.isMonthlyPayType()) {
                return true;
            }
        }

        return false;
    }

    // Maps the page status to the adapter view type: 4 (expired) -> 2, 3 (used) -> 3, else 1.
    final int getViewType() {
        int type = 3;
        if (4 == status) {
            type = 2;
        } else if (STATUS_USED != status) {
            type = 1;
        }
        return type;
    }

    public static CouponFragment newInstance(int categoryCode) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, categoryCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Even adapter positions get half of 10dp on the right and odd positions half on the left,
        // and every item gets a full 10dp below it.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = ScreenUtils.dpToPx(10.0F) / 2;
                } else {
                    outRect.left = ScreenUtils.dpToPx(10.0F) / 2;
                }
                outRect.bottom = ScreenUtils.dpToPx(10.0F);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rcview;
    }

    @Override
    protected int getOrientation() {
        return RecyclerView.VERTICAL;
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.ic_coupon_empty;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.empty);
    }

    @Override
    protected float getItemSpacing() {
        return 10f;
    }

    @Override
    protected void loadData() {
        if (null != adapter) {
            // Clearing first keeps a reload from appending duplicates, because the observers only
            // ever add.
            adapter.clearData();
        }
        if (vipViewModel == null) {
            vipViewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }
        // Status 2 coupons appear on the unused page as well; the click handler in setAdapter
        // treats them as locked.
        if (status == STATUS_UNUSED) {
            vipViewModel.queryCoupons(new int[]{1, 2}, null, 0, 0).observe(this, new CouponUnusedLoadObserver(this));
        } else {
            vipViewModel.getCoupons(status, null, 0, 0).observe(this, new CouponStatusLoadObserver(this));
        }

        vipViewModel.getProductInfo().observe(this, new Observer<Resource<VipData>>() {
            @Override
            public void onChanged(@Nullable Resource<VipData> response) {
                // A failed response keeps the previously cached products.
                if (response.isSuccess() && null != response.data) {
                    vipProducts.clear();
                    vipProducts.addAll(response.data.data);
                }

            }
        });
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected boolean usesLinearLayout() {
        return false;
    }

    @Override
    protected void setAdapter(MultiItemQuickAdapter<Coupon, BindDataViewHolder<Coupon>> adapter) {
        // Only type 1 (unused) cards get a click handler; types 2 and 3 are display only.
        adapter.registerViewType(1, parent -> new CouponUnuseViewHolder(parent, (view, data) -> {
            // Status 2 shows a toast saying the coupon is locked for a while after a cancelled
            // payment, and stops.
            if (data.status == 2) {
                ToastUtils.showToast("此代金券由于取消支付暂时锁定，稍等片刻即可使用");
                return;
            }
            // A coupon that a monthly-pay product supports shows a toast and stops here, before
            // any navigation.
            if (isSupportedByMonthlyVip(data)) {
                ToastUtils.showToast(R.string.vip_monthly_not_support_coupon);
                return;
            }
            // The coupon is serialised to JSON under extra_coupon for the VIP page.
            Router.getInstance().build("/vip")
                    .withString("extra_coupon", JsonUtils.toJson(data))
                    .navigation();

            // Marks the host so its next onResume reloads the counts and every list, picking up a
            // coupon spent on the VIP page.
            activity.markNeedsRefresh();

            // Click tracking uses the coupon name as the element name and its batch number as the
            // element id.
            new TrackEventBuilder()
                    .setTip("115.23.0.1.5303")
                    .setElementName(data.name)
                    .setElementType("btn")
                    .setElementId(data.couponBatchNo)
                    .track();
        }), R.layout.adapter_coupon_item_unused);
        adapter.registerViewType(2, parent -> new CouponOverdueViewHolder(parent), R.layout.adapter_coupon_item_overdue);
        adapter.registerViewType(3, parent -> new CouponusedViewHolder(parent), R.layout.adapter_coupon_item_used);
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // A missing key yields 0, which getViewType maps to type 1 and loadData queries as a plain
        // status.
        status = arguments.getInt(EXTRA_STATUS);
    }

    @Override
    protected void refreshData() {

        // Only sends a click event when the page has a name; it does not reload the list
        // (refreshData2 does that).
        if (!TextUtils.isEmpty(getPageName())) {
            TrackParams params = new TrackEventBuilder().setTip(getPageName()).getParams();
            params.putString("element_name", "回1屏");
            params.putString("element_type", "btn");
            TrackController.INSTANCE.trackClick(params);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CouponActivity) {
            this.activity = (CouponActivity) activity;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns without loading until the feed's adapter exists, i.e. before the view is set up.
     */
    void refreshData2() {
        if (adapter == null) {
            return;
        }

        loadData();
    }
}
