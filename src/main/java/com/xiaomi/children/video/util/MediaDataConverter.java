/*
 * Converts playlist entries, radio album info and audio chapter lists into the MediaBean and
 * VideosBean shapes the detail page uses. The two playlist converters build two lists in step, one
 * MediaBean and one VideosBean per usable entry, so index i in mediaBeanList and index i in
 * mediaCiList describe the same item. The other two converters build a single bean or a single
 * episode list.
 */
package com.xiaomi.children.video.util;

import com.xiaomi.businesslib.beans.AudioBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.RadioMediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.children.mine.bean.PlayListBean;
import com.xiaomi.children.video.bean.MediaDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页数据转换
 */
public class MediaDataConverter {

  /**
   * 音频播放列表转换为跟视频详情页一样的数据
   */
  public static MediaDetailBean radioPlayListToDetail(List<PlayListBean> infoBeans) {
    // infoBeans must not be null, since size() is called on it directly. An empty list gives a
    // detail bean with two empty lists.
    MediaDetailBean detailBean = new MediaDetailBean();
    List<MediaBean> mediaBeanList = new ArrayList<>();
    List<VideosBean> videosBeanList = new ArrayList<>();
    for (int i = 0; i < infoBeans.size(); i++) {
      PlayListBean.MediaInfoBean mediaInfoBean = infoBeans.get(i).mediaInfo;
      PlayListBean.RadioCiInfo ciInfo = infoBeans.get(i).radioCiInfo;
      // An entry with no media info or no chapter info is skipped in both lists, so the lists stay
      // aligned. For example, with three entries where the second has no radioCiInfo, both lists
      // hold two items, and the third entry ends up at index 1.
      if (mediaInfoBean == null || ciInfo == null) {
        continue;
      }
      MediaBean mediaBean = new MediaBean();
      mediaBean.midtype = mediaInfoBean.type;
      mediaBean.pcode = mediaInfoBean.pcode;
      // The id and name come from the chapter info, not the album-level media info, so each
      // MediaBean describes one chapter.
      mediaBean.mediaid = ciInfo.mediaId;
      mediaBean.medianame = ciInfo.chapterName;
      mediaBean.posterurl = mediaInfoBean.poster;
      mediaBean.category = mediaInfoBean.category;
      mediaBean.genres = mediaInfoBean.genres;
      mediaBean.has_copy_right = mediaInfoBean.hasCopyRight;
      mediaBeanList.add(mediaBean);

      VideosBean videosBean = new VideosBean();
      // The chapter number is turned into a String here, while the on-demand converter copies ci
      // as is.
      videosBean.ci = String.valueOf(ciInfo.ci);
      videosBean.videoname = ciInfo.chapterName;
      videosBean.mediaid = ciInfo.mediaId;
      videosBean.source = 30;
      videosBean.play_id = ciInfo.playId;
      videosBean.cp_radio_id = ciInfo.cpRadioId;
      videosBean.pay_type = ciInfo.payType;
      videosBean.duration = ciInfo.duration;
      // The album poster is reused as each chapter's 1080p poster.
      videosBean.poster_link_1080p = mediaInfoBean.poster;
      videosBean.sub_cp = ciInfo.sub_cp;
      videosBeanList.add(videosBean);
    }
    detailBean.mediaBeanList = mediaBeanList;
    detailBean.mediaCiList = videosBeanList;
    return detailBean;
  }

  /**
   * 点播播放列表转换为 MediaDetailBean
   */
  public static MediaDetailBean mediaPlayListToDetail(List<PlayListBean> infoBeans) {
    // Same shape and skip rule as the radio converter, but it reads mediaCiInfo and copies fewer
    // fields to each VideosBean.
    MediaDetailBean detailBean = new MediaDetailBean();
    List<MediaBean> mediaBeanList = new ArrayList<>();
    List<VideosBean> videosBeanList = new ArrayList<>();
    for (int i = 0; i < infoBeans.size(); i++) {
      PlayListBean.MediaInfoBean mediaInfoBean = infoBeans.get(i).mediaInfo;
      PlayListBean.MediaCiInfo ciInfo = infoBeans.get(i).mediaCiInfo;
      if (mediaInfoBean == null || ciInfo == null) {
        continue;
      }
      MediaBean mediaBean = new MediaBean();
      mediaBean.midtype = mediaInfoBean.type;
      mediaBean.pcode = mediaInfoBean.pcode;
      mediaBean.mediaid = ciInfo.movieId;
      mediaBean.medianame = ciInfo.mediaName;
      // Uses xposter for the media poster, whereas the radio variant uses poster.
      mediaBean.posterurl = mediaInfoBean.xposter;
      mediaBean.category = mediaInfoBean.category;
      mediaBean.genres = mediaInfoBean.genres;
      mediaBean.has_copy_right = mediaInfoBean.hasCopyRight;
      mediaBeanList.add(mediaBean);

      VideosBean videosBean = new VideosBean();
      videosBean.ci = ciInfo.ci;
      videosBean.videoname = ciInfo.videoName;
      videosBean.mediaid = ciInfo.movieId;
      videosBean.source = 30;
      videosBean.pay_type = ciInfo.payType;
      // A missing posterUrl becomes an empty string instead of null.
      videosBean.poster_link_1080p = ciInfo.posterUrl == null ? "" : ciInfo.posterUrl.url;
      videosBeanList.add(videosBean);
    }
    detailBean.mediaBeanList = mediaBeanList;
    detailBean.mediaCiList = videosBeanList;
    return detailBean;
  }

  /**
   * 听单信息转为 MediaBean
   */
  public static MediaBean radioToMediaBean(RadioMediaBean mediaBean) {
    // Returns null for null input; otherwise it copies field by field.
    if (mediaBean == null) {
      return null;
    }
    MediaBean bean = new MediaBean();
    bean.medianame = mediaBean.radio_name;
    bean.has_copy_right = true;
    bean.premiere_date = mediaBean.release_year;
    bean.category = mediaBean.primary_category;
    bean.desc = mediaBean.intro;
    bean.mediaid = mediaBean.id;
    bean.cp_radio_id = mediaBean.cp_radio_id;
    bean.posterurl = mediaBean.cover_url;
    bean.product = mediaBean.product;
    bean.pay_type = mediaBean.pay_type;
    bean.cp_name = mediaBean.sub_cp_name;
    return bean;
  }

  /**
   * Builds one VideosBean per chapter, in the same order. Every chapter gets the same mediaid and
   * poster from the arguments.
   */
  public static List<VideosBean> audioToVideos(List<AudioBean> radioCiListInfos, long mediaid,
      String poster1080) {
    List<VideosBean> videos = new ArrayList<>();
    // Null or empty input gives a new empty list, never null, so callers can iterate over the
    // result directly.
    if (radioCiListInfos == null || radioCiListInfos.size() == 0) {
      return videos;
    }
    for (int i = 0; i < radioCiListInfos.size(); i++) {
      VideosBean videosBean = new VideosBean();
      AudioBean audioBean = radioCiListInfos.get(i);
      videosBean.videoname = audioBean.chapter_name;
      videosBean.poster_link_1080p = poster1080;
      videosBean.play_id = audioBean.play_id;
      videosBean.one_id = audioBean.one_id;
      videosBean.ci = audioBean.ci;
      videosBean.pay_type = audioBean.pay_type;
      videosBean.cp_radio_id = audioBean.cp_radio_id;
      videosBean.cp_radio_chapter_id = audioBean.cp_radio_chapter_id;
      videosBean.mediaid = mediaid;
      videosBean.duration = audioBean.duration;
      videosBean.sub_cp = audioBean.sub_cp;
      videosBean.state = audioBean.state;
      videos.add(videosBean);
    }
    return videos;
  }

}
