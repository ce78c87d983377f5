/*
 * Reports privacy consent to a server and handles withdrawing it. reportPrivacy collects device
 * identifiers, gets the activity-scoped PrivacyModel and calls trackPrivacy2. handleLogoff builds
 * on reportPrivacy, then clears the stored consent flag and closes the activity's task. Both
 * network methods wrap a PrivacyApi call in a ValidatedHttpResource, whose createCall supplies the
 * Retrofit Observable, and return the result as LiveData.
 */
package com.mi.privacy.viewmodel;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonNull;
import com.mi.privacy.api.PrivacyApi;
import com.mi.privacy.bean.VipBuyResult;
import com.lanmera.baseutil.PreferenceUtils;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.children.vip.bean.request.VipAutoParam;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.commonlib.stats.IdentifierManager;

import io.reactivex.Observable;

import java.util.Locale;

public class PrivacyModel extends BaseViewModel {
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    /**
     * Sends the IMEI, OAID, Android ID, a stored uuid ("0" when the "sp_privacy_key" preference is
     * absent) and the current time in epoch milliseconds. The LiveData that trackPrivacy2 returns
     * is dropped, so nothing here observes whether the report succeeded.
     */
    public static void reportPrivacy(FragmentActivity activity, int flag) {
        String imei = DeviceInfo.getImeiFor(AppContext.getContext());
        String guid = IdentifierManager.getOaid();
        String androidId = DeviceUtils.getAndroidId();
        String uuid = PreferenceUtils.getString(AppContext.getContext(), "sp_privacy_key", "0");
        // ViewModelProviders.of(activity) returns the same PrivacyModel for as long as this
        // activity lives, so repeated reports share one instance.
        PrivacyModel model = ViewModelProviders.of(activity).get(PrivacyModel.class);
        model.trackPrivacy2(imei, guid, androidId, uuid, System.currentTimeMillis(), flag);
    }

    /**
     * Withdraws the privacy consent (the logoff of the account, or the manager's revoke row):
     * reports FLAG_OFF, forgets that consent was given, and closes the app's pages, so the next
     * start asks for consent again. source is who asked (1 the account logoff).
     */
    public static void handleLogoff(FragmentActivity activity, int source) {
        // The report is sent before the consent preference is reset and the activity closes, so it
        // still uses the same activity-scoped model.
        reportPrivacy(activity, FLAG_OFF);
        PreferenceUtils.putBoolean(AppContext.getContext(), "privacy_has_requested", false);
        // finishAffinity finishes this activity and the activities below it in the current task
        // that share its affinity.
        activity.finishAffinity();
    }

    public LiveData<Resource<VipBuyResult>> queryAutoBuy2() {
        String macAddress = com.xiaomi.library.thread.DeviceUtils.getMacAddress(AppContext.getContext());
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // deviceId is filled with the Android ID, not a value read through DeviceInfo.getImeiFor.
        String imei = DeviceUtils.getAndroidId();
        VipAutoParam param = new VipAutoParam();
        param.mac = macAddress;
        param.language = language;
        param.country = country;
        param.deviceId = imei;
        // The product group is fixed, so this query only covers the monthly auto-renew product.
        param.productGroup = "xiaomiertong_autorenew_month";
        return new ValidatedHttpResource<VipBuyResult, VipBuyResult>() {
            @Override
            protected Observable<NetResponse<VipBuyResult>> createCall() {
                // createCall captures param, and the PrivacyApi service is built from
                // RetrofitManager's shared instance each time a call is created.
                return RetrofitManager.getInstance().createService(PrivacyApi.class).queryAutoBuy(param);
            }
        }.asLiveData();
    }

    public LiveData<Resource<JsonNull>> trackPrivacy2(String imei, String guid, String androidId, String uuid, long time, int flag) {
        return new ValidatedHttpResource<JsonNull, JsonNull>() {

            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<JsonNull>> createCall() {
                // The anonymous resource captures every argument as passed, including the flag,
                // FLAG_ON (1) or FLAG_OFF (0).
                return RetrofitManager.getInstance().createService(PrivacyApi.class).trackPrivacy(imei, guid, androidId, uuid, time, flag);
            }


        }.asLiveData();
    }
}
