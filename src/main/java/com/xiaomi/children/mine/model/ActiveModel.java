/*
 * Builds the network requests behind the activity page: querying the activity, claiming an award
 * by id, and uploading the login state. Each method wraps one ActivityApi call from
 * RetrofitManager in a new ValidatedHttpResource and returns its LiveData, so callers observe a
 * Resource that carries the response data or its status.
 */
package com.xiaomi.children.mine.model;

import androidx.lifecycle.LiveData;

import com.xiaomi.children.mine.api.ActivityApi;
import com.xiaomi.children.mine.bean.ActiveAwardBean;
import com.xiaomi.children.mine.bean.ActiveBean;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

/**
 * 活动页
 */
public class ActiveModel extends BaseViewModel {

    /**
     * Each call builds a separate ValidatedHttpResource, and its createCall supplies the query
     * observable for that resource to run.
     */
    public LiveData<Resource<ActiveBean>> fetchActivity() {
        return new ValidatedHttpResource<ActiveBean, ActiveBean>() {

            @Override
            protected Observable<NetResponse<ActiveBean>> createCall() {
                return RetrofitManager.getInstance().createService(ActivityApi.class)
                        .queryActivity();
            }
        }.asLiveData();
    }

    /**
     * awardId is captured by the anonymous resource and passed unchanged to receiveAward; it is
     * not checked for null or empty here.
     */
    public LiveData<Resource<ActiveAwardBean>> receiveActiveAward(String awardId) {
        return new ValidatedHttpResource<ActiveAwardBean, ActiveAwardBean>() {

            @Override
            protected Observable<NetResponse<ActiveAwardBean>> createCall() {
                return RetrofitManager.getInstance().createService(ActivityApi.class)
                        .receiveAward(awardId);
            }
        }.asLiveData();
    }

    /**
     * The response body is typed as Object, so callers can only act on the Resource status, not on
     * a typed payload.
     */
    public LiveData<Resource<Object>> uploadLoginState2() {
        return new ValidatedHttpResource<Object, Object>() {

            @Override
            protected Observable<NetResponse<Object>> createCall() {
                return RetrofitManager.getInstance().createService(ActivityApi.class)
                        .uploadLoginState();
            }
        }.asLiveData();
    }
}
