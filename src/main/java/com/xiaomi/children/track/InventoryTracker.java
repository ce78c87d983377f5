/*
 * Reports one named usage event to the inventory tracking endpoint through a single eager
 * instance. reportTrack returns early when the app is restricted or no user is logged in.
 * Otherwise it builds a JSON payload of device and user fields around a one-entry event list,
 * encodes its UTF-8 bytes and sends them as a query value. The constants are the event names
 * callers pass in.
 */
package com.xiaomi.children.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.codec.Codec;
import com.xiaomi.businesslib.app.AppChecker;
import com.xiaomi.children.app.App;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.DeviceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InventoryTracker {
    public static final String LOGIN = "login";
    public static final String VOICE = "voice";
    public static final String BOOKMARK = "bookmark";
    public static final String PLAY = "play";
    public static final String SEARCH = "search";
    public static final String BLACKLIST = "blacklist";
    public static final String PLAYLIST = "playlist";
    public static final String COLD_BOOT = "cold_boot";
    public static final String NO_WIFI_REMIND = "no_wifi_remind";
    private static final InventoryTracker INSTANCE = new InventoryTracker();

    private InventoryTracker() {
    }

    public static InventoryTracker getInstance() {
        return INSTANCE;
    }

    private static String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * The trackName value becomes "track_type" as given. The restriction check runs outside the
     * try block, so only later failures are caught below.
     */
    public void reportTrack(String trackName) {
        if (AppChecker.isRestricted(App.getApp())) return;
        try {
            if (!Account.INSTANCE.isLogin()) return;
            Context context = App.getApp();
            String versionName = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Map<String, Object> params = new HashMap<>();
            params.put("track_type", trackName);
            // Each call reports a single occurrence as the string "1", in a list holding one map.
            params.put("count", "1");
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(params);
            Map<String, Object> data_params = new HashMap<>();
            data_params.put("device_id", DeviceIdManager.getOaid());
            data_params.put("uid", Account.INSTANCE.getUserInfo().getUserId());
            data_params.put("os_ver", getSdkVersion());
            data_params.put("model", DeviceInfo.getModel());
            data_params.put("mac", DeviceUtils.getMacAddress(context));
            data_params.put("app_ver", versionName);
            data_params.put("data", data);
            // JSONObject converts the nested list and map into a JSON array and a JSON object.
            JSONObject jsonObject = new JSONObject(data_params);
            // The UTF-8 bytes of the JSON text are passed through Codec (Base64) before becoming the
            // "data" query value. An encoding error here lands in the outer catch.
            byte[] src = jsonObject.toString().getBytes("utf-8");
            String body = Codec.encode(src);
            // The request is built through ValidatedHttpResource with cache saving turned off; the
            // returned LiveData is not kept.
            new ValidatedHttpResource<Object, Object>() {
                @Override
                protected Observable<NetResponse<Object>> createCall() {
                    return RetrofitManager.getInstance().createService(TrackApi.class).trackInventory(body);
                }
            }.setSaveCache(false).asLiveData();
        } catch (Exception e) {
        }

    }

}
