/*
 * Feeds PlayerService an album the way the audio page does. The album loaded through
 * MediaDataViewModel goes into a MediaDataHolder in MediaDataManager, startPlayerService records
 * the start intent, the service is built from that intent and the play broadcast is sent. Each
 * test then follows the service through the server's media-status requests, the player's URL and
 * status, and its foreground notification. The field keeps the built service so the @After method
 * can destroy it, and playingInALoop sets single repeat so the end of a chapter does not move on
 * by itself.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerConfig;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.notification.ForegroundNotifier;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.children.R;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.service.PlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The player service plays the chapter of an album it is handed (as the audio page hands it: the list
 * in MediaDataManager, then startPlayerService and the "play" broadcast), shows it in its notification,
 * moves on with the notification's "next", opens the lock-screen player (its "next" too) when the screen goes off and
 * refuses a paid album to a non-member.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest extends VideoPageTestBase {
    private ServiceController<PlayerService> service;

    @After
    public void stopService() {
        // A test that fails before handAlbum builds the service leaves the field null.
        if (service != null) {
            service.destroy();
        }
    }

    /** The album's first page of chapters from the server, as the audio page loads it. */
    private void handAlbum(long radioId) throws Exception {
        AtomicReference<BeanListItem> album = new AtomicReference<>();
        // observeForever needs no lifecycle owner; only a successful resource is kept, and waitFor
        // then polls until it arrives.
        new MediaDataViewModel().loadAudioDetail(radioId).observeForever(resource -> {
            if (resource.isSuccess()) {
                album.set(resource.data);
            }
        });
        waitFor(() -> album.get() != null);
        MediaDataHolder holder = new MediaDataHolder();
        holder.setDataSource(album.get());
        MediaDataManager.getInstance().setMediaDataHolder(holder);
        // The holder's first chapter is made current, and its ci is passed to startPlayerService
        // with the radio id.
        MediaDataManager.getInstance().setCurrentVideo(holder.getFirstVideo());
        PlayerManager.startPlayerService(app, radioId, 3, 0, holder.getFirstVideo().ci, 0, false);
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not start services itself, so the recorded intent builds the service,
        // which is created and given startCommand(0, 1).
        service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        PlayerManager.sendBroadcastAction(app, "com.xiaomi.children.video.service.play");
    }

    /** Plays until the chapter is playing, then loops it (the settings panel's single loop), so only an action moves on. */
    private static void playingInALoop() throws Exception {
        untilPlaying();
        PlayerManager.getInstance().setRepeatMode(PlayerConfig.modeOne);
    }

    private static boolean chapterAsked(String mediaId, String ci) {
        return server.calls().stream().anyMatch(call -> call.path.equals("/api/user/mediastatus/get")
                && mediaId.equals(call.param("mediaId")) && ci.equals(call.param("cid")));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(ForegroundNotifier.NOTIFICATION_ID);
    }

    @Test
    public void playsTheChosenChapterAndNextMovesOn() throws Exception {
        handAlbum(2001);

        playingInALoop();
        assertEquals("http://files.example/media/tone.wav", PlayerManager.getInstance().getCurrentUrl());
        assertEquals("2001", server.lastCall("/api/user/mediastatus/get").param("mediaId"));
        waitFor(() -> notification() != null);
        assertEquals("睡前故事", notification().extras.getString(Notification.EXTRA_TITLE));

        for (Notification.Action action : notification().actions) {
            // contentEquals compares the CharSequence title with "Next" whatever its class; every
            // matching action's PendingIntent is sent.
            if ("Next".contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
        // Moving on shows as a media-status request for ci "2" of the album and as the current
        // video in MediaDataManager.
        waitFor(() -> chapterAsked("2001", "2"));
        assertEquals("2", MediaDataManager.getInstance().getCurrentVideo().ci);
    }

    @Test
    public void theScreenGoingOffWhilePlayingOpensTheLockScreenPlayer() throws Exception {
        handAlbum(2003);
        playingInALoop();

        // With the chapter playing, a screen-off broadcast must start LockScreenActivity, whose
        // next button also leads to a request for ci "2".
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent lock = nextStarted();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity page = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        assertEquals("英语儿歌", ((TextView) page.findViewById(R.id.tv_album_name)).getText().toString());
        page.findViewById(R.id.iv_lock_next).performClick();
        waitFor(() -> chapterAsked("2003", "2"));
    }

    @Test
    public void aPaidAlbumIsRefusedToANonMember() throws Exception {
        AtomicInteger state = new AtomicInteger();
        // The observer is registered before the album is handed over so no state event is missed;
        // the test then waits for state 6.
        LiveEventBus.get(ChangeVideoStateEvent.class).observeForever(event -> state.set(event.mVideoState));

        handAlbum(2002);

        waitFor(() -> state.get() == 6);
        // The server still receives the media-status request for 2002, yet the player status must
        // not be 3.
        assertEquals("2002", server.lastCall("/api/user/mediastatus/get").param("mediaId"));
        assertNotEquals(3, PlayerManager.getInstance().getPlayerStatus());
    }
}
