/*
 * Signs in a non-member and opens the paid lesson 3002 through AiLessonTestBase. The test checks
 * that the VIP dialog appears with no URL loaded and that its button brings up the parental lock's
 * keyboard. Answering the lock must then start VipProductActivity and finish the player.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;
import com.xiaomi.children.video.dialog.VipTipDialog;
import com.xiaomi.children.vip.activity.VipProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A paid lesson for a signed-in non-member: no play URLs, the VIP dialog; its button asks for the parental lock, then opens /vip. */
@RunWith(RobolectricTestRunner.class)
public class AiLessonVipTest extends AiLessonTestBase {

    @Test
    public void aPaidLessonShowsTheVipDialogToANonMember() throws Exception {
        signIn();
        AiPlayerActivity player = openLesson("3002", 1);

        // ShadowDialog reports the most recently created dialog, so the check needs both its type
        // and isShowing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(PlayerManager.getInstance().getCurrentUrl());
        Dialog vip = ShadowDialog.getLatestDialog();
        vip.findViewById(R.id.btn_vip).performClick();
        // A nonzero height means the keyboard has been laid out before answerParentalLock works on
        // it.
        waitFor(() -> shown(player.getWindow().getDecorView().findViewById(R.id.rv_keyboard))
                && player.getWindow().getDecorView().findViewById(R.id.rv_keyboard).getHeight() > 0);
        answerParentalLock(player);

        Intent next = nextStarted();
        assertEquals(VipProductActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
