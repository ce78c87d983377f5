package com.xiaomi.businesslib.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xiaomi.businesslib.ui.MultiTypeItem;

public interface MultiItem extends MultiItemEntity {

    class IdGenerator {
        /**
         * Shares MultiTypeItem's counter, so the view types of both item kinds never collide in
         * one adapter; the reserved values are skipped there.
         */
        public static int nextId() {
            return MultiTypeItem.IdGenerator.nextId();
        }
    }
}
