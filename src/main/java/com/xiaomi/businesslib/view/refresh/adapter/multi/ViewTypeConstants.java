package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.xiaomi.businesslib.adapter.MultiItem;

public interface ViewTypeConstants {
    /**
     * Interface fields are static, so nextId runs only once, on first use.
     */
    int VIEW_TYPE = MultiItem.IdGenerator.nextId();
    /**
     * A picture item with its title kept at its own width to height ratio (search results).
     */
    int RATIO_TEXT_IMAGE = MultiItem.IdGenerator.nextId();
}
