/*
 * Gives the signed-in user a child and a member term on the server and refreshes the parent
 * center's data. It then opens /guardian and waits for the user center to show the child's name
 * and the renewal button, with the member icon and hint present.
 */
package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.Content;

/**
 * /guardian (no parental lock on this route) opens the parent center on its user center, which
 * shows the child and the member state the server keeps for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GuardianTestBase {

    @Test
    public void theUserCenterShowsTheServersChildAndMemberState() throws Exception {
        Content.User user = signIn();
        JsonObject child = new JsonObject();
        child.addProperty("nickName", "小米");
        child.addProperty("gender", 1);
        // The child is set on the server's record of the user returned by signIn, so the page can
        // only get it from the server.
        user.childrenInfo = child;
        // The membership ends 30 days from now, since 86,400,000 ms is one day and 30 of them make
        // 2,592,000,000 ms.
        server.content().setChildVip(user.userId, System.currentTimeMillis() + 86_400_000L * 30);
        // This is called after the server data is changed, so that a refresh sees the new child
        // and membership.
        ParentCenterManager.getInstance().onRefresh();

        GuardianActivity activity = open(GuardianActivity.class, "/guardian").get();
        TextView childName = activity.findViewById(R.id.tv_child_name);
        TextView vipButton = activity.findViewById(R.id.tv_vip_btn);
        // Both texts are set asynchronously and maybe at different times, so they are awaited
        // together.
        waitFor(() -> "小米".equals(childName.getText().toString()) && "立即续费".equals(vipButton.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_vip_icon).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_vip_hint)).getText().length() > 0);
    }
}
