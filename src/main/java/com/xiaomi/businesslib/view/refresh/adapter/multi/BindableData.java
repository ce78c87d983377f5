package com.xiaomi.businesslib.view.refresh.adapter.multi;


/**
 * Data bound by delegates; it is MultiItemData, so MultiItemQuickAdapter shows it too.
 */
public interface BindableData extends MultiItemData {
    boolean checkData();
}
