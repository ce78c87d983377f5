/*
 * Retrofit endpoints for a user's media blacklist: add and delete take a comma-joined mediaIds
 * string, and the list endpoint is paged by pageNum and pageSize. Each call returns an RxJava
 * Observable of NetResponse, and mediaType picks the video or audio list.
 */
package com.xiaomi.children.guardian.api;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述 ：BlackListApi
 */
public interface BlackListApi {

    /**
     * Values sent as mediaType; BlackListModel sends TYPE_AUDIO when isAudio is true and
     * TYPE_VIDEO otherwise.
     */
    int TYPE_VIDEO = 0;
    int TYPE_AUDIO = 3;

    //添加黑名单
    @GET("/api/user/blacklist/add")
    Observable<NetResponse<Object>> addBlackList(
            @Query("mediaIds") String mediaIds,
            @Query("mediaType") int mediaType
    );

    //删除黑名单
    @GET("/api/user/blacklist/delete")
    Observable<NetResponse<Object>> deleteBlackList(
            @Query("mediaIds") String mediaIds,
            @Query("mediaType") int mediaType
    );

    //获取黑名单列表
    @GET("/api/user/blacklist/getdetail")
    Observable<NetResponse<List<ViewedVideoBean>>> getBlackList(
            @Query("mediaType") int mediaType,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

}
