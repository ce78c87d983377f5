/*
 * Retrofit GET to /api/track/inventory, passing the encoded payload as the "data" query parameter.
 */
package com.xiaomi.children.track;

import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TrackApi {
    @GET("/api/track/inventory")
    Observable<NetResponse<Object>> trackInventory(@Query("data") String data);
}
