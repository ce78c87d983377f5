/*
 * Loads popup campaigns from the server and shows the first one that is inside its time window and
 * under its show limit. Show counts per id are saved in a RecordStore. The constructor loads the
 * saved counts on a background thread. fetchOperations replaces the list, sorted by priority, and
 * prunes records for ids no longer served. tryShow opens at most one popup at a time; the dialog's
 * dismiss callback removes that campaign from the list, clears currentInfo and notifies the
 * caller, who may then call tryShow again.
 */
package com.xiaomi.children.home.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.library.thread.RecordStore;
import com.lanmera.baseutil.MainThreadUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 运营弹窗管理逻辑，
 * 1. 从服务器加载运营弹窗数据，包含弹窗类型，优先级等
 * 2. 在有弹窗时调用、管理弹窗出现
 * 3. 负责调用弹窗，并处理弹窗的展示次数记录、过期逻辑
 */
public class OperationManager {
  private static final String RECORD_KEY = "operation";
  /**
   * Show records keyed by campaign id. The constructor fills them on a background thread, and
   * saveRecords writes them back.
   */
  private HashMap<String, ViewShowRecord> viewRecords;
  private List<OperationInfo> operations;
  private RecordStore recordStore;
  private OperationInfo currentInfo;
  private DismissCallback listener;
  /**
   * Given to each popup. It drops the closed campaign from this session's list so it isn't picked
   * again, and frees the slot for the next tryShow.
   */
  private DismissCallback dismissHandler = () -> {
    operations.remove(currentInfo);
    currentInfo = null;
    listener.onDismiss();
  };

  public OperationManager(Context context, DismissCallback dismissCallback) {
    MainThreadUtils.backgroundExecutor().execute(() -> {
      recordStore = RecordStore.getInstance(context, "mitu", "view_show_record_sp");
      Object val = recordStore.getObject(RECORD_KEY);
      if (val != null && val instanceof HashMap) {
        viewRecords = (HashMap<String, ViewShowRecord>) val;
      } else {
        viewRecords = new HashMap<>();
      }
    });
    this.listener = dismissCallback;
  }

  private static long addDays(int amount) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, amount);
    return c.getTimeInMillis();
  }

  private static long now() {
    return Calendar.getInstance().getTimeInMillis();
  }

  private void saveRecords() {
    // Writes a copy of the map, so puts and removals made after this call don't change what the
    // background write stores.
    HashMap<String, ViewShowRecord> snapshot = new HashMap<>(viewRecords);
    MainThreadUtils.backgroundExecutor().execute(() -> {
      recordStore.putObject(RECORD_KEY, snapshot);
    });
  }

  private void removeStaleRecords() {
    // 清理无效的记录
    boolean changed = false;
    if (operations != null && operations.size() > 0) {
      if (viewRecords != null && viewRecords.size() > 0) {
        Iterator<String> iterator = viewRecords.keySet().iterator();
        while (iterator.hasNext()) {
          String id = iterator.next();
          // 如果已经没有这个ID对运营活动了，清除记录
          boolean isExist = false;
          if (TextUtils.isEmpty(id)) {
            iterator.remove();
            continue;
          } else {
            for (int i = 0; i < operations.size(); i++) {
              if (id.equals(operations.get(i).id)) {
                isExist = true;
              }
            }
            if (!isExist) {
              iterator.remove();
              changed = true;
            }
          }
        }
        // 标记变化了就保存一下
        if (changed) {
          saveRecords();
        }
      }
    }
  }

  /**
   * The list is sorted by ascending priority, so the first usable entry has the lowest priority
   * value.
   */
  private OperationInfo findNextOperation() {
    // 获取第一条可以弹出的运营活动
    if (operations != null && operations.size() > 0) {
      for (int i = 0; i < operations.size(); i++) {
        OperationInfo info = operations.get(i);
        if (info != null && !isExpired(info) && !isShowLimitReached(info)) {
          return info;
        }
      }
    }
    return null;
  }

  private boolean isExpired(OperationInfo info) {
    // Campaign times are compared in epoch seconds, unlike record times, which are in
    // milliseconds.
    long now = System.currentTimeMillis() / 1000;
    return info.start_time > now || info.end_time < now;
  }
  private boolean isShowLimitReached(OperationInfo info) {
    ViewShowRecord record = viewRecords.get(info.id);
    if (record == null) {
      // 本地没有记录显示次数，承认有效直接显示
      return false;
    }
    long now = System.currentTimeMillis();
    // The limit applies only inside the current window. For example, show_times 2 with showedCount
    // 2 gives true until showEndTime passes; after that the campaign can be picked again.
    return record.showStartTime < now && record.showEndTime > now && info.show_times <= record.showedCount;
  }

  /**
   * Counts one show. A new record, or one whose window has passed, starts a fresh window of
   * info.days days with count 1. Inside an active window the count grows by one but never past
   * show_times. With days 1 and show_times 2, the first show gives count 1, the second gives 2,
   * and a show after the day ends resets the count to 1.
   */
  private void recordShow(OperationInfo info) {
    ViewShowRecord record = viewRecords.get(info.id);
    boolean useNewRecord = false;
    if (record == null) {
      useNewRecord = true;
      record = new ViewShowRecord();
      viewRecords.put(info.id, record);
    } else {
      // 现在在有效期，累加已弹出次数
      long now = System.currentTimeMillis();
      if (record.showStartTime < now && record.showEndTime > now) {
        if (info.show_times > record.showedCount) {
          record.showedCount++;
          saveRecords();
        }
      } else {
        useNewRecord = true;
        record.showedCount = 0;
      }
    }
    if (useNewRecord) {
      record.showedCount++;
      record.showStartTime = now();
      record.showEndTime = addDays(info.days);
      saveRecords();
    }
  }

  @SuppressLint("CheckResult")
  public void fetchOperations() {
    // 去服务器拉最新运营活动数据
    RetrofitManager
        .getInstance().createService(OperationService.class)
        .fetchOperationInfo()
        .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
        .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()))
        .subscribe(response -> {
          if (response.getData() != null) {
            // Sorts ascending, so priorities 3 and 1 are ordered 1, 3.
            Collections.sort(response.getData(), (op1, op2) -> op1.priority-op2.priority);
            operations = response.getData();
            removeStaleRecords();
          }
        }, err -> {
          // 请求失败了，就失败了。
        });
  }

  public void tryShow(Context context) {
    // Only one popup at a time; only dismissHandler clears currentInfo.
    if (currentInfo != null) {
      return;
    }
    OperationInfo info = findNextOperation();
    if (info != null) {
      OperationPopupDialog popup = new OperationPopupDialog(context);
      popup.setOperationInfo(info);
      popup.setDismissListener(dismissHandler);
      popup.show();
      currentInfo = info;
      recordShow(info);
    }
  }

  public interface DismissCallback {
    void onDismiss();
  }
}
