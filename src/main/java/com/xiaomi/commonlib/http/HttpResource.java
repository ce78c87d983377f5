package com.xiaomi.commonlib.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.internal.$Gson$Types;
import com.lanmera.baseutil.crypto.DigestUtil;
import com.xiaomi.commonlib.retrofit2.adapter.rxjava2.RxCallAdapterFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;

/**
 * One request of a service, published as LiveData of Resource: LOADING, then the cached copy
 * (LOCALDATA) when asked for, then SUCCESS or ERROR. The data of a successful answer is kept in a
 * cache per user, keyed by the request URL without the keys that change on every call (signature
 * and time stamps, given by HttpConfigListener).
 */
public abstract class HttpResource<ResultType, RequestType> {

    /**
     * What the app tells the network layer about the current user and its requests.
     */
    public interface HttpConfigListener {
        /** The signed-in user, or "" when nobody is signed in. */
        String getUserId();

        /** Query keys that are left out of the cache key. */
        String[] getIgnoreKeys();
    }

    private static Executor uiExecutor;
    private static Executor ioExecutor;
    private static HttpConfigListener configListener;
    private static File cacheDir;

    private final MutableLiveData<Resource<ResultType>> result = new MutableLiveData<>();
    private boolean forceRefresh;
    private boolean loadCache;
    private boolean saveCache = true;
    private boolean showLoading = true;

    public static void init(@NonNull Executor ui, @NonNull Executor io, HttpConfigListener listener, Context context) {
        uiExecutor = ui;
        ioExecutor = io;
        configListener = listener;
        cacheDir = new File(context.getCacheDir(), "http");
    }

    /**
     * The request. It is made once per asLiveData.
     */
    @NonNull
    protected abstract Observable<NetResponse<RequestType>> createCall();

    /**
     * Whether to ask the server when cached data was found; a forced refresh always asks.
     */
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    /**
     * Asks the server even when shouldFetch says the cached data is enough.
     */
    public HttpResource<ResultType, RequestType> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    /**
     * Publishes the cached copy of this request (LOCALDATA) before asking the server.
     */
    public HttpResource<ResultType, RequestType> setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
        return this;
    }

    /**
     * Keeps the data of a successful answer for later setLoadCache requests (on by default).
     */
    public HttpResource<ResultType, RequestType> setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
        return this;
    }

    /**
     * Publishes LOADING first (on by default).
     */
    public HttpResource<ResultType, RequestType> setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        if (uiExecutor == null || ioExecutor == null) {
            throw new IllegalStateException("HttpResource.init must run first");
        }
        Observable<NetResponse<RequestType>> call = createCall();
        String key = cacheKey(call);
        if (showLoading) {
            result.postValue(Resource.loading(null));
        }
        ioExecutor.execute(() -> {
            ResultType cached = loadCache && key != null ? readCache(key) : null;
            if (cached != null) {
                result.postValue(Resource.localData(cached));
                if (!forceRefresh && !shouldFetch(cached)) {
                    return;
                }
            }
            call.subscribeOn(Schedulers.from(ioExecutor))
                    .doOnNext(response -> {
                        // saved before it is published, so a request made on SUCCESS finds it
                        if (saveCache && key != null && response.success() && response.getData() != null) {
                            writeCache(key, data(response));
                        }
                    })
                    .observeOn(Schedulers.from(uiExecutor))
                    .subscribe(response -> {
                        if (response.success()) {
                            result.setValue(Resource.success(data(response)));
                        } else {
                            result.setValue(Resource.error(new HttpException(response.getMsg(), response.getCode())));
                        }
                    }, throwable -> result.setValue(Resource.error(new HttpException(throwable))));
        });
        return result;
    }

    /**
     * Both type parameters name the type of the answer's data.
     */
    @SuppressWarnings("unchecked")
    private ResultType data(NetResponse<RequestType> response) {
        return (ResultType) response.getData();
    }

    /**
     * Null when the call is not one service call (e.g. a zip of two), or its data type is not known.
     */
    @Nullable
    private String cacheKey(Observable<?> call) {
        if (cacheDir == null || !(call instanceof RxCallAdapterFactory.RequestObservable) || dataType() == null) {
            return null;
        }
        HttpUrl url = ((RxCallAdapterFactory.RequestObservable<?>) call).request().url();
        HttpUrl.Builder builder = url.newBuilder();
        String user = "";
        if (configListener != null) {
            String[] ignoreKeys = configListener.getIgnoreKeys();
            if (ignoreKeys != null) {
                for (String ignoreKey : ignoreKeys) {
                    builder.removeAllQueryParameters(ignoreKey);
                }
            }
            user = configListener.getUserId();
        }
        return DigestUtil.md5String(builder.build() + "|" + user);
    }

    @Nullable
    private Type dataType() {
        Type type = $Gson$Types.resolve(getClass(), getClass(), HttpResource.class.getTypeParameters()[0]);
        return type instanceof TypeVariable ? null : type;
    }

    @Nullable
    private ResultType readCache(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonConverters.GSON.fromJson(reader, dataType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeCache(String key, ResultType data) {
        cacheDir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(cacheDir, key)), StandardCharsets.UTF_8)) {
            JsonConverters.GSON.toJson(data, dataType(), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
