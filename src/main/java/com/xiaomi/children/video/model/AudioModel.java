/*
 * Loads an audio item's detail and its chapter pages from MediaApi and publishes every outcome to
 * one shared LiveData as a Resource. refreshAudio fetches the full detail bean. The chapter
 * methods first move the paging counters inherited from PageViewModel2, then fetch one chapter
 * page and wrap it in a RadioDetailBean whose only field set is chapters_info. Each request runs
 * on the background executor and is observed on the main executor, and each failure becomes an
 * ERROR resource carrying an HttpException. Because detail and chapter results share
 * resultLiveData, observers get both kinds through the same stream.
 */
package com.xiaomi.children.video.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.ChapterInfoBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.children.video.bean.RadioDetailBean;
import com.xiaomi.children.video.MediaApi;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Status;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AudioModel extends PageViewModel2 {
    private static final String TAG = "AudioModel";

    /**
     * Read and written only through getMediaBean and setMediaBean; none of the loading methods use
     * it.
     */
    MediaBean mediaBean;

    /**
     * Set by setAudioId, but every loading method takes the id as an argument instead of reading
     * this field.
     */
    private long audioId;

    /**
     * The single output for both detail and chapter loads, so the most recent posted Resource is
     * what observers see.
     */
    private MediatorLiveData<Resource<RadioDetailBean>> resultLiveData;

    public AudioModel() {
        resultLiveData = new MediatorLiveData<>();
    }

    /**
     * Shared by all three chapter entry points, which pick the page number before calling it.
     */
    private void loadChapters(long audioId, int page) {
        RetrofitManager.getInstance().createService(MediaApi.class).getAudioChapter(audioId, 1, page, 50)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(chapterInfoBeanNetResponse -> {
                    // On success the chapter data is put into a new RadioDetailBean, so the
                    // SUCCESS value has the same type as a detail load but holds only
                    // chapters_info.
                    if (chapterInfoBeanNetResponse.success()) {
                        ChapterInfoBean chapterInfoBean = chapterInfoBeanNetResponse.getData();
                        RadioDetailBean radioDetailBean = new RadioDetailBean();
                        radioDetailBean.chapters_info = chapterInfoBean;
                        resultLiveData.postValue(new Resource<>(Status.SUCCESS, radioDetailBean, null));
                    } else {
                        // A response that is not a success keeps the server message and code in
                        // the HttpException.
                        resultLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(chapterInfoBeanNetResponse.getMsg(), chapterInfoBeanNetResponse.getCode())));
                    }
                }, throwable -> {
                    // A thrown error, such as a network failure, is wrapped in HttpException so
                    // observers handle it the same way as a server error.
                    resultLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(throwable)));
                });
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public void refreshAudio(long audioId) {
        // resetPage runs before setLastPage, so the last-page counter is set to the same index
        // that the detail request then uses.
        resetPage();
        setLastPage(getPageIndex());
        Logger2.log(TAG, "refreshChapter page = " + getPageIndex());
        RetrofitManager.getInstance().createService(MediaApi.class).getAudioDetail(audioId, getPageIndex(), 50)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(new Consumer<NetResponse<RadioDetailBean>>() {
                    @Override
                    public void accept(NetResponse<RadioDetailBean> chapterInfoBeanNetResponse) throws Exception {
                        if (chapterInfoBeanNetResponse.success()) {
                            resultLiveData.postValue(new Resource<>(Status.SUCCESS, chapterInfoBeanNetResponse.getData(), null));
                        } else {
                            resultLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(chapterInfoBeanNetResponse.getMsg(), chapterInfoBeanNetResponse.getCode())));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        resultLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(throwable)));
                    }
                });
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public long getAudioId() {
        return audioId;
    }

    public LiveData<Resource<RadioDetailBean>> getResultLiveData() {
        return resultLiveData;
    }


    /**
     * Forward paging: nextPage runs before the request, so the page fetched is the index after the
     * previous load.
     */
    public void loadMoreChapters(long audioId) {
        nextPage();
        Logger2.log(TAG, "loadMoreChapter page = " + getPageIndex());
        loadChapters(audioId, getPageIndex());
    }

    public void refreshChapters(long audioId, int page) {
        // Moves both counters to the given page, so later forward and backward loads start from
        // the same page.
        resetToPage(page);
        setLastPage(page);
        Logger2.log(TAG, "refreshChapter page = " + getPageIndex());
        loadChapters(audioId, getPageIndex());
    }

    public void refreshMoreChapters(long audioId) {
        // Backward paging: after loadPreviousPage the request uses getLastPage, while forward
        // paging uses getPageIndex.
        loadPreviousPage();
        Logger2.log(TAG, "refreshMoreChapter page = " + getLastPage());
        loadChapters(audioId, getLastPage());
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }
}
