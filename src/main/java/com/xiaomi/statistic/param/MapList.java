/*
 * Wraps a list of ParamsMap entries for putList; the constructor stores the caller's list
 * reference, and empty() starts a fresh ArrayList.
 */
package com.xiaomi.statistic.param;

import java.util.ArrayList;
import java.util.List;

public class MapList implements ValueList<ParamsMap> {

    private List<ParamsMap> items;

    public MapList(List<ParamsMap> items) {
        this.items = items;
    }

    @Override
    public List<ParamsMap> getValues() {
        return items;
    }

    public static MapList empty() {
        return new MapList(new ArrayList<ParamsMap>());
    }
}
