package com.xiaomi.businesslib.database;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.businesslib.beans.IconBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.RatingInfoBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.library.thread.json.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Most MediaEntity fields hold bean data of another name: title holds medianame, path holds
 * audience_ages, uri holds the genres JSON, and so on. Change toMediaEntity and toMediaBean
 * together so each value goes out and comes back through the same field.
 */
public class EntityConverter {

    /**
     * There is no null check, so a null argument throws NullPointerException. The list helpers
     * therefore need non-null elements.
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
     * Null gives null. genres, rating_info and edu_goals_arry are parsed back from JSON text.
     * landscape_poster is always a new IconBean wrapping mimeType, even when mimeType is null.
     */
    public static MediaBean toMediaBean(MediaEntity mediaEntity) {
        if (mediaEntity == null) return null;

        MediaBean mediaBean = new MediaBean();

        mediaBean.mediaid = mediaEntity.mediaId;

        mediaBean.medianame = mediaEntity.title;

        mediaBean.audience_ages = mediaEntity.path;

        mediaBean.premiere_date = mediaEntity.artist;

        mediaBean.desc = mediaEntity.album;

        mediaBean.midtype = mediaEntity.size;

        mediaBean.category = mediaEntity.cover;

        Type genreType = new TypeToken<List<String>>() {
        }.getType();
        mediaBean.genres = (List) GsonUtil.fromJsonByType(mediaEntity.uri, genreType);

        mediaBean.rating_info = GsonUtil.fromJson(mediaEntity.albumId, RatingInfoBean.class);

        Type eduType = new TypeToken<List<String>>() {
        }.getType();
        mediaBean.edu_goals_arry = (List) GsonUtil.fromJsonByType(mediaEntity.artistId, eduType);

        mediaBean.posterurl = mediaEntity.displayName;

        IconBean iconBean = new IconBean();
        iconBean.url = mediaEntity.mimeType;
        mediaBean.landscape_poster = iconBean;

        mediaBean.mediaCount = mediaEntity.flags;

        // pay_type has no column of its own. It travels in the entity's extra JSON through
        // putExtraInt and getExtraInt.
        int payType = mediaEntity.getExtraInt("pay_type");
        mediaBean.pay_type = payType;
        mediaBean.cp_name = mediaEntity.extra;

        return mediaBean;
    }

    public static MediaEntity toMediaEntity(MediaBean mediaBean) {
        if (mediaBean == null) return null;

        MediaEntity mediaEntity = new MediaEntity();

        mediaEntity.mediaId = mediaBean.mediaid;

        mediaEntity.title = mediaBean.medianame;

        mediaEntity.path = mediaBean.audience_ages;

        mediaEntity.artist = mediaBean.premiere_date;

        mediaEntity.album = mediaBean.desc;

        mediaEntity.size = mediaBean.midtype;

        mediaEntity.cover = mediaBean.category;

        mediaEntity.uri = GsonUtil.toJson(mediaBean.genres);

        mediaEntity.albumId = GsonUtil.toJson(mediaBean.rating_info);

        mediaEntity.artistId = GsonUtil.toJson(mediaBean.edu_goals_arry);

        mediaEntity.displayName = mediaBean.posterurl;

        // toMediaBean reads this back as landscape_poster.url.
        mediaEntity.mimeType = mediaBean.getPosterurl();

        // The return value of putExtraInt is what gets stored in extraJson.
        mediaEntity.extraJson = mediaEntity.putExtraInt("pay_type", mediaBean.pay_type);
        mediaEntity.extra = mediaBean.cp_name;

        return mediaEntity;
    }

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
