package com.mi.privacy.api;

import com.google.gson.JsonNull;
import com.mi.privacy.bean.VipBuyResult;
import com.xiaomi.children.vip.bean.request.VipAutoParam;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The privacy consent report and the auto-renewal query of the privacy pages (business host).
 */
public interface PrivacyApi {

    /**
     * flag: 1 agreed, 0 declined; time in milliseconds.
     */
    @GET("/api/privacy/track")
    Observable<NetResponse<JsonNull>> trackPrivacy(@Query("imei") String imei, @Query("guid") String guid,
        @Query("androidId") String androidId, @Query("uuid") String uuid, @Query("time") long time,
        @Query("flag") int flag);

    @POST("/api/vip/autorenew/group/sts")
    Observable<NetResponse<VipBuyResult>> queryAutoBuy(@Body VipAutoParam param);
}
