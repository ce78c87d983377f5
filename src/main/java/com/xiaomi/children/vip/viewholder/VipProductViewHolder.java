/*
 * Renders one purchasable VIP product card for the phone layout. bindData sets the selection
 * background, the unit label and the real price with an enlarged amount. Then it sets the discount
 * badge and, only when there is a saving, the struck-through original price and the amount saved.
 * Views are cached in onViewHolderCreated, so it must run before bindData. Each helper sets both
 * the shown and the hidden state, so a recycled card carries nothing over from the previous
 * product.
 */
package com.xiaomi.children.vip.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.pay.bean.VIPProduct;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;

public class VipProductViewHolder extends BindDataViewHolder<VIPProduct> {
    private TextView typeView;

    private TextView realPriceView;

    private TextView discountView;

    private TextView originPriceView;

    private TextView reductionView;

    private FrameLayout container;

    public VipProductViewHolder(View itemView) {
        super(itemView);
    }

    private void updateDiscount(VIPProduct data) {
        // A null or empty formatted discount hides the badge with INVISIBLE rather than GONE, so
        // the badge keeps its space and the card layout does not shift between products.
        if (TextUtils.isEmpty(data.getFormatDiscount())) {
            discountView.setVisibility(View.INVISIBLE);
        } else {
            discountView.setText(String.format("%s折", data.getFormatDiscount()));
            discountView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePrice(VIPProduct data) {
        // Equal prices count as no saving. For example, realPrice 20 against an original of 30
        // shows the original struck through and a saving of formatPrice(10), while 30 against 30
        // hides both views.
        if (data.realPrice >= data.getOriginalPrice()) {
            originPriceView.setVisibility(View.GONE);
            reductionView.setVisibility(View.GONE);
        } else {
            originPriceView.setVisibility(View.VISIBLE);
            reductionView.setVisibility(View.VISIBLE);
            String orignalPriceText = String.format("￥%s", data.formatPrice(data.getOriginalPrice()));
            final SpannableString spanOrignalPriceText = new SpannableString(orignalPriceText);
            StrikethroughSpan span = new StrikethroughSpan();
            // The strike starts at index 1, so the leading currency sign stays unstruck and only
            // the amount is crossed out.
            spanOrignalPriceText.setSpan(span, 1, spanOrignalPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPriceView.setText(spanOrignalPriceText);
            reductionView.setText(String.format("省￥%s", data.formatPrice(data.getOriginalPrice() - data.realPrice)));
        }
    }

    private void updateSelection(VIPProduct data) {
        if (data.isSelected) {
            container.setBackgroundResource(R.drawable.bg_vip_product_normal);
        } else {
            container.setBackground(null);
        }
    }

    @Override
    public void onViewHolderCreated() {
        typeView = getView(R.id.vip_tv_product_type);
        realPriceView = getView(R.id.vip_tv_product_real_price);
        discountView = getView(R.id.vip_tv_product_discount);
        originPriceView = getView(R.id.vip_tv_origin_price);
        reductionView = getView(R.id.vip_tv_reduction);
        container = getView(R.id.fl_vip_product);
    }

    @Override
    public void bindData(VIPProduct data) {
        updateSelection(data);
        typeView.setText(data.unitDesc);

        String realPriceText = String.format("￥%s", data.formatPrice(data.realPrice));
        final SpannableString spanRealPriceText = new SpannableString(realPriceText);
        // 32 with dip set to true means 32dp. The span runs from index 1 to the end, which
        // enlarges the amount while the currency sign keeps the view's own text size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(32, true);
        spanRealPriceText.setSpan(span, 1, realPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceView.setText(spanRealPriceText);

        updateDiscount(data);
        updatePrice(data);
    }
}
