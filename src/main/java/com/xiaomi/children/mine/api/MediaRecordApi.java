/*
 * Retrofit calls for a user's viewing history, bookmarks and play list. Writes are POSTs with
 * query parameters or a JSON list body, and reads are GETs filtered by channel and mediaType.
 * Unlike the other APIs in this package, none of these carries a baseUrlAlias header.
 */
package com.xiaomi.children.mine.api;

import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.children.mine.bean.AddPlayListBean;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every method returns an Observable of a NetResponse. The request is sent on subscribe, and each
 * new subscription sends it again.
 */
public interface MediaRecordApi {

    /**
     * A page size a caller can pass as pageSize to fetchPlayList; nothing here enforces it.
     */
    int PAGE_SIZE = 50;
    /**
     * A value for the channel query parameter of the history and bookmark reads and of
     * addPlayHistory.
     */
    String CHANNEL_NAME = "CHILDREN";

    /**
     * 添加播放历史
     */
    @POST("/api/user/viewhistory/add")
    Observable<NetResponse<Object>> addPlayHistory(
            @Query("mediaId") long mediaId,
            @Query("percent") String percent,
            @Query("moviePercent") String moviePercent,
            @Query("episodeNum") String episodeNum,
            @Query("seconds") long seconds,
            @Query("source") int source,
            @Query("channel") String channel,
            @Query("mediaType") int mediaType,
            @Query("audioCi") String audioCi);

    /**
     * 添加到播放列表
     *
     * @param mediaType 视频类型 1:视频，3:音频
     */
    @POST("/api/user/playlist/add")
    Observable<NetResponse<Object>> addPlayList(
            @Body List<AddPlayListBean> bean,
            @Query("mediaType") int mediaType);

    /**
     * 从播放列表删除
     *
     * @param mediaType 视频类型 1:视频，3:音频
     */
    @POST("/api/user/playlist/delete")
    Observable<NetResponse<Object>> deletePlayList(
            @Body List<AddPlayListBean> bean,
            @Query("mediaType") int mediaType);

    /**
     * 获取收藏页
     */
    @GET("/api/user/bookmark/get")
    Observable<NetResponse<ViewedVideoBeans>> fetchFavoritesVideo(
            @Query("channel") String channel,
            @Query("mediaType") int mediaType);

    /**
     * 获取播放历史
     *
     * @param mediaType 视频类型 1:视频，3:音频,4:故事会
     */
    @GET("/api/user/viewhistory/v2/get")
    Observable<NetResponse<ViewedVideoBeans>> fetchHistories(
            @Query("channel") String channel,
            @Query("mediaType") int mediaType
    );

    /**
     * Same parameters as fetchHistories, but the path has no leading slash. Retrofit therefore
     * resolves it relative to the base URL's path, not from the host root, which matters if the
     * base URL has a path segment.
     */
    @GET("api/user/viewhistory/v3/get")
    Observable<NetResponse<ViewedVideoBeans>> obtainHistories(
            @Query("channel") String channel,
            @Query("mediaType") int mediaType
    );

    /**
     * 获取播放列表
     *
     * @param mediaType 视频类型 1:视频，3:音频
     */
    @GET("/api/user/playlist/get")
    Observable<NetResponse<VideoBeans>> fetchPlayList(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("mediaType") int mediaType
    );

}
