/*
 * View model for the home screen's network data. Each method builds a new ValidatedHttpResource
 * whose createCall returns a Retrofit-backed Rx Observable of a NetResponse, and asLiveData
 * exposes it as LiveData of Resource. getHomeGuideAndHistory is the only composite call: it zips
 * the settings and watch-history requests into one HomeBeans, dropping blacklisted videos on the
 * way.
 */
package com.xiaomi.children.home;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.HomeBean;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.home.beans.CmsDeviceInfoBean;
import com.xiaomi.children.home.beans.GuideBean;
import com.xiaomi.children.home.beans.HomeBeans;
import com.xiaomi.children.home.beans.PointBean;
import com.xiaomi.children.home.beans.TowViewedVideoBeans;
import com.xiaomi.children.mine.api.MediaRecordApi;
import com.xiaomi.children.settings.SettingService;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class HomeModel extends BaseViewModel {

  /**
   * 获取主页信息
   */
  public LiveData<Resource<HomeBean>> getHomeInfo() {
    return new ValidatedHttpResource<HomeBean, HomeBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<HomeBean>> createCall() {
        // Every method creates its Retrofit service through RetrofitManager at call time, inside
        // createCall.
        return RetrofitManager.getInstance().createService(HomeApi.class).fetchHomeInfo();
      }
    }.asLiveData();
  }

  /**
   * 获取历史播放视频
   */
  public LiveData<Resource<ViewedVideoBeans>> getViewedVideos() {
    return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
        // Same endpoint as getHistoryVideos; only the second argument differs, 3 here and 0 there.
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .fetchViewedVideoInfo("CHILDREN", 3);
      }
    }.asLiveData();
  }

  /**
   * 获取积分信息
   */
  public LiveData<Resource<PointBean>> getAwardPoints() {
    return new ValidatedHttpResource<PointBean, PointBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<PointBean>> createCall() {
        return RetrofitManager.getInstance().createService(HomeApi.class).fetchAwardPointInfo();
      }
    }.asLiveData();
  }

  /**
   * 获取首页引导信息和观看历史
   */
  public LiveData<Resource<HomeBeans>> getHomeGuideAndHistory() {
    return new ValidatedHttpResource<HomeBeans, HomeBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<HomeBeans>> createCall() {
        // Both requests are subscribed on the executor from MainThreadUtils. zip waits for one
        // emission from each and combines them, and under RxJava rules an error from either source
        // fails the whole zipped call.
        Observable<NetResponse<SettingBean>> guide = RetrofitManager.getInstance()
            .createService(SettingService.class)
            .fetchSettingInfo().subscribeOn(Schedulers.from(MainThreadUtils.getExecutor()));

        Observable<NetResponse<ViewedVideoBeans>> history = RetrofitManager.getInstance()
            .createService(MediaRecordApi.class)
            .obtainHistories("CHILDREN", 0).subscribeOn(Schedulers.from(MainThreadUtils.getExecutor()));

        return Observable
            .zip(guide, history,
                (guideResponse, historyResponse) -> {
                  // Code and message come from the guide response, then are overwritten by the
                  // history response when that one also succeeds. If neither succeeds, the result
                  // carries an empty HomeBeans with default code and message.
                  NetResponse<HomeBeans> retData = new NetResponse<>();
                  HomeBeans homeBeans = new HomeBeans();
                  if (guideResponse != null && guideResponse.success()) {
                    // On a failed settings call guideBean stays unset, so callers must handle the
                    // history without the guide.
                    homeBeans.guideBean = new GuideBean(guideResponse.getData());
                    retData.setCode(guideResponse.getCode());
                    retData.setMsg(guideResponse.getMsg());
                  }
                  if (historyResponse != null && historyResponse.success()) {
                    ViewedVideoBeans viewedVideoBeans = historyResponse.getData();
                    // Removes blacklisted videos in place, changing the history's own list.
                    // The index advances only when nothing was removed, because remove(i) shifts
                    // the next item into slot i.
                    if (viewedVideoBeans.content != null) {
                      // Example: with [A blacklisted, B blacklisted, C] the loop removes A at i=0,
                      // removes B at i=0, keeps C and moves to i=1, leaving [C].
                      for (int i = 0; i < viewedVideoBeans.content.size(); ) {
                        ViewedVideoBean viewedVideoBean = viewedVideoBeans.content.get(i);
                        if (BlackListModel.getInstance()
                            .isInVideoBlackList(viewedVideoBean.mediaId)) {
                          viewedVideoBeans.content.remove(i);
                        } else {
                          i++;
                        }
                      }
                    }
                    // The filtered list is wrapped through init.
                    homeBeans.viewedVideoBeans = new TowViewedVideoBeans();
                    homeBeans.viewedVideoBeans.init(viewedVideoBeans);
                    retData.setCode(historyResponse.getCode());
                    retData.setMsg(historyResponse.getMsg());
                  }
                  retData.setData(homeBeans);
                  return retData;
                });
      }
    }.asLiveData();

  }

  /**
   * 获取设置信息
   */
  public LiveData<Resource<SettingBean>> getSettingInfo() {
    return new ValidatedHttpResource<SettingBean, SettingBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<SettingBean>> createCall() {
        // Same settings endpoint that getHomeGuideAndHistory uses as its guide source, requested
        // here on its own without the executor.
        return RetrofitManager.getInstance().createService(SettingService.class).fetchSettingInfo();
      }
    }.asLiveData();
  }


  /**
   * 获取历史播放视频
   */
  public LiveData<Resource<ViewedVideoBeans>> getHistoryVideos() {
    return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<ViewedVideoBeans>> createCall() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .fetchViewedVideoInfo("CHILDREN", 0);
      }
    }.asLiveData();
  }


  /**
   * Fetches the device information bean from HomeApi, with nothing combined or filtered.
   */
  public LiveData<Resource<CmsDeviceInfoBean>> getCmsDevice() {
    return new ValidatedHttpResource<CmsDeviceInfoBean, CmsDeviceInfoBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<CmsDeviceInfoBean>> createCall() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .getCmsDeviceInfo();
      }
    }.asLiveData();
  }
}
