/*
 * Renders one VIP product card for the tablet layout, with the same bind order as the phone card
 * but three differences. Selection drives the container's selected state and a divider color. The
 * title prefers pageExtra.mainTitle over unitDesc. The price spans cover the currency sign instead
 * of skipping it. The two divider colors are resolved once in onViewHolderCreated, which must
 * therefore run before any bindData.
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
import com.xiaomi.businesslib.view.DividerView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;

public class VipProductViewTabletHolder extends BindDataViewHolder<VIPProduct> {
    private TextView typeView;

    private TextView realPriceView;

    private TextView discountView;

    private TextView originPriceView;

    private TextView reductionView;

    private FrameLayout container;

    private DividerView divider;
    /**
     * Resolved from resources once at creation, so each bind only chooses between two ints.
     */
    private int selectedColor;
    private int unselectedColor;

    public VipProductViewTabletHolder(View itemView) {
        super(itemView);
    }

    private void updateDiscount(VIPProduct data) {
        // Null or empty discount text hides the badge but keeps its space, because it uses
        // INVISIBLE.
        if (TextUtils.isEmpty(data.getFormatDiscount())) {
            discountView.setVisibility(View.INVISIBLE);
        } else {
            discountView.setText(String.format("%s折", data.getFormatDiscount()));
            discountView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePrice(VIPProduct data) {
        // There is no saving when realPrice is at or above the original. For example, 20 against
        // 30 shows the original and a saving of formatPrice(10).
        if (data.realPrice >= data.getOriginalPrice()) {
            originPriceView.setVisibility(View.GONE);
            reductionView.setVisibility(View.GONE);
        } else {
            originPriceView.setVisibility(View.VISIBLE);
            reductionView.setVisibility(View.VISIBLE);
            String orignalPriceText = String.format("￥%s", data.formatPrice(data.getOriginalPrice()));
            final SpannableString spanOrignalPriceText = new SpannableString(orignalPriceText);
            StrikethroughSpan span = new StrikethroughSpan();
            // Here the strike runs from index 0, so the currency sign is crossed out along with
            // the amount.
            spanOrignalPriceText.setSpan(span, 0, spanOrignalPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPriceView.setText(spanOrignalPriceText);
            reductionView.setText(String.format("省￥%s", data.formatPrice(data.getOriginalPrice() - data.realPrice)));
        }
    }

    private void updateSelection(VIPProduct data) {
        // Unlike the phone card, no background is set here. Selection is passed on as the
        // container's selected state, and the divider gets one of the two cached colors.
        container.setSelected(data.isSelected);
        divider.setBgColor(data.isSelected ? this.selectedColor : this.unselectedColor);
    }

    @Override
    public void onViewHolderCreated() {
        typeView = getView(R.id.vip_tv_product_type);
        realPriceView = getView(R.id.vip_tv_product_real_price);
        discountView = getView(R.id.vip_tv_product_discount);
        originPriceView = getView(R.id.vip_tv_origin_price);
        reductionView = getView(R.id.vip_tv_reduction);
        container = getView(R.id.fl_vip_product);
        divider = getView(R.id.view_divider);
        selectedColor = divider.getContext().getResources().getColor(R.color.color_4DFF9B16);
        unselectedColor = divider.getContext().getResources().getColor(R.color.color_80F1F0EE);
    }

    @Override
    public void bindData(VIPProduct data) {
        updateSelection(data);
        // A non-empty mainTitle from pageExtra wins. A null pageExtra or an empty title falls back
        // to unitDesc.
        if (data.pageExtra != null && !TextUtils.isEmpty(data.pageExtra.mainTitle)) {
            typeView.setText(data.pageExtra.mainTitle);
        } else {
            typeView.setText(data.unitDesc);
        }

        String realPriceText = String.format("￥%s", data.formatPrice(data.realPrice));
        final SpannableString spanRealPriceText = new SpannableString(realPriceText);
        // Only the currency sign, index 0 to 1, is set to 14dp, while the amount keeps the view's
        // text size. This is the reverse of the phone card.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
        spanRealPriceText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceView.setText(spanRealPriceText);
        updateDiscount(data);
        updatePrice(data);
    }
}
