/*
 * Routes the radio link for album 2001, builds the audio page it starts, checks the six chapters
 * and the album title, then taps the third chapter. The tap's service intent is delivered to a
 * PlayerService created beforehand. The test then waits for the media-status request with cid 3,
 * the playing URL and a foreground notification titled with the album.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.notification.ForegroundNotifier;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.video.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The radio link opens the audio page with the album's chapters; a tapped chapter plays in the service. */
@RunWith(RobolectricTestRunner.class)
public class AudioPageTest extends VideoPageTestBase {

    @Test
    public void theAudioPageListsTheChaptersAndTheServicePlaysTheChosenOne() throws Exception {
        Router.getInstance().newBuilder("/api/fm/radio?id=2001").go();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup().get();

        RecyclerView chapters = page.findViewById(R.id.swipe_target);
        // The adapter may still be null on the first polls, hence the null check before counting
        // the chapters.
        waitFor(() -> chapters.getAdapter() != null && ((BaseQuickAdapter<?, ?>) chapters.getAdapter()).getData().size() == 6);
        assertEquals("睡前故事", ((TextView) page.findViewById(R.id.tv_audio_title)).getText().toString());

        // Fixed layout bounds make the rows' view holders exist for
        // findViewHolderForAdapterPosition.
        chapters.measure(0, 0);
        chapters.layout(0, 0, 1000, 2000);
        // the service is running (as after an earlier chapter) when the chapter is chosen
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        // Position 2 is the third chapter, which the media-status request then names as cid "3".
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Every recorded call is searched, not only the last, since other media-status requests
        // may come after it.
        waitFor(() -> server.calls().stream().anyMatch(call -> call.path.equals("/api/user/mediastatus/get")
                && "3".equals(call.param("cid"))));
        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
        waitFor(() -> notification() != null);
        assertEquals("睡前故事", notification().extras.getString(Notification.EXTRA_TITLE));
        service.destroy();
    }

    /**
     * Reads the notification posted under ForegroundNotifier.NOTIFICATION_ID through the shadow
     * manager; it is null until posted.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(ForegroundNotifier.NOTIFICATION_ID);
    }
}
