/*
 * Holds one media item parsed from a JSON response and shown as a list item with a view type fixed
 * for the class. The getters derive display values through fallback chains: product names joined
 * with commas before pcode, posterurl before the landscape poster, and the rating info value
 * before the flat rating string. getVideos parses the raw mediaciinfo JSON into videoList on the
 * first call that yields a list. Later calls return that cached list whatever type argument they
 * pass.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.ArrayList;
import java.util.List;

public class MediaBean implements DataProtocol, MultiItemData {

    /**
     * Drawn once when the class is loaded, so every MediaBean returns this same value from
     * getItemType.
     */
    public static final int VIEW_TYPE = MultiTypeItem.IdGenerator.nextId();

    public long mediaid;
    public String pcode;
    public String medianame;
    public String desc;
    public double douban_rating;  // 豆瓣评分
    public String bgurl;
    public String category;  // 分类
    public int midtype;

    public String poster_hr_url;
    public String title_img_url;
    public String title_img_md5;
    public String premiere_date; // 发布日期
    public String language; // 语言
    public String xiaomi_rating; // 小米评分
    public String focus;
    public String update_desc;// 更新至
    /**
     * Raw episode JSON, kept unparsed; getVideos reads it only when it is a JSON array and fills
     * videoList from it.
     */
    public JsonElement mediaciinfo;
    public int onlinestatus;
    public int setcount;// 总集数
    public int setnow; // 已更新集数
    public String edu_goals;
    public String cp_name;
    public int pay_type; // 是否收费，1 收费
    public int mediaCount;
    public String cp_radio_id;
    public String audience_ages;
    public List<EduGoals> edu_goals_arry;
    public int playtime;
    public List<String> genres;
    public String posterurl;
    // 是否版权影片
    public boolean has_copy_right;
    /**
     * Cache written by getVideos; once it is non-null, getVideos returns it without parsing
     * mediaciinfo again.
     */
    public List<VideosBean> videoList;
    public List<ProductBean> product;
    public int display_style;
    public boolean isEdit;
    public boolean isSelect;

    public IconBean landscape_poster;
    public IconBean logo_icon;
    public IconBean vip_banner;

    public IconBean retrieve_banner;
    public int show_logo;
    public int title_icon_type;
    public String title_icon_label;

    public String poster_hr_md5;
    public String md5;
    public RatingInfoBean rating_info;
    public List<H5Bean> promotionH5;

    public int video_play_type;

    public int maxresolution;
    public int resolution;

    public List<EduGoals> getEduGoals() {
        return edu_goals_arry;
    }

    /**
     * 是否免费：列表中没有付费剧集时返回 true
     */
    public boolean isFree(List<VideosBean> list) {
        // A null or empty list counts as free. Only pay_type 1 marks an episode as paid: pay types
        // 0, 2, 0 give true, and 0, 1 gives false at the second item.
        if (list == null || list.size() == 0) {
            return true;
        }
        for (VideosBean data : list) {
            if (data.pay_type == 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkData() {
        return true;
    }

    @Override
    public int getItemType() {
        return VIEW_TYPE;
    }


    public static class EduGoals implements DataProtocol {
        public int id;
        public String name;
    }

    /**
     * Joins the name of each product in order with commas and no trailing comma, so names A and B
     * give "A,B". Only when product is null or empty does it fall back to the pcode field.
     */
    public String getPCode() {
        if (product != null && product.size() > 0) {
            StringBuilder pcodeBuild = new StringBuilder();
            for (int i = 0; i < product.size(); i++) {
                final ProductBean productBean = product.get(i);
                if (i != product.size() - 1) {
                    pcodeBuild.append(productBean.name).append(",");
                } else {
                    pcodeBuild.append(productBean.name);
                }
            }
            return pcodeBuild.toString();

        }
        return pcode;
    }

    /**
     * Prefers a non-empty posterurl, then the landscape poster's url as it stands. It returns an
     * empty string rather than null when neither source exists.
     */
    public String getPosterurl() {
        if (!TextUtils.isEmpty(posterurl)) {
            return posterurl;
        }
        if (landscape_poster != null) {
            return landscape_poster.url;
        }
        return "";
    }

    /**
     * Uses the rating_info value when it is non-empty and otherwise the flat rating string, which
     * may be null. An empty rating_info value falls through the same way as a missing rating_info.
     */
    public String getScore() {
        String rating = "";
        if (rating_info != null) {
            rating = rating_info.value;
        }
        if (TextUtils.isEmpty(rating)) {
            return xiaomi_rating;
        }
        return rating;
    }

    /**
     * Returns null when mediaciinfo is absent, JSON null or any non-array element. It returns the
     * cached videoList before parsing, so titleIconType matters only on the first call that fills
     * the cache.
     */
    public List<VideosBean> getVideos(int titleIconType) {
        if (mediaciinfo == null || mediaciinfo instanceof JsonNull) {
            return null;
        }
        if (mediaciinfo instanceof JsonArray) {
            if (videoList != null) {
                return videoList;
            }
        } else {
            return null;
        }
        JsonArray videosJson = (JsonArray) mediaciinfo;
        Gson gson = new Gson();

        // 4: the array holds the videos directly; otherwise it holds MediaCiInfoBean groups
        if (titleIconType == 4) {
            videoList = new ArrayList<>();
            for (JsonElement jsonElement : videosJson) {
                VideosBean videosBean = gson.fromJson(jsonElement, VideosBean.class);
                videoList.add(videosBean);
            }
        } else {
            List<MediaCiInfoBean> mediaCiInfoBeans = new ArrayList<>();
            for (JsonElement jsonElement : videosJson) {
                MediaCiInfoBean mediaCiInfo = gson.fromJson(jsonElement, MediaCiInfoBean.class);
                mediaCiInfoBeans.add(mediaCiInfo);
            }
            // For grouped data only the first group's videos are kept. An empty array leaves
            // videoList null, so the next call parses again.
            if (mediaCiInfoBeans.size() != 0) {
                videoList = mediaCiInfoBeans.get(0).videos;
            }
        }
        return videoList;
    }
}
