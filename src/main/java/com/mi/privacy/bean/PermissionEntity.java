/*
 * A settings list row for one permission or privacy option. create fills the label texts and a
 * category from the type key, and for the camera, microphone and storage types it also asks
 * PermissionChecker whether the matching Android permissions are granted. getPermission maps the
 * type to its manifest permission array. The class implements the list's item interface with a
 * shared item type value, and checkData always accepts the data.
 */
package com.mi.privacy.bean;

import android.Manifest;
import android.content.Context;

import com.mi.privacy.permission.PermissionChecker;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

public class PermissionEntity implements MultiItemData, DataProtocol {

    /**
     * Taken once when the class initialises, so every instance reports the same value.
     */
    public static final int ITEM_TYPE = MultiTypeItem.IdGenerator.nextId();

    private String type;
    private boolean isOpened;
    private String name;
    private String purpose;
    private String purposeTitle;
    /**
     * Holds CATEGORY_PERMISSION or CATEGORY_PRIVACY after create. An unknown type leaves it at 0.
     */
    public int category;

    public static final int CATEGORY_PERMISSION = 1;
    public static final int CATEGORY_PRIVACY = 2;

    /**
     * A null type throws NullPointerException at the string switch. An unknown type matches no
     * case and returns an entity with null texts, isOpened false and category 0.
     */
    public static PermissionEntity create(Context context, String type) {
        PermissionEntity permissionEntity = new PermissionEntity();
        // The type must be set before the switch, because getPermission reads it to build the
        // array passed to PermissionChecker.
        permissionEntity.setType(type);
        switch (type) {
            case PermissionType.CAMERA:
                permissionEntity.name = "访问相机权限";
                permissionEntity.purposeTitle = "米兔儿童想要访问相机权限";
                permissionEntity.purpose = "用于拍摄帐号头像等功能";
                permissionEntity.isOpened = PermissionChecker.hasPermissions(context, type, permissionEntity.getPermission());
                permissionEntity.category = CATEGORY_PERMISSION;
                break;
            case PermissionType.RECORD_AUDIO:
                permissionEntity.name = "访问麦克风权限";
                permissionEntity.purposeTitle = "米兔儿童想要访问麦克风权限";
                permissionEntity.purpose = "用于互动课录音等功能";
                permissionEntity.isOpened = PermissionChecker.hasPermissions(context, type, permissionEntity.getPermission());
                permissionEntity.category = CATEGORY_PERMISSION;
                break;
            case PermissionType.STORAGE:
                permissionEntity.name = "访问手机存储权限";
                permissionEntity.purposeTitle = "米兔儿童想要访问手机存储权限";
                permissionEntity.purpose = "用于存储和读取录音文件/音视频和图片等内容";
                permissionEntity.isOpened = PermissionChecker.hasPermissions(context, type, permissionEntity.getPermission());
                permissionEntity.category = CATEGORY_PERMISSION;
                break;
            // Only the category is set, so name, purpose and purposeTitle stay null and isOpened
            // stays false.
            case PermissionType.WINDOW:
                permissionEntity.category = CATEGORY_PERMISSION;
                break;
            // The privacy rows skip the permission check, so isOpened stays false unless setOpened
            // is called later.
            case PermissionType.PUSH:
                permissionEntity.name = "消息推送";
                permissionEntity.purposeTitle = "";
                permissionEntity.purpose = "关闭通知权限,可能会错过更多热门内容";
                permissionEntity.category = CATEGORY_PRIVACY;
                break;
            case PermissionType.LOGOFF:
                permissionEntity.name = "注销服务";
                permissionEntity.purposeTitle = "";
                permissionEntity.purpose = "注销您米兔儿童帐号下的相关服务";
                permissionEntity.category = CATEGORY_PRIVACY;
                break;
            case PermissionType.CANCEL_PRIVACY:
                permissionEntity.name = "撤销同意隐私政策";
                permissionEntity.purposeTitle = "";
                permissionEntity.purpose = "撤销您对米兔儿童隐私政策的同意";
                permissionEntity.category = CATEGORY_PRIVACY;
                break;
            case PermissionType.PRIVACY:
                permissionEntity.name = "米兔儿童隐私政策";
                permissionEntity.purposeTitle = "";
                permissionEntity.purpose = "";
                permissionEntity.category = CATEGORY_PRIVACY;
                break;
        }
        permissionEntity.type = type;
        return permissionEntity;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public boolean checkData() {
        return true;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a new array on each call. Types with no Android permission get an empty array.
     */
    public String[] getPermission() {
        if (PermissionType.CAMERA.equals(type)) {
            return new String[]{Manifest.permission.CAMERA};
        } else if (PermissionType.RECORD_AUDIO.equals(type)) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        } else if (PermissionType.STORAGE.equals(type)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (PermissionType.WINDOW.equals(type)) {
            return new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
        }
        return new String[0];
    }

    public String getPurpose() {
        return purpose;
    }

    public String getPurposeTitle() {
        return purposeTitle;
    }

    public String getType() {
        return type;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setPurposeTitle(String purposeTitle) {
        this.purposeTitle = purposeTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

}
