/*
 * Turns a feed URL into LiveData of a Resource<BlockBean>. Each loadFeed call builds a new
 * ValidatedHttpResource whose createCall gets the CmsFeedApi service from RetrofitManager and
 * fetches the given URL. The fragment observes the returned LiveData, and nothing is kept here
 * between calls.
 */
package com.xiaomi.children.cmsfeed;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

public class CmsViewModel extends BaseViewModel {

    public LiveData<Resource<BlockBean>> loadFeed(String url) {
        ValidatedHttpResource<BlockBean, BlockBean> resource = new ValidatedHttpResource<BlockBean, BlockBean>() {

            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<BlockBean>> createCall() {
                CmsFeedApi feedApi = RetrofitManager.getInstance().createService(CmsFeedApi.class);
                return feedApi.fetchFeedInfo(url);
            }
        };

        return resource.asLiveData();
    }
}
