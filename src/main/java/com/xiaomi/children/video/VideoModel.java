/*
 * Exposes four media network calls as LiveData results. Each public method wraps one MediaApi
 * endpoint in an anonymous ApiRequest, whose createObservable builds the call, and returns
 * whatever execute() yields. The class declares no fields, so the methods share no state here and
 * have no required call order.
 */
package com.xiaomi.children.video;

import androidx.lifecycle.LiveData;

import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.children.video.bean.MediaUrlBean;
import com.xiaomi.commonlib.http.ApiClient;
import com.xiaomi.commonlib.http.ApiRequest;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

public class VideoModel extends BaseViewModel  {

    public LiveData<ApiResult<MediaAggregationBean>> loadMediaAggregation(final long mediaId, final int type, final String source, final int page, final String order) {
        ApiRequest<MediaAggregationBean, MediaAggregationBean> request = new ApiRequest<MediaAggregationBean, MediaAggregationBean>() {
            @Override
            protected Observable<NetResponse<MediaAggregationBean>> createObservable() {
                // The parameters are final so this anonymous class can capture them. They are
                // forwarded unchanged, in this order, to getMediaStatus.
                return ApiClient.getInstance().create(MediaApi.class).getMediaStatus(mediaId, type, source, page, order);
            }
        };
        return request.execute();
    }

    public LiveData<ApiResult<MediaUrlBean>> loadMediaUrl(final String mediaId, final String resolution) {
        ApiRequest<MediaUrlBean, MediaUrlBean> request = new ApiRequest<MediaUrlBean, MediaUrlBean>() {
            @Override
            protected Observable<NetResponse<MediaUrlBean>> createObservable() {
                // Here mediaId is a String, unlike the long ids taken by the other loaders, so
                // callers must pass it in that form.
                return ApiClient.getInstance().create(MediaApi.class).getMediaUrl(mediaId, resolution);
            }
        };
        return request.execute();
    }

    public LiveData<ApiResult<MediaDetailBean>> loadMediaDetail(final long mediaId) {
        ApiRequest<MediaDetailBean, MediaDetailBean> request = new ApiRequest<MediaDetailBean, MediaDetailBean>() {
            @Override
            protected Observable<NetResponse<MediaDetailBean>> createObservable() {
                // Only mediaId comes from the caller; the two trailing arguments are fixed at 1 on
                // every call.
                return ApiClient.getInstance().create(MediaApi.class).getVideoDetail(mediaId, 1, 1);
            }
        };
        return request.execute();
    }

    public LiveData<ApiResult<Object>> loadViewTime() {
        ApiRequest<Object, Object> request = new ApiRequest<Object, Object>() {
            @Override
            protected Observable<NetResponse<Object>> createObservable() {
                // The endpoint takes no arguments and its payload stays untyped as Object.
                return ApiClient.getInstance().create(MediaApi.class).getViewTime();
            }
        };
        return request.execute();
    }
}
