/*
 * Collects event parameters into one TrackParams through chainable setters that map typed values
 * to fixed keys. The same params object is then handed to TrackController for a click, exposure,
 * view or named event. String setters ignore null, so no string key is stored with a null value,
 * while Number setters store whatever they receive. buildTipPath rewrites a dot-separated tip path
 * by appending to or replacing its segments before storing it under tip.
 */
package com.xiaomi.statistic.param;

import android.text.TextUtils;

import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;

public class TrackEventBuilder implements ParamsBuilder<TrackEventBuilder> {
  /**
   * Log tag, used only by buildTipPath.
   */
  private final String TAG = "TrackParamsBuilder";
  
  /**
   * There is one params object per builder and every track call sends it, so setters called after
   * a track call change that same map.
   */
  private TrackParams params = TrackParams.create();

  public TrackEventBuilder() {
  }

  /**
   * OneTrackStatistic checks only whether this key exists, so passing false still adds source_page
   * when these params reach its track method.
   */
  public TrackEventBuilder setAddSourcePage(boolean isAddSourcePage) {
    params.putBoolean("is_add_source_page", isAddSourcePage);
    return this;
  }

  public TrackEventBuilder setAssetId(String assetId) {
    if (assetId == null) {
      return this;
    }
    params.putString("asset_id", assetId);
    return this;
  }

  public TrackEventBuilder setAssetName(String assetName) {
    if (assetName == null) {
      return this;
    }
    params.putString("asset_name", assetName);
    return this;
  }

  public TrackEventBuilder setAssetType(String assetType) {
    if (assetType == null) {
      return this;
    }
    params.putString("asset_type", assetType);
    return this;
  }


  public TrackEventBuilder setBelongPage(String belongPage) {
    if (belongPage == null) {
      return this;
    }
    params.putString("belong_page", belongPage);
    return this;
  }

  public TrackEventBuilder setElementId(String elementId) {
    if (elementId == null) {
      return this;
    }
    params.putString("element_id", elementId);
    return this;
  }

  public TrackEventBuilder setElementName(String elementName) {
    if (elementName == null) {
      return this;
    }
    params.putString("element_name", elementName);
    return this;
  }

  public TrackEventBuilder setElementType(String elementType) {
    if (elementType == null) {
      return this;
    }
    params.putString("element_type", elementType);
    return this;
  }

  public TrackEventBuilder setExpId(String expId) {
    if (expId == null) {
      return this;
    }
    params.putString("exp_id", expId);
    return this;
  }

  public TrackEventBuilder setFreecard(int isFreecard) {
    params.putNumber("is_freecard", isFreecard);
    return this;
  }

  /**
   * Number setters do not check for null, so a null value is stored under its key.
   */
  public TrackEventBuilder setLevel(Number level) {
    params.putNumber("level", level);
    return this;
  }

  public TrackEventBuilder setMediaId(String mediaId) {
    if (mediaId == null) {
      return this;
    }
    params.putString("media_id", mediaId);
    return this;
  }

  public TrackEventBuilder setMediaName(String mediaName) {
    if (mediaName == null) {
      return this;
    }
    params.putString("media_name", mediaName);
    return this;
  }

  public TrackEventBuilder setMediaType(String mediaType) {
    if (mediaType == null) {
      return this;
    }
    params.putString("media_type", mediaType);
    return this;
  }

  public TrackEventBuilder setNotifyName(String notifyName) {
    if (notifyName == null) {
      return this;
    }
    params.putString("notify_name", notifyName);
    return this;
  }

  public TrackEventBuilder setProductId(String productId) {
    if (productId == null) {
      return this;
    }
    params.putString("product_id", productId);
    return this;
  }

  public TrackEventBuilder setProductName(String productName) {
    if (productName == null) {
      return this;
    }
    params.putString("product_name", productName);
    return this;
  }

  public TrackEventBuilder setProductPrice(Number productPrice) {
    params.putNumber("product_price", productPrice);
    return this;
  }

  public TrackEventBuilder setRealPrice(Number realPrice) {
    params.putNumber("real_price", realPrice);
    return this;
  }

  public TrackEventBuilder setSectionId(String sectionId) {
    if (sectionId == null) {
      return this;
    }
    params.putString("section_id", sectionId);
    return this;
  }

  public TrackEventBuilder setSectionName(String sectionName) {
    if (sectionName == null) {
      return this;
    }
    params.putString("section_name", sectionName);
    return this;
  }

  public TrackEventBuilder setState(String state) {
    if (state == null) {
      return this;
    }
    params.putString("state", state);
    return this;
  }

  /**
   * buildTipPath and its wrappers overwrite this key when given a dotted path; whichever call runs
   * last wins.
   */
  public TrackEventBuilder setTip(String tip) {
    if (tip == null) {
      return this;
    }
    params.putString("tip", tip);
    return this;
  }

  /**
   * Appends classId to the second segment and subClassId to the third, and keeps the fourth
   * segment.
   */
  public TrackEventBuilder setTipPath(String path, String classId, String subClassId) {
    buildTipPath(path,classId,subClassId,"");
    return this;
  }

  /**
   * Example: path a.b.c.d.e with classId X, an empty subClassId and mainPageId M gives
   * a.b|X.c.M.e. Segments after the fifth are dropped. A path shorter than five segments keeps a
   * trailing dot, so a.b with empty ids gives a.b followed by a dot. An empty path, or one with no
   * dot, leaves tip unchanged.
   */
  public TrackEventBuilder buildTipPath(String path, String classId, String subClassId, String mainPageId) {
    // tip 以 "." 分段：第二段可追加 |classId，第三段可追加 |subClassId，第四段可被 mainPageId 替换
    if (!TextUtils.isEmpty(path) && path.contains(".")) {
      String[] pathArray = path.split("\\.");
      StringBuilder tipBuilder = new StringBuilder();
      for (int i = 0 ;i< pathArray.length; i++) {
        if(i == 0) {
          tipBuilder.append(pathArray[i]);
          tipBuilder.append(".");
        } else if(i == 1) {
          if(TextUtils.isEmpty(classId)) {
            tipBuilder.append(pathArray[i]);
            tipBuilder.append(".");
          } else {
            tipBuilder.append(pathArray[i]);
            tipBuilder.append("|");
            tipBuilder.append(classId);
            tipBuilder.append(".");
          }
        } else if(i == 2){
          if(TextUtils.isEmpty(subClassId)) {
            tipBuilder.append(pathArray[i]);
            tipBuilder.append(".");
          } else {
            tipBuilder.append(pathArray[i]);
            tipBuilder.append("|");
            tipBuilder.append(subClassId);
            tipBuilder.append(".");
          }
        } else if(i == 3){
          if(TextUtils.isEmpty(mainPageId)) {
            tipBuilder.append(pathArray[i]);
            tipBuilder.append(".");
          } else {
            tipBuilder.append(mainPageId);
            tipBuilder.append(".");
          }
        } else if(i == 4){
          // The fifth segment is appended without a trailing dot.
          tipBuilder.append(pathArray[i]);
        }
      }
      Logger2.log(TAG,"tip = " + path + " tipBuilder = " + tipBuilder.toString());
      params.putString("tip", tipBuilder.toString());
    }

    return this;
  }

  /**
   * Appends subClassId to the third segment only.
   */
  public TrackEventBuilder setTipAt2(String path, String subClassId) {
    buildTipPath(path,"",subClassId,"");
    return this;
  }

  /**
   * Appends classId to the second segment only.
   */
  public TrackEventBuilder setTipAt1(String path, String classId) {
    buildTipPath(path,classId,"","");
    return this;
  }

  /**
   * Replaces the fourth segment with mainPageId when it is not empty.
   */
  public TrackEventBuilder setTipAt3(String path, String mainPageId) {
    buildTipPath(path,"","",mainPageId);
    return this;
  }

  /**
   * setType and setTypeValue share the type key, so the one called last decides whether it holds a
   * string or a number.
   */
  public TrackEventBuilder setType(String type) {
    if (type == null) {
      return this;
    }
    params.putString("type", type);
    return this;
  }

  public TrackEventBuilder setTypeValue(Number typeValue) {
    params.putNumber("type", typeValue);
    return this;
  }

  public TrackEventBuilder setOperation(String operation) {
    if (operation == null) {
      return this;
    }
    params.putString("operation", operation);
    return this;
  }

  public TrackEventBuilder setGroupCode(String groupCode) {
    if (groupCode == null) {
      return this;
    }
    params.putString("group_code", groupCode);
    return this;
  }

  /**
   * The int is boxed and stored as a number.
   */
  public TrackEventBuilder setShareTarget(int shareTarget) {
    params.putNumber("share_target", shareTarget);
    return this;
  }

  public TrackEventBuilder setRealtime(boolean realtime) {
    params.putBoolean("realtime", realtime);
    return this;
  }

  public TrackEventBuilder setVip(int isVip) {
    params.putNumber("is_vip", isVip);
    return this;
  }
  /**
   * Same as trackClick: both send the params through TrackController.INSTANCE.trackClick.
   */
  public void track() {
    TrackController.INSTANCE.trackClick(params);
  }

  /**
   * eventId names the event, and the accumulated params are passed along with it.
   */
  public void trackEvent(String eventId) {
    TrackController.INSTANCE.trackEvent(eventId, params);
  }

  public void trackClick() {
    TrackController.INSTANCE.trackClick(params);
  }

  public void trackExpose() {
    TrackController.INSTANCE.trackExpose(params);
  }

  public void trackView() {
    TrackController.INSTANCE.trackView(params);
  }

  @Override
  public TrackEventBuilder putBoolean(String key, boolean value) {
    params.putBoolean(key, value);
    return this;
  }

  @Override
  public TrackEventBuilder putList(String key, ValueList value) {
    params.putList(key, value);
    return this;
  }

  @Override
  public TrackEventBuilder putNumber(String key, Number value) {
    params.putNumber(key, value);
    return this;
  }

  /**
   * Unlike the other put methods here, this one skips a null key or value instead of storing it.
   */
  @Override
  public TrackEventBuilder putString(String key, String value) {
    if (key == null || value == null) {
      return this;
    }
    params.putString(key, value);
    return this;
  }

  /**
   * Returns the live params object rather than a copy, so changes made through it appear in later
   * track calls.
   */
  public TrackParams getParams() {
    return this.params;
  }
}
