/*
 * Singleton app module that holds the signed-in user and that user's parent-center data (child
 * profile and play limits), fetches that data from the server, republishes it on LiveEventBus, and
 * uploads local child-profile edits. onSignIn stores the user, loads the parent center and uploads
 * any pending edit. onRefresh loads or refreshes depending on whether data is already held.
 * onSignOut clears both fields and posts nulls. userInfo and parentCenterInfo are shared with
 * async network callbacks, guarded by the instance monitor, and rechecked in each callback so
 * results arriving after sign-out are dropped. init must run first, because the prefs and file
 * writes use the context it sets.
 */
package com.xiaomi.children.guardian;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.children.module.AppModule;
import com.xiaomi.children.guardian.api.ChildInfoApi;
import com.xiaomi.commonlib.livedata.LiveDataKt;
import com.xiaomi.commonlib.livedata.LiveDataObserver;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.ApiTask;
import com.xiaomi.commonlib.http.ApiRequest;
import com.xiaomi.commonlib.http.ApiClient;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.PrefsUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Objects;

public class GuardianInfoManager implements AppModule {
    /**
     * Suffix joined to the user id to name the per-user cache file; for user id "42" the file is
     * "42parent_center" in app-private storage.
     */
    private static final String PARENT_CENTER_FILE = "parent_center";

    /**
     * Null means signed out; every load, refresh and update callback checks it before touching
     * parentCenterInfo.
     */
    private UserInfo userInfo;
    /**
     * Last parent-center data received from the server, or null when not yet loaded or after
     * sign-out; read and written under the instance lock.
     */
    private ParentCenterInfo parentCenterInfo;
    private static GuardianInfoManager instance;

    private GuardianInfoManager() {

    }

    /**
     * Lazy double-checked creation; the second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static GuardianInfoManager getInstance() {
        if (null == instance) {
            synchronized (GuardianInfoManager.class) {
                if (null == instance) {
                    instance = new GuardianInfoManager();
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized ParentCenterInfo getParentCenterInfo() {
        return parentCenterInfo;
    }

    /**
     * Returns null when signed out, so callers must check for it. Otherwise each call gets a new
     * LiveData, posted the held value at once, or filled by a load when nothing is held yet.
     */
    public LiveData<ParentCenterInfo> observeParentCenter() {
        synchronized (this) {
            if (userInfo == null) {
                return null;
            }

            MutableLiveData<ParentCenterInfo> liveData = new MutableLiveData<>();
            if (null == parentCenterInfo) {
                loadParentCenter(liveData);
            } else {
                liveData.postValue(parentCenterInfo);
            }

            return liveData;
        }
    }

    /**
     * Fetches with a forced refresh and cache saving. On success the result replaces the held
     * value even when null; on error the caller's LiveData receives null. liveData is null when
     * called from onSignIn or onRefresh.
     */
    private void loadParentCenter(MutableLiveData<ParentCenterInfo> liveData) {
        if (userInfo == null) {
            return;
        }

        // subscribeForever observes without a lifecycle owner, so each terminal branch calls
        // unsubscribe to end the observation; results that are neither success nor error are
        // ignored and keep it alive.
        LiveDataKt.subscribeForever(new ApiRequest<ParentCenterInfo, ParentCenterInfo>() {
                                        @SuppressLint("CheckResult")
                                        @Override
                                        protected Observable<NetResponse<ParentCenterInfo>> createCall() {
                                            return ApiClient.getInstance().create(ChildInfoApi.class)
                                                    .fetchParentCenterInfo();
                                        }
                                    }.setForceRefresh(true)
                                            .setShowLoading(false)
                                            .setSaveCache(true)
                                            .setForceRefresh(true)
                                            .asLiveData(),
                new LiveDataObserver<ApiResult<ParentCenterInfo>>() {
                    @Override
                    public void onChanged(@NonNull ApiResult<ParentCenterInfo> result) {
                        if (result.isSuccess()) {
                            synchronized (GuardianInfoManager.this) {
                                // The user signed out while the request ran, so the result is
                                // discarded and a waiting caller gets null instead of another
                                // account's data.
                                if (userInfo == null) {
                                    if (liveData != null) {
                                        liveData.postValue(null);
                                    }
                                    unsubscribe();
                                    return;
                                }
                                parentCenterInfo = result.data;
                                if (liveData != null) {
                                    liveData.postValue(parentCenterInfo);
                                }
                                // The whole object is posted first, then its child profile and
                                // play limit as separate events; when the data is null both parts
                                // are posted as null so their subscribers clear too.
                                LiveEventBus.get(ParentCenterInfo.class).postOrderly(parentCenterInfo);
                                if (parentCenterInfo != null) {
                                    LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                                    LiveEventBus.get(PlayLimitInfo.class).postOrderly(parentCenterInfo.playLimit);
                                } else {
                                    LiveEventBus.get(PlayLimitInfo.class).postOrderly(null);
                                    LiveEventBus.get(ChildrenInfo.class).postOrderly(null);
                                }
                            }
                            // the request is done, stop observing it
                            unsubscribe();
                        } else if (result.isError()) {
                            if (liveData != null) {
                                liveData.postValue(null);
                            }
                            unsubscribe();
                        }
                    }
                });
    }

    /**
     * Differs from loadParentCenter: it does not load from cache, it republishes only when the new
     * data differ from the held value, and on error it keeps the held value.
     */
    private void refreshParentCenter(MutableLiveData<ParentCenterInfo> liveData) {
        if (userInfo == null) {
            return;
        }

        LiveDataKt.subscribeForever(new ApiRequest<ParentCenterInfo, ParentCenterInfo>() {
                                        @SuppressLint("CheckResult")
                                        @Override
                                        protected Observable<NetResponse<ParentCenterInfo>> createCall() {
                                            return ApiClient.getInstance().create(ChildInfoApi.class)
                                                    .fetchParentCenterInfo();
                                        }
                                    }.setForceRefresh(true)
                                            .setLoadCache(false)
                                            .setShowLoading(false)
                                            .asLiveData(),
                new LiveDataObserver<ApiResult<ParentCenterInfo>>() {
                    @Override
                    public void onChanged(@NonNull ApiResult<ParentCenterInfo> result) {
                        if (result.isSuccess()) {
                            synchronized (GuardianInfoManager.this) {
                                // Objects.equals treats two nulls as equal, so an unchanged
                                // result, or a sign-out mid-request, leaves the bus silent and
                                // only hands the current held value to the caller.
                                if (!Objects.equals(result.data, parentCenterInfo) && userInfo != null) {
                                    parentCenterInfo = result.data;
                                    if (liveData != null) {
                                        liveData.postValue(parentCenterInfo);
                                    }
                                    LiveEventBus.get(ParentCenterInfo.class).postOrderly(parentCenterInfo);
                                    if (parentCenterInfo != null) {
                                        LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                                        LiveEventBus.get(PlayLimitInfo.class).postOrderly(parentCenterInfo.playLimit);
                                    } else {
                                        LiveEventBus.get(PlayLimitInfo.class).postOrderly(null);
                                        LiveEventBus.get(ChildrenInfo.class).postOrderly(null);
                                    }
                                } else {
                                    if (liveData != null) {
                                        liveData.postValue(parentCenterInfo);
                                    }
                                }
                            }
                            unsubscribe();
                        } else if (result.isError()) {
                            if (liveData != null) {
                                // A failed refresh never wipes data: the caller receives whatever
                                // is held, which is null only if nothing was loaded.
                                if (parentCenterInfo == null) {
                                    liveData.postValue(null);
                                } else {
                                    liveData.postValue(parentCenterInfo);
                                }
                            }
                            unsubscribe();
                        }
                    }
                });
    }

    /**
     * Writes the object with Java serialization to the per-user private file, replacing any
     * earlier copy; I/O failures are only printed. Needs the context from init and a signed-in
     * user, and is called from update callbacks while the lock is held.
     */
    private void cacheParentCenter(ParentCenterInfo parentCenterInfo) {

        if (userInfo == null) {
            return;
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(context.openFileOutput(userInfo.getUserId() + PARENT_CENTER_FILE, Context.MODE_PRIVATE));
            objectOutputStream.writeObject(parentCenterInfo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != objectOutputStream) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefs file and key under which a pending child-profile edit is kept as JSON until an upload
     * succeeds.
     */
    private static final String UPLOAD_CHILD_FILE = "upload_child";
    private static final String UPLOAD_CHILD_KEY = "upload_child_key";
    /**
     * Pending local child-profile edit not yet accepted by the server; null when nothing is
     * pending. This is separate from parentCenterInfo.childrenInfo, which holds the server's copy.
     */
    private ChildrenInfo childrenInfo;

    /**
     * An empty profile is sent as a clear request, anything else as an update. Only on success are
     * the prefs entry and this field cleared, so a failed upload stays pending for the next
     * sign-in or save. The request's own onSuccess also updates the held parent-center data.
     */
    private void uploadChildInfo() {
        if (childrenInfo == null) {
            return;
        }
        if (childrenInfo.dataIsEmpty()) {
            LiveDataKt.subscribeForever(clearChildrenInfo(), new LiveDataObserver<ApiResult<Object>>() {
                @Override
                public void onChanged(@NonNull ApiResult<Object> result) {
                    if (result.isSuccess()) {
                        PrefsUtils.remove(context, UPLOAD_CHILD_FILE, UPLOAD_CHILD_KEY);
                        childrenInfo = null;
                        unsubscribe();
                    } else if (result.isError()) {
                        unsubscribe();
                    }
                }
            });
        } else {
            LiveDataKt.subscribeForever(updateChildInfo(childrenInfo), new LiveDataObserver<ApiResult<ChildrenInfo>>() {
                @Override
                public void onChanged(@NonNull ApiResult<ChildrenInfo> result) {
                    if (result.isSuccess()) {
                        PrefsUtils.remove(context, UPLOAD_CHILD_FILE, UPLOAD_CHILD_KEY);
                        childrenInfo = null;
                        unsubscribe();
                    } else if (result.isError()) {
                        unsubscribe();
                    }
                }
            });
        }
    }

    @Override
    public void onSignOut() {
        synchronized (this) {
            parentCenterInfo = null;
            userInfo = null;
            LiveEventBus.get(ParentCenterInfo.class).postOrderly(null);
            LiveEventBus.get(ChildrenInfo.class).postOrderly(null);
            LiveEventBus.get(PlayLimitInfo.class).postOrderly(null);
        }
    }

    /**
     * Application context set by init; null until init runs.
     */
    private Context context;

    @Override
    public void init(final Application context) {
        this.context = context;

        // Restores an edit that was saved but not uploaded before the app last exited, reading
        // prefs off the main thread. uploadChildInfo sees the restored edit only if this task has
        // finished before it runs.
        ThreadUtils.getDefaultExecutor().execute(() -> {
            String s = PrefsUtils.getString(context, UPLOAD_CHILD_FILE, UPLOAD_CHILD_KEY, null);
            if (!TextUtils.isEmpty(s)) {
                childrenInfo = ChildrenInfo.parseJson(s);
            }
        });
    }

    @Override
    public void onRefresh() {
        synchronized (this) {
            if (userInfo == null) {
                return;
            }
            if (parentCenterInfo == null) {
                loadParentCenter(null);
            } else {
                refreshParentCenter(null);
            }
        }
    }

    @Override
    public void onSignIn(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        synchronized (this) {
            this.userInfo = userInfo;
        }
        loadParentCenter(null);
        uploadChildInfo();
    }

    /**
     * Asks the server to clear the child profile. On success, when signed in and data is held, the
     * child is removed from the held parent center, the cache file is rewritten and a null
     * ChildrenInfo is posted.
     */
    public LiveData<ApiResult<Object>> clearChildrenInfo() {
        return new ApiTask<Object, Object, Object>(null, null) {
            @Override
            protected void onSuccess(Object o, Object o2) {
                synchronized (GuardianInfoManager.this) {
                    if (userInfo == null || parentCenterInfo == null) {
                        return;
                    }
                    parentCenterInfo.childrenInfo = null;
                    cacheParentCenter(parentCenterInfo);
                    LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(Object o) {
                return ApiClient.getInstance().create(ChildInfoApi.class).clearChildInfo();
            }
        }.asLiveData();
    }

    /**
     * Returns the server-side child profile from the held data, not the pending local edit.
     */
    public synchronized ChildrenInfo getChildrenInfo() {
        if (parentCenterInfo != null) {
            return parentCenterInfo.childrenInfo;
        }
        return null;
    }

    public synchronized PlayLimitInfo getPlayLimitInfo() {
        if (parentCenterInfo != null) {
            return parentCenterInfo.playLimit;
        }
        return null;
    }

    /**
     * Null is ignored. The edit is kept in memory, written as JSON on a background thread, then
     * uploaded at once if signed in; when signed out it waits for onSignIn.
     */
    public void saveChildrenInfo(final ChildrenInfo info) {
        if (info == null) {
            return;
        }
        childrenInfo = info;
        ThreadUtils.getDefaultExecutor().execute(() -> {
            PrefsUtils.putString(context, UPLOAD_CHILD_FILE, UPLOAD_CHILD_KEY, info.toJson());
        });
        synchronized (GuardianInfoManager.this) {
            if (userInfo == null) {
                return;
            }
            uploadChildInfo();
        }
    }

    /**
     * On success, when signed in and data is held, an empty profile is stored as a null child and
     * any other profile replaces the held one; the cache is rewritten and the result posted.
     */
    public LiveData<ApiResult<ChildrenInfo>> updateChildInfo(final ChildrenInfo childrenInfo) {
        return new ApiTask<ChildrenInfo, ChildrenInfo, Object>(childrenInfo, childrenInfo) {
            @Override
            protected void onSuccess(ChildrenInfo childrenInfo, Object o2) {
                synchronized (GuardianInfoManager.this) {
                    if (userInfo == null || parentCenterInfo == null) {
                        return;
                    }
                    if (childrenInfo.dataIsEmpty()) {
                        GuardianInfoManager.this.parentCenterInfo.childrenInfo = null;
                    } else {
                        GuardianInfoManager.this.parentCenterInfo.childrenInfo = childrenInfo;
                    }
                    cacheParentCenter(parentCenterInfo);
                    LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(ChildrenInfo updateChildrenInfo) {
                ChildInfoApi childInfoApi = ApiClient.getInstance().create(ChildInfoApi.class);

                // Zero or empty fields are sent as null. For nickname "Tom" with gender 0 and
                // birthday 0, only the nickname is non-null, with birthday, gender and avatar
                // passed as null. Values are read from the method's childrenInfo parameter.
                String nickName = StringUtils.isEmpty(childrenInfo.nickName) ? null : childrenInfo.nickName;
                Long birthday = childrenInfo.birthday == 0 ? null : childrenInfo.birthday;
                Integer gender = childrenInfo.gender == 0 ? null : childrenInfo.gender;
                String avatar = StringUtils.isEmpty(childrenInfo.avatar) ? null : childrenInfo.avatar;

                return childInfoApi.updateChildInfo(nickName,
                        birthday, gender, avatar);
            }
        }.asLiveData();
    }

    /**
     * Sends the new limits. On success, when signed in and data is held, the PlayLimitInfo passed
     * to onSuccess becomes the held play limit, and the cache is rewritten and posted.
     */
    public LiveData<ApiResult<PlayLimitInfo>> updatePlayLimit2(final PlayLimitInfo playLimitInfo) {
        return new ApiTask<PlayLimitInfo, PlayLimitInfo, Object>(playLimitInfo, playLimitInfo) {
            @Override
            protected void onSuccess(PlayLimitInfo playLimitInfo, Object o2) {
                synchronized (GuardianInfoManager.this) {
                    if (userInfo == null || parentCenterInfo == null) {
                        return;
                    }
                    parentCenterInfo.playLimit = playLimitInfo;
                    cacheParentCenter(parentCenterInfo);
                    LiveEventBus.get(PlayLimitInfo.class).postOrderly(parentCenterInfo.playLimit);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(PlayLimitInfo playLimitInfo) {
                // Only the per-episode and per-day limits are sent; no other PlayLimitInfo fields
                // reach the server.
                return ApiClient.getInstance().create(ChildInfoApi.class)
                        .updatePlayLimit(playLimitInfo.episodeTimeLimit, playLimitInfo.dayTimeLimit);
            }
        }.asLiveData();
    }
}
