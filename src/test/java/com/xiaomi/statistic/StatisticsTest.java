/*
 * Sends statistics events through the real trackers to a local ContentServer that records each
 * upload. setUp starts the server and prepares the app-wide singletons, and tearDown stops it. The
 * first test sends two clicks through TrackController to OneTrack, Tiamat and a recording source,
 * then finds the first click in an upload. The second makes Tiamat's upload fail so its events
 * stay in the statistic content provider, then restores the collector and checks that a foreground
 * report sends them and empties the store. Uploads come from another thread, so both tests poll
 * rather than assert at once.
 */
package com.xiaomi.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmera.baseutil.AppContext;
import com.lanmera.statistic.AppInfo;
import com.lanmera.statistic.StatManager;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.statistic.AnalyticsConfig;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.onetrack.OneTrackStatistic;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;
import com.xiaomi.statistic.tiamat.TiamatTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The event fan-out as the home screen starts it: OneTrack and Tiamat behind TrackController,
 * Tiamat's upload through the stat queue to the local collector.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Started fresh in setUp and stopped in tearDown; content().statUploads holds the uploads it
     * received and calls() lists its requests for failure messages.
     */
    private ContentServer server;
    private Application app;

    /** A statistics source of the test's own, to see what the controller hands on. */
    private static class RecordingSource implements DataSource2 {
        /**
         * Kept in step with tips: index i holds the event name of the i-th track call and tips
         * holds that call's tip.
         */
        final List<String> events = new ArrayList<>();
        final List<Object> tips = new ArrayList<>();

        @Override
        public void init(android.content.Context context) {
        }

        @Override
        public void track(String event, TrackParams params) {
            events.add(event);
            tips.add(params.getParams().get("tip"));
        }

        @Override
        public void setUserId(String userId, int countryCode) {
        }

        @Override
        public void flush() {
        }

        @Override
        public String getName() {
            return "recording";
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before any initialisation so code reading it at start sees this fixed
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Logger2.init(app, false);
        // what App does before the screens start
        DebugSettings.INSTANCE.init(app);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clickReachesEverySourceAndTiamatUploadsIt() throws Exception {
        // HomeActivity.initStatistics
        TiamatTracker.INSTANCE.applyConfiguration(new AnalyticsConfig.Builder().setDebug(false)
                .setAppId("https://track.example/api/track/data").build());
        RecordingSource recording = new RecordingSource();
        TrackController.INSTANCE.init(app, OneTrackStatistic.getInstance(), TiamatTracker.INSTANCE, recording);

        new TrackEventBuilder().setTip("115.14.0.1.3001").setElementName("黑名单节目").setElementType("tab").trackClick();
        // Tiamat sends in batches of two
        new TrackEventBuilder().setTip("115.14.0.1.3002").setElementName("成长报告").setElementType("tab").trackClick();

        // Both clicks must reach the recording source by the time trackClick returns; only the
        // Tiamat upload is waited for.
        assertEquals(List.of("click", "click"), recording.events);
        assertEquals(List.of("115.14.0.1.3001", "115.14.0.1.3002"), recording.tips);
        // This upload appears only after the second click completes Tiamat's batch, which is why
        // two clicks are sent.
        JsonObject ext = awaitUploadedEvent("115.14.0.1.3001");
        assertEquals("click", ext.get("event").getAsString());
        assertEquals("黑名单节目", ext.get("element_name").getAsString());
        // get(0) is the first upload received; its request must carry the app's package name.
        JsonObject request = server.content().statUploads.get(0).getAsJsonObject("request");
        assertEquals(app.getPackageName(), request.get("pkg").getAsString());
    }

    @Test
    public void failedUploadIsStoredAndSentWhenTheAppReturns() throws Exception {
        // The statistic table of the app's own content provider, under the authority AppInfo gives
        // for this app.
        Uri store = Uri.parse("content://" + AppInfo.getAuthority(app) + "/statistic");
        // a collector that is not there: the batch is kept in the store
        TiamatTracker.INSTANCE.applyConfiguration(new AnalyticsConfig.Builder()
                .setAppId("https://track.example/api/track/missing").build());
        // Tiamat is initialised directly, without TrackController, so only its own queue is
        // involved.
        TiamatTracker.INSTANCE.init(app);
        TiamatTracker.INSTANCE.track("expose", new TrackEventBuilder().setTip("115.5.1.1.2784").getParams());
        TiamatTracker.INSTANCE.track("expose", new TrackEventBuilder().setTip("115.5.1.1.2785").getParams());
        // Polls at most 100 times 50 ms, about 5 s, until both failed events are stored; the
        // assertion after it reports the count reached.
        for (int i = 0; i < 100 && rows(store) < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, rows(store));
        // No upload was recorded, so the stored rows cannot have been sent already.
        assertTrue(server.content().statUploads.isEmpty());

        // the collector is back; the app coming to the foreground sends what the store holds
        TiamatTracker.INSTANCE.applyConfiguration(new AnalyticsConfig.Builder()
                .setAppId("https://track.example/api/track/data").build());
        TiamatTracker.INSTANCE.init(app);
        StatManager.getInstance(app).reportTabSelected(ActivityMonitor.FOREGROUND);
        assertEquals("expose", awaitUploadedEvent("115.5.1.1.2784").get("event").getAsString());
        awaitUploadedEvent("115.5.1.1.2785");
        // The same 5 s poll waits for the sent rows to be removed from the store.
        for (int i = 0; i < 100 && rows(store) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, rows(store));
    }

    /**
     * Counts the rows a query with no projection, selection or sort returns; try-with-resources
     * closes the cursor.
     */
    private int rows(Uri store) {
        try (Cursor cursor = app.getContentResolver().query(store, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The ext of an uploaded event with this tip, waiting for the stat queue's thread. */
    private JsonObject awaitUploadedEvent(String tip) throws InterruptedException {
        // Up to 100 passes 50 ms apart, about 5 s, each rescanning every upload and every event in
        // it.
        for (int i = 0; i < 100; i++) {
            for (JsonObject upload : server.content().statUploads) {
                for (JsonElement event : upload.getAsJsonObject("request").getAsJsonArray("events")) {
                    // Each event's ext is a JSON string inside the JSON request, so it is parsed a
                    // second time to read its tip.
                    JsonObject ext = JsonParser.parseString(event.getAsJsonObject().get("ext").getAsString()).getAsJsonObject();
                    // Events without a tip are skipped; the first match in upload order is
                    // returned.
                    if (ext.has("tip") && tip.equals(ext.get("tip").getAsString())) {
                        return ext;
                    }
                }
            }
            Thread.sleep(50);
        }
        // calls() is included so a timeout shows what the server did receive.
        throw new AssertionError("no upload of " + tip + "; calls: " + server.calls());
    }
}
