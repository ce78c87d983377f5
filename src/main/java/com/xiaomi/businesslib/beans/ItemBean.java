/*
 * Models one card inside a block: its target, images, stats, layout position and extra data, with
 * parentBlockId and parentTitle filled in by BlockBean.onConverted. Equality and hashing use id
 * and title only. isFree decides pricing from the raw extra JSON first and the parsed extra_info
 * second, and getImageUrl and getElementName pick the first available image and label.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemBean implements BindableData, Serializable, DataProtocol {

    public AdBean ad;
    public String content_desc;
    // 曝光点
    public int position;
    public String extra;
    private Extra extraBean;
    public Hint hint;
    public String id;
    public ImagesBean images;
    public int mold;
    public String desc;
    public String ns;
    public ArrayList<ProductBean> product;
    public StatBean stat;
    public TargetBean target;
    public String title;
    public UiTypeBean ui_type;
    @SerializedName("extra_info")
    public ExtraInfoBean extraInfo;
    // 当前所在栅格行属于的Block id
    public String parentBlockId = "";
    // 当前所在栅格行属于的Block title
    public String parentTitle = "";

    private void checkExtra() {
        // Parses extra again on each call; extraBean is replaced only when extra is non-empty and
        // parses, otherwise the value from an earlier call stays. Without an is_free key the flag
        // stays false, so isFree falls through to extraInfo.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                extraBean = new Extra();
                if (object.has("is_free")) {
                    extraBean.hasIsFreeFiled = true;
                    extraBean.isFree = object.optBoolean("is_free");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals an ItemBean; hashCode uses
        // the same two fields.
        if (o == null || ItemBean.class != o.getClass()) return false;
        ItemBean itemBean = (ItemBean) o;
        return Objects.equals(id, itemBean.id) && Objects.equals(title, itemBean.title);
    }

    public String getElementName() {
        // Falls back from title to content_desc to an empty string, so the result is never null.
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(content_desc)) {
                return "";
            }
            return content_desc;
        }
        return title;
    }

    public String getImageUrl() {
        // Priority is icon, then landscape_poster, then poster; the first non-null slot wins even
        // if its url is null, and without images the result is null.
        if (images != null) {
            if (images.icon != null) {
                return images.icon.url;
            } else if (images.landscape_poster != null) {
                return images.landscape_poster.url;
            } else if (images.poster != null) {
                return images.poster.url;
            }
        }
        return null;
    }

    @Override
    public int getItemType() {
        return ViewTypeConstants.VIEW_TYPE;
    }

    /**
     * 获取Block的id
     *
     * @return block id
     */
    public String getRealBlockId() {
        if (TextUtils.isEmpty(parentBlockId)) {
            return "";
        }
        // Keeps only digits, e.g. "b_45" gives "45"; empty until BlockBean.onConverted sets the
        // parent id.
        return parentBlockId.replaceAll("[^\\d]+", "");
    }

    /**
     * 获取实际的id
     *
     * @return id
     */
    public String getRealId() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id.replaceAll("[^\\d]+", "");
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, id);
    }

    public boolean isFree() {
        // Example: extra {"is_free":false} gives false whatever extraInfo says; without that key,
        // is_charged true gives false; with neither source the item counts as free.
        checkExtra();
        if (extraBean != null && extraBean.hasIsFreeFiled) {
            return extraBean.isFree;
        } else if (extraInfo != null) {
            return !extraInfo.is_charged;
        } else {
            return true;
        }
    }

    @Override
    public boolean checkData() {
        return true;
    }

    /**
     * The media type of the item's target (see TargetBean.getMediaType); -1 without a target.
     */
    public int getMediaType() {
        return target == null ? -1 : target.getMediaType();
    }

    /**
     * The number of episodes (chapters of an album) the item has; 0 when unknown.
     */
    public int getChapterCount() {
        return extraInfo == null ? 0 : extraInfo.episode_count;
    }

    public static class StatBean implements Serializable {
        public String id;
        // 曝光点
        public int position;
        public String tp;
        public int style;
    }

    public static class AdBean implements Serializable {
        public boolean enable;// 是否是广告
    }

    public static class ExtraInfoBean implements Serializable {
        public String category;
        public int episode_count;
        public int episode_now;//更新到第几集
        public int season;
        public boolean is_charged;
        public boolean is_single;
        public int play_length;
        public List<String> products;
    }

    public static class UiTypeBean implements Serializable {
        public String name;
        // 卡片位置信息
        public PosBean pos;

        public static class PosBean implements Serializable {
            public int x;
            public int y;
            public int w;
            public int h;
        }
    }

    public static class Hint implements Serializable {
        public String right;
    }

    public static class Extra implements Serializable {
        /**
         * Set only when the extra JSON has an is_free key, letting isFree tell a stored false from
         * an absent value.
         */
        public boolean hasIsFreeFiled;
        public boolean isFree;
    }
}
