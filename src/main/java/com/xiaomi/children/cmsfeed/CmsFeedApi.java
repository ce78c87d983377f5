/*
 * Declares the single Retrofit GET that fetches one feed page, wrapped as NetResponse<BlockBean>,
 * from a URL given per call.
 */
package com.xiaomi.children.cmsfeed;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface CmsFeedApi {
    @Headers("baseUrlAlias:cms")
    @GET
    Observable<NetResponse<BlockBean>> fetchFeedInfo(@Url String url);
}
