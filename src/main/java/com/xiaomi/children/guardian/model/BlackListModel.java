/*
 * Holds the signed-in user's video and audio blacklists as two LiveData values and mirrors their
 * media ids into per-user preference storage. Module lifecycle calls drive the singleton:
 * onAppCreate must run first to supply the context for every cache read and write. onSignIn sets
 * the user and starts a full refresh, and onSignOut clears both lists and the user. A refresh
 * pages through the server list fifty at a time, rebuilding the in-memory list and writing the id
 * cache once paging stops. Add and remove call the server and, on success, patch the same list and
 * cache. The membership checks read only the cache.
 */
package com.xiaomi.children.guardian.model;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.children.guardian.api.BlackListApi;
import com.xiaomi.children.module.ModuleLifecycle;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.NetworkBoundResource;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.livedata.BaseLiveDataKt;
import com.xiaomi.commonlib.jetpack.livedata.Subscriber;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述 ：BlackListModel
 */
public class BlackListModel implements ModuleLifecycle {
    private static final String TAG = "BlackListModel";
    //本地缓存的黑名单
    private static final String KEY_BLACK_LIST = "key_child_logic_black_list_bean";
    //请求分页大小
    private static final int PAGE_SIZE = 50;
    /**
     * Held by saveBlackListCache and onSignOut, so sign-out cannot clear userInfo between the null
     * check and building the cache key from it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Application context set in onAppCreate; every cache read and write passes it to
     * PreferenceUtil, so onAppCreate must have run first.
     */
    private Context context;
    /**
     * Current user, set by onSignIn and cleared by onSignOut; while it is null, cache writes are
     * skipped and both membership checks return false.
     */
    private volatile UserInfo userInfo;
    /**
     * Video list shared by loads, adds and removes. Its ViewedVideoBeans object is usually mutated
     * in place and re-posted, so observers keep receiving the same instance.
     */
    private MutableLiveData<ViewedVideoBeans> videoBlackList = new MutableLiveData<>();
    private MutableLiveData<ViewedVideoBeans> audioBlackList = new MutableLiveData<>();
    /**
     * Set when a paged load starts and cleared when it gets a null resource, finishes its last
     * page or fails; refreshBlackList reads them so it does not start a second load of the same
     * type.
     */
    public boolean isVideoLoading = false;
    public boolean isAudioLoading = false;

    private BlackListModel() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees a single construction.
     */
    private static class SingletonHolder {
        static final BlackListModel INSTANCE = new BlackListModel();
    }

    public static BlackListModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 将黑名单的媒体id按用户缓存到本地
     */
    private void saveBlackListCache(List<ViewedVideoBean> mediaList, boolean isAudio) {
        lock.lock();
        try {
            if (mediaList != null && userInfo != null) {
                // The key is the user id plus a fixed suffix, with _audio appended for the audio
                // list; for user id 42 the audio key is 42_key_child_logic_black_list_bean_audio,
                // which is the key isInAudioBlackList reads.
                String key = userInfo.getUserId() + "_key_child_logic_black_list_bean";
                if (isAudio) {
                    key += "_audio";
                }
                //将其转换成json字符串
                List<String> medias = new ArrayList<>();
                for (ViewedVideoBean bean : mediaList) {
                    medias.add(bean.mediaId);
                }
                String jsonStr = JsonUtils.toJson(medias);
                PreferenceUtil.putString(context, key, jsonStr);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onSignOut() {
        lock.lock();
        try {
            // postValue hands the null to the main thread later, but userInfo is cleared at once,
            // so membership checks stop matching before observers see the empty lists.
            videoBlackList.postValue(null);
            audioBlackList.postValue(null);
            userInfo = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取APP上下文
     */
    @Override
    public void onAppCreate(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * 加载方法
     */
    @Override
    public void onRefresh() {
        refreshBlackList();
    }

    /**
     * 登录方法
     */
    @Override
    public void onSignIn(UserInfo user) {
        // Stored before refreshing so that the cache writes at the end of paging have a user id to
        // key on.
        userInfo = user;
        //登录后更新下
        refreshBlackList();
    }

    public LiveData<Resource<MutableLiveData<ViewedVideoBeans>>> addToBlackList(final List<ViewedVideoBean> items, final boolean isAudio) {
        InventoryTracker.getInstance().reportTrack("blacklist");
        // Joins the ids with commas and no trailing separator, so ids a, b and c become a,b,c. The
        // local list only changes after the server call succeeds.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            ViewedVideoBean bean = items.get(i);
            stringBuilder.append(bean.mediaId);
            if (i < (items.size() - 1)) {
                stringBuilder.append(",");
            }
        }
        final String ids = stringBuilder.toString();
        return new NetworkBoundResource<MutableLiveData<ViewedVideoBeans>, List<ViewedVideoBean>, Object>(videoBlackList, items) {
            @Override
            protected Observable<NetResponse<Object>> createCall(List<ViewedVideoBean> videoBeanList) {
                return RetrofitManager.getInstance().createService(BlackListApi.class).addBlackList(
                        ids,
                        isAudio ? BlackListApi.TYPE_AUDIO : BlackListApi.TYPE_VIDEO
                );
            }

            @Override
            protected void saveCallResult(List<ViewedVideoBean> addedBeans, Object object) {
                // Picks the list that matches isAudio; if that list was never loaded, its value is
                // null and a success changes neither memory nor cache.
                ViewedVideoBeans beans = videoBlackList.getValue();
                if (isAudio) {
                    beans = audioBlackList.getValue();
                }
                if (beans != null) {
                    beans.content.addAll(addedBeans);
                    // The cache is rewritten from the whole updated list, so the added ids are
                    // found by isInVideoBlackList or isInAudioBlackList right away.
                    saveBlackListCache(beans.content, isAudio);
                    if (isAudio) {
                        audioBlackList.postValue(beans);
                    } else {
                        videoBlackList.postValue(beans);
                    }
                }
            }
        }.getResult();
    }

    /**
     * Looks only at the preference cache, not the LiveData. Returns false for an empty id, when no
     * user is signed in, or when the cache is empty or absent; otherwise it scans the stored ids
     * for an exact string match.
     */
    public boolean isInAudioBlackList(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        if (userInfo == null) {
            return false;
        }
        String key = userInfo.getUserId() + "_key_child_logic_black_list_bean_audio";
        //从本地获取缓存
        String blackListJsonStr = PreferenceUtil.getString(context, key, null);
        if (!TextUtils.isEmpty(blackListJsonStr)) {
            // The JSON is read back as a raw List holding the ids written by saveBlackListCache.
            List<String> blackList = JsonUtils.fromJson(blackListJsonStr, List.class);
            for (int i = 0; i < blackList.size(); i++) {
                if (blackList.get(i).equals(mediaId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as isInAudioBlackList, on the key without the _audio suffix.
     */
    public boolean isInVideoBlackList(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }
        if (userInfo == null) {
            return false;
        }
        String key = userInfo.getUserId() + "_key_child_logic_black_list_bean";
        //从本地获取缓存
        String blackListJsonStr = PreferenceUtil.getString(context, key, null);
        if (!TextUtils.isEmpty(blackListJsonStr)) {
            List<String> blackList = JsonUtils.fromJson(blackListJsonStr, List.class);
            for (int i = 0; i < blackList.size(); i++) {
                if (blackList.get(i).equals(mediaId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public LiveData<Resource<MutableLiveData<ViewedVideoBeans>>> removeFromBlackList(final List<ViewedVideoBean> items, final boolean isAudio) {
        // Every id is followed by a comma, so ids a and b are sent as a,b, with a separator after
        // the last one as well.
        StringBuilder stringBuilder = new StringBuilder();
        for (ViewedVideoBean bean : items) {
            stringBuilder.append(bean.mediaId);
            stringBuilder.append(",");
        }
        final String ids = stringBuilder.toString();
        return new NetworkBoundResource<MutableLiveData<ViewedVideoBeans>, List<ViewedVideoBean>, Object>(videoBlackList, items) {
            @Override
            protected Observable<NetResponse<Object>> createCall(List<ViewedVideoBean> videoBeanList) {
                return RetrofitManager.getInstance().createService(BlackListApi.class).deleteBlackList(ids,
                        isAudio ? BlackListApi.TYPE_AUDIO : BlackListApi.TYPE_VIDEO);
            }

            @Override
            protected void saveCallResult(List<ViewedVideoBean> removedBeans, Object object) {
                ViewedVideoBeans beans = videoBlackList.getValue();
                if (isAudio) {
                    beans = audioBlackList.getValue();
                }
                // Nothing changes locally when the list was never loaded or removedBeans is empty.
                // List.remove(Object) matches through ViewedVideoBean.equals and drops only the
                // first equal element for each bean.
                if (beans != null && CollectionUtils.isNotEmpty(removedBeans)) {
                    for (ViewedVideoBean removedBean : removedBeans) {
                        beans.content.remove(removedBean);
                    }
                    saveBlackListCache(beans.content, isAudio);
                    if (isAudio) {
                        audioBlackList.postValue(beans);
                    } else {
                        videoBlackList.postValue(beans);
                    }
                }
            }
        }.getResult();
    }

    /**
     * The value is null before the first load and after sign-out.
     */
    public LiveData<ViewedVideoBeans> getAudioBlackList() {
        return audioBlackList;
    }

    public LiveData<ViewedVideoBeans> getVideoBlackList() {
        return videoBlackList;
    }

    //分页加载全部的黑名单列表
    public void refreshBlackList() {

        // Each type restarts from page 0 unless its own load is already running, so a refresh
        // during paging leaves that type's chain alone.
        Logger2.log(TAG, "update: ");
        //视频
        if (!isVideoLoading) {
            loadVideoBlackList(0);
        }
        //听书
        if (!isAudioLoading) {
            loadAudioBlackList(0);
        }
    }

    //听书黑名单加载
    public void loadAudioBlackList(final int page) {
        Logger2.log(TAG, "update_audio: ");
        // Fetches one page and, from its callback, the next, until a page returns fewer than
        // PAGE_SIZE items. With 120 ids, pages 0, 1 and 2 return 50, 50 and 20, and paging stops;
        // with exactly 100 ids, page 2 returns 0 and paging stops there.
        isAudioLoading = true;
        ValidatedHttpResource<List<ViewedVideoBean>, List<ViewedVideoBean>> resource = new ValidatedHttpResource<List<ViewedVideoBean>, List<ViewedVideoBean>>() {
            @Override
            protected Observable<NetResponse<List<ViewedVideoBean>>> createCall() {
                Logger2.log(TAG, "update_audio: fetchDataFromRemote");
                return RetrofitManager.getInstance()
                        .createService(BlackListApi.class)
                        .getBlackList(BlackListApi.TYPE_AUDIO, page, PAGE_SIZE);
            }
        };
        // Cache loading and saving are off and refresh is forced, so every page comes from the
        // network.
        final LiveData<Resource<List<ViewedVideoBean>>> result =
                resource.setLoadCache(false).setSaveCache(false).setForceRefresh(true).asLiveData();
        BaseLiveDataKt.subscribe(result, new Subscriber<Resource<List<ViewedVideoBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<ViewedVideoBean>> resource) {
                Logger2.log(TAG, "onChanged_audio: " + resource);
                if (resource == null) {
                    BlackListModel.this.isAudioLoading = false;
                    return;
                }
                if (resource.isSuccess()) {
                    //更新数据源
                    if (page == 0 && audioBlackList != null && audioBlackList.getValue() != null
                            && audioBlackList.getValue().content != null && audioBlackList.getValue().content.size() > 0) {
                        // Page 0 empties the existing list in place before appending, so a refresh
                        // replaces the entries instead of duplicating them; later pages only
                        // append.
                        ViewedVideoBeans beans = audioBlackList.getValue();
                        if (CollectionUtils.isNotEmpty(beans.content)) {
                            // Removal iterates over a copy, because removing from the list being
                            // iterated would throw ConcurrentModificationException.
                            ArrayList<ViewedVideoBean> deleteData = new ArrayList<ViewedVideoBean>();
                            deleteData.addAll(beans.content);
                            for (ViewedVideoBean deleteItem : deleteData) {
                                beans.content.remove(deleteItem);
                            }
                        }
                        audioBlackList.postValue(beans);
                    }
                    if (resource.data != null) {
                        //空接口单独处理下
                        //更新数据源
                        if (audioBlackList != null && audioBlackList.getValue() != null && audioBlackList.getValue().content != null) {
                            // Appends to the existing object and re-posts it; the audio flag is
                            // set on the whole list for each page, including entries from earlier
                            // pages.
                            ViewedVideoBeans beans = audioBlackList.getValue();
                            beans.content.addAll(resource.data);
                            ViewedVideoBeans.setIsAudio(true, beans.content);
                            audioBlackList.postValue(beans);
                        } else {
                            // With no list held yet, setValue publishes at once, so a cache save
                            // later in this same callback can read the list back through getValue.
                            ViewedVideoBeans beans = new ViewedVideoBeans();
                            beans.content = resource.data;
                            ViewedVideoBeans.setIsAudio(true, beans.content);
                            audioBlackList.setValue(beans);
                        }
                        //看看是否还有更多
                        if (resource.data.size() == PAGE_SIZE) {
                            // The next page is requested from inside this callback, and
                            // isAudioLoading stays true across the whole chain.
                            loadAudioBlackList(page + 1);
                        } else {
                            //缓存结存
                            if (audioBlackList != null && audioBlackList.getValue() != null) {
                                // The cache is written once, after the final page, from the full
                                // accumulated list.
                                saveBlackListCache(audioBlackList.getValue().content, true);
                            }
                            BlackListModel.this.isAudioLoading = false;
                        }
                    } else {
                        // A null data field ends paging and writes the cache from whatever list is
                        // held.
                        if (audioBlackList != null && audioBlackList.getValue() != null) {
                            saveBlackListCache(audioBlackList.getValue().content, true);
                        }
                        BlackListModel.this.isAudioLoading = false;
                    }
                    // The subscription is dropped only after success or error; resources that are
                    // neither keep it open.
                    unsubscribe();
                } else if (resource.isError()) {
                    // On error the chain stops at this page; pages already appended stay in the
                    // list, and the cache is not rewritten.
                    BlackListModel.this.isAudioLoading = false;
                    unsubscribe();
                }
            }
        });
    }

    //视频黑名单加载
    public void loadVideoBlackList(final int page) {
        Logger2.log(TAG, "update_video: ");
        // Same paging as loadAudioBlackList on the video list, except that the beans are not
        // marked as audio and null entries are skipped when page 0 empties the list.
        isVideoLoading = true;
        ValidatedHttpResource<List<ViewedVideoBean>, List<ViewedVideoBean>> resource = new ValidatedHttpResource<List<ViewedVideoBean>, List<ViewedVideoBean>>() {
            @Override
            protected Observable<NetResponse<List<ViewedVideoBean>>> createCall() {
                Logger2.log(TAG, "update_video: fetchDataFromRemote");
                return RetrofitManager.getInstance()
                        .createService(BlackListApi.class)
                        .getBlackList(BlackListApi.TYPE_VIDEO, page, PAGE_SIZE);
            }
        };
        final LiveData<Resource<List<ViewedVideoBean>>> result =
                resource.setLoadCache(false).setSaveCache(false).setForceRefresh(true).asLiveData();
        BaseLiveDataKt.subscribe(result, new Subscriber<Resource<List<ViewedVideoBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<ViewedVideoBean>> resource) {
                Logger2.log(TAG, "onChanged_video: " + resource);
                // A null resource only clears the flag; the subscription is left as it is.
                if (resource == null) {
                    BlackListModel.this.isVideoLoading = false;
                    return;
                }
                if (resource.isSuccess()) {
                    //更新数据源
                    if (page == 0 && videoBlackList != null && videoBlackList.getValue() != null
                            && videoBlackList.getValue().content != null && videoBlackList.getValue().content.size() > 0) {
                        ViewedVideoBeans beans = videoBlackList.getValue();
                        if (CollectionUtils.isNotEmpty(beans.content)) {
                            ArrayList<ViewedVideoBean> deleteData = new ArrayList<ViewedVideoBean>();
                            deleteData.addAll(beans.content);
                            for (ViewedVideoBean deleteItem : deleteData) {
                                if (deleteItem != null) {
                                    beans.content.remove(deleteItem);
                                }
                            }
                        }
                        videoBlackList.postValue(beans);
                    }
                    if (resource.data != null) {
                        //空接口单独处理下
                        //更新数据源
                        if (videoBlackList != null && videoBlackList.getValue() != null && videoBlackList.getValue().content != null) {
                            ViewedVideoBeans beans = videoBlackList.getValue();
                            beans.content.addAll(resource.data);
                            videoBlackList.postValue(beans);
                        } else {
                            ViewedVideoBeans beans = new ViewedVideoBeans();
                            beans.content = resource.data;
                            videoBlackList.setValue(beans);
                        }
                        //看看是否还有更多
                        if (resource.data.size() == PAGE_SIZE) {
                            loadVideoBlackList(page + 1);
                        } else {
                            //缓存结存
                            if (videoBlackList != null && videoBlackList.getValue() != null) {
                                saveBlackListCache(videoBlackList.getValue().content, false);
                            }
                            BlackListModel.this.isVideoLoading = false;
                        }
                    } else {
                        if (videoBlackList != null && videoBlackList.getValue() != null) {
                            saveBlackListCache(videoBlackList.getValue().content, false);
                        }
                        BlackListModel.this.isVideoLoading = false;
                    }
                    unsubscribe();
                } else if (resource.isError()) {
                    BlackListModel.this.isVideoLoading = false;
                    unsubscribe();
                }
            }
        });
    }
}
