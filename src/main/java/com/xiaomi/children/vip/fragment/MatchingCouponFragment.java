/*
 * Shows the coupons that apply to the current product and lets the user pick one. parseArguments
 * reads the product, fee, preselected code and product list; onCouponsLoaded keeps coupons whose
 * supported ids include the product and that fit no monthly product, then filterAndSelectCoupons
 * drops those invalid for the order fee and marks an initial selection. Item clicks move the
 * selection by updating both selectedPosition and the coupon's isSelected flag. Two event-bus
 * observers tie this screen to others: a false SelectedCouponEvent clears the selection, and any
 * UpdateSelectedCouponEvent writes the chosen coupon into the activity result.
 */
package com.xiaomi.children.vip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.VIPProduct;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.event.SelectedCouponEvent;
import com.xiaomi.children.vip.event.UpdateSelectedCouponEvent;
import com.xiaomi.children.vip.viewholder.CouponViewHolder;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchingCouponFragment extends CouponSelectedFragment {

    /**
     * selectedPosition indexes the adapter's current list and must stay in step with
     * selectedCoupon and its isSelected flag.
     */
    private MultiItemQuickAdapter<Coupon, CouponViewHolder> adapter;
    private static final int NO_SELECTION = -1;
    private int selectedPosition = NO_SELECTION;

    /**
     * Sets RESULT_OK with the coupon as JSON and the match flag true; with no selection the
     * activity result is left as it was.
     */
    private void returnCouponResult() {
        if (selectedCoupon != null) {
            Intent data = new Intent();
            data.putExtra("key_coupon", JsonUtils.toJson(selectedCoupon));
            data.putExtra("key_coupon_match_product", true);
            activity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Keeps only coupons that are valid for orderFee, then picks the initial selection from
     * couponCode before showing the list.
     */
    private void filterAndSelectCoupons(List<Coupon> coupons) {
        List<Coupon> validCoupons = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.isValidForProduct(orderFee)) validCoupons.add(coupon);
        }

        // 选中面额最大的优惠券
        if ("coupon_first".equals(couponCode)) {
            // 列表为空，不选中任何优惠券
            if (CollectionUtils.isNotEmpty(validCoupons)) {
                // Picks the largest fee; strict > keeps the earlier coupon on ties. Example: fees
                // [300, 500, 500, 200] select index 1.
                selectedPosition = 0;
                selectedCoupon = validCoupons.get(0);
                for (int i = 1; i < CollectionUtils.sizeOf(validCoupons); i++) {
                    Coupon coupon = validCoupons.get(i);
                    if (coupon.fee > selectedCoupon.fee) {
                        selectedCoupon = coupon;
                        selectedPosition = i;
                    }
                }
                selectedCoupon.isSelected = true;
            }
        } else if (!TextUtils.isEmpty(couponCode)) {
            // 有选中优惠券
            LiveEventBus.get(SelectedCouponEvent.class).post(new SelectedCouponEvent(true));
            for (Coupon coupon : validCoupons) {
                if (couponCode.equals(coupon.code)) {
                    coupon.isSelected = true;
                    selectedPosition = validCoupons.indexOf(coupon);
                    selectedCoupon = coupon;
                    break;
                }
            }
        } else {
            // 没有选中优惠券
            LiveEventBus.get(SelectedCouponEvent.class).post(new SelectedCouponEvent(false));
            for (Coupon coupon : validCoupons) {
                coupon.isSelected = false;
            }
            selectedPosition = NO_SELECTION;
        }

        // Filtering can empty a non-empty list, so the empty state is chosen again here.
        if (CollectionUtils.isEmpty(validCoupons)) {
            showState(StatefulFrameLayout.State.EMPTY);
        } else {
            showState(StatefulFrameLayout.State.SUCCESS);
            adapter.setNewData(validCoupons);
        }
    }

    /**
     * Argument keys here must match those read in parseArguments.
     */
    public static MatchingCouponFragment newInstance(long productId, long orderFee, String code, String products, int pageId) {
        MatchingCouponFragment instance = new MatchingCouponFragment();
        Bundle args = new Bundle();
        args.putLong("productId", productId);
        args.putLong("order_fee", orderFee);
        args.putString("coupon_code", code);
        args.putString("products", products);
        args.putInt("pageId", pageId);
        instance.setArguments(args);
        return instance;
    }

    private void clearSelection() {
        // Nothing is selected, so there is no item to redraw.
        if (selectedPosition == NO_SELECTION) return;

        List<Coupon> data = adapter.getData();
        int count = CollectionUtils.sizeOf(data);
        // The bounds check guards against a position left from an older, longer list.
        if (count > 0 && selectedPosition < count) {
            Coupon oldCoupon = data.get(selectedPosition);
            oldCoupon.isSelected = false;
            adapter.notifyItemChanged(selectedPosition);
        }
        selectedCoupon = null;
        selectedPosition = NO_SELECTION;
    }

    /**
     * Runs after the base class wires the reload button; the adapter is created here so
     * filterAndSelectCoupons can fill it.
     */
    @Override
    protected void setupStatefulView() {
        super.setupStatefulView();
        adapter = new MultiItemQuickAdapter<>();
        adapter.registerViewType(0, CouponViewHolder::new, R.layout.recycler_item_coupon);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selected event is posted before the re-click check, so tapping the current
                // coupon still posts it.
                LiveEventBus.get(SelectedCouponEvent.class).post(new SelectedCouponEvent(true));
                List<Coupon> data = MatchingCouponFragment.this.adapter.getData();
                // 重复点击选中的优惠券
                if (selectedPosition == position) return;
                // 标记之前选中的优惠券为未选中状态
                if (selectedPosition != NO_SELECTION) {
                    Coupon oldCoupon = data.get(selectedPosition);
                    oldCoupon.isSelected = false;
                    MatchingCouponFragment.this.adapter.notifyItemChanged(selectedPosition);
                }
                // 标记新的选中的优惠券为选中状态
                Coupon newCoupon = data.get(position);
                newCoupon.isSelected = true;
                // Every visible item is redrawn, not only the old and new positions.
                MatchingCouponFragment.this.adapter.notifyItemRangeChanged(0, data.size());
                selectedPosition = position;
                selectedCoupon = data.get(position);
            }
        });
        mRvCoupons.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // In the two-column grid, odd adapter positions sit in the right column and get a
                // left gap; every item gets a bottom gap.
                int pos = parent.getChildAdapterPosition(view);
                outRect.bottom = ScreenUtils.dpToPx(10.0F);
                if (pos % 2 != 0) {
                    outRect.left = ScreenUtils.dpToPx(10.0F);
                }
            }
        });
        mRvCoupons.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvCoupons.setAdapter(adapter);

        LiveEventBus.get(SelectedCouponEvent.class).observe(this, new Observer<SelectedCouponEvent>() {
            @Override
            public void onChanged(@Nullable SelectedCouponEvent selectedCouponEvent) {
                // Only a false event acts; true events are ignored by this screen.
                if (selectedCouponEvent != null) {
                    if (!selectedCouponEvent.isSelected()) {
                        clearSelection(); // 取消选中
                    }
                }
            }
        });

        LiveEventBus.get(UpdateSelectedCouponEvent.class).observe(this, new Observer<UpdateSelectedCouponEvent>() {
            @Override
            public void onChanged(@Nullable UpdateSelectedCouponEvent updateSelectedCouponEvent) {
                if (updateSelectedCouponEvent != null) {
                    // The event's contents are not read; any non-null event triggers writing the
                    // result.
                    returnCouponResult();
                }
            }
        });
    }


    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        productId = args.getLong("productId");
        orderFee = args.getLong("order_fee");
        couponCode = args.getString("coupon_code");
        String productsJson = args.getString("products");
        pageId = args.getInt("pageId");
        // The products JSON is parsed into VIPProduct objects and used by
        // isMonthlyProductSupported.
        productList = (List) JsonUtils.fromJsonByType(productsJson, new TypeToken<List<VIPProduct>>() {}.getType());
    }

    @Override
    protected void onCouponsLoaded(List<Coupon> coupons) {
        super.onCouponsLoaded(coupons);
        // 只保留支持当前商品且不适用于月付商品的优惠券
        List<Coupon> supportedCoupons = new ArrayList<>();
        for (Coupon coupon : coupons) {
            // The opposite test of OtherCouponFragment's filter, so each coupon that fits no
            // monthly product appears in exactly one of the two lists.
            if (coupon.getSupportPids().contains(productId) && !isMonthlyProductSupported(coupon)) supportedCoupons.add(coupon);
        }

        filterAndSelectCoupons(supportedCoupons);
    }
}
