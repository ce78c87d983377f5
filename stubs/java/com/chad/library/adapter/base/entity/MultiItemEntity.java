package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base.entity.MultiItemEntity),
 * not served in that version: an item that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
