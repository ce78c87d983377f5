/*
 * Signs in, opens a video, and once the page has asked for media status, puts that video on the
 * user's blacklist on the server and refreshes the blacklist model. The page must then finish,
 * with the blacklist tip as its latest toast.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;

import com.xiaomi.children.R;
import com.xiaomi.children.guardian.model.BlackListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A video the parent blacklists closes its page, with the blacklist's toast. */
@RunWith(RobolectricTestRunner.class)
public class VideoBlackListTest extends VideoPageTestBase {

    @Test
    public void aBlacklistedVideoClosesThePage() throws Exception {
        signIn();
        VideoPlayerActivity page = openVideo("1002");
        waitFor(() -> server.lastCall("/api/user/mediastatus/get") != null);

        // The list under key 0 of the user's blacklist now holds the open video's id, so the
        // refresh finds it.
        server.content().user(USER).blacklist.put(0, new ArrayList<>(List.of("1002")));
        BlackListModel.getInstance().refreshBlackList();

        waitFor(page::isFinishing);
        assertEquals(app.getString(R.string.black_list_tip), ShadowToast.getTextOfLatestToast());
    }
}
