package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.fragment.VideoBlackListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import contentserver.Content;

/**
 * The blacklist tab (toView=blacklist): the server's blacklisted video is listed; in edit mode it
 * is selected, deleted after the confirmation, and the deletion reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest extends GuardianTestBase {

    @Test
    public void aBlacklistedVideoIsListedAndItsDeletionReachesTheServer() throws Exception {
        Content.User user = signIn();
        user.blacklist.put(0, new ArrayList<>(Arrays.asList("1001")));
        Router.getInstance().newBuilder("/guardian").appendString("toView", "blacklist").go();
        GuardianActivity activity = Robolectric.buildActivity(GuardianActivity.class, nextStarted()).setup().visible().get();
        VideoBlackListFragment page = activity.findFragment(VideoBlackListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rvBlackList);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        // the title's delete button starts the edit mode; the item is then selected and deleted
        tap(activity.findViewById(R.id.iv_title_right_btn));
        tap(list.getChildAt(0));
        tap(page.getView().findViewById(R.id.tvDelete));
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the dialog takes no tap within a second of the title button's (ClickThrottle)
        Thread.sleep(1100);
        tap(dialog.findViewById(R.id.btn_confirm));

        waitFor(() -> server.lastCall("/api/user/blacklist/delete") != null);
        assertEquals("0", server.lastCall("/api/user/blacklist/delete").param("mediaType"));
        assertTrue(user.blacklist.get(0).isEmpty());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvEmpty).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
