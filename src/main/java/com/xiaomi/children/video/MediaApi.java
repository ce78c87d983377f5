/*
 * Retrofit service interface for the media screens: fetching radio details and chapter pages,
 * resolving a media URL, reading and updating a user's viewing time, reading a media item's
 * status, and fetching video details. Every endpoint is a GET whose arguments travel as query
 * parameters and whose response arrives as an RxJava Observable wrapping a NetResponse, so with
 * Retrofit's Rx adapter no request is sent until the Observable is subscribed. Each method also
 * sends a baseUrlAlias header whose value is either cms or business.
 */
package com.xiaomi.children.video;

import com.xiaomi.businesslib.beans.ChapterInfoBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.children.video.bean.RadioDetailBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MediaApi {

    @Headers({"baseUrlAlias:cms"})
    @GET("/api/fm/radio")
    Observable<NetResponse<RadioDetailBean>> getAudioDetail(@Query("id") long id, @Query("page") int pageId, @Query("page_size") int pageSize);

    @Headers({"baseUrlAlias:cms"})
    @GET("/api/fm/radio/chapters")
    Observable<NetResponse<ChapterInfoBean>> getAudioChapter(@Query("id") long audioId, @Query("type") int type, @Query("page") int pageIndex, @Query("page_size") int pageSize);

    @Headers({"baseUrlAlias:cms"})
    @GET("/tvservice/getmediaurl")
    Observable<NetResponse<MediaUrlBean>> getMediaUrl(@Query("mediaid") String mediaId, @Query("ci") String ci);

    @Headers({"baseUrlAlias:business"})
    @GET("/api/user/viewtime/get")
    Observable<NetResponse<Object>> getViewTime();

    @Headers({"baseUrlAlias:business"})
    @GET("/api/user/viewtime/update")
    Observable<NetResponse<Object>> updateTime(@Query("recordTime") long recordTime );

    @Headers({"baseUrlAlias:business"})
    @GET("/api/user/mediastatus/get")
    Observable<NetResponse<MediaAggregationBean>> getMediaStatus(@Query("mediaId") long mediaId,
                                                                 @Query("mediaType") int mediaType,
                                                                 @Query("cid") String ci,
                                                                 @Query("source") int source,
                                                                 @Query("pCode") String pCode,
                                                                 @Query("payType") int payType);

    @Headers({"baseUrlAlias:cms"})
    @GET("/tv/lean/v")
    Observable<NetResponse<MediaDetailBean>> getVideoDetail(@Query("id") long mediaId, @Query("show_ci_poster") int showCiPoster, @Query("landscape") int isLandscape);
}
