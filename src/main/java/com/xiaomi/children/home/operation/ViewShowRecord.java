/*
 * Per-campaign show window in epoch milliseconds and the shows counted in it. Serializable so it
 * can be stored.
 */
package com.xiaomi.children.home.operation;

import java.io.Serializable;

class ViewShowRecord implements Serializable {
  long showStartTime;
  long showEndTime;
  int showedCount;
}
