/*
 * Declares the Retrofit endpoints for the children home screen. Each call returns an RxJava
 * Observable of NetResponse and sends its request only once it is subscribed. Calls marked with
 * the baseUrlAlias header send it with the value cms; the other calls send no such header.
 */
package com.xiaomi.children.home;

import com.xiaomi.businesslib.beans.HomeBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.children.home.beans.AwardBean;
import com.xiaomi.children.home.beans.CmsDeviceInfoBean;
import com.xiaomi.children.home.beans.PointBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface HomeApi {
  String PRODUCT_NAME = "CHILDREN";
  int DEFAULT_TYPE = 0;
  int RETRY_COUNT = 3;

  @Headers("baseUrlAlias:cms")
  @GET("/tv/mbmitu/aio/home")
  Observable<NetResponse<HomeBean>> fetchHomeInfo();

  /**
   * Both values go into the query string, for example ?channel=x&mediaType=0. Retrofit leaves out
   * a null channel, but the int mediaType is always sent.
   */
  @GET("/api/user/viewhistory/get")
  Observable<NetResponse<ViewedVideoBeans>> fetchViewedVideoInfo(
          @Query("channel") String channel,
          @Query("mediaType") int mediaType
  );

  @Headers("baseUrlAlias:cms")
  @GET("/tvservice/getdeviceinfo")
  Observable<NetResponse<CmsDeviceInfoBean>> getCmsDeviceInfo();

  @GET("/api/activity/award/point")
  Observable<NetResponse<PointBean>> fetchAwardPointInfo();

  @GET("/api/app/versions")
  Observable<NetResponse<Object>> getVersionUpdate();

  @GET("/api/award/receive")
  Observable<NetResponse<AwardBean>> getOperationActivity();

  @GET("/api/award/query")
  Observable<NetResponse<AwardBean>> queryOperationActivity();
}
