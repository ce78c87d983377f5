/*
 * List item for a VIP benefit that holds two int identifiers, one for an image and one for
 * content. It always reports view type 0 and always passes checkData.
 */
package com.xiaomi.children.vip.bean;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.commonlib.http.DataProtocol;

public class VipPowerItem implements DataProtocol, BindableData {
    public static final int VIEW_TYPE = 0;

    /**
     * Set only by the constructor and returned unchanged by the getters.
     */
    private int imageId;
    private int contentId;

    public VipPowerItem(int imageId, int contentId) {
        this.imageId = imageId;
        this.contentId = contentId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public boolean checkData() {
        return true;
    }

    @Override
    public int getItemType() {
        return VIEW_TYPE;
    }
}
