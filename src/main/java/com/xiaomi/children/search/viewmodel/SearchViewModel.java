/*
 * Exposes the search screen's network requests as LiveData. Each method wraps one SearchService
 * call in an anonymous ValidatedHttpResource, whose createCall supplies the Retrofit observable,
 * and returns that resource's asLiveData stream of Resource values. The view model holds no state
 * between calls; a service and a request are created anew on every call. A caller therefore has to
 * observe the LiveData returned by each call.
 */
package com.xiaomi.children.search.viewmodel;

import androidx.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.children.search.api.SearchService;
import com.xiaomi.children.search.bean.response.SearchResult;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;

import java.util.List;

public class SearchViewModel extends BaseViewModel {

  /**
   * Requests the filter description for one filter key; the key is passed through unchanged.
   */
  public LiveData<Resource<BlockBean>> loadFilterInfo(final String filterKey) {
    return new ValidatedHttpResource<BlockBean, BlockBean>() {
      @Override
      protected Observable<NetResponse<BlockBean>> createCall() {
        return RetrofitManager.getInstance().createService(SearchService.class)
            .obtainFilterInfo(filterKey);
      }
    }.asLiveData();
  }

  /**
   * page and pageCount are forwarded as given, with no range checks. The fourth argument is always
   * the constant 1.
   */
  public LiveData<Resource<BlockBean>> loadFilterVideos(final String filterKey, final int page,
      final int pageCount) {
    return new ValidatedHttpResource<BlockBean, BlockBean>() {
      @Override
      protected Observable<NetResponse<BlockBean>> createCall() {
        return RetrofitManager.getInstance().createService(SearchService.class)
            .obtainFilterVideos(filterKey, page, pageCount, 1);
      }
    }.asLiveData();
  }

  /**
   * loadHotWords and loadQueryHotWords both return a string list, but each calls a different
   * service method.
   */
  public LiveData<Resource<List<String>>> loadHotWords() {
    return new ValidatedHttpResource<List<String>, List<String>>() {
      @Override
      protected Observable<NetResponse<List<String>>> createCall() {
        return RetrofitManager.getInstance().createService(SearchService.class)
            .obtainHotWords();
      }
    }.asLiveData();
  }

  public LiveData<Resource<List<String>>> loadQueryHotWords() {
    return new ValidatedHttpResource<List<String>, List<String>>() {
      @Override
      protected Observable<NetResponse<List<String>>> createCall() {
        return RetrofitManager.getInstance().createService(SearchService.class)
            .obtainQueryHotWord();
      }
    }.asLiveData();
  }

  /**
   * The tracking report runs synchronously before the resource is built. It is therefore sent on
   * every call, whether or not the request later succeeds.
   */
  public LiveData<Resource<List<SearchResult>>> loadSearchResult(final String keyword) {
    InventoryTracker.getInstance().reportTrack("search");
    return new ValidatedHttpResource<List<SearchResult>, List<SearchResult>>() {
      @Override
      protected Observable<NetResponse<List<SearchResult>>> createCall() {
        return RetrofitManager.getInstance().createService(SearchService.class)
            .obtainSearchResult(keyword);
      }
    }.asLiveData();
  }
}
