/*
 * Swaps the base class's Wi-Fi for a connected mobile network, then checks that the page shows its
 * no-Wi-Fi tip without asking for media status. After "continue", the player must get the server's
 * URL and a media-status call must carry cid 1. Tapping the second episode must then bring a call
 * for cid 2, with the tip still hidden.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** On mobile data the page asks first; "continue" plays, and the next episode plays without asking again. */
@RunWith(RobolectricTestRunner.class)
public class VideoMobileDataTest extends VideoPageTestBase {

    @Test
    public void continueOnMobileDataPlaysTheServersUrlAndTheNextEpisodeDoesNotAsk() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This runs after the base class's startOnWifi, so the mobile network is the active one
        // when the page opens.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        VideoPlayerActivity page = openVideo("1001");
        waitFor(() -> shown(page.findViewById(R.id.ll_no_wifi_tip)));
        assertNull(server.lastCall("/api/user/mediastatus/get"));

        page.findViewById(R.id.btn_mobile_continue).performClick();
        waitFor(() -> "http://files.example/media/tone.wav".equals(PlayerManager.getInstance().getCurrentUrl()));
        assertEquals("1", server.lastCall("/api/user/mediastatus/get").param("cid"));

        // Counting the calls so far lets the wait below skip the earlier cid 1 call and match only
        // calls made after the tap.
        int before = server.calls().size();
        RecyclerView episodes = page.findViewById(R.id.rv_media_info);
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> server.calls().stream().skip(before).anyMatch(call ->
                call.path.equals("/api/user/mediastatus/get") && "2".equals(call.param("cid"))));
        assertFalse(shown(page.findViewById(R.id.ll_no_wifi_tip)));
    }
}
