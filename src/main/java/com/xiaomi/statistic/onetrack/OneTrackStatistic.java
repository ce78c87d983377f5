/*
 * Sends tracking events to one static OneTrack SDK instance, first adding page-navigation and
 * click context to each event's parameters. init must run before anything else: until it creates
 * oneTrack, track, setCommonProperties, flush and setUserId do nothing and getName returns an
 * empty string. The singleton from getInstance keeps the click and page history that track updates
 * on every event.
 */
package com.xiaomi.statistic.onetrack;

import android.content.Context;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.ui.ZoneCodeUtil;
import com.xiaomi.businesslib.utils.AccountIdMapper;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.LocaleUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.statistic.DataSource2;
import com.xiaomi.statistic.StatisticEvents;
import com.xiaomi.statistic.param.TrackParams;
import app.debug.annotation.DebugDump;

import java.util.Arrays;
import java.util.Collections;

public class OneTrackStatistic implements DataSource2 {
  private static final String TAG = "OneTrackStatistic";
  public static final String APP_ID = "ONETRACK_APP_ID";
  public static final String PTF_PARAM = "ptf";
  private String lastClickTip = "";
  /**
   * currentPage is the belong_page of the latest page_view and previousPage is the one before it;
   * only page_view events move them.
   */
  private String currentPage = "";
  private String previousPage = "";
  private static OneTrack oneTrack;

  private OneTrackStatistic() {

  }

  /**
   * Runs last in track, after the page history has shifted. The flag's presence, whatever its
   * value, adds source_page, and the flag is removed either way so it is never sent. Example:
   * after page_view A then B, a flagged event gets source_page A.
   */
  private void addSourcePage(TrackParams trackParams) {
    if (trackParams.getParams().get("is_add_source_page") != null) {
      trackParams.putString("source_page", previousPage);
    }
    trackParams.getParams().remove("is_add_source_page");
  }

  /**
   * A page_view gets source_page set to the page being left, then the history shifts so its
   * belong_page becomes current.
   */
  private void updatePageSources(String eventName, TrackParams trackParams) {
    if (StatisticEvents.PAGE_VIEW.equals(eventName)) {
      trackParams.putString("source_page", currentPage);
      this.previousPage = currentPage;
      this.currentPage = (String) trackParams.getParams().get("belong_page");
    }
  }

  /**
   * The five StatisticEvents names get no ref_tip. A click gets the previous click's tip and then
   * stores its own, which is null if it has none; every other event gets the latest click's tip.
   */
  private void addRefTip(String eventName, TrackParams trackParams) {
    if (isStatisticEvent(eventName)) {
      return;
    }
    if ("click".equals(eventName)) {
      trackParams.putString("ref_tip", this.lastClickTip);
      lastClickTip = (String) trackParams.getParams().get("tip");
    } else {
      trackParams.putString("ref_tip", this.lastClickTip);
    }
  }
  
  private boolean isStatisticEvent(String eventName) {
    return Arrays.asList(StatisticEvents.PAGE_VIEW, StatisticEvents.WINDOW_SHOW, StatisticEvents.WINDOW_CLICK,
            StatisticEvents.FREECARD_INFO, StatisticEvents.VIDEO_OPERATION).contains(eventName);
  }

  private static class InstanceHolder {
    private static final OneTrackStatistic instance = new OneTrackStatistic();
  }

  public static DataSource2 getInstance() {
    return InstanceHolder.instance;
  }

  public static void setCommonProperties(TrackParams trackParams) {
    if (oneTrack == null) {
      return;
    }
    oneTrack.setCommonProperty(trackParams.getParams());
  }

  @Override
  public void track(String s, TrackParams trackParams) {
    // Null params or an uninitialized SDK drops the event; otherwise the caller's map is modified
    // in place before it is sent.
    if (trackParams == null) {
      return;
    }
    if (oneTrack == null) {
      return;
    }
    updatePageSources(s, trackParams);
    addRefTip(s, trackParams);
    addSourcePage(trackParams);
    oneTrack.track(s, trackParams.getParams());
  }

  @Override
  public void flush() {
    Logger2.log(TAG, "logout");
    if (oneTrack != null) {
      oneTrack.logout();
    }
  }

  @Override
  public String getName() {
    if (oneTrack != null) {
      try {
        return oneTrack.getInstanceId();
      } catch (OnMainThreadException e) {
        e.printStackTrace();
      }
    }
    return "";
  }

  @Override
  public void init(@DebugDump Context context) {
    Logger2.log(TAG, "init " + AppConfig.isDebugMode());
    // Debug mode is reapplied on every call, but the SDK instance is created only once; the ptf
    // common property is set again each time.
    OneTrack.setDebugMode(AppConfig.isDebugMode());
    if (oneTrack == null) {
      oneTrack = OneTrack.createInstance(context,
              new Configuration.Builder()
                      .setAppId(APP_ID)
                      .setChannel(AppConfig.getChannel())
                      .setMode(OneTrack.Mode.APP)
                      .setRegion(LocaleUtils.getCountry3())
                      .setInternational(false)
                      .setExceptionCatcherEnable(true)
                      .setAutoTrackActivityAction(true)
                      .setUseCustomPrivacyPolicy(true)
                      .build());
    }
    TrackParams trackParams = TrackParams.create();
    trackParams.putString(PTF_PARAM, String.valueOf(ZoneCodeUtil.getZoneCode()));
    setCommonProperties(trackParams);
  }

  @Override
  public void setUserId(@DebugDump String s, int i) {
    Logger2.log(TAG, "login");
    if (oneTrack != null) {
      // The int is mapped by AccountIdMapper, and no extra login properties are sent.
      oneTrack.login(s, AccountIdMapper.INSTANCE.getUserIdType(i), Collections.<String, Object>emptyMap());
    }
  }
}
