/*
 * Builds a LiveData that loads the status of one media episode through MediaApi.getMediaStatus,
 * with ValidatedHttpResource turning the network call into Resource values. The request combines
 * fields from the current media bean and the selected videos bean with the caller's classId.
 */
package com.xiaomi.children.video.model;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.MediaApi;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.Observable;

public class DownloadModel extends BaseViewModel {
    private final String TAG = "DownloadModel";

    public LiveData<Resource<MediaAggregationBean>> loadMediaStatus(MediaBean currentMediaBean, VideosBean videosBean, int classId) {
        Logger2.log("DownloadModel", "loadMediaStatus");
        // Returns null rather than a LiveData when either bean is missing, so callers must check
        // before observing.
        if (currentMediaBean == null || videosBean == null) {
            return null;
        }
        // pCode, ci and pay_type are read here, while mediaid and source are read inside
        // createCall when the resource makes the request.
        String pCode = currentMediaBean.getPCode();
        String ci = videosBean.ci;
        int payType = videosBean.pay_type;
        // The anonymous resource only supplies createCall; asLiveData exposes its results to the
        // caller.
        LiveData<Resource<MediaAggregationBean>> apiResponseLiveData = new ValidatedHttpResource<MediaAggregationBean, MediaAggregationBean>() {
            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<MediaAggregationBean>> createCall() {
                return RetrofitManager.getInstance().createService(MediaApi.class).getMediaStatus(currentMediaBean.mediaid, classId
                        , ci, videosBean.source, pCode, payType);
            }
        }.asLiveData();
        return apiResponseLiveData;
    }
}
