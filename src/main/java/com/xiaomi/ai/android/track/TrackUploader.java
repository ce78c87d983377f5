/*
 * Sends one log message as an asynchronous HTTP POST whose body is the message's log bytes and
 * whose headers carry its uid, did, appId and clientTime. A message that cannot be delivered
 * because there is no network, a transport error, or an unsuccessful response goes back to the
 * strategy's saveFailed for a later retry. Successful sends over mobile data count against a
 * limit. Once that limit is reached, send refuses new messages on mobile data until
 * resetTrackTimes is called.
 */
package com.xiaomi.ai.android.track;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.android.core.EngineContext;
import com.xiaomi.ai.android.utils.NetworkUtils;
import com.xiaomi.ai.api.Network;
import com.xiaomi.ai.core.ServerUrls;
import com.xiaomi.ai.log.Logger;
import com.xiaomi.ai.transport.HttpInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TrackUploader {
    private OkHttpClient httpClient;
    private String url;
    private Context context;
    private LogUploadStrategy strategy;
    private TrackTimesLimiter trackTimes;

    public TrackUploader(EngineContext trackContext, LogUploadStrategy strategy) {
        context = trackContext.getContext().getApplicationContext();
        this.strategy = strategy;
        // Separate from the strategy's entrance limiter: this one counts successful sends made
        // while on mobile data.
        trackTimes = new TrackTimesLimiter(context, trackContext.getConfig().getInt("logupload.max_data_track_times"), "track_times");

        url = new ServerUrls(trackContext.getConfig()).getLogUploadUrl();
        httpClient = new OkHttpClient.Builder()
                .a(new HttpInterceptor())
                .i(trackContext.getConfig().getInt("connection.connect_timeout"), TimeUnit.SECONDS)
                .d();
    }

    private void requeue(JsonNode track) {
        strategy.saveFailed(track);
    }

    public void resetTrackTimes() {
        trackTimes.reset();
    }

    public boolean send(JsonNode track) {
        // This is the only path that returns false; every other outcome returns true, whether the
        // message was queued, requeued or dropped.
        if (NetworkUtils.getNetworkType(context) == Network.NetworkType.DATA && trackTimes.reachLimit()) {
            Logger.info("LogUploadExecutor", "onSendTrackInfo: reach max track time in 4g");
            return false;
        }

        // The message must carry all five fields that uploadCached puts, because get returns null
        // for a missing field and the following call would then throw.
        String uid = track.get("uid").z0();
        String did = track.get("did").z0();
        String appId = track.get("appId").z0();
        String clientTime = track.get("clientTime").z0();
        byte[] log = null;
        try {
            log = track.get("log").D();
        } catch (IOException e) {
            Logger.error("LogUploadExecutor", Logger.throwableToString(e), false);
        }

        // A message with no log bytes, including one whose field could not be read, is dropped
        // without being requeued and is still reported as success.
        if (log == null || log.length == 0) {
            return true;
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            Logger.info("LogUploadExecutor", "onEventTrack:" + track);

            // The log bytes form the raw octet-stream body; the other fields travel only as
            // headers, with "unknown" or "0" when null.
            RequestBody body = RequestBody.create(MediaType.d("application/octet-stream"), log);
            Request request = new Request.Builder()
                    .q(url)
                    .a("uid", uid == null ? "unknown" : uid)
                    .a("did", did == null ? "unknown" : did)
                    .a("appId", appId == null ? "unknown" : appId)
                    .a("clientTime", clientTime == null ? "0" : clientTime)
                    .l(body)
                    .b();
            // enqueue returns at once and the callbacks run later on OkHttp's threads, so send
            // cannot report the real outcome.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.warn("LogUploadExecutor", "onEventTrack: onFailure", false);
                    if (e != null) {
                        Logger.warn("LogUploadExecutor", Log.getStackTraceString(e), false);
                    }
                    // Requeued messages go to storage and come back through loadFailed, so one
                    // message may be sent many times.
                    requeue(track);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response != null && response.F()) { // successful response
                        Logger.info("LogUploadExecutor", "onEventTrack: success", false);
                        // The network type is checked when the response arrives, not when the
                        // request was made, so a network switch in between decides whether the
                        // send counts.
                        if (NetworkUtils.getNetworkType(context) == Network.NetworkType.DATA) {
                            trackTimes.increase();
                        } else {
                            Logger.info("LogUploadExecutor", "onEventTrack: not using 4g");
                        }
                        // After any success, a pending stored failure starts another upload round,
                        // so it is retried while the network works.
                        if (strategy.hasFailedData) {
                            Logger.info("LogUploadExecutor", "post Fail data", false);
                            strategy.triggerUpload();
                        }
                    } else {
                        Logger.warn("LogUploadExecutor", "onEventTrack: onResponse " + String.valueOf(response) + ", " + String.valueOf(track), false);
                        requeue(track);
                    }

                    if (response != null) {
                        try {
                            // Closing releases the connection back to the client and is done after
                            // both branches.
                            response.close();
                        } catch (Exception e) {
                            Logger.warn("LogUploadExecutor", Log.getStackTraceString(e), false);
                        }
                    }
                }
            });
        } else {
            Logger.warn("LogUploadExecutor", "onEventTrack:network is not available", false);
            // When offline, the message goes straight to storage instead of being queued.
            requeue(track);
        }
        return true;
    }
}
