/*
 * Fetches a media detail by id and exposes the result through one reusable LiveData. Each
 * loadVideoDetail call posts either SUCCESS with the response data or ERROR with an HttpException
 * into that same instance, then returns it.
 */
package com.xiaomi.children.video.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.children.video.MediaApi;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.Status;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.schedulers.Schedulers;

public class VideoModel extends BaseViewModel {

    private MediatorLiveData<Resource<MediaDetailBean>> detailLiveData = new MediatorLiveData<>();

    public LiveData<Resource<MediaDetailBean>> getDetailLiveData() {
        return detailLiveData;
    }

    /**
     * Posts only SUCCESS and ERROR, never LOADING, and passes the fixed 1, 1 arguments unchanged.
     * The same LiveData is returned every time, so a caller observing it also receives the results
     * of later loads.
     */
    public LiveData<Resource<MediaDetailBean>> loadVideoDetail(long mediaId) {
        RetrofitManager.getInstance()
                .createService(MediaApi.class)
                .getVideoDetail(mediaId, 1, 1)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(response -> {
                    if (response.success()) {
                        detailLiveData.postValue(new Resource<>(Status.SUCCESS, response.getData(), null));
                    } else {
                        detailLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(response.getMsg(), response.getCode())));
                    }
                }, throwable -> {
                    detailLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(throwable)));
                });
        return detailLiveData;
    }
}
