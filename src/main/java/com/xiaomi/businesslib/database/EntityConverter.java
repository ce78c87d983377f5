/*
 * Converts field by field between the bean classes (VideosBean, MediaBean) and the Room rows
 * (CiEntity, MediaEntity), with list helpers that map each element in order. DownloadManager calls
 * toMediaEntity and toCiEntity when a download finishes, and the reverse methods rebuild beans
 * from stored rows. The converters keep no state.
 */
package com.xiaomi.businesslib.database;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.businesslib.beans.IconBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.RatingInfoBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.library.thread.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Beans to rows and back: genres, rating_info and edu_goals_arry are stored as JSON text, and
 * pay_type, which has no column, in the media's extJson. Change toMediaEntity and toMediaBean
 * together so each value goes out and comes back through the same field.
 */
public class EntityConverter {

    /**
     * Copies the twelve VideosBean fields that have a ci column. file_type, download_status and
     * extJson are not assigned and keep what a new CiEntity holds. A null bean throws on the first
     * read.
     */
    public static CiEntity toCiEntity(VideosBean videosBean) {
        CiEntity ciEntity = new CiEntity();

        ciEntity.oneId = videosBean.one_id;

        ciEntity.mediaId = videosBean.mediaid;

        ciEntity.filePath = videosBean.file_path;

        ciEntity.ci = videosBean.ci;

        ciEntity.hotspot = videosBean.hotspot;

        ciEntity.source = videosBean.source;

        ciEntity.posterUrl = videosBean.posterurl;

        ciEntity.payType = videosBean.pay_type;

        ciEntity.duration = videosBean.duration;

        ciEntity.localCi = videosBean.localCi;

        ciEntity.videoName = videosBean.videoname;

        ciEntity.subCp = videosBean.sub_cp;

        return ciEntity;
    }

    /**
     * Keeps the input order. A null list throws, and so does a null element, inside toCiEntity.
     */
    public static List<CiEntity> toCiEntities(List<VideosBean> videoBeanList) {
        List<CiEntity> dataList = new ArrayList<>();
        for (int i = 0; i < videoBeanList.size(); i++) {
            VideosBean srcItem = videoBeanList.get(i);
            CiEntity ciEntity = toCiEntity(srcItem);
            if (ciEntity != null) {
                dataList.add(ciEntity);
            }
        }
        return dataList;
    }

    /**
     * Reverse of toCiEntity over the same twelve fields, so a VideosBean survives a round trip in
     * those fields only. A null entity throws.
     */
    public static VideosBean toVideosBean(CiEntity ciEntity) {
        VideosBean videosBean = new VideosBean();

        videosBean.one_id = ciEntity.oneId;

        videosBean.mediaid = ciEntity.mediaId;

        videosBean.file_path = ciEntity.filePath;

        videosBean.ci = ciEntity.ci;

        videosBean.hotspot = ciEntity.hotspot;

        videosBean.source = ciEntity.source;

        videosBean.posterurl = ciEntity.posterUrl;

        videosBean.pay_type = ciEntity.payType;

        videosBean.duration = ciEntity.duration;

        videosBean.localCi = ciEntity.localCi;

        videosBean.videoname = ciEntity.videoName;

        videosBean.sub_cp = ciEntity.subCp;

        return videosBean;
    }

    /**
     * Same element-by-element mapping for stored ci rows; a null element throws inside
     * toVideosBean.
     */
    public static List<VideosBean> toVideosBeans(List<CiEntity> mediaEntityList) {
        List<VideosBean> dataList = new ArrayList<>();
        for (int i = 0; i < mediaEntityList.size(); i++) {
            CiEntity srcItem = mediaEntityList.get(i);
            VideosBean videosBean = toVideosBean(srcItem);
            if (videosBean != null) {
                dataList.add(videosBean);
            }
        }

        return dataList;
    }

    /**
     * Returns null for a null row. Scalars copy straight across, the two list columns are parsed
     * back into string lists, and rating_info into a RatingInfoBean.
     */
    public static MediaBean toMediaBean(MediaEntity mediaEntity) {
        if (mediaEntity == null) return null;

        MediaBean mediaBean = new MediaBean();

        mediaBean.mediaid = mediaEntity.mediaId;

        mediaBean.medianame = mediaEntity.mediaName;

        mediaBean.audience_ages = mediaEntity.audienceAges;

        mediaBean.premiere_date = mediaEntity.premiereDate;

        mediaBean.desc = mediaEntity.desc;

        mediaBean.midtype = mediaEntity.midType;

        mediaBean.category = mediaEntity.category;

        // A TypeToken is needed because List<String> loses its element type at runtime; the parsed
        // raw List is then assigned to the bean.
        Type genreType = new TypeToken<List<String>>() {
        }.getType();
        mediaBean.genres = (List) JsonUtils.fromJsonByType(mediaEntity.genres, genreType);

        mediaBean.rating_info = JsonUtils.fromJson(mediaEntity.ratingInfo, RatingInfoBean.class);

        Type eduType = new TypeToken<List<String>>() {
        }.getType();
        mediaBean.edu_goals_arry = (List) JsonUtils.fromJsonByType(mediaEntity.eduGoalsArry, eduType);

        mediaBean.posterurl = mediaEntity.posterPortraitUrl;

        // An IconBean is built even when the stored url is null, so landscape_poster is never null
        // here. A bean saved with a null landscape_poster therefore comes back with an IconBean
        // whose url is null.
        IconBean iconBean = new IconBean();
        iconBean.url = mediaEntity.posterLandscapeUrl;
        mediaBean.landscape_poster = iconBean;

        mediaBean.mediaCount = mediaEntity.count;

        // pay_type has no column of its own. It travels in the entity's extJson through
        // putExtraInt and getExtraInt.
        int payType = mediaEntity.getExtraInt("pay_type");
        mediaBean.pay_type = payType;
        mediaBean.cp_name = mediaEntity.cpName;

        return mediaBean;
    }

    /**
     * Returns null for a null bean. The bean's posterurl fills the portrait column, and
     * landscape_poster's url fills the landscape column.
     */
    public static MediaEntity toMediaEntity(MediaBean mediaBean) {
        if (mediaBean == null) return null;

        MediaEntity mediaEntity = new MediaEntity();

        mediaEntity.mediaId = mediaBean.mediaid;

        mediaEntity.mediaName = mediaBean.medianame;

        mediaEntity.audienceAges = mediaBean.audience_ages;

        mediaEntity.premiereDate = mediaBean.premiere_date;

        mediaEntity.desc = mediaBean.desc;

        mediaEntity.midType = mediaBean.midtype;

        mediaEntity.category = mediaBean.category;

        mediaEntity.genres = JsonUtils.toJson(mediaBean.genres);

        mediaEntity.ratingInfo = JsonUtils.toJson(mediaBean.rating_info);

        mediaEntity.eduGoalsArry = JsonUtils.toJson(mediaBean.edu_goals_arry);

        mediaEntity.posterPortraitUrl = mediaBean.posterurl;

        // A missing landscape_poster is stored as a null url rather than throwing.
        mediaEntity.posterLandscapeUrl = mediaBean.landscape_poster != null ? mediaBean.landscape_poster.url : null;

        // The return value of putExtraInt is what gets stored in extJson.
        mediaEntity.extJson = mediaEntity.putExtraInt("pay_type", mediaBean.pay_type);
        mediaEntity.cpName = mediaBean.cp_name;

        return mediaEntity;
    }

    /**
     * toMediaEntity returns null for a null element, which is skipped, so the result can be
     * shorter than the input.
     */
    public static List<MediaEntity> toMediaEntities(List<MediaBean> mediaBeanList) {
        List<MediaEntity> dataList = new ArrayList<>();
        for (int i = 0; i < mediaBeanList.size(); i++) {
            MediaBean srcItem = mediaBeanList.get(i);
            MediaEntity mediaEntity = toMediaEntity(srcItem);
            if (mediaEntity != null) {
                dataList.add(mediaEntity);
            }
        }

        return dataList;
    }
}
