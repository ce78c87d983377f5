/*
 * Retrofit declaration of the GET call that returns the home settings wrapped in a network
 * response.
 */
package com.xiaomi.children.settings;

import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SettingService {

    @GET("/api/home/settings")
    Observable<NetResponse<SettingBean>> fetchSettingInfo();
}
