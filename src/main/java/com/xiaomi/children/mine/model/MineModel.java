/*
 * Issues the mine section's network requests for favorites, play history and playlists, and opens
 * a disk RecordStore for the section. Every request method follows one pattern: it builds a
 * ValidatedHttpResource whose createCall gets a Retrofit service (CollectApi or MediaRecordApi)
 * from RetrofitManager and returns that call's observable, then hands back asLiveData() for the
 * caller to observe. Adding a favorite or adding to the playlist also reports a tracking event
 * first, while the deletes report nothing. The fetch methods differ only in which API method they
 * call and the fixed arguments they pass.
 */
package com.xiaomi.children.mine.model;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.children.mine.api.CollectApi;
import com.xiaomi.children.mine.api.MediaRecordApi;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.mine.bean.AddPlayListBean;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.RecordStore;

import io.reactivex.Observable;

import java.util.List;

public class MineModel extends BaseViewModel {

    public static final String PLAYLIST_CACHE_KEY = "mine_model_playlist";
    public static final String AUDIO_PLAYLIST_CACHE_KEY = "mine_model_audio_playlist";

    public RecordStore cache;

    /**
     * The disk cache is opened once per model instance, under "ACache/mine" for the context from
     * AppContext, and is exposed through the public field.
     */
    public MineModel() {
        cache = RecordStore.getInstance(getContext(), "ACache/mine", "");
    }

    /**
     * The constructor calls this, so AppContext must already hold a context when a MineModel is
     * built.
     */
    private Context getContext() {
        return AppContext.get();
    }

    public LiveData<Resource<String>> addCollect2(long mediaId, int mediaType) {
        // The bookmark event is reported as soon as addCollect2 runs, before the request and
        // whatever its outcome, so a failed add is still counted.
        InventoryTracker.getInstance().reportTrack("bookmark");

        return new ValidatedHttpResource<String, String>() {

            @Override
            protected Observable<NetResponse<String>> createCall() {
                return RetrofitManager.getInstance().createService(CollectApi.class)
                        .addCollect(mediaId, mediaType);
            }
        }.asLiveData();
    }

    /**
     * historyBean's fields are read inside createCall, so the request carries their values at that
     * moment, and a null bean fails there rather than at this call.
     */
    public LiveData<Resource<Object>> addPlayHistory(AddHistoryBean historyBean) {
        return new ValidatedHttpResource<Object, Object>() {

            @Override
            protected Observable<NetResponse<Object>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .addPlayHistory(
                                historyBean.mediaId,
                                historyBean.percent,
                                historyBean.moviePercent,
                                historyBean.episodeNum,
                                historyBean.seconds,
                                historyBean.source,
                                historyBean.channel,
                                historyBean.mediaType,
                                historyBean.getEpisodeNum());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Object>> addPlayList2(List<AddPlayListBean> playList, int type) {
        // Reported before the request is built, like the bookmark event in addCollect2, so it is
        // sent even if the upload fails.
        InventoryTracker.getInstance().reportTrack("playlist");

        return new ValidatedHttpResource<Object, Object>() {

            @Override
            protected Observable<NetResponse<Object>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .addPlayList(playList,type);
            }
        }.asLiveData();
    }

    /**
     * Mirrors addCollect2 on the same mediaId and mediaType pair, but sends no tracking event.
     */
    public LiveData<Resource<String>> deleteCollect2(long mediaId, int mediaType) {
        return new ValidatedHttpResource<String, String>() {

            @Override
            protected Observable<NetResponse<String>> createCall() {
                return RetrofitManager.getInstance().createService(CollectApi.class)
                        .deleteCollect(mediaId, mediaType);
            }
        }.asLiveData();
    }

    /**
     * Takes the same list and type as addPlayList2 and, like deleteCollect2, reports no tracking
     * event.
     */
    public LiveData<Resource<Object>> deletePlayList2(List<AddPlayListBean> playList, int type) {
        return new ValidatedHttpResource<Object, Object>() {

            @Override
            protected Observable<NetResponse<Object>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .deletePlayList(playList, type);
            }
        }.asLiveData();
    }

    /**
     * Sends the same query as fetchHistoryList and fetchWatchHistory with the fixed channel
     * string. Only the second argument differs: 4 here, 3 in fetchHistoryList and 0 in
     * fetchWatchHistory.
     */
    public LiveData<Resource<ViewedVideoBeans>> fetchRecentHistories() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance()
                        .createService(MediaRecordApi.class)
                        .fetchHistories("CHILDREN", 4);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ViewedVideoBeans>> fetchHistoryList() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .fetchHistories("CHILDREN",3);
            }
        }.asLiveData();
    }

    /**
     * Passes 3 as the second argument where fetchAllFavoriteVideos passes 0; otherwise the two
     * requests are identical.
     */
    public LiveData<Resource<ViewedVideoBeans>> fetchFavoriteVideos() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .fetchFavoritesVideo("CHILDREN", 3);
            }
        }.asLiveData();
    }

    public LiveData<Resource<ViewedVideoBeans>> fetchAllFavoriteVideos() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .fetchFavoritesVideo("CHILDREN", 0);
            }
        }.asLiveData();
    }

    /**
     * page is passed through unchanged and the page size is fixed at MediaRecordApi.PAGE_SIZE. The
     * trailing 3 is the only difference from fetchAllPlaylistVideos, which passes 0.
     */
    public LiveData<Resource<VideoBeans>> fetchPlaylistVideos(int page) {
        return new ValidatedHttpResource<VideoBeans, VideoBeans>() {

            @Override
            protected Observable<NetResponse<VideoBeans>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .fetchPlayList(page,MediaRecordApi.PAGE_SIZE,3);
            }
        }.asLiveData();
    }

    public LiveData<Resource<VideoBeans>> fetchAllPlaylistVideos(int page) {
        return new ValidatedHttpResource<VideoBeans, VideoBeans>() {

            @Override
            protected Observable<NetResponse<VideoBeans>> createCall() {
                return RetrofitManager.getInstance().createService(MediaRecordApi.class)
                        .fetchPlayList(page, MediaRecordApi.PAGE_SIZE, 0);
            }
        }.asLiveData();
    }

    /**
     * Takes the same arguments as obtainWatchHistory, but calls fetchHistories instead of
     * obtainHistories.
     */
    public LiveData<Resource<ViewedVideoBeans>> fetchWatchHistory() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance()
                        .createService(MediaRecordApi.class)
                        .fetchHistories("CHILDREN", 0);
            }
        }.asLiveData();
    }

    /**
     * Calls MediaRecordApi.obtainHistories with the channel string and 0; the result has the same
     * ViewedVideoBeans type as the fetch variants.
     */
    public LiveData<Resource<ViewedVideoBeans>> obtainWatchHistory() {
        return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {

            @Override
            protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
                return RetrofitManager.getInstance()
                        .createService(MediaRecordApi.class)
                        .obtainHistories("CHILDREN", 0);
            }
        }.asLiveData();
    }
}
