/*
 * Retrofit endpoint that fetches the home settings object.
 */
package com.xiaomi.children.setting;

import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SettingApi {
    @GET("/api/home/settings")
    Observable<NetResponse<SettingBean>> fetchSettingInfo();
}
