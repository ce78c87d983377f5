package com.xiaomi.children.guardian.api;

import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述 ：ChildInfoApi
 */
public interface ChildInfoApi {

    //Clear Children Info
    @GET("/api/child/info/clear")
    Observable<NetResponse<Object>> clearChildInfo();

    //Update Children Info
    @POST("/api/child/info/save")
    Observable<NetResponse<Object>> updateChildInfo(@Query("nickName") String nickName,
                                                    @Query("birthday") Long birthday,
                                                    @Query("gender") Integer gender,
                                                    @Query("avatar") String avatar);

    //Fetch Parent Center Info
    @GET("/api/parents/center/home")
    Observable<NetResponse<ParentCenterInfo>> fetchParentCenterInfo();

    //Update Play Limit
    @POST("/api/parents/playlimit/set")
    Observable<NetResponse<Object>> updatePlayLimit(@Query("episodeTimeLimit") long episodeTimeLimit,
                                                    @Query("dayTimeLimit") long dayTimeLimit);
}
