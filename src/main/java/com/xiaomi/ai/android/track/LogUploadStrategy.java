/*
 * Collects log lines, uploads them, and keeps what could not be sent in shared preferences so it
 * survives a restart. Lines enter a LogCache through addTrack. uploadCached turns the cached text
 * into one message with device and client fields, then passes it and each message in the in-memory
 * failed buffer to TrackUploader. When a send fails, TrackUploader calls saveFailed, which appends
 * the message to a stored array and sets hasFailedData; loadFailed later moves that array back
 * into the buffer. Two limiters count upload rounds and mobile-data sends, and the flush task
 * started in the constructor resets both.
 */
package com.xiaomi.ai.android.track;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.android.core.EngineContext;
import com.xiaomi.ai.android.utils.DataUtils;
import com.xiaomi.ai.android.utils.PreferenceUtils;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.log.Logger;

import java.io.IOException;

public class LogUploadStrategy extends BaseUploadStrategy {
    /**
     * Room limit used by hasCacheRoom and passed to LogCache, which itself accepts twice as many
     * entries; defaults to 1000.
     */
    private final int maxTrackDataSize;
    /**
     * Upper bound on the serialized size of a stored array as measured by DataUtils.sizeOf;
     * defaults to 2 * 1024 * 1024.
     */
    private final long maxLocalLength;

    private Context context;
    private LogCache cache;
    private final String udid;
    private final String deviceId;
    private final String clientId;
    /**
     * Messages reloaded from storage and waiting to be resent; every access locks the array itself
     * rather than this object.
     */
    private final ArrayNode failedBuffer;
    private TrackUploader uploader;
    /**
     * Set after a failed message is stored and cleared when loadFailed reads storage; volatile
     * because TrackUploader reads it, and saveFailed writes it, from network callback threads.
     */
    public volatile boolean hasFailedData = false;
    /**
     * Counts upload rounds: uploadCached increases it, and addTrack and loadFailed refuse work
     * once it reaches its limit.
     */
    private TrackTimesLimiter entranceTrackTimes;

    public LogUploadStrategy(EngineContext trackContext) {
        super(trackContext.getConfig().getInt("logupload.period_check_interval", 10),
                trackContext.getConfig().getInt("logupload.disk_period_check_interval", 20 * 60), false, null);
        maxLocalLength = trackContext.getConfig().getLong("logupload.max_local_track_length", 2 * 1024 * 1024);
        maxTrackDataSize = trackContext.getConfig().getInt("logupload.max_track_data_size", 1000);
        context = trackContext.getContext().getApplicationContext();
        uploader = new TrackUploader(trackContext, this);
        failedBuffer = APIUtils.getObjectMapper().createArrayNode();
        cache = new LogCache(maxTrackDataSize);
        // A missing udid or device id stays null here and is sent as "unknown" by uploadCached.
        udid = trackContext.getClientInfo().getUdid().isPresent() ? trackContext.getClientInfo().getUdid().get() : null;
        deviceId = trackContext.getClientInfo().getDeviceId().isPresent() ? trackContext.getClientInfo().getDeviceId().get() : null;
        clientId = trackContext.getConfig().getString("auth.client_id");
        entranceTrackTimes = new TrackTimesLimiter(context, trackContext.getConfig().getInt("logupload.max_entrance_track_times"), "entrance_track_times");

        // flushTask is already assigned at this point because field initializers run before the
        // constructor body, even though the field is declared below.
        lib.util.concurrent.pool.ThreadPools.executor.execute(flushTask);
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Both limiters are reset before this first upload round starts.
            uploader.resetTrackTimes();
            entranceTrackTimes.reset();
            triggerUpload();
        }
    };

    /**
     * Synchronized on this, like saveTrackData, so a read-and-remove cannot interleave with a
     * read-merge-write of the same key.
     */
    private synchronized ArrayNode readLocal(Context context, String fileKey) {
        ArrayNode orignalArrayNode = null;
        if (context == null) {
            Logger.warn("LogUploadStrategy", "readLocal error : empty context", printLog);
            return null;
        }
        if (TextUtils.isEmpty(fileKey)) {
            Logger.warn("LogUploadStrategy", "readLocal error : empty key", printLog);
            return null;
        }
        String strFailed = PreferenceUtils.getString(context, "aivs_log_upload_info", fileKey);
        if (!TextUtils.isEmpty(strFailed)) {
            try {
                orignalArrayNode = (ArrayNode) APIUtils.getObjectMapper().readTree(strFailed);
                Logger.info("LogUploadStrategy", "readLocal  key:" + fileKey + " ," + "size = " + orignalArrayNode.size(), printLog);
            } catch (IOException e) {
                Logger.warn("LogUploadStrategy", Log.getStackTraceString(e), printLog);
            }
        } else {
            Logger.info("LogUploadStrategy", "readLocal  key:" + fileKey + " :null", printLog);
        }
        // The key is removed whether or not parsing succeeded, so unreadable stored data is
        // dropped and the next read of that key finds nothing until something is saved again.
        PreferenceUtils.remove(context, "aivs_log_upload_info", fileKey);
        return orignalArrayNode;
    }


    private void restoreFailed(ArrayNode failed) {
        // Appends to the end, so reloaded failures are sent after any already buffered.
        synchronized (failedBuffer) {
            failedBuffer.addAll(failed);
        }
    }

    private synchronized boolean saveTrackData(Context context, String fileKey, JsonNode message, ArrayNode arrayNode) {
        if (TextUtils.isEmpty(fileKey)) {
            Logger.error("LogUploadStrategy", "saveTrackData :empty key", printLog);
            return false;
        }
        if (context == null) {
            Logger.error("LogUploadStrategy", "saveTrackData :empty mContext", printLog);
            return false;
        }
        // There is nothing to store when both the single message and the array are absent or
        // empty; this is how saveCached reports an empty cache as false.
        if ((message == null || message.p0()) && (arrayNode == null || arrayNode.size() == 0)) {
            Logger.error("LogUploadStrategy", "saveTrackData :empty", printLog);
            return false;
        }

        String strCached = PreferenceUtils.getString(context, "aivs_log_upload_info", fileKey);
        ArrayNode orignalArrayNode = null;
        if (!TextUtils.isEmpty(strCached)) {
            try {
                orignalArrayNode = (ArrayNode) APIUtils.getObjectMapper().readTree(strCached);
            } catch (IOException e) {
                // Unparsable stored data is removed and replaced by a fresh array below, so its
                // entries are lost rather than blocking new saves.
                PreferenceUtils.remove(context, "aivs_log_upload_info", fileKey);
                Logger.warn("LogUploadStrategy", Log.getStackTraceString(e), printLog);
            }
        }
        if (orignalArrayNode == null) {
            orignalArrayNode = APIUtils.getObjectMapper().createArrayNode();
        }

        // Order in the stored array: previously stored entries first, then the message, then the
        // array's entries.
        if (message != null && !message.p0()) {
            orignalArrayNode.add(message);
        }
        if (arrayNode != null && arrayNode.size() > 0) {
            orignalArrayNode.addAll(arrayNode);
        }

        Logger.info("LogUploadStrategy", "saveTrackData: " + fileKey + " mMaxLocalTackLength: "
                + maxLocalLength);
        // the oldest entry is removed while building the log message
        while (DataUtils.sizeOf(orignalArrayNode) > maxLocalLength) {
            Logger.error("LogUploadStrategy", "saveTrackData: " + fileKey + "  :remove old trackEvent "
                    + orignalArrayNode.I1(0), printLog);
        }
        // Written through the field's application context, not the context parameter.
        PreferenceUtils.putString(this.context, "aivs_log_upload_info", fileKey, orignalArrayNode.toString());
        Logger.info("LogUploadStrategy", fileKey + ",save: " + "success" + "  array:"
                + orignalArrayNode);
        return true;
    }

    public boolean addTrack(String trackData) {
        if (entranceTrackTimes.reachLimit()) {
            Logger.info("LogUploadStrategy", "add log: error, track times limit !", printLog);
            return false;
        }
        // Returns true even when LogCache refuses the line for being full, because add only logs a
        // warning in that case.
        cache.add(trackData);
        return true;
    }

    @Override
    protected boolean hasCacheRoom() {
        // Reports no room at maxTrackDataSize entries, though LogCache would take up to twice that
        // plus one; with the default 1000, room ends at 1000 cached lines.
        return cache.size() < maxTrackDataSize;
    }

    @Override
    protected boolean uploadCached() {
        // Counted once per call, even when there is nothing to send.
        entranceTrackTimes.increase();

        ObjectNode message = APIUtils.getObjectMapper().createObjectNode();
        boolean success = true;

        // try to post message and logs
        String text = cache.toText();
        // An empty cache still counts as success, so the failed buffer below is sent regardless.
        if (TextUtils.isEmpty(text)) {
            success = true;
        } else {
            message.put("uid", udid == null ? "unknown" : udid);
            message.put("did", deviceId == null ? "unknown" : deviceId);
            message.put("appId", clientId == null ? "unknown" : clientId);
            message.put("clientTime", String.valueOf(System.currentTimeMillis()));
            // The text is stored as bytes encoded in UTF-8; TrackUploader reads this field back as
            // the request body.
            message.put("log", DataUtils.getBytes(text, "utf-8"));
            // send returns true once the request is queued, when offline, or when the body is
            // empty, and false only when the mobile-data limit is hit. So success here does not
            // mean the server accepted the message; failures reach saveFailed later from the
            // callbacks.
            success = uploader.send(message);
        }

        // try to post failed ones
        ArrayNode failed;
        // The buffer is taken out under its lock so that the sends below run without holding it.
        synchronized (failedBuffer) {
            failed = failedBuffer.I();
            failedBuffer.M0();
        }
        for (JsonNode node : failed) {
            boolean fsuc = uploader.send(node);
            // fsuc is computed before the &&, so every failed message is sent even after an
            // earlier one returned false.
            success = success && fsuc;
        }

        return success;
    }

    @Override
    protected void loadCached() {
        // readLocal removes the stored key, so these entries exist only in memory until saveCached
        // writes them back.
        ArrayNode list = readLocal(context, "track_cached_info");
        cache.restore(list);
    }

    @Override
    protected boolean loadFailed() {
        if (entranceTrackTimes.reachLimit()) {
            Logger.info("LogUploadStrategy", "readFailedData: reach max track times!", printLog);
            return false;
        }
        // Cleared before reading, so a saveFailed that happens after this point sets it again.
        hasFailedData = false;
        ArrayNode array = readLocal(context, "track_failed_info");
        if (array != null && array.size() > 0) {
            restoreFailed(array);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isCacheEmpty() {
        int localLogSize = 0;
        synchronized (failedBuffer) {
            localLogSize = failedBuffer.size();
        }
        // Two separate locks are taken one after the other, so the answer may already be stale
        // when it is returned.
        return localLogSize == 0 && cache.size() == 0;
    }

    @Override
    protected boolean saveCached() {
        ArrayNode array = cache.drain();
        // When the drained array is empty, saveTrackData rejects it and this returns false.
        return saveTrackData(context, "track_cached_info", null, array);
    }

    public boolean saveFailed(JsonNode data) {
        // Only a successful write raises hasFailedData, which makes TrackUploader trigger another
        // upload after its next successful response.
        if (saveTrackData(context, "track_failed_info", data, null)) {
            hasFailedData = true;
            return true;
        } else {
            return false;
        }
    }

}
