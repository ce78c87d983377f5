package com.xiaomi.businesslib.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A media list the players show (an album, a play list, a video block ...): its kind
 * (getItemType) and whether it holds anything.
 */
public interface BeanListItem extends MultiItemEntity {

    boolean isEmpty();

    /**
     * The kind of the list, under the name the players read.
     */
    default int getDataType() {
        return getItemType();
    }
}
