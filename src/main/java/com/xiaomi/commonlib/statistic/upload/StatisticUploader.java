package com.xiaomi.commonlib.statistic.upload;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lanmera.baseutil.codec.Codec;
import com.lanmera.statistic.MultiItem;
import com.lanmera.statistic.UploadResult;
import com.lanmera.statistic.Uploader;
import com.lanmera.xlog.XLogger;
import com.xiaomi.commonlib.statistic.AnalyticsConfig;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;
import com.xiaomi.commonlib.statistic.DeviceIdManager;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Upload statistic event.
 */
public class StatisticUploader implements Uploader {
    private final static String TAG = "StatisticEvent";
    private String uploadUrl;
    private OkHttpClient httpClient;
    private Application application;
    public static boolean debugEnabled;

    public StatisticUploader(@NonNull Application application, @NonNull String uploadUrl) {
        this(application, uploadUrl, null);
    }

    public StatisticUploader(@NonNull Application application, @NonNull String uploadUrl, OkHttpClient client) {
        // A null client falls back to a new default OkHttpClient.
        httpClient = (client != null) ? client : new OkHttpClient();
        this.application = application;
        this.uploadUrl = uploadUrl;
    }

    /**
     * Debug only: logs the raw, unencoded events and posts them synchronously to a second URL
     * taken from config, before the main upload. Failures are ignored, so the main upload still
     * runs, but it waits for this call.
     */
    private void reportLog(String events) {

        AnalyticsConfig config = AnalyticsSdk.getConfig();
        // debugEnabled is static and refreshed from config on every upload.
        debugEnabled = config.isDebug();
        if (debugEnabled) {
            XLogger.logDebugTagged(TAG, events);
            String testUrl = config.getAppVersion();
            FormBody.Builder builder = new FormBody.Builder();
            builder.a("log", events);
            builder.a("imei", DeviceIdManager.getOaid());
            builder.a("appId", config.getChannel());
            Request request = new Request.Builder()
                    .url(testUrl)
                    .a("Authorization", "Bearer " + AnalyticsSdk.getSessionId())
                    .l(builder.build())
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                response.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    private UploadResult postData(String data) {

        try {
            // Encoding happens before the debug log, so a failing encoder skips both.
            String dataString = Codec.encode(data.getBytes("utf-8"));
            reportLog(data);
            FormBody.Builder builder = new FormBody.Builder();
            builder.a("data", dataString);
            builder.a("from", "android");
            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .a("Authorization", "Bearer " + AnalyticsSdk.getSessionId())
                    .l(builder.build())
                    .build();
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            String responseString = response.G();
            XLogger.logDebugTagged(TAG, "response code: " + responseCode + " and response string is " + responseString);
            response.close();
            return new UploadResult(responseCode, responseString);
        } catch (Exception e) {
            // Any failure, network or encoding, is returned as code -2000 with the exception
            // message, which may be null; nothing is thrown to the caller.
            return new UploadResult(-2000, e.getMessage());
        }
    }

    @Override
    public UploadResult upload(ArrayList<MultiItem> multiItem) {
        // Several queued items are merged into one body by AnalyticsSdk; a single item sends the
        // request string built in report() unchanged.
        String body = AnalyticsSdk.buildEvents(multiItem);
        return postData(body);
    }

    @Override
    public UploadResult upload(MultiItem multiItem) {
        String body = multiItem.getData();
        return postData(body);
    }

    public void setHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; upload gating happens in report() through isUploadEnabled.
        return true;
    }
}
