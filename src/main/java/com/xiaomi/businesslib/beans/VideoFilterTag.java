/*
 * Filter options for a video list: groups of tags and a list of sort orders. Both getters build
 * Tag lists in which id -1 is a sentinel. getTags puts a -1 tag labelled with the group title
 * ahead of the group's tags. getOrderTags selects the first order when the caller passes -1.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterTag implements DataProtocol {
    /**
     * Sentinel id, used for the leading tag of each group and for the first-entry default in
     * getOrderTags.
     */
    private static final int FILTER_TAG_ID = -1;

    public List<TagsWrapper> all;
    public List<OrderBy> orderby;
    public String custom_filter_id_format;

    public static class OrderBy implements DataProtocol {
        /**
         * type 타입 类型
         * label 명칭 名称
         */
        public int type;
        public String label;
    }

    /**
     * Type of the first order, or 0 when orderby is null or empty.
     */
    public int getDefaultOrder() {
        if (orderby != null && orderby.size() > 0) {
            return orderby.get(0).type;
        }
        return 0;
    }

    /**
     * Returns null when orderby is null. It marks the first entry when checkId is -1, and any
     * entry whose type equals checkId: types 5, 7 with checkId 7 select only the second, and with
     * checkId -1 only the first. A type of -1 also matches -1, so more than one entry can end up
     * selected.
     */
    public List<Tag> getOrderTags(int checkId) {
        List<Tag> tags = null;
        if (orderby != null) {
            tags = new ArrayList<>();
            for (int i = 0; i < orderby.size(); i++) {
                Tag tag = new Tag();
                tag.id = orderby.get(i).type;
                tag.label = orderby.get(i).label;
                if (i == 0 && checkId == FILTER_TAG_ID) {
                    tag.isSelected = true;
                }
                if (tag.id == checkId) {
                    tag.isSelected = true;
                }
                tags.add(tag);
            }
        }
        return tags;
    }

    public static class Tag implements DataProtocol {
        public String label;
        public int id;
        public boolean isSelected;
    }

    public static class TagsWrapper implements DataProtocol {
        public String title;
        public List<Tag> tags;

        /**
         * Builds a new list on each call, so the prepended tag is never stored in tags. Title T
         * with tags A, B gives [T(-1), A, B]; null tags give null.
         */
        public List<Tag> getTags() {
            List<Tag> list = null;
            if (tags != null) {
                list = new ArrayList<>();
                Tag tag = new Tag();
                tag.id = FILTER_TAG_ID;
                tag.label = title;
                list.add(tag);
                list.addAll(tags);
            }
            return list;
        }
    }
}
