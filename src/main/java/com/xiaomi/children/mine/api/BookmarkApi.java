package com.xiaomi.children.mine.api;

import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both calls send the baseUrlAlias header with the value business, which no MineApi call sends.
 * Keep it on any new bookmark endpoint.
 */
public interface BookmarkApi {
    /*
     * 添加到我的收藏:
     * url:/api/user/bookmark/add
     * method: post
     * request parameters:
     * query: mediaId
     */
    @POST("/api/user/bookmark/add")
    @Headers("baseUrlAlias:business")
    Observable<NetResponse<String>> addCollect(@Query("mediaId") long mediaId);

    /*
     * 从我的收藏中删除:
     * url:/api/user/bookmark/delete
     * method: POST
     * request parameters:
     * query: mediaId
     */
    @POST("/api/user/bookmark/delete")
    @Headers("baseUrlAlias:business")
    Observable<NetResponse<String>> deleteCollect(@Query("mediaId") long mediaId);

}
