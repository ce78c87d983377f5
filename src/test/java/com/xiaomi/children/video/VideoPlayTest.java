package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.app.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video play page from the router's old link: a free video opens with its episodes, and the
 * player is handed the server's play URL of the first episode.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends StartTestBase {

    /** The device is on Wi-Fi (on mobile data the page asks first). */
    private void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aFreeVideoOpensWithItsEpisodesAndPlaysTheServersUrl() throws Exception {
        agreedBefore();
        onWifi();
        waitForAppStart();
        Router.getInstance().newBuilder("/tv/lean/v?id=1001").go();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = nextStarted();

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, page).setup().get();

        waitFor(() -> server.lastCall("/api/user/mediastatus/get") != null);
        assertEquals("1001", server.lastCall("/tv/lean/v").param("id"));
        RecyclerView episodes = activity.findViewById(R.id.rv_media_info);
        assertEquals(3, episodes.getAdapter().getItemCount());
        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
    }
}
