package com.mi.playerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.lanmera.baseutil.AppContext;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.Logger2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The ExoPlayer players on a file of the content server's file host: the shared PlayerManager
 * (the player service's) and EXOAudioPlayer (the home mascot's click music).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private static final String TONE = "http://files.example/media/tone.wav";
    private ContentServer server;
    private final List<String> events = new ArrayList<>();

    /** Held here: PlayerManager keeps its listeners weakly. */
    private final PlayerEventListener listener = new PlayerEventListener() {
        @Override
        public void onPlayerReady(PlayerErrors error, int msg) {
            events.add("error");
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            events.add("prepare");
        }

        @Override
        public void onSpeedChanged(int speed) {
            events.add("pause");
        }

        @Override
        public void onProgressUpdate(int progress, long currentPosition, long playDuration) {
            events.add("release");
        }

        @Override
        public void onPlayerError(int viewVisibility) {
            events.add("stop");
        }

        @Override
        public void onSeekComplete(long position, long playDuration, int seekCount) {
            events.add("buffering");
        }

        @Override
        public void onVideoSizeChanged(int curPlayTime) {
            events.add("start");
        }

        @Override
        public void onBufferingChanged(int percent) {
            events.add("end");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Logger2.init(app, false);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
    }

    @After
    public void tearDown() {
        PlayerManager.getInstance().prepare();
        server.stop();
    }

    /**
     * ExoPlayer works on its own thread and reports to the main looper, run here a millisecond at a time: the audio
     * track counts what it is handed as played, so the one-second tone ends within tens of milliseconds of playing.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
    }

    @Test
    public void sharedPlayerPlaysPausesEndsAndReleases() throws Exception {
        PlayerManager player = PlayerManager.getInstance();
        player.initPlayer();
        player.addEventListener(listener);
        player.play(TONE);
        runUntil(() -> player.getPlayerStatus() == 3);
        assertEquals(3, player.getPlayerStatus());
        assertEquals(1000, player.getDuration());

        player.pause();
        runUntil(() -> events.contains("pause"));
        assertEquals(2, player.getPlayerStatus());
        player.start();
        runUntil(() -> player.getPlayerStatus() == 5);
        // at the end; the last position the player reported may lie a work step past it
        assertTrue(player.getPosition() >= 1000);

        player.releasePlayer(true);
        assertEquals(1, player.getPlayerStatus());
        assertEquals(Arrays.asList("prepare", "start", "pause", "start", "end", "release"), distinctRuns(events));
    }

    /** Another app takes the audio focus for a moment: what the loss paused plays on, what the user paused stays. */
    @Test
    public void focusGainResumesOnlyWhatTheFocusLossPaused() throws Exception {
        PlayerManager player = PlayerManager.getInstance();
        player.initPlayer();
        player.addEventListener(listener);
        player.play(TONE);
        runUntil(() -> player.getPlayerStatus() == 3);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(2, player.getPlayerStatus());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(3, player.getPlayerStatus());

        player.pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(2, player.getPlayerStatus());
    }

    @Test
    public void audioPlayerPlaysToTheEnd() throws Exception {
        EXOAudioPlayer player = EXOAudioPlayer.create();
        player.setListener(listener);
        player.play(TONE);
        runUntil(() -> events.contains("end"));
        player.release();
        assertEquals(Arrays.asList("buffering", "start", "end"), distinctRuns(events));
    }

    /** The events with repeats in a row folded (buffering is reported more than once). */
    private static List<String> distinctRuns(List<String> events) {
        List<String> runs = new ArrayList<>();
        for (String event : events) {
            if (runs.isEmpty() || !runs.get(runs.size() - 1).equals(event)) {
                runs.add(event);
            }
        }
        return runs;
    }
}
