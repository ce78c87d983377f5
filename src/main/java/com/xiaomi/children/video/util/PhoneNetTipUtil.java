/*
 * Decides whether to warn about playing video over mobile data. The warning is skipped on Wi-Fi,
 * and also when the user has switched it off, either for good in preferences or for the current
 * process only.
 */
package com.xiaomi.children.video.util;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.library.thread.PreferenceUtil;

public class PhoneNetTipUtil {

  private static final String TAG = "PhoneNetTipUtil";
  /**
   * In memory only, so it goes back to false when the process restarts. saveNoRemind is the one
   * that persists.
   */
  private static boolean sessionNoRemind = false;

  /**
   * Returns true only when not on Wi-Fi and neither the stored flag nor the session flag is set.
   */
  public static boolean shouldShowNetTip() {
    if (CrashInitializer.isWifiConnected()) {
      return false;
    }

    boolean result =
        !PreferenceUtil.getBoolean(AppContext.getContext(), "sp_video_no_remind", false) && !sessionNoRemind;

    return result;
  }

  public static void saveNoRemind(boolean isOpen) {
    PreferenceUtil.putBoolean(AppContext.getContext(), "sp_video_no_remind", isOpen);
  }

  public static void setSessionNoRemind(boolean isOpen) {
    sessionNoRemind = isOpen;
  }

}
