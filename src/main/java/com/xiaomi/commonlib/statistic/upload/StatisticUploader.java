/*
 * Sends statistic events over HTTP. uploadEvent posts one event's message as is, while
 * uploadEvents first merges a batch through AnalyticsSdk.buildEvents. Both go through postData,
 * which encodes the body, posts it as a form with a bearer session token and wraps the status and
 * body in a StatisticResponse. In debug mode reportLog also logs the raw body and posts a copy to
 * a second endpoint.
 */
package com.xiaomi.commonlib.statistic.upload;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lanmera.baseutil.codec.Codec;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatUploader;
import com.lanmera.statistic.StatisticResponse;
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
public class StatisticUploader implements StatUploader {
    private final static String TAG = "StatisticEvent";
    private String uploadUrl;
    private OkHttpClient httpClient;
    private Application application;
    /**
     * Refreshed from the config on every reportLog call, so it mirrors the last debug flag seen.
     */
    public static boolean debugEnabled;

    public StatisticUploader(@NonNull Application application, @NonNull String uploadUrl) {
        this(application, uploadUrl, null);
    }

    public StatisticUploader(@NonNull Application application, @NonNull String uploadUrl, OkHttpClient client) {
        // A null client falls back to a default OkHttpClient.
        httpClient = (client != null) ? client : new OkHttpClient();
        this.application = application;
        this.uploadUrl = uploadUrl;
    }

    private void reportLog(String events) {

        AnalyticsConfig config = AnalyticsSdk.getConfig();
        debugEnabled = config.isDebug();
        if (debugEnabled) {
            XLogger.logDebugTagged(TAG, events);
            // The debug copy goes to the URL returned by config.getAppVersion(), with the OAID and
            // the channel as form fields.
            String testUrl = config.getAppVersion();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("log", events);
            builder.add("imei", DeviceIdManager.getOaid());
            builder.add("appId", config.getChannel());
            Request request = new Request.Builder()
                    .url(testUrl)
                    .addHeader("Authorization", "Bearer " + AnalyticsSdk.getSessionId())
                    .post(builder.build())
                    .build();
            // Failures of this debug post are swallowed, so the real upload still proceeds.
            try {
                Response response = httpClient.newCall(request).execute();
                response.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Runs the call synchronously with execute(), so it must be called off the main thread; the
     * response body is read in full before closing.
     */
    private StatisticResponse postData(String data) {

        try {
            String dataString = Codec.encode(data.getBytes("utf-8"));
            reportLog(data);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("data", dataString);
            builder.add("from", "android");
            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .addHeader("Authorization", "Bearer " + AnalyticsSdk.getSessionId())
                    .post(builder.build())
                    .build();
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            String responseString = response.body().string();
            XLogger.logDebugTagged(TAG, "response code: " + responseCode + " and response string is " + responseString);
            response.close();
            return new StatisticResponse(responseCode, responseString);
        } catch (Exception e) {
            // Any failure, whether in encoding, the network call or reading the body, yields code
            // -2000 with the exception message.
            return new StatisticResponse(-2000, e.getMessage());
        }
    }

    @Override
    public StatisticResponse uploadEvents(ArrayList<StatEvent> multiItem) {
        String body = AnalyticsSdk.buildEvents(multiItem);
        return postData(body);
    }

    @Override
    public StatisticResponse uploadEvent(StatEvent multiItem) {
        // Events queued by BaseStatisticEvent.report() carry a full request JSON as their message,
        // so a single one is posted unchanged.
        String body = multiItem.getMessage();
        return postData(body);
    }

    public void setHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    @Override
    public boolean supportsBatch() {
        // Several events go out as one body (AnalyticsSdk.buildEvents).
        return true;
    }
}
