/*
 * Holds the signed-in account's parent-center record (child profile plus play limits) in memory.
 * It fetches the record from the server on sign-in, on refresh, or when a caller asks for
 * LiveData, and posts each accepted record and its two parts on LiveEventBus. Child info entered
 * while signed out is kept in preferences and uploaded once a user is present, and a successful
 * upload removes the stored copy. Update calls patch the in-memory record, write it to a per-user
 * private file and repost the changed part. Shared fields are guarded by the instance monitor, and
 * onAppCreate must run first because it supplies the context.
 */
package com.xiaomi.children.guardian;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.children.guardian.api.ChildInfoApi;
import com.xiaomi.children.module.ModuleLifecycle;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.NetworkBoundResource;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.ValidatedHttpResource;
import com.xiaomi.commonlib.jetpack.livedata.BaseLiveDataKt;
import com.xiaomi.commonlib.jetpack.livedata.Subscriber;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.PreferenceUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Objects;

/**
 * Receives app-wide lifecycle callbacks through ModuleLifecycle, so sign-in, sign-out and refresh
 * drive every fetch and cache reset here.
 */
public class ParentCenterManager implements ModuleLifecycle {
    private static final String UPLOAD_CHILD_PREFS_NAME = "upload_child";
    private static final String UPLOAD_CHILD_PREFS_KEY = "upload_child_key";
    private static final String PARENT_CENTER_FILE_SUFFIX = "parent_center";

    /**
     * Created lazily by getInstance with a double-checked lock on the class object.
     */
    private static ParentCenterManager instance;

    /**
     * Last record accepted from the server; null until a fetch succeeds, and reset to null on
     * sign-out.
     */
    private ParentCenterInfo parentCenterInfo;
    /**
     * Non-null means signed in; every fetch, save and cache path checks it first and does nothing
     * when it is null.
     */
    private UserInfo userInfo;
    /**
     * Application context set in onAppCreate, used for preference and file access, so those paths
     * need onAppCreate to have run.
     */
    private Context context;
    /**
     * Pending child info still waiting to be uploaded, separate from
     * parentCenterInfo.childrenInfo; it becomes null after a successful upload.
     */
    private ChildrenInfo childrenInfo;

    private ParentCenterManager() {
    }

    public static ParentCenterManager getInstance() {
        if (instance == null) {
            synchronized (ParentCenterManager.class) {
                if (instance == null) {
                    instance = new ParentCenterManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onAppCreate(Application application) {
        this.context = application;

        // Restores child info saved by setChildrenInfo before the app last stopped, so onSignIn
        // can upload it; an empty or missing preference leaves the field untouched.
        MainThreadUtils.getExecutor().execute(() -> {
            String jsonInfo = PreferenceUtil.getString(application, UPLOAD_CHILD_PREFS_NAME, UPLOAD_CHILD_PREFS_KEY, null);
            if (!TextUtils.isEmpty(jsonInfo)) {
                childrenInfo = ChildrenInfo.parseJson(jsonInfo);
            }
        });
    }

    @Override
    public void onSignIn(UserInfo userInfo) {
        if (userInfo == null)
            return;

        synchronized (ParentCenterManager.this) {
            this.userInfo = userInfo;
        }

        // A null LiveData argument means the fetched record reaches listeners only through
        // LiveEventBus.
        refreshParentCenter(null);
        uploadChildrenInfo();
    }

    @Override
    public void onSignOut() {
        // Pending childrenInfo is deliberately left alone, so a profile entered while signed out
        // still uploads after the next sign-in; the null posts make subscribers drop data from the
        // previous account.
        synchronized (ParentCenterManager.this) {
            parentCenterInfo = null;
            userInfo = null;
            LiveEventBus.get(ParentCenterInfo.class).postOrderly(null);
            LiveEventBus.get(ChildrenInfo.class).postOrderly(null);
            LiveEventBus.get(PlayLimitInfo.class).postOrderly(null);
        }
    }

    @Override
    public void onRefresh() {
        synchronized (ParentCenterManager.this) {
            if (userInfo == null)
                return;

            // Without a record the full fetch runs; with one, the change-checking fetch posts
            // events only when the server's record differs.
            if (parentCenterInfo == null) {
                refreshParentCenter(null);
            } else {
                refreshParentCenterIfChanged(null);
            }
        }
    }

    /**
     * Returns the server-side child info held in the record, not the pending copy in the
     * childrenInfo field.
     */
    public synchronized ChildrenInfo getChildrenInfo() {
        return parentCenterInfo != null ? parentCenterInfo.childrenInfo : null;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }


    public synchronized ParentCenterInfo getParentCenterInfo() {
        return parentCenterInfo;
    }

    /**
     * Returns null when signed out; otherwise each call gets a fresh LiveData, filled either from
     * the held record or by a full fetch that posts null on error.
     */
    public LiveData<ParentCenterInfo> getParentCenterInfoLiveData() {
        synchronized (ParentCenterManager.this) {
            if (userInfo == null) {
                return null;
            }

            MutableLiveData<ParentCenterInfo> liveData = new MutableLiveData<>();

            if (parentCenterInfo == null) {
                refreshParentCenter(liveData);
            } else {
                liveData.postValue(parentCenterInfo);
            }

            return liveData;
        }
    }

    /**
     * Fetch built with setForceRefresh(true) and setLoadCache(true); the subscriber ignores states
     * that are neither success nor error and unsubscribes after the first terminal one.
     */
    private void refreshParentCenter(final MutableLiveData<ParentCenterInfo> liveData) {
        if (userInfo == null)
            return;

        BaseLiveDataKt.subscribe(new ValidatedHttpResource<ParentCenterInfo, ParentCenterInfo>() {
            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<ParentCenterInfo>> createCall() {
                return RetrofitManager.getInstance().createService(ChildInfoApi.class)
                        .fetchParentCenterInfo();
            }
        }.setForceRefresh(true).setLoadCache(true).asLiveData(), new Subscriber<Resource<ParentCenterInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<ParentCenterInfo> resource) {
                if (resource.isSuccess()) {
                    synchronized (ParentCenterManager.this) {
                        // Signing out while the request was in flight discards the result, so a
                        // late response cannot bring back the previous account's record.
                        if (userInfo == null) {
                            if (liveData != null) {
                                liveData.postValue(null);
                            }
                            unsubscribe();
                            return;
                        }
                        // 走这个逻辑的时候一定为登陆状态
                        parentCenterInfo = resource.data;

                        if (liveData != null) {
                            liveData.postValue(parentCenterInfo);
                        }

                        // The whole record is posted before its child and play-limit parts, so
                        // listeners of the record see it first.
                        LiveEventBus.get(ParentCenterInfo.class).postOrderly(parentCenterInfo);

                        if (parentCenterInfo != null) {
                            LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                            LiveEventBus.get(PlayLimitInfo.class).postOrderly(parentCenterInfo.playLimit);
                        } else {
                            LiveEventBus.get(PlayLimitInfo.class).postOrderly(null);
                            LiveEventBus.get(ChildrenInfo.class).postOrderly(null);
                        }
                    }

                    unsubscribe();
                } else if (resource.isError()) {
                    if (liveData != null) {
                        liveData.postValue(null);
                    }
                    unsubscribe();
                }
            }
        });
    }

    /**
     * Same request as refreshParentCenter, but with setSaveCache(false), and it replaces the
     * record only when the response differs.
     */
    private void refreshParentCenterIfChanged(final MutableLiveData<ParentCenterInfo> liveData) {
        if (userInfo == null)
            return;

        BaseLiveDataKt.subscribe(new ValidatedHttpResource<ParentCenterInfo, ParentCenterInfo>() {
            @SuppressLint("CheckResult")
            @Override
            protected Observable<NetResponse<ParentCenterInfo>> createCall() {
                return RetrofitManager.getInstance().createService(ChildInfoApi.class)
                        .fetchParentCenterInfo();
            }
        }.setForceRefresh(true).setSaveCache(false).asLiveData(), new Subscriber<Resource<ParentCenterInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<ParentCenterInfo> resource) {
                if (resource.isSuccess()) {
                    synchronized (ParentCenterManager.this) {
                        // Relies on ParentCenterInfo.equals: an equal response, or one arriving
                        // after sign-out, only reposts the held record to the LiveData and sends
                        // no bus events, avoiding duplicate notifications.
                        if (Objects.equals(resource.data, parentCenterInfo) || userInfo == null) {
                            if (liveData != null) {
                                liveData.postValue(parentCenterInfo);
                            }
                        } else {
                            parentCenterInfo = resource.data;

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

                        }
                    }

                    unsubscribe();
                } else if (resource.isError()) {
                    // On error the caller's LiveData gets whatever record is already held (null if
                    // none), so a failed check never blanks an existing value.
                    if (liveData != null) {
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


    public synchronized PlayLimitInfo getPlayLimitInfo() {
        return parentCenterInfo != null ? parentCenterInfo.playLimit : null;
    }

    /**
     * Sends episodeTimeLimit and dayTimeLimit from dataSet; on success the save step replaces the
     * record's playLimit, rewrites the file and posts the new limit. The save is skipped if the
     * user signed out or no record was loaded.
     */
    public LiveData<Resource<PlayLimitInfo>> updatePlayLimit2(PlayLimitInfo dataSet) {
        return new NetworkBoundResource<PlayLimitInfo, PlayLimitInfo, Object>(dataSet, dataSet) {
            @Override
            protected void saveCallResult(PlayLimitInfo item, Object originObject) {
                synchronized (ParentCenterManager.this) {
                    if (userInfo == null || parentCenterInfo == null)
                        return;
                    parentCenterInfo.playLimit = item;
                    cacheParentCenterInfo(parentCenterInfo);
                    LiveEventBus.get(PlayLimitInfo.class).postOrderly(parentCenterInfo.playLimit);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(PlayLimitInfo item) {
                ChildInfoApi api = RetrofitManager.getInstance().createService(ChildInfoApi.class);
                return api.updatePlayLimit(item.episodeTimeLimit, item.dayTimeLimit);
            }
        }.getResult();
    }

    /**
     * 保存子女信息，已登录时上传
     */
    public void setChildrenInfo(ChildrenInfo childrenInfo) {
        // Null input is ignored, leaving any earlier pending info in place.
        if (childrenInfo == null) {
            return;
        }
        this.childrenInfo = childrenInfo;
        // Persists the pending info on the executor so it survives a restart and can be restored
        // in onAppCreate.
        MainThreadUtils.getExecutor().execute(() -> {
            PreferenceUtil.putString(context, UPLOAD_CHILD_PREFS_NAME, UPLOAD_CHILD_PREFS_KEY, childrenInfo.toJson());
        });

        // When signed out, nothing is sent now; onSignIn uploads the pending info later.
        synchronized (ParentCenterManager.this) {
            if (userInfo != null) {
                uploadChildrenInfo();
            }
        }
    }

    /**
     * Serializes the record with Java serialization into a private app file named from the user id
     * and the suffix, for example user id 42 gives 42parent_center. IO failures, including a
     * non-serializable record, are printed and swallowed.
     */
    private void cacheParentCenterInfo(ParentCenterInfo info) {
        if (userInfo == null)
            return;
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(context.openFileOutput(userInfo.getUserId() + PARENT_CENTER_FILE_SUFFIX, Context.MODE_PRIVATE));
            oos.writeObject(info);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 上传本地保存的子女信息，成功后清除本地记录
     */
    private void uploadChildrenInfo() {
        // Nothing is sent when no child info is pending.
        if (childrenInfo == null) {
            return;
        }
        // A profile with no data goes to the clear endpoint instead of an update with every field
        // null.
        if (childrenInfo.dataIsEmpty()) {
            // 没有数据的时候上报一次清空子女信息
            BaseLiveDataKt.subscribe(clearChildrenInfo(), new Subscriber<Resource<Object>>() {
                @Override
                public void onChanged(@Nullable Resource<Object> resource) {

                    if (resource.isSuccess()) {
                        PreferenceUtil.remove(context, UPLOAD_CHILD_PREFS_NAME, UPLOAD_CHILD_PREFS_KEY);
                        ParentCenterManager.this.childrenInfo = null;
                        unsubscribe();
                    } else if (resource.isError()) {
                        // On failure the pending copy and preference stay, so the next sign-in or
                        // setChildrenInfo call retries.
                        unsubscribe();
                    }
                }
            });

        } else {
            BaseLiveDataKt.subscribe(updateChildrenInfo(childrenInfo), new Subscriber<Resource<ChildrenInfo>>() {
                @Override
                public void onChanged(@Nullable Resource<ChildrenInfo> resource) {
                    if (resource.isSuccess()) {
                        // Removes the stored preference and the in-memory copy only after the
                        // server accepts the upload, so a failed upload can be retried.
                        PreferenceUtil.remove(context, UPLOAD_CHILD_PREFS_NAME, UPLOAD_CHILD_PREFS_KEY);
                        ParentCenterManager.this.childrenInfo = null;
                        unsubscribe();
                    } else if (resource.isError()) {
                        unsubscribe();
                    }
                }
            });
        }
    }

    /**
     * Sends the given child info and, on success, folds it into the held record: empty data clears
     * the record's child info, otherwise it is replaced. The file is rewritten and the new value
     * is posted.
     */
    public LiveData<Resource<ChildrenInfo>> updateChildrenInfo(ChildrenInfo childrenInfo) {
        return new NetworkBoundResource<ChildrenInfo, ChildrenInfo, Object>(childrenInfo, childrenInfo) {
            @Override
            protected void saveCallResult(ChildrenInfo item, Object originObject) {
                synchronized (ParentCenterManager.this) {
                    if (userInfo == null || parentCenterInfo == null)
                        return;
                    if (item.dataIsEmpty()) {
                        parentCenterInfo.childrenInfo = null;
                    } else {
                        parentCenterInfo.childrenInfo = item;
                    }
                    cacheParentCenterInfo(parentCenterInfo);
                    LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(ChildrenInfo item) {
                ChildInfoApi api = RetrofitManager.getInstance().createService(ChildInfoApi.class);
                // Unset fields go as null, for example nickname "" becomes null, birthday 0
                // becomes null and gender 0 becomes null; only filled fields are sent with values.
                // The parameter childrenInfo shadows the field here.
                String nicknameArg = StringUtils.isEmpty(childrenInfo.nickName) ? null : childrenInfo.nickName;
                Long birthdayArg = childrenInfo.birthday == 0 ? null : childrenInfo.birthday;
                Integer genderArg = childrenInfo.gender == 0 ? null : childrenInfo.gender;
                String avatarArg = StringUtils.isEmpty(childrenInfo.avatar) ? null : childrenInfo.avatar;
                return api.updateChildInfo(nicknameArg, birthdayArg, genderArg, avatarArg);
            }
        }.getResult();
    }

    /**
     * Calls the clear endpoint; on success, while signed in with a loaded record, it nulls the
     * record's child info, rewrites the file and posts null.
     */
    public LiveData<Resource<Object>> clearChildrenInfo() {
        return new NetworkBoundResource<Object, Object, Object>(null, null) {

            @Override
            protected void saveCallResult(Object item, Object originObject) {
                synchronized (ParentCenterManager.this) {
                    if (userInfo == null || parentCenterInfo == null)
                        return;
                    parentCenterInfo.childrenInfo = null;
                    cacheParentCenterInfo(parentCenterInfo);
                    LiveEventBus.get(ChildrenInfo.class).postOrderly(parentCenterInfo.childrenInfo);
                }
            }

            @Override
            protected Observable<NetResponse<Object>> createCall(Object item) {
                ChildInfoApi api = RetrofitManager.getInstance().createService(ChildInfoApi.class);
                return api.clearChildInfo();
            }
        }.getResult();
    }

}
