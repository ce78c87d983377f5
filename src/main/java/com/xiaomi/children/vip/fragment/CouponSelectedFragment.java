/*
 * Base coupon screen that fetches the user's coupons through VipViewModel and switches a stateful
 * layout between loading, failed, empty and success. onViewCreated binds the coupon RecyclerView
 * and calls setupStatefulView, where subclasses build their adapter and the reload button is wired
 * to loadCoupons. onPageCreated starts the first load. A non-empty result goes to onCouponsLoaded,
 * which subclasses override to filter and show coupons using the protected product, fee, code and
 * product-list fields that they fill from their arguments.
 */
package com.xiaomi.children.vip.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mi.pay.bean.VIPProduct;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.library.thread.Logger2;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectedFragment extends AppFragment {

    @BindView(R.id.rv_coupons)
    RecyclerView mRvCoupons;

    /**
     * These fields keep their defaults here; subclasses set them in parseArguments and read them
     * when filtering or returning a selection.
     */
    protected long productId;
    protected Coupon selectedCoupon;
    protected List<VIPProduct> productList = new ArrayList<>();
    protected String couponCode;
    protected int pageId;
    protected long orderFee;

    private VipViewModel viewModel;

    /**
     * A null or empty list shows the empty state and never reaches onCouponsLoaded, so overrides
     * get a non-empty list from this path.
     */
    private void handleCoupons(List<Coupon> coupons) {
        if (CollectionUtils.isEmpty(coupons)) {
            showState(StatefulFrameLayout.State.EMPTY);
        } else {
            showState(StatefulFrameLayout.State.SUCCESS);
            onCouponsLoaded(coupons);
        }
    }

    private void loadCoupons() {
        // The view model is created lazily on the first load and reused by every later reload.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }
        viewModel.getCoupons(1, null, 1, pageId).observe(this, new Observer<Resource<List<Coupon>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Coupon>> listApiResponse) {
                // Loading and error states only switch the layout; any other state hands the data
                // to handleCoupons.
                if (listApiResponse.isLoading()) {
                    showState(StatefulFrameLayout.State.LOADING);
                } else if (listApiResponse.isError()) {
                    showState(StatefulFrameLayout.State.FAILED);
                } else {
                    handleCoupons(listApiResponse.data);
                }
            }
        });
    }

    // 检查优惠券是否支持月付，因为优惠券支持多个商品，只要有一个商品是月付，该优惠券就支持月付
    protected boolean isMonthlyProductSupported(Coupon coupon) {
        // Example: supportPids [7, 9] with productList holding product 9 of monthly pay type
        // returns true; a null or empty list on either side returns false.
        List<Long> supportPids = coupon.getSupportPids();
        if (CollectionUtils.isEmpty(supportPids) || CollectionUtils.isEmpty(productList)) return false;
        for(VIPProduct product : productList) {
            if (supportPids.contains(product.productId) && product.isMonthlyPayType()) return true;
        }
        return false;
    }

    /**
     * Overrides must call super so the reload button keeps triggering loadCoupons.
     */
    @CallSuper
    protected void setupStatefulView() {
        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                loadCoupons();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        loadCoupons();
    }

    /**
     * Default hook only logs the coupon count; subclasses override it to filter and display the
     * list.
     */
    protected void onCouponsLoaded(List<Coupon> coupons) {
        Logger2.log("coupon", "" + coupons.size());
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_coupon_selected;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.empty);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.ic_coupon_empty;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before setupStatefulView because subclass overrides use mRvCoupons
        // there.
        ButterKnife.bind(this, view);
        setupStatefulView();
    }
}
