/*
 * Declares Retrofit endpoints for a user's play list, viewing history and bookmarks, each
 * returning an RxJava Observable that wraps a NetResponse. Play list add and delete send a list of
 * AddPlayListBean as the request body, so one call can cover several items. History entries go as
 * query parameters instead. Fetching the play list is paged by pageNum and pageSize, and the two
 * constants supply a page size and a channel value for callers.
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
 * Retrofit builds the implementation from these annotations. Unlike BookmarkApi, no baseUrlAlias
 * header is set on these methods.
 */
public interface MineApi {
    /**
     * Page size meant for the pageSize argument of fetchPlayListVideo. Nothing here enforces it,
     * so a caller may pass another size.
     */
    int PAGE_SIZE = 50;//每页50个

    /*
     * 播放列表:
     * url:/api/user/playlist/add
     * method: POST
     * request body:mediaId,cid,timestamp,percent,mediaName
     */
    @POST("/api/user/playlist/add")
    Observable<NetResponse<Object>> addPlayList(@Body List<AddPlayListBean> params);

    /*
     * 添加播放历史
     * url:/api/user/viewhistory/add
     * method: post
     * request parameters:
     * Query : mediaId, percent, moviePercent, episodeNum, seconds, source, channel,
     */
    @POST("/api/user/viewhistory/add")
    Observable<NetResponse<Object>> addPlayHistory(@Query("mediaId") long mediaId,
                                                   @Query("percent") String percent,
                                                   @Query("moviePercent") String moviePercent,
                                                   @Query("episodeNum") String episodeNum,
                                                   @Query("seconds") long seconds,
                                                   @Query("source") int source,
                                                   @Query("channel") String channel);
    /*
     * 删除播放列表
     * url:/api/user/playlist/delete
     * method: POST
     * request body:mediaId,cid,timestamp,percent,mediaName
     */
    @POST("/api/user/playlist/delete")
    Observable<NetResponse<Object>> deletePlayList(@Body List<AddPlayListBean> params);

    /*
     * 收藏列表:
     *  url:/api/user/bookmark/get
     * method: GET
     * request parameters:
     * query: channel
     */
    @GET("/api/user/bookmark/get")
    Observable<NetResponse<ViewedVideoBeans>> fetchFavoritesVideo(@Query("channel") String channel);

    /*
     * 播放列表:
     *  url:/api/user/playlist/get
     * method: GET
     * request parameters:
     * query: pageNum,pageSize
     */
    @GET("/api/user/playlist/get")
    Observable<NetResponse<VideoBeans>> fetchPlayListVideo(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    /**
     * Channel value for the channel query of fetchFavoritesVideo. Like PAGE_SIZE, it is implicitly
     * public static final as an interface field.
     */
    String CHANNEL_NAME = "CHILDREN";
}
