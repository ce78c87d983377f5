/*
 * Supplies an audio play list, page by page, through one LiveData of VideoBeans. Loading is driven
 * by overriding the inherited paging hooks. resetToPage posts the list kept in a MineModel cache
 * without any network call, and nextPage fetches the next page from MediaRecordApi on the
 * background executor. Both paths post into playListLiveData, so a reset followed by nextPage
 * yields the cached list first and then network pages.
 */
package com.xiaomi.children.video.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.children.mine.api.MediaRecordApi;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Status;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AudioPlayListModel extends PageViewModel {

    private MediatorLiveData<Resource<VideoBeans>> playListLiveData;

    /**
     * Only read and written through getPlayListId and setPlayListId; the fetch does not send it.
     */
    private long playListId;

    public AudioPlayListModel() {
        playListLiveData = new MediatorLiveData<>();
    }

    /**
     * Posts the response data as SUCCESS, an ERROR with the server message and code, or an ERROR
     * wrapping a thrown exception.
     */
    private void fetchPlayList2(int page) {
        RetrofitManager.getInstance().createService(MediaRecordApi.class).fetchPlayList(page, 50, 0)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(stringNetResponse -> {
                    if (stringNetResponse.success()) {
                        playListLiveData.postValue(new Resource<>(Status.SUCCESS, stringNetResponse.getData(), null));
                    } else {
                        playListLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(stringNetResponse.getMsg(), stringNetResponse.getCode())));

                    }
                }, throwable -> playListLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(throwable))));
    }

    @Override
    public void nextPage() {
        // super.nextPage runs first, so getPageIndex already returns the new page when the request
        // is built.
        super.nextPage();
        fetchPlayList2(getPageIndex());
    }

    @Override
    public void resetToPage(int page) {
        super.resetToPage(page);
        // A fresh MineModel is created on each reset only to read its cache.
        MineModel mineModel = new MineModel();
        // the first page comes from the locally cached audio play list
        List beans = (List) mineModel.cache.getObject("mine_model_audio_playlist");
        // If the cache has no entry, beans is null, and a SUCCESS resource whose listItemModels is
        // null is still posted.
        VideoBeans videoBeans = new VideoBeans();
        videoBeans.listItemModels = beans;
        playListLiveData.postValue(new Resource<>(Status.SUCCESS, videoBeans, null));
    }

    public long getPlayListId() {
        return playListId;
    }

    public LiveData<Resource<VideoBeans>> getPlayListLiveData() {
        return playListLiveData;
    }

    public void setPlayListId(long playListId) {
        this.playListId = playListId;
    }
}
