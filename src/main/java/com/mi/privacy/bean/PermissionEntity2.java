/*
 * A list row holding only a title string, with its own item type value so a multi-type list can
 * tell it apart from PermissionEntity rows.
 */
package com.mi.privacy.bean;

import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

public class PermissionEntity2 implements MultiItemData, DataProtocol {

    public static final int ITEM_TYPE = MultiTypeItem.IdGenerator.nextId();

    public String title;

    public static PermissionEntity2 create(String title) {
        PermissionEntity2 entity = new PermissionEntity2();
        entity.title = title;
        return entity;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public boolean checkData() {
        return true;
    }
}
