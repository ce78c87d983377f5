/*
 * Declares Retrofit calls for the activity feature: query the activity, claim a task award and
 * report login. Each returns an RxJava Observable that sends its POST only when subscribed.
 */
package com.xiaomi.children.mine.api;

import com.xiaomi.children.mine.bean.ActiveAwardBean;
import com.xiaomi.children.mine.bean.ActiveBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActivityApi {

    @Headers("baseUrlAlias:business")
    @POST("/api/activity/baseInfo/query")
    Observable<NetResponse<ActiveBean>> queryActivity();

    @Headers("baseUrlAlias:business")
    @POST("/api/activity/userBuy/change")
    Observable<NetResponse<ActiveAwardBean>> receiveAward(@Query("taskId") String taskId);

    @Headers("baseUrlAlias:business")
    @POST("/api/activity/login")
    Observable<NetResponse<Object>> uploadLoginState();

}
