/*
 * Pages the user's play list for MediaDataViewModel. nextPage advances the inherited page index
 * and fetches that page from MediaRecordApi. resetToPage resets paging and re-posts the list
 * cached under mine_model_playlist without a request. Both paths deliver into playListLiveData.
 * playListId is not sent with the request; MediaDataViewModel reads it back as a timestamp.
 */
package com.xiaomi.children.video.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.children.mine.api.MediaRecordApi;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.Status;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoPlayListModel extends PageViewModel {

    private long playListId;

    private MediatorLiveData<Resource<VideoBeans>> playListLiveData = new MediatorLiveData<>();

    /**
     * Requests the given page with the fixed arguments 50 and 0. The result is posted from the
     * main executor, either as SUCCESS with its data or as ERROR with an HttpException built from
     * the message and code or from the thrown error.
     */
    private void fetchPlayList2(int page) {
        MediaRecordApi api = RetrofitManager.getInstance()
                .createService(MediaRecordApi.class);
        api.fetchPlayList(page, 50, 0)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(response -> {
                    if (response.success()) {
                        playListLiveData.postValue(new Resource<>(Status.SUCCESS, response.getData(), null));
                    } else {
                        playListLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(response.getMsg(), response.getCode())));
                    }
                }, throwable -> {
                    playListLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(throwable)));
                });
    }

    @Override
    public void nextPage() {
        // State and index advance first, so the fetched page is the new index; for example, index
        // 2 fetches page 3.
        super.nextPage();
        fetchPlayList2(getPageIndex());
    }

    @Override
    public void resetToPage(int page) {
        super.resetToPage(page);
        // No network call is made here. The cached list is wrapped in a fresh VideoBeans and
        // posted as SUCCESS, so the page index set above matters only to whoever reads it later.
        List listItemModels = (List) new MineModel().cache.getObject("mine_model_playlist");
        VideoBeans beans = new VideoBeans();
        beans.listItemModels = listItemModels;
        playListLiveData.postValue(new Resource<VideoBeans>(Status.SUCCESS, beans, null));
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
