package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;

import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.Call;
import contentserver.Content;

/**
 * The play-limits tab: the per-episode limit raised, the day's raised with it (never below the
 * episode's), saved to the server and to ParentCenterManager, whose limits the play-time limiter
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRestrictionsTest extends GuardianTestBase {

    @Test
    public void aSavedPlayLimitReachesTheServerAndTheLimiter() throws Exception {
        Content.User user = signIn();
        GuardianActivity activity = open(GuardianActivity.class, "/guardian").get();
        tap(activity.findViewById(R.id.rbPlayRestriction));
        waitFor(() -> activity.findViewById(R.id.tv_commit_btn).isShown());

        tap(activity.findViewById(R.id.img_once_plus_btn));
        tap(activity.findViewById(R.id.img_once_plus_btn));
        // the day's limit starts at the episode's
        tap(activity.findViewById(R.id.img_day_plus_btn));
        tap(activity.findViewById(R.id.img_day_plus_btn));
        tap(activity.findViewById(R.id.tv_commit_btn));

        waitFor(() -> server.lastCall("/api/parents/playlimit/set") != null);
        Call saved = server.lastCall("/api/parents/playlimit/set");
        assertEquals(String.valueOf(30 * 60_000L), saved.param("dayTimeLimit"));
        assertEquals(String.valueOf(20 * 60_000L), saved.param("episodeTimeLimit"));
        assertEquals(30 * 60_000L, user.playLimit.get("dayTimeLimit").getAsLong());
        waitFor(() -> ParentCenterManager.getInstance().getPlayLimitInfo().dayTimeLimit == 30 * 60_000L);
        PlayLimitInfo limits = ParentCenterManager.getInstance().getPlayLimitInfo();
        assertEquals(20 * 60_000L, limits.episodeTimeLimit);
    }
}
