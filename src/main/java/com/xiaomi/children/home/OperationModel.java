/*
 * View model with two award-activity requests. Each builds a new ValidatedHttpResource around a
 * different HomeApi endpoint and exposes the result as LiveData of Resource.
 */
package com.xiaomi.children.home;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import com.xiaomi.children.home.beans.AwardBean;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

public class OperationModel extends BaseViewModel {

  /**
   * Calls the getOperationActivity endpoint and is otherwise built the same way as the query
   * below.
   */
  public LiveData<Resource<AwardBean>> getOperationActivity2() {
    return new ValidatedHttpResource<AwardBean, AwardBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<AwardBean>> createCall() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .getOperationActivity();
      }
    }.asLiveData();
  }

  /**
   * HomeDialogManager.showOperationIfNeeded observes this to decide whether to show the award
   * dialog; each call sends a new request.
   */
  public LiveData<Resource<AwardBean>> queryOperationActivity2() {
    return new ValidatedHttpResource<AwardBean, AwardBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<AwardBean>> createCall() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .queryOperationActivity();
      }
    }.asLiveData();
  }
}
