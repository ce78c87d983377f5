/*
 * Retrofit calls that add or remove a bookmark for one media item. The item is named by the
 * mediaId and mediaType pair, sent as query parameters on a POST to the business base-URL alias.
 */
package com.xiaomi.children.mine.api;

import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CollectApi {

    @Headers("baseUrlAlias:business")
    @POST("/api/user/bookmark/add")
    Observable<NetResponse<String>> addCollect(@Query("mediaId") long mediaId, @Query("mediaType") int mediaType);

    @Headers("baseUrlAlias:business")
    @POST("/api/user/bookmark/delete")
    Observable<NetResponse<String>> deleteCollect(@Query("mediaId") long mediaId, @Query("mediaType") int mediaType);
}
