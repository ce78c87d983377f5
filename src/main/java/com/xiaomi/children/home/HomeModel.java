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

/**
 * ViewModel of home-screen requests. Each call builds a new ValidatedHttpResource and returns a
 * new LiveData, so every call sends its own request.
 */
public class HomeModel extends BaseViewModel {

  /**
   * 获取主页信息
   */
  public LiveData<Resource<HomeBean>> getHomeInfo() {
    return new ValidatedHttpResource<HomeBean, HomeBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<HomeBean>> createObservable() {
        return RetrofitManager.getInstance().createService(HomeApi.class).fetchHomeInfo();
      }
    }.toLiveData();
  }

  /**
   * 获取历史播放视频
   */
  public LiveData<Resource<ViewedVideoBeans>> getViewedVideos() {
    return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<ViewedVideoBeans>> createObservable() {
        // Same endpoint as getHistoryVideos. Only the second argument differs: 3 here, 0 there.
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .fetchViewedVideoInfo("CHILDREN", 3);
      }
    }.toLiveData();
  }

  /**
   * 获取积分信息
   */
  public LiveData<Resource<PointBean>> getAwardPoints() {
    return new ValidatedHttpResource<PointBean, PointBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<PointBean>> createObservable() {
        return RetrofitManager.getInstance().createService(HomeApi.class).fetchAwardPointInfo();
      }
    }.toLiveData();
  }

  /**
   * 获取首页引导信息和观看历史
   */
  public LiveData<Resource<HomeBeans>> getHomeGuideAndHistory() {
    return new ValidatedHttpResource<HomeBeans, HomeBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<HomeBeans>> createObservable() {
        // Both requests subscribe on a scheduler built from MainThreadUtils.getExecutor(). zip
        // emits once, only after both have emitted, and fails if either one fails.
        Observable<NetResponse<SettingBean>> guide = RetrofitManager.getInstance()
            .createService(SettingService.class)
            .fetchSettingInfo().subscribeOn(Schedulers.from(MainThreadUtils.getExecutor()));

        Observable<NetResponse<ViewedVideoBeans>> history = RetrofitManager.getInstance()
            .createService(MediaRecordApi.class)
            .obtainHistories("CHILDREN", 0).subscribeOn(Schedulers.from(MainThreadUtils.getExecutor()));

        Observable<NetResponse<HomeBeans>> result = Observable
            .zip(guide, history,
                (net, net2) -> {
                  // Code and msg are copied from whichever response succeeded. History is copied
                  // second, so it wins when both succeed. When neither succeeds, code and msg keep
                  // their defaults, but data is still an empty HomeBeans with null fields.
                  NetResponse<HomeBeans> retData = new NetResponse<>();
                  HomeBeans homeBeans = new HomeBeans();
                  if (net != null && net.success()) {
                    homeBeans.guideBean = new GuideBean(net.getData());
                    retData.setCode(net.getCode());
                    retData.setMsg(net.getMsg());
                  }
                  if (net2 != null && net2.success()) {
                    ViewedVideoBeans viewedVideoBeans = net2.getData();
                    // Removes blacklisted videos in place, changing the list held by net2's data.
                    // The index advances only when nothing was removed, because remove(i) shifts
                    // the next item into slot i.
                    if (viewedVideoBeans.content != null) {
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
                    // Set even when content is null, so callers get a non-null viewedVideoBeans
                    // whenever history succeeded.
                    homeBeans.viewedVideoBeans = new TowViewedVideoBeans();
                    homeBeans.viewedVideoBeans.init(viewedVideoBeans);
                    retData.setCode(net2.getCode());
                    retData.setMsg(net2.getMsg());
                  }
                  retData.setData(homeBeans);
                  return retData;
                });

        return result;
      }
    }.toLiveData();

  }

  /**
   * 获取设置信息
   */
  public LiveData<Resource<SettingBean>> getSettingInfo() {
    return new ValidatedHttpResource<SettingBean, SettingBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<SettingBean>> createObservable() {
        return RetrofitManager.getInstance().createService(SettingService.class).fetchSettingInfo();
      }
    }.toLiveData();
  }


  /**
   * 获取历史播放视频
   */
  public LiveData<Resource<ViewedVideoBeans>> getHistoryVideos() {
    return new ValidatedHttpResource<ViewedVideoBeans, ViewedVideoBeans>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<ViewedVideoBeans>> createObservable() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .fetchViewedVideoInfo("CHILDREN", 0);
      }
    }.toLiveData();
  }


  public LiveData<Resource<CmsDeviceInfoBean>> getCmsDevice() {
    return new ValidatedHttpResource<CmsDeviceInfoBean, CmsDeviceInfoBean>() {
      @SuppressLint("CheckResult")
      @Override
      protected Observable<NetResponse<CmsDeviceInfoBean>> createObservable() {
        return RetrofitManager.getInstance().createService(HomeApi.class)
            .getCmsDeviceInfo();
      }
    }.toLiveData();
  }
}
