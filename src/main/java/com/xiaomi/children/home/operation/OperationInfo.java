/*
 * Holds one popup campaign parsed from the server's JSON list: its id, a start and end time
 * compared in epoch seconds, show limits, priority, a background image, and the intent string
 * opened on tap.
 */
package com.xiaomi.children.home.operation;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.Convertible;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class OperationInfo implements DataProtocol, Convertible {
  public String id;
  public String btn_ok;
  public String btn_cancel;
  public long start_time;
  public long end_time;
  public List<String> category;
  public List<String> group_code;
  public List<String> show_page;
  public List<String> exclude_platform;
  @SerializedName("show_days")
  public int days = 1;
  public int show_times;
  public int priority;
  public BackgroundBean background;
  public String type;
  public String android_intent;
  public int level;
  public int scene;

  public String getBgUrl() {
    return background != null ? background.url : "";
  }

  @Override
  public void onConverted() {

  }

  public static class BackgroundBean implements DataProtocol {
    public String url;
    public String md5;
  }
}
