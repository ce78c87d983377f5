/*
 * Drives the permission manager from the user center through to withdrawing consent. The test
 * opens the parent center and taps its permission row. It builds the manager from the intent that
 * tap started, finds the revoke row with row(), confirms the dialog, and then checks the server
 * report, the cleared preference and that the manager is finishing. row() waits for the list to
 * fill and for the wanted row's view to be laid out.
 */
package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmera.baseutil.PrefsUtil;
import com.mi.privacy.activity.PermissionsManagerActivity;
import com.mi.privacy.bean.PermissionEntity;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user center's permission manager: its revoke row, confirmed in the revoke dialog, withdraws
 * the privacy consent (reported to the server, forgotten on the device) and closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest extends GuardianTestBase {

    @Test
    public void theRevokeRowClearsTheConsent() throws Exception {
        agreedBefore();
        waitForAppStart();
        GuardianActivity guardian = open(GuardianActivity.class, "/guardian").get();
        tap(guardian.findViewById(R.id.cl_permission_manager));
        // The tap only records a start request, so the manager is built by hand from the captured
        // intent, after checking that the intent names it.
        Intent started = nextStarted();
        assertEquals(PermissionsManagerActivity.class.getName(), started.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(PermissionsManagerActivity.class, started).setup().visible().get();

        tap(row(manager, "撤销同意隐私政策"));
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test expects the withdrawal to follow this dialog button.
        tap(dialog.findViewById(R.id.btn_cancel));

        // The report is sent asynchronously and lastCall is null until it arrives, so the flag is
        // read only after this wait.
        waitFor(() -> server.lastCall("/api/privacy/track") != null);
        assertEquals("0", server.lastCall("/api/privacy/track").param("flag"));
        // The default is true, so this passes only if the key is stored as false, not merely when
        // it is absent.
        assertFalse(PrefsUtil.getBoolean(app, "privacy_has_requested", true));
        assertTrue(manager.isFinishing());
    }

    /** The manager's row of that name, scrolled into view. */
    static View row(Activity manager, String name) throws Exception {
        RecyclerView list = manager.findViewById(R.id.rv_permissions);
        MultiItemQuickAdapter<?, ?> adapter = (MultiItemQuickAdapter<?, ?>) list.getAdapter();
        // The list fills asynchronously. The scan starts once any item is present, so the wanted
        // row must already be in that first data set.
        waitFor(() -> adapter.getItemCount() > 0);
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            // Entries that are not PermissionEntity, such as other item types of the multi-type
            // adapter, are skipped, and names must match exactly.
            if (item instanceof PermissionEntity && name.equals(((PermissionEntity) item).getName())) {
                // A RecyclerView binds holders only for positions in its window, so the row is
                // scrolled to and then waited on until it has a holder.
                list.scrollToPosition(i);
                // The loop index changes, so a final copy is made for the lambda.
                int position = i;
                waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // When no row has the name, the test fails with that name in its message.
        throw new AssertionError("no row " + name);
    }
}
