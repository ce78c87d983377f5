/*
 * Builds and sends playback analytics events for the media in the player: play-state events,
 * player action events, playlist changes, album exposures and clicks, shares and overlay button
 * clicks. Most reporters return early while privacy consent is still needed, then read the current
 * video and media from MediaDataManager, the player controller or a MediaDataHolder. The action
 * reporters all pass through reportVideoOperation, and some also call reportPlaylistChange. The
 * static startPercent is shared by both play reporters. A "success" report should come before the
 * matching "end" report, because "end" reads the play-time counters and then resets them.
 */
package com.xiaomi.children.video;

import com.xiaomi.businesslib.instance.TrackEvents;

import android.text.TextUtils;

import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.children.app.App;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.children.video.model.AudioStatisticsModel;
import com.xiaomi.children.video.model.PlayTimeStatistics;
import com.xiaomi.children.video.model.VideoResolutionModel;
import com.xiaomi.children.video.viewholder.VideoPlayerHolder;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.StringList;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

public class VideoTrackHelper {

  private static final String TAG = "VideoTrackHelper";

  public static final String STATE_BEGIN = "begin";
  public static final String STATE_END = "end";
  public static final String STATE_SUCCESS = "success";
  public static final String STATE_FAIL = "fail";
  public static final String STATE_PAUSE = "pause";
  /**
   * Progress text captured by reportPlayStatus on the first "success" of a playback, when the
   * accumulated play time is zero. Both play reporters send it as start_percent in "end" events.
   * It is only assigned at that one point, so it keeps its last value, or null, until the next
   * capture.
   */
  public static String startPercent;

  /**
   * 返回统计点的视频片段的播放时长（不一定完整）
   */
  public static long getBackDuration() {
    // Background-play counter. reportPlayState reads it into back_duration on "end" and resets it
    // right after.
    return AudioStatisticsModel.getPlayBackgroundTime();
  }

  public static long getDuration() {
    // Play-time counter that reportPlayState sends as duration on "end" and then resets.
    return AudioStatisticsModel.getPlayTime();
  }

  /**
   * 从开始播放到结束的播放时长
   */
  public static long getVideoDuration() {
    // Zero here is the marker reportPlayStatus uses to tell that no success has been recorded for
    // the current playback.
    return PlayTimeStatistics.getPlayTime();
  }

  /**
   * Sends a "voice_play" event for MediaDataManager's current video. state is compared against the
   * literals behind the STATE_* constants, and fail is attached only when state is "fail".
   */
  public static void reportPlayState(String state, String fail) {
    if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
      return;
    }
    MediaDataManager dataManager = MediaDataManager.getInstance();
    VideosBean videosBean = dataManager.getCurrentVideo();
    if (videosBean == null) {
      return;
    }
      // The media is looked up by id and episode. Without it the name and category cannot be
      // filled, so no event is sent.
      MediaBean mediaBean =
          dataManager.getMedia(videosBean.mediaid, videosBean.ci);
      if (mediaBean == null) {
          return;
      }
    TrackEventBuilder builder = new TrackEventBuilder();

    VideosBean video = dataManager.getCurrentVideo();

    builder.putString("state", state);
    builder.putString("media_id", String.valueOf(video.mediaid));
    builder.putString("media_name", mediaBean.medianame);
    builder.putString("ci", video.ci);
    builder.putString("category", mediaBean.category);

    // The definition value picks media_type. 1 or 2 gives "video" with cp set to the string
    // "null". 3 or 4 gives "radio" with sub_cp and the radio ids. Any other value leaves
    // media_type and cp out of the event.
    int playerKind = dataManager.getDefinition();
    if (playerKind == 1 || playerKind == 2) {
      builder.putString("media_type", "video");
        builder.putString("cp", "null");
    } else if (playerKind == 4 ||
        playerKind == 3) {
      builder.putString("media_type", "radio");
        builder.putString("cp", String.valueOf(videosBean.sub_cp));
      builder.putString("cp_radio_id", String.valueOf(videosBean.cp_radio_id));
      builder.putString("cp_radio_chapter_id", String.valueOf(videosBean.cp_radio_chapter_id));
    }

    List<String> genres = mediaBean.genres;
    if(genres != null && genres.size() >0){
      // Genres are copied into a StringList so they are sent as a list. Null or empty genres leave
      // the key out.
      StringList genreList = new StringList(new java.util.ArrayList<>());
      for (int i= 0 ;i < mediaBean.genres.size() ;i++ ) {
        genreList.getValues().add(mediaBean.genres.get(i));
      }
      builder.putList("genre",genreList);
    }

    // is_vip is "1" only when a status exists and hasChildVip is set. A missing status counts as
    // "0".
    VipStatus vipStatus = VipPageInfo.getInstance().getVipStatus();
    if(vipStatus != null){
      builder.putString("is_vip",vipStatus.hasChildVip ? "1" : "0");
    }else{
      builder.putString("is_vip","0");
    }
    builder.putString("fee", String.valueOf(video.pay_type));
    if ("fail".equals(state)) {
      builder.putString("error_code", fail);
    }
    // A successful start also counts one "play" inventory track.
    if ("success".equals(state)) {
      InventoryTracker.getInstance().reportTrack("play");

    }
    // Values are read first and the two audio counters are reset afterwards. The event therefore
    // carries the finished session, and the next playback counts from zero.
    if ("end".equals(state)) {
      builder.putString("start_percent", startPercent);
      builder.putString("percent",PlayerManager.getInstance().getTimeText());
      builder.putString("duration",String.valueOf(getDuration()));
      builder.putString("play_rate",String.valueOf(PlayerManager.getInstance().getSpeed()));
      builder.putString("back_duration",String.valueOf(getBackDuration()));
      AudioStatisticsModel.resetPlayTime();
      AudioStatisticsModel.resetPlayBackgroundTime();
    }
    // "1" marks playback from a playlist (hasProgress), "-1" anything else.
    if(dataManager.hasProgress()){
      builder.putString("playlist_id","1");
    }else{
      builder.putString("playlist_id","-1");
    }

    builder.setTip("115.0.0.0.5311");
    builder.trackEvent("voice_play");
  }

  /**
   * Same as reportMediaActionWithSource with source 0.
   */
  public static void reportMediaAction(String videoType, String actionType, String ci) {
    reportMediaActionWithSource(videoType, actionType, ci, 0);
  }

  public static void reportMediaActionWithSource(String videoType, String actionType, String ci, int source) {
    if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
      return;
    }
    VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
    MediaBean mediaBean = MediaDataManager.getInstance().getCurrentMedia();
    if(videosBean == null || mediaBean == null){
      return;
    }
    // The total count serves as the player kind. 0 gives video, or video-to-audio when
    // PlayerManager reports it. 3 or 1000 give audio, and 4 gives interactive lesson. Any other
    // value returns without reporting, as the branch comment says.
    int playerKind=MediaDataManager.getInstance().getTotalCount();
    String type = "";
    if(playerKind == 0){
      if(PlayerManager.getInstance().isVideoToAudio()){
        type ="视频转音频";
      }else{
        type = "视频";
      }
    }else if(playerKind == 3 ||
        playerKind == 1000) {
      type = "音频";
    }else if(playerKind == 4){
      type = "互动课";
    }else{
        //不支持的播放类型暂不上报。
        return;
    }

    // videoType is passed on as "", so this path always sends an empty time_type from
    // reportVideoOperation.
    reportVideoOperation("", type, String.valueOf(mediaBean.mediaid), mediaBean.medianame,
        ci, actionType, source);

    // Adding to or removing from the playlist also sends a playlist event with operation "add" or
    // "delete".
    if("加入播单".equals(actionType)){
        reportPlaylistChange("add", mediaBean.mediaid, mediaBean.medianame, mediaBean.category);
    }else if("移除播单".equals(actionType)){
        reportPlaylistChange("delete", mediaBean.mediaid, mediaBean.medianame, mediaBean.category);
    }
  }
  /**
   * Same as reportPlayerMediaAction with fromSetting 0.
   */
  public static void reportPlayerMediaActionDefault(String videoType,String actionType,String ci , int item_rank,MediaDataHolder holder){
    reportPlayerMediaAction(videoType ,actionType, ci ,item_rank,0, holder);
  }


  /**
   * @param videoType          视频类型
   * @param actionType         行为
   * @param ci                 集数
   * @param item_rank          更多页面属性
   * @param fromSetting        来源
   * @param holder             媒体数据
   */
  public static void reportPlayerMediaAction(String videoType,String actionType,String ci ,int item_rank,int fromSetting,MediaDataHolder holder){
    // Works like reportMediaActionWithSource, but the kind and the media come from holder, using
    // its first media. Here the playlist event is keyed off videoType ("添加播单" or "移除播单") rather
    // than actionType.
    if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
      return;
    }
    if(holder == null){
        return ;
    }
    MediaBean mediaBean = holder.getFirstMedia();
    if(mediaBean == null){
        return ;
    }
    String type = "";
    int playerKind = holder.getPlayerKind();
    if(playerKind == 0){
        if(PlayerManager.getInstance().isVideoToAudio()){
            type ="视频转音频";
        }else{
            type = "视频";
        }
    }else if(playerKind == 3 ||
        playerKind == 1000) {
        type = "音频";
    }else if(playerKind == 4){
        type = "互动课";
    }else{
        //不支持的播放类型暂不上报。
        return;
    }

    reportVideoOperation(videoType,type,String.valueOf(mediaBean.mediaid), mediaBean.medianame, ci, actionType,fromSetting);

      if(mediaBean == null){
          return;
      }
    if("添加播单".equals(videoType)){
        reportPlaylistChange("add", mediaBean.mediaid, mediaBean.medianame, mediaBean.category);
    }else if("移除播单".equals(videoType)){
        reportPlaylistChange("delete", mediaBean.mediaid, mediaBean.medianame, mediaBean.category);
    }
  }

  /**
   * The media id, name and category go into the element fields under the given operation.
   */
  public static void reportPlaylistChange(String operation, long mediaId, String mediaName, String category) {
      if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
          return;
      }
      new TrackEventBuilder()
              .setTip("115.0.0.0.3943")
              .setOperation(operation)
              .setElementId(String.valueOf(mediaId))
              .setElementName(mediaName)
              .setElementType(category)
              .trackEvent("playlist");
  }

    /**
     * Builds the "video_operation" event and marks it realtime. ci is reused for one of three
     * fields, chosen by actionType or videoType, and the fields not chosen are sent as "".
     */
    public static void reportVideoOperation(
            String videoType,String mediaType,String mediaId ,String mediaName ,String ci ,String actionType,int from_setting){
        if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
            return;
        }

        TrackEventBuilder builder = new TrackEventBuilder();
        builder.setBelongPage("播放页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("media_type",mediaType)
                .setMediaId(mediaId)
                .setMediaName(mediaName)
                .putString("action_type",actionType)
                .putString("time_type","")
                .putNumber("from_setting",from_setting);
        // ci is sent only for episode selection, download and cancel download.
        if("选集".equals(actionType) || "下载".equals(actionType)|| "取消下载".equals(actionType)){
            builder.putString("ci",ci);
        }else{
            builder.putString("ci","");
        }
        // For "继续观看" the ci argument is sent as limit_type.
        if("继续观看".equals(actionType)) {
            builder.putString("limit_type", ci);
        }else{
            builder.putString("limit_type", "");
        }
        // This overwrites the empty time_type set in the chain above. For a "定时设置" videoType, ci
        // is sent as time_type.
        if("定时设置".equals(videoType)) {
            builder.putString("time_type", ci);
        }else{
            builder.putString("time_type", "");
        }
        builder.setRealtime(true);
        builder.trackEvent("video_operation");
  }

  /**
   * Sends an exposure or a click for an element of the album or playlist of the current video.
   * content_type, the resource id and index build the tip path. isExposure chooses trackExpose
   * over trackClick.
   */
  public static void reportAlbumEvent(String content_type, int index
          , String item_type, String item_name ,boolean isExposure){
      VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
      if(videosBean == null){
          return;
      }
      MediaBean mediaBean = MediaDataManager.getInstance()
              .getMedia(videosBean.mediaid, videosBean.ci);
      if(mediaBean == null){
          return;
      }
      boolean isPlayList = MediaDataManager.getInstance().hasProgress();
      long resId;
      String resType;
      // Playlist playback uses resource id 1 and asset type "playList". Otherwise the album's
      // media id is used, so a mediaid of 123 puts "123" into the tip path.
      if(isPlayList){
          resId = 1;
          resType =  "playList";
      }else{
          resId = mediaBean.mediaid;
          resType = "album";
      }

      TrackEventBuilder builder = new TrackEventBuilder()
              .buildTipPath(content_type, String.valueOf(resId), "", String.valueOf(index))
              .setElementId(item_type)
              .setElementName(item_name)
              .setElementType("ablum")
              .setAssetId(String.valueOf(mediaBean.mediaid))
              .setAssetName(mediaBean.medianame)
              .setAssetType(resType);
      if(isExposure){
          builder.trackExpose();
      }else {
          builder.trackClick();
      }
  }

  /**
   * Sends a share event with the target and the current video's media id. It does nothing when
   * there is no current video.
   */
  public static void reportShare(int target) {
    if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
      return;
    }
    VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
    if (videosBean == null) {
      return;
    }
    new TrackEventBuilder()
        .setShareTarget(target)
        .setMediaId(String.valueOf(videosBean.mediaid))
        .setTip("115.0.0.0.2941")
        .trackEvent("share");
  }

  /**
   * Controller-based counterpart of reportPlayState. It sends a "play" event and adds player mode
   * and resolution, and here duration comes from PlayTimeStatistics.
   */
  public static void reportPlayStatus(VideoPlayerController controller, MediaBean mediaBean, String state, String fail) {

    if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
      return;
    }

    if(controller == null
        || controller.getCurrentVideo() == null
        || mediaBean == null){
      return;
    }


      long time =System.currentTimeMillis();
    //播放成功的统计
    if("success".equals(state)){
        //仅在尚无播放时长时记录，避免重复统计。
        long videoDuration = getVideoDuration();
        // A "success" is still reported every time. startPercent and the inventory track, however,
        // are recorded only while play time is zero, so later successes of the same playback do
        // not overwrite them.
        if(videoDuration == 0){
            startPercent = controller.getProgressText();
            InventoryTracker.getInstance().reportTrack("play");
        }
    }

    //如果是end类型，必须触发了播放了才能触发这个统计
    if("end".equals(state)){
        // The "end" event is disabled below once sent, so a second "end" for the same playback is
        // dropped until statistics are enabled again.
        if(!PlayTimeStatistics.isEnabled()){
            return;
        }
    }

    TrackEventBuilder builder = new TrackEventBuilder();
    VideosBean video = controller.getCurrentVideo();
    builder.putString("state", state);
    builder.putString("media_id", String.valueOf(video.mediaid));
    builder.putString("media_name", mediaBean.medianame);
    builder.putString("ci", video.ci);
    builder.putString("category", mediaBean.category);

    List<String> genres = mediaBean.genres;
    if(genres != null && genres.size() >0){
      StringList genreList = new StringList(new java.util.ArrayList<>());
      for (int i= 0 ;i < mediaBean.genres.size() ;i++ ) {
        genreList.getValues().add(mediaBean.genres.get(i));
      }
      builder.putList("genre",genreList);
    }
    VipStatus vipStatus = VipPageInfo.getInstance().getVipStatus();
    if(vipStatus != null){
      builder.putString("is_vip",vipStatus.hasChildVip ? "1" : "0");
    }else{
      builder.putString("is_vip","0");
    }
    builder.putString("fee", String.valueOf(video.pay_type));

    // player_mode is "全屏" when full screen and "小屏" otherwise. It is omitted when the controller
    // has no view holder.
    VideoPlayerHolder playerHolder = controller.getViewHolder();
    if(playerHolder != null){
      String modle = playerHolder.isFullScreen() ? "全屏" : "小屏";
      builder.putString("player_mode", modle);
    }

    if ("fail".equals(state)) {
      builder.putString("error_code", fail);
    }

    if ("end".equals(state)) {
      builder.putString("start_percent", startPercent);
      builder.putString("percent",PlayerManager.getInstance().getTimeText());
      builder.putString("duration",String.valueOf(getVideoDuration()));
      builder.putString("play_rate",String.valueOf(PlayerManager.getInstance().getSpeed()));

      // The resolution type is mapped to a label for the four known constants. Any other type, or
      // a missing model or bean, leaves the key out.
      VideoResolutionModel resolutionModel = controller.getResolutionModel();
      MediaUrlBean.ResolutionBean resolutionBean = resolutionModel == null ? null : resolutionModel.getResolution();
      if (resolutionModel != null && resolutionBean != null) {
        int resolution = resolutionBean.resolutionType;
        if (resolution == MediaUrlBean.MEDIA_RESOLUTION_SUPER) {
          builder.putString("resolution", "超清");
        } else if (resolution == MediaUrlBean.MEDIA_RESOLUTION_4K) {
          builder.putString("resolution", "4k");
        } else if (resolution == MediaUrlBean.MEDIA_RESOLUTION_HIGH) {
          builder.putString("resolution", "高清");
        } else if (resolution == MediaUrlBean.MEDIA_RESOLUTION_NORMAL) {
          builder.putString("resolution", "标清");
        }
      }
        // 本次播放已结束，清除本次播放的统计数据，下次播放重新统计。
        PlayTimeStatistics.resetPlayTime();
        // This runs after duration has been read. Resetting to zero lets the next playback's first
        // success capture a new startPercent, and disabling blocks a repeated "end".
        PlayTimeStatistics.setEnabled(false);
    }

    // A column id on the controller marks playlist playback.
    if(controller.hasColumnId()){
        builder.putString("playlist_id","1");
    }else{
        builder.putString("playlist_id","-1");
    }
    builder.setTip("115.13.0.1.2942");
    builder.trackEvent("play");
  }

  /**
   * A button of the player's overlays (VIP tip, rest tip): the click counterpart of their exposure,
   * with the asset (playlist 1, else the album of the current video) and the section.
   */
  public static void trackButtonClick(VideoPlayerController controller, String tip, String buttonName, String sectionName) {
    // For a playlist the first tip part is "1", otherwise the current video's media id. video is
    // dereferenced only when playList is false, and that case was already rejected when video is
    // null.
    if (PrivacyUtils.needsPrivacyConsent(App.getApp()) || controller == null) {
      return;
    }
    VideosBean video = controller.getCurrentVideo();
    boolean playList = controller.hasColumnId();
    if (!playList && video == null) {
      return;
    }
    new TrackEvents.EventBuilder()
        .setTipByFirst(tip, playList ? "1" : String.valueOf(video.mediaid))
        .setAssetType(playList ? "playList" : "album")
        .setElementName(buttonName)
        .setSectionName(sectionName)
        .trackClick();
  }
}
