/*
 * Builds and queues one analytics event per report() call: report() runs on the SDK executor and
 * takes the AnalyticsSdk class lock. Under that lock it builds a request, adds the common fields,
 * lets the subclass add its own through fillEventData, then hands the JSON text to StatManager.
 * All instances share a lock-guarded history of recent page names, fed by recordPage and
 * buildPageHistory.
 */
package com.xiaomi.commonlib.statistic.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.collect.EvictingQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatManager;
import com.xiaomi.commonlib.statistic.AnalyticsSdk;

import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 上报事件公共字段
 */
public abstract class BaseStatisticEvent {
    private final static String TAG = "BaseStatisticEvent";

    private static final String REQUEST_KEY = "request";
    private static Random random = new Random();
    /**
     * Holds at most four names; adding to a full queue drops the oldest.
     */
    private static Queue<String> pageQueue = EvictingQueue.create(4);
    /**
     * Volatile so getLastPage can read it without the lock; it is written only while the lock is
     * held.
     */
    private static volatile String lastPage;
    private static Lock lock = new ReentrantLock();
    Map<String, String> extras;

    /**
     * record current page
     *
     * @param pageName page name
     */
    protected static void recordPage(String pageName) {
        lock.lock();
        // Only a change of page is stored: A then A stores one entry, while A, B, A stores all
        // three.
        if (!TextUtils.isEmpty(pageName) && !pageName.equals(lastPage)) {
            pageQueue.add(pageName);
            lastPage = pageName;
        }
        lock.unlock();
    }

    private static String buildPrimaryKey() {
        long curTime = System.currentTimeMillis();
        // Gives a two-digit suffix from 10 to 99; e.g. uid "u1", time 123456 and draw 42 give
        // "u112345642".
        int randomNum = random.nextInt(90) + 10;
        return AnalyticsSdk.getUid() + curTime + randomNum;
    }

    /**
     * get page queue
     *
     * @param pageName page name
     * @return recent pages, each followed by "/"
     */
    protected static String buildPageHistory(String pageName) {
        final StringBuilder stringBuilder = new StringBuilder();
        lock.lock();
        if (!TextUtils.isEmpty(pageName) && !pageName.equals(lastPage)) {
            pageQueue.add(pageName);
            lastPage = pageName;
        }
        // Walks oldest to newest; with A, B, C, D stored and page E given, the result is
        // "B/C/D/E/".
        for (String page : pageQueue) {
            stringBuilder.append(page);
            stringBuilder.append("/");
        }
        lock.unlock();
        return stringBuilder.toString();
    }

    public static String getLastPage() {
        return lastPage;
    }


    private static JsonObject mapToJsonObject(Map<String, String> map) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.addProperty(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static JsonObject buildCommonParams() {
        JsonObject commonParams = new JsonObject();
        commonParams.addProperty("visittime", Long.toString(System.currentTimeMillis()));
        commonParams.addProperty("ip", CrashInitializer.getIpAddress());
        commonParams.addProperty("net", CrashInitializer.getNetworkType());
        commonParams.addProperty("primary_key", buildPrimaryKey());
        commonParams.addProperty("uid", AnalyticsSdk.getUid());
        return commonParams;
    }

    /**
     * Runs after the common params are in place, so keys set here replace common keys of the same
     * name.
     */
    protected abstract void fillEventData(@NonNull JsonObject eventObj);

    public final void report() {
        // While uploads are off, the event is only handed to AnalyticsSdk as a listener, and
        // nothing is built or queued.
        if (!AnalyticsSdk.isUploadEnabled()) {
            AnalyticsSdk.addListener(this);
            return;
        }
        AnalyticsSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String data;
                synchronized (AnalyticsSdk.class) {
                    JsonObject request = AnalyticsSdk.buildRequest(AnalyticsSdk.getApplication());
                    AnalyticsSdk.fillRequest(AnalyticsSdk.getApplication(), request);
                    JsonObject eventParams = buildCommonParams();
                    fillEventData(eventParams);
                    // Added after fillEventData, so a non-empty extras map replaces any ext the
                    // subclass wrote, as JSON text.
                    if (extras != null && !extras.isEmpty()) {
                        eventParams.addProperty("ext", mapToJsonObject(extras).toString());
                    }
                    JsonArray events = new JsonArray();
                    events.add(eventParams);
                    // The built request must hold an object under "request"; this event goes in as
                    // a one-element events array.
                    request.getAsJsonObject(REQUEST_KEY).add("events", events);
                    data = request.toString();
                }
                // Queuing happens outside the synchronized block, so the class lock is held only
                // while the JSON is built.
                StatManager.getInstance(AnalyticsSdk.getApplication()).track(new StatEvent(data));
            }
        });
    }
}
