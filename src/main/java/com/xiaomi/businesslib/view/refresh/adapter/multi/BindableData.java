package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.xiaomi.businesslib.adapter.MultiItem;

/**
 * Data bound by delegates; as a MultiItem it also carries MultiItem's contract.
 */
public interface BindableData extends MultiItem {
    boolean checkData();
}
