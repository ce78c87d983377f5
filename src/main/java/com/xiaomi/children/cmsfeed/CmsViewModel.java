package com.xiaomi.children.cmsfeed;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.commonlib.http.ApiClient;
import com.xiaomi.commonlib.http.ApiRequest;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

public class CmsViewModel extends BaseViewModel {

    /**
     * A new request is built on every call, so each page load fetches the url passed in at that
     * moment rather than a stored one.
     */
    public LiveData<ApiResult<BlockBean>> loadFeed(String url) {
        ApiRequest<BlockBean, BlockBean> params = new ApiRequest<BlockBean, BlockBean>() {

            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<BlockBean>> createObservable() {
                CmsFeedApi feedApi = ApiClient.getInstance().create(CmsFeedApi.class);
                // The url goes through whole as the request target, so paging query parameters in
                // it are kept.
                return feedApi.fetchFeedInfo(url);
            }
        };

        return params.execute();
    }
}
