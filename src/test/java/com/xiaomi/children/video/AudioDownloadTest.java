/*
 * Gives the device free space with ShadowStatFs, opens album 2001 through the radio link and taps
 * the download control of its second chapter. The stored row and its file are read back through
 * the download DAO. The download icon then leads to MineActivity, whose single row, when tapped,
 * starts a page with mediaType 1000. That page lists the one stored chapter, and a PlayerService
 * started from its intent must play a URL ending with the chapter's file path.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.businesslib.database.DatabaseProvider;
import com.xiaomi.businesslib.database.entity.MediaWithCis;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.MineActivity;
import com.xiaomi.children.video.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The audio page's download button stores the chapter's file and its row; the downloads tab lists the album
 * and opens it as the downloaded-audio page (mediaType 1000), which plays the chapter from its file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest extends VideoPageTestBase {

    @Test
    public void theDownloadButtonStoresTheChapterAndTheDownloadsTabShowsIt() throws Exception {
        // a device with free space (Robolectric's file systems report none)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        Router.getInstance().newBuilder("/api/fm/radio?id=2001").go();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup().get();
        RecyclerView chapters = page.findViewById(R.id.swipe_target);
        // getData() counts the six chapters of album 2001; the adapter may still be null on the
        // first polls, hence the first check.
        waitFor(() -> chapters.getAdapter() != null && ((BaseQuickAdapter<?, ?>) chapters.getAdapter()).getData().size() == 6);
        // measure(0, 0) passes UNSPECIFIED specs and layout gives fixed bounds, so the list
        // creates the view holders that findViewHolderForAdapterPosition needs; without this that
        // call returns null.
        chapters.measure(0, 0);
        chapters.layout(0, 0, 1000, 2000);

        // Position 1 is the second chapter, whose ci is "2" in the stored row.
        chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_download_status).performClick();
        waitFor(() -> stored(2001) != null);
        MediaWithCis row = stored(2001);
        assertEquals("睡前故事", row.media.mediaName);
        assertEquals("2", row.cis.get(0).ci);
        assertTrue(new File(row.cis.get(0).filePath).length() > 0);

        page.findViewById(R.id.iv_audio_download).performClick();
        Intent downloads = nextStarted();
        assertEquals(MineActivity.class.getName(), downloads.getComponent().getClassName());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, downloads).setup().get();
        RecyclerView list = mine.findViewById(R.id.rvDowloadList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // the downloaded album opens as mediaType 1000: its stored chapter, played from the file
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View item = list.getChildAt(0);
        // A down and an up 20 ms apart at the centre of the first row reach the list as a tap
        // would.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        Intent local = nextStarted();
        assertEquals(1000, local.getIntExtra("mediaType", 0));
        VideoPlayerActivity localPage = Robolectric.buildActivity(VideoPlayerActivity.class, local).setup().get();
        RecyclerView stored = localPage.findViewById(R.id.swipe_target);
        waitFor(() -> stored.getAdapter() != null && ((BaseQuickAdapter<?, ?>) stored.getAdapter()).getData().size() == 1);
        stored.measure(0, 0);
        stored.layout(0, 0, 1000, 1000);
        // the service is running (as after the audio page) when the chapter is chosen
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        stored.findViewHolderForAdapterPosition(0).itemView.performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // String.valueOf turns a null URL into "null", so the check can run before anything plays.
        waitFor(() -> String.valueOf(PlayerManager.getInstance().getCurrentUrl()).endsWith(row.cis.get(0).filePath));
        service.destroy();
    }

    private static MediaWithCis stored(long mediaId) {
        try {
            // The query runs on a new single-thread executor, and get() blocks for its result,
            // keeping the query off the main thread. Any failure becomes an AssertionError, so the
            // method can be called inside waitFor lambdas.
            MediaWithCis stored = Executors.newSingleThreadExecutor()
                    .submit(() -> DatabaseProvider.getDatabase().getDownloadDao().findMediaWithCis(mediaId)).get();
            // A row without chapters counts as not stored, so waitFor keeps polling until the
            // chapter is written.
            return stored == null || stored.cis == null || stored.cis.isEmpty() ? null : stored;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
