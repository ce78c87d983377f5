/*
 * Reports the user's privacy-consent choice to the server. The static reportPrivacy reads the
 * device, channel and serial identifiers, a stored privacy key and the current time. It passes
 * them to postPrivacy on the PrivacyModel tied to the given activity. postPrivacy wraps a
 * PrivacyApi.trackPrivacy call in an HttpRequest and returns the request as LiveData.
 */
package com.xiaomi.children.privacy;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonNull;
import com.lanmera.baseutil.SpUtils;
import com.lanmera.baseutil.device.ChannelUtils;
import com.xiaomi.businesslib.utils.DeviceUtils;
import com.xiaomi.children.app.App;
import com.xiaomi.commonlib.http.HttpClient;
import com.xiaomi.commonlib.http.HttpRequest;
import com.xiaomi.commonlib.http.HttpResult;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.device.DeviceInfo;

import io.reactivex.Observable;

public class PrivacyModel extends BaseViewModel {

    /**
     * Status values for the user's choice; neither method below checks status against them, so any
     * int is forwarded as given.
     */
    public static final int VALUE_DECLINED = 0;
    public static final int VALUE_AGREED = 1;

    public static boolean hasShownPrivacy = false;

    /**
     * Reads every value at call time, so the timestamp marks when the report was made; the
     * LiveData from postPrivacy is dropped here, so the caller gets no result.
     */
    public static void reportPrivacy(FragmentActivity fragmentActivity, final int status) {
        final String deviceId = DeviceUtils.getDeviceId(App.getContext());
        final String channelId = ChannelUtils.getChannelId(App.getContext());
        final String serialNumber = DeviceInfo.getSerialNumber();
        // Falls back to the string "0" when nothing is stored under sp_privacy_key.
        final String privacyKey = SpUtils.getString(App.getContext(), "sp_privacy_key", "0");
        final long timestamp = System.currentTimeMillis();

        // ViewModelProviders scopes the model to the activity, so repeated reports from one
        // activity go through the same PrivacyModel instance.
        ViewModelProviders.of(fragmentActivity).get(PrivacyModel.class)
                .postPrivacy(deviceId, channelId, serialNumber, privacyKey, timestamp, status);

    }

    public LiveData<HttpResult<JsonNull>> postPrivacy(final String deviceId, final String channelId,
                                                      final String serialNumber, final String privacyKey,
                                                      final long timestamp, final int status) {
        HttpRequest<JsonNull, JsonNull> request = new HttpRequest<JsonNull, JsonNull>() {

            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<JsonNull>> createObservable() {
                // The anonymous request captures the final parameters of postPrivacy and uses them
                // to build the trackPrivacy call itself.
                return HttpClient.getInstance().create(PrivacyApi.class)
                        .trackPrivacy(deviceId, channelId, serialNumber, privacyKey, timestamp, status);
            }
        };
        return request.asLiveData();
    }
}
