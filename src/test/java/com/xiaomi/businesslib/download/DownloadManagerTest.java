/*
 * Runs DownloadManager end to end against a content server started for each test. Each test builds
 * an album MediaBean and an episode VideosBean, passes them with a URL to addTask, then polls for
 * listener events and, on success, checks the file on disk and the media row. Callbacks are posted
 * to the main looper, so awaitEvent idles it between sleeps. Database reads run on a fresh
 * single-thread executor because Room rejects main-thread queries. setUp initialises the app
 * helpers before initDownloader and then registers the listener; tearDown reverses this.
 */
package com.xiaomi.businesslib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.database.DatabaseProvider;
import com.xiaomi.businesslib.database.MediaFileUtil;
import com.xiaomi.businesslib.database.entity.MediaWithCis;
import com.xiaomi.library.thread.Logger2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import contentserver.ContentServer;

/**
 * The audio download as the audio page starts it (AudioInfoViewHolder): DownloadManager over the
 * file-transfer engine, the file from the content server's file host, the album and episode in the
 * Room media database.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Tests append "?ci=N" so each task has its own URL; the saved file is still named tone.wav,
     * as the file checks expect.
     */
    private static final String TONE = "http://files.example/media/tone.wav";
    private ContentServer server;
    /**
     * Holds "success <ci>" and "fail <ci>" strings in callback order. JUnit makes a new instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Error codes in the order the failures arrived, so index 0 is the first failure of the
     * running test.
     */
    private final List<Integer> failCodes = new ArrayList<>();

    /** Held here: DownloadManager keeps its listeners weakly, as the view holders are. */
    private final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
        @Override
        public void onSuccess(DownloadManager.DownloadTask task) {
            // The episode's ci is the key tests wait on, so episodes within one test need distinct
            // ci values.
            events.add("success " + task.video.ci);
        }

        @Override
        public void onProgress(DownloadManager.DownloadTask task, float progress) {
        }

        @Override
        public void onFail(DownloadManager.DownloadTask task, int errorCode, String errorMessage) {
            events.add("fail " + task.video.ci);
            failCodes.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started before the downloader is initialised and stopped in tearDown, so each test gets
        // its own request log.
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Logger2.init(app, false);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
        // a device with free space (Robolectric's file systems report none)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // App.onCreate
        DownloadManager.initDownloader();
        // Registered after initDownloader. The field above keeps the listener reachable for the
        // whole test.
        DownloadManager.addListener(listener);
    }

    @After
    public void tearDown() {
        // Listener registration is static and outlives this test instance, so it is removed before
        // the next test registers its own.
        DownloadManager.removeListener(listener);
        server.stop();
    }

    @Test
    public void audioDownloadsIntoTheMediaDatabase() throws Exception {
        MediaBean album = album(1001L, "小熊过河");
        VideosBean episode = episode(1001L, "1");
        // the page asks for the play URL first, then hands it on
        DownloadManager.putPendingTask(album, episode);
        DownloadManager.addTask(album, episode, TONE);
        // Read straight after addTask, before any looper idling; a free slot means the task is
        // already downloading rather than waiting.
        assertEquals(DownloadManager.TaskState.STATE_DOWNLOADING, DownloadManager.getTaskStatus(episode));

        awaitEvent("success 1");
        File file = new File(MediaFileUtil.getAudioPath(1001L), "tone.wav");
        assertTrue(file.exists());
        // 8044 bytes is the full size of the served tone.wav, so a partial write fails here.
        assertEquals(8044, file.length());
        // After success the episode reports STATE_INVALID, not a finished state.
        assertEquals(DownloadManager.TaskState.STATE_INVALID, DownloadManager.getTaskStatus(episode));

        // The row may be written after the success callback, so it is polled rather than read
        // once.
        MediaWithCis stored = awaitStored(1001L);
        assertEquals("小熊过河", stored.media.mediaName);
        assertEquals(1, stored.cis.size());
        assertEquals(file.getPath(), stored.cis.get(0).filePath);
        assertEquals("1", stored.cis.get(0).ci);
    }

    @Test
    public void cancelAndMissingFileEndTheTaskWithoutARow() throws Exception {
        // cancelled while it runs: the transfer stops with "user stop" and leaves nothing behind
        MediaBean album = album(1002L, "小兔采蘑菇");
        VideosBean episode = episode(1002L, "2");
        // The cancel follows addTask with no wait, so it lands while the transfer is still
        // running.
        DownloadManager.addTask(album, episode, TONE + "?ci=2");
        DownloadManager.cancelTask(episode);
        awaitEvent("fail 2");
        // Index 0 holds the cancel's code because it is the first failure in this test.
        assertEquals(Integer.valueOf(501), failCodes.get(0));
        assertEquals(DownloadManager.TaskState.STATE_INVALID, DownloadManager.getTaskStatus(episode));
        assertFalse(new File(MediaFileUtil.getAudioPath(1002L), "tone.wav").exists());

        // a file the host does not have: an unhandled HTTP code, which is not retried
        VideosBean missing = episode(1002L, "3");
        DownloadManager.addTask(album, missing, "http://files.example/media/none.wav");
        awaitEvent("fail 3");
        assertEquals(Integer.valueOf(494), failCodes.get(1));
        assertEquals(DownloadManager.TaskState.STATE_INVALID, DownloadManager.getTaskStatus(missing));
        // Gives any retry 700 ms to reach the server before the calls are counted.
        Thread.sleep(700);
        // Exactly one request for this path shows the failure was not retried.
        assertEquals(1, server.calls().stream().filter(call -> call.path.equals("/media/none.wav")).count());
        // Neither the cancelled nor the missing episode left a row for album 1003's neighbour id
        // 1002.
        assertNull(query(() -> DatabaseProvider.getDatabase().getDownloadDao().findMediaWithCis(1002L)));
    }

    @Test
    public void anEmptyFileLeftByAnEarlierAttemptIsDownloadedOver() throws Exception {
        File file = new File(MediaFileUtil.getAudioPath(1003L), "tone.wav");
        file.getParentFile().mkdirs();
        // True here shows the file did not exist before, so the zero-length file is the only thing
        // at the target path.
        assertTrue(file.createNewFile());
        VideosBean episode = episode(1003L, "4");
        DownloadManager.addTask(album(1003L, "小猫钓鱼"), episode, TONE + "?ci=4");
        awaitEvent("success 4");
        // The empty file was overwritten with the full download, not taken as already complete.
        assertEquals(8044, file.length());
    }

    @Test
    public void aFailedDownloadMakesWayForAWaitingOne() throws Exception {
        // three downloads take the three slots, a fourth waits
        MediaBean album = album(1003L, "小猪盖房子");
        for (String ci : new String[] {"5", "6", "7"}) {
            // The host has no such file, so all three tasks will fail.
            DownloadManager.addTask(album, episode(1003L, ci), "http://files.example/media/none.wav?ci=" + ci);
        }
        VideosBean waiting = episode(1003L, "8");
        DownloadManager.addTask(album, waiting, TONE + "?ci=8");
        // Checked before any idling, while the three failing tasks still hold every slot.
        assertEquals(DownloadManager.TaskState.STATE_WAITING, DownloadManager.getTaskStatus(waiting));

        // the three fail (the host has no such file): the waiting one starts and completes
        awaitEvent("fail 7");
        // Success needs a freed slot; waiting on "fail 7" alone does not assume the order in which
        // the three fail.
        awaitEvent("success 8");
    }

    private static MediaBean album(long id, String name) {
        MediaBean album = new MediaBean();
        album.mediaid = id;
        album.medianame = name;
        album.posterurl = "http://files.example/media/poster_blue.png";
        return album;
    }

    private static VideosBean episode(long mediaId, String ci) {
        VideosBean episode = new VideosBean();
        episode.mediaid = mediaId;
        episode.ci = ci;
        // For example, media 1001 and ci "1" give "1001_1".
        episode.one_id = mediaId + "_" + ci;
        episode.videoname = "第" + ci + "集";
        return episode;
    }

    /** Waits for a listener event; the engine calls back on the main thread. */
    private void awaitEvent(String event) throws InterruptedException {
        // At most 200 rounds of about 25 ms each. Every round first runs the main-looper work
        // queued so far, which is where callbacks land.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("events " + events, events.contains(event));
    }

    /** Waits for the row the download inserts (off the main thread, as Room requires). */
    private MediaWithCis awaitStored(long mediaId) throws Exception {
        // About 2.5 s of polling. A row counts only once it has at least one episode, so a media
        // row without episodes keeps the loop going.
        for (int i = 0; i < 100; i++) {
            MediaWithCis stored = query(() -> DatabaseProvider.getDatabase().getDownloadDao().findMediaWithCis(mediaId));
            if (stored != null && stored.cis != null && !stored.cis.isEmpty()) {
                return stored;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no media row " + mediaId);
    }

    private static <T> T query(Callable<T> query) throws Exception {
        // A new executor per call blocks on get(). A query exception comes back wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }
}
