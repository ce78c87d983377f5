/*
 * Retrofit interface that fetches the popup campaign list with a GET request, sending a
 * baseUrlAlias header.
 */
package com.xiaomi.children.home.operation;

import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface OperationService {
  String APP_NAME = "CHILDREN";

  @Headers("baseUrlAlias:cms")
  @GET("/tv/popup")
  Observable<NetResponse<List<OperationInfo>>> fetchOperationInfo();
}
