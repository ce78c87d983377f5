package com.mi.pay.callback;

import com.mi.pay.bean.VIPProduct;

import java.util.List;

/**
 * 加载商品回调监听
 */
public interface ProductListener{
    /**
     * 中间内容加载完毕
     */
    void onProductsLoaded(List<VIPProduct> productList);

    /**
     * 前端请使用吐司提示
     */
    void onLoadFailed(String message);

}
