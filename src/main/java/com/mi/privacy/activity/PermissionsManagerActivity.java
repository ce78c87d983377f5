/*
 * Builds one RecyclerView list from two row kinds, PermissionEntity2 section titles and
 * PermissionEntity rows, each with its own view holder and layout. onCreate only wires the
 * adapter; onResume fills it, so rows appear after the first resume and are rebuilt on every later
 * one. A tap goes to onRowClicked, which picks the action from the row's type string.
 */
package com.mi.privacy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.privacy.CancelPrivacyDialog;
import com.mi.privacy.R;
import com.mi.privacy.bean.PermissionEntity;
import com.mi.privacy.bean.PermissionEntity2;
import com.mi.privacy.bean.PermissionType;
import com.mi.privacy.viewholder.PermissionManagerViewHolder;
import com.mi.privacy.viewholder.PermissionManagerViewHolder2;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.feature.account.logoff.PassportLogoffActivity;
import com.xiaomi.library.thread.IntentUtils;

/**
 * The permission and privacy manager the parent center opens: the app's permissions with their
 * state (a tap opens the app's system settings), then push (its switch), account logoff, revoking
 * the privacy consent and the privacy policy.
 */
public class PermissionsManagerActivity extends AppActivity {

    /**
     * Rows under the first title, in this order; none of these types has its own case in
     * onRowClicked, so all of them open the system settings page.
     */
    private static final String[] PERMISSIONS = {PermissionType.CAMERA, PermissionType.RECORD_AUDIO, PermissionType.STORAGE};
    /**
     * Rows under the second title, in this order; each has its own case in onRowClicked.
     */
    private static final String[] PRIVACY = {PermissionType.PUSH, PermissionType.LOGOFF, PermissionType.CANCEL_PRIVACY, PermissionType.PRIVACY};

    /**
     * The raw adapter holds both row kinds, so items come back untyped and are cast where they are
     * used.
     */
    @SuppressWarnings("rawtypes")
    private final MultiItemQuickAdapter adapter = new MultiItemQuickAdapter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_manager);
        setTitle("权限与隐私管理");
        RecyclerView list = findViewById(R.id.rv_permissions);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each item type id is tied to a holder constructor and a layout; the adapter picks the
        // pair from the item's ITEM_TYPE.
        adapter.registerViewType(PermissionEntity.ITEM_TYPE, PermissionManagerViewHolder::new, R.layout.item_permission_manager);
        adapter.registerViewType(PermissionEntity2.ITEM_TYPE, PermissionManagerViewHolder2::new, R.layout.item_permission_manager_title);
        // The item is looked up by position at tap time, so it matches the list as rebuilt by the
        // latest onResume.
        adapter.setOnItemClickListener((a, view, position) -> onRowClicked((MultiItemData) adapter.getItem(position)));
        list.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return: a permission may have been changed in the system settings.
        adapter.clearData();
        adapter.addData(PermissionEntity2.create("权限管理"));
        for (String type : PERMISSIONS) {
            adapter.addData(PermissionEntity.create(this, type));
        }
        adapter.addData(PermissionEntity2.create("隐私管理"));
        for (String type : PRIVACY) {
            adapter.addData(PermissionEntity.create(this, type));
        }
    }

    private void onRowClicked(MultiItemData item) {
        // Only PermissionEntity rows act; a tap on any other item does nothing.
        if (!(item instanceof PermissionEntity)) {
            return;
        }
        PermissionEntity entity = (PermissionEntity) item;
        // A string switch throws NullPointerException on null, so every row must carry a type.
        switch (entity.getType()) {
            case PermissionType.PUSH:
                // A tap on the push row itself does nothing here.
                break;
            case PermissionType.LOGOFF:
                PassportLogoffActivity.start(this, "https://account.xiaomi.com/pass/auth/rights/unregisterService/index");
                break;
            case PermissionType.CANCEL_PRIVACY:
                // The privacy logoff with FLAG_OFF runs from the dialog's cancel callback; its
                // confirm callback does nothing.
                new CancelPrivacyDialog.Builder(this)
                        .setCallback(new CustomAlertDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void cancel() {
                                PrivacyModel.handleLogoff(PermissionsManagerActivity.this, PrivacyModel.FLAG_OFF);
                            }
                        })
                        .create().show();
                break;
            case PermissionType.PRIVACY:
                IntentUtils.openUrl(UrlConfig.privacyAgreementUrl, this);
                break;
            default:
                // Any type without a case lands here and opens this app's details page in the
                // system settings, addressed by a package URI built from getPackageName().
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                break;
        }
    }
}
