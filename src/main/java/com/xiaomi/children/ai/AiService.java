/*
 * Retrofit interface for the AI class endpoints; every method returns an RxJava Observable of
 * NetResponse and sends the same baseUrlAlias header. uploadScore sends its query map together
 * with one multipart file part, and queryScore fetches a score by id and ci.
 */
package com.xiaomi.children.ai;

import com.google.gson.JsonElement;
import com.xiaomi.children.ai.bean.AiVoiceResult;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AiService {

    @Headers("baseUrlAlias:desktop")
    @Multipart
    @POST("api/ertong/ai/upload/score")
    Observable<NetResponse<JsonElement>> uploadScore(@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

    @Headers("baseUrlAlias:desktop")
    @GET("api/ertong/ai/query/score")
    Observable<NetResponse<AiVoiceResult>> queryScore(@Query("id") String id, @Query("ci") String ci);

    /**
     * In Retrofit a path with a leading slash resolves from the host root and drops any path in
     * the base URL, unlike the two relative paths above.
     */
    @Headers("baseUrlAlias:desktop")
    @GET("/api/ertong/ai/v")
    Observable<NetResponse<MediaDetailBean>> getAiDetail(@Query("id") long mediaId);

    @Headers("baseUrlAlias:desktop")
    @GET("/api/ertong/ai/getmediaurl")
    Observable<NetResponse<MediaDetailBean>> getMediaUrl(@Query("ci") String ci, @Query("id") long mediaId);
}
