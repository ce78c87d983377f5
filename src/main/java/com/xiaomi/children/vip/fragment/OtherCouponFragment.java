/*
 * Lists coupons that do not apply to the current product and fit no monthly product. Tapping one
 * opens a yes/no dialog; on confirm the coupon is returned as the activity result with the match
 * flag false and the activity finishes. The dialog is built once and reused, so the tapped
 * position is kept in a field that its callback reads.
 */
package com.xiaomi.children.vip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.VIPProduct;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.event.SelectedCouponEvent;
import com.xiaomi.children.vip.viewholder.OtherCouponViewHolder;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherCouponFragment extends CouponSelectedFragment {

    private MultiItemQuickAdapter<Coupon, OtherCouponViewHolder> adapter;


    /**
     * Same argument keys as MatchingCouponFragment, read back by parseArguments.
     */
    public static OtherCouponFragment newInstance(long productId, long orderFee, String code, String products, int pageId) {
        OtherCouponFragment instance = new OtherCouponFragment();
        Bundle args = new Bundle();
        args.putLong("productId", productId);
        args.putLong("order_fee", orderFee);
        args.putString("coupon_code", code);
        args.putInt("pageId", pageId);
        args.putString("products", products);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Built on the first tap and reused on later taps.
     */
    private CustomAlertDialog buyDialog;

    /**
     * The dialog callback is created once, so it reads this field to use the position of the
     * latest tap.
     */
    private int pendingPosition;

    private void confirmCoupon(int position) {
        // getItemSafely reads the adapter item at this position; the coupon is then sent as JSON
        // with the match flag false.
        selectedCoupon = adapter.getItemSafely(position);
        // Other screens receive a selected event before this activity finishes.
        LiveEventBus.get(SelectedCouponEvent.class).post(new SelectedCouponEvent(true));
        if (getActivity() != null) {
            Intent data = new Intent();
            data.putExtra("key_coupon", JsonUtils.toJson(selectedCoupon));
            data.putExtra("key_coupon_match_product", false);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private void showConfirmDialog(int position) {
        // Stored before showing, so a reused dialog confirms the coupon just tapped.
        pendingPosition = position;
        if (buyDialog == null) {
            buyDialog = new CustomAlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.vip_will_goto_buy))
                    .setCancelText(getString(R.string.vip_no))
                    .setConfirmText(getString(R.string.vip_yes))
                    .setCancelable2(true)
                    .setCallback(new CustomAlertDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            confirmCoupon(pendingPosition);
                            buyDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            buyDialog.dismiss();
                        }
                    })
                    .create();
        }
        buyDialog.show();
    }

    @Override
    protected void setupStatefulView() {
        super.setupStatefulView();
        adapter = new MultiItemQuickAdapter<>();
        adapter.registerViewType(0, OtherCouponViewHolder::new, R.layout.recycler_item_other_coupon);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showConfirmDialog(position);
            }
        });
        mRvCoupons.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Odd adapter positions are the right column of the two-column grid and get a left
                // gap.
                int pos = parent.getChildAdapterPosition(view);
                outRect.bottom = ScreenUtils.dpToPx(10.0F);
                if (pos % 2 != 0) {
                    outRect.left = ScreenUtils.dpToPx(10.0F);
                }
            }
        });
        mRvCoupons.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvCoupons.setAdapter(adapter);
    }

    @Override
    protected void onCouponsLoaded(List<Coupon> coupons) {
        // 只保留不支持当前商品且不适用于月付商品的优惠券
        List<Coupon> otherCoupons = new ArrayList<>();
        for (Coupon coupon : coupons) {

            // Keeps coupons whose supported ids lack productId; unlike MatchingCouponFragment, no
            // order-fee check or preselection is applied.
            if (!coupon.getSupportPids().contains(productId) && !isMonthlyProductSupported(coupon)) otherCoupons.add(coupon);
        }

        // Filtering can leave nothing even when coupons were loaded, so the empty state is chosen
        // here.
        if (CollectionUtils.isEmpty(otherCoupons)) {
            showState(StatefulFrameLayout.State.EMPTY);
        } else {
            showState(StatefulFrameLayout.State.SUCCESS);
            adapter.setNewData(otherCoupons);
        }
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        productId = args.getLong("productId");
        orderFee = args.getLong("order_fee");
        couponCode = args.getString("coupon_code");
        String productsJson = args.getString("products");
        pageId = args.getInt("pageId");
        // The products JSON becomes the VIPProduct list that isMonthlyProductSupported checks.
        productList = (List) JsonUtils.fromJsonByType(productsJson, new TypeToken<List<VIPProduct>>() {}.getType());
    }
}
