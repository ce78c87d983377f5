/*
 * Retrofit declaration of the push registration POST, whose arguments all travel as query
 * parameters.
 */
package com.xiaomi.mitupush;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PushRegisterApi {

    /**
     * The baseUrlAlias header carries the cms alias that AliasRegistry defines, which selects that
     * service's base URL and transformers.
     */
    @Headers("baseUrlAlias:cms")
    @POST("/api/push/register")
    Observable<Response<String>> register(@Query("alias") String pushId , @Query("type") String type, @Query("userAccount") String userAccount, @Query("regId") String regId,@Query("platform") String platform);
}
