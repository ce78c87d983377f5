/*
 * Delivers product loading results: either the product list or a failure reason.
 */
package com.mi.pay.callback;

import com.mi.pay.bean.VIPProduct;

import java.util.List;

public interface ProductCallback {

    void onProductsLoaded(List<VIPProduct> products);

    void onLoadFailed(String reason);
}
