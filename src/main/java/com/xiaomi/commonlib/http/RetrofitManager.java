/*
 * Process-wide registry of Retrofit instances keyed by base URL, each holding its own cache of
 * service proxies. init builds the client for the default URL with optional body logging, a
 * five-second read timeout and the caller's interceptors, and records that URL and the logging
 * flag. initRetrofit registers further hosts with the same logging and timeout settings.
 * createServiceForUrl and createService find, or lazily build, the Retrofit for a URL and return
 * one cached proxy per service class. init must run first, because creating a service throws while
 * baseUrl is unset.
 */
package com.xiaomi.commonlib.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.commonlib.http.JsonConverters.ConverterFactoryHolder;
import com.xiaomi.commonlib.retrofit2.adapter.rxjava2.RxCallAdapterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitManager {
    private static final int TIMEOUT_SECONDS = 5;
    /**
     * Keyed by the exact URL string, so two URLs that differ only by a trailing slash get separate
     * entries.
     */
    private Map<String, RetrofitHolder> retrofitMap = new HashMap<>(2);
    private String baseUrl;
    /**
     * Builder left by the last init call that built a client. getOkHttpClient and the lazy path in
     * createServiceForUrl build their clients from it, so those clients carry init's interceptors
     * and timeout.
     */
    private OkHttpClient.Builder clientBuilder;
    private boolean logEnabled;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(String url, boolean isLogEnabled, List<Interceptor> interceptor) {
        // A repeated init for a URL that is already registered returns without changing baseUrl,
        // the logging flag or the builder.
        if (retrofitMap.containsKey(url)) {
            return;
        }
        this.baseUrl = url;
        RetrofitHolder holder = new RetrofitHolder();
        this.logEnabled = isLogEnabled;
        clientBuilder = new OkHttpClient.Builder();
        if (logEnabled) {
            // Added as a network interceptor at BODY level, so full request and response bodies
            // are passed to HttpLogger.
            HttpLoggingInterceptor interceptor1 = new HttpLoggingInterceptor(new HttpLogger());
            interceptor1.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addNetworkInterceptor(interceptor1);
        }
        // Only the read timeout is set here, so connect and write timeouts keep OkHttp's defaults.
        clientBuilder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (interceptor != null) {
            for (Interceptor e : interceptor) {
                if (e != null) {
                    // Caller interceptors are added as application interceptors, which OkHttp runs
                    // before network interceptors such as the logger.
                    clientBuilder.addInterceptor(e);
                }
            }
        }
        holder.retrofit = new Retrofit.Builder().client(clientBuilder.build())
                .addConverterFactory(ConverterFactoryHolder.create())
                .addCallAdapterFactory(RxCallAdapterFactory.create())
                .baseUrl(url).build();
        retrofitMap.put(url, holder);
    }

    /**
     * 为新的 host 创建 Retrofit，沿用 init 时的日志开关
     */
    public void initRetrofit(String host, List<Interceptor> interceptors) {
        if (retrofitMap.containsKey(host)) {
            return;
        }
        RetrofitHolder holder = new RetrofitHolder();
        OkHttpClient.Builder ok = new OkHttpClient.Builder();
        // Reuses the flag recorded by init. If init has not run, the flag is false and no logging
        // is added.
        if (logEnabled) {
            HttpLoggingInterceptor interceptor1 = new HttpLoggingInterceptor(new HttpLogger());
            interceptor1.setLevel(HttpLoggingInterceptor.Level.BODY);
            ok.addNetworkInterceptor(interceptor1);
        }
        ok.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (interceptors != null) {
            for (Interceptor e : interceptors) {
                if (e != null) {
                    ok.addInterceptor(e);
                }
            }
        }
        holder.retrofit = new Retrofit.Builder().client(ok.build())
                .addConverterFactory(ConverterFactoryHolder.create())
                .addCallAdapterFactory(RxCallAdapterFactory.create())
                .baseUrl(host).build();
        retrofitMap.put(host, holder);
    }

    /**
     * Before init, this stores and uses a fresh default builder. After init, it uses init's
     * builder. Each call builds a new client.
     */
    public OkHttpClient getOkHttpClient() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
        }
        return clientBuilder.build();
    }

    /**
     * 每个接口都显示写明Http请求base url
     */
    @NonNull
    public <T> T createServiceForUrl(String url, @NonNull Class<T> service) {
        if (baseUrl == null) {
            throw new IllegalStateException("must init");
        }
        if (service == null) {
            throw new IllegalStateException("apiService cant be null");
        }
        // A null or empty url falls back to the default URL from init.
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }

        RetrofitHolder holder = retrofitMap.get(url);
        // A URL not yet registered gets a Retrofit built from init's builder, so it carries init's
        // interceptors rather than any passed to initRetrofit.
        if (holder == null) {
            holder = new RetrofitHolder();
            holder.retrofit = new Retrofit.Builder().client(clientBuilder.build())
                    .addConverterFactory(ConverterFactoryHolder.create())
                    .addCallAdapterFactory(RxCallAdapterFactory.create())
                    .baseUrl(url).build();
            retrofitMap.put(url, holder);
            T e = holder.retrofit.create(service);
            holder.serviceCache.put(service, e);
            return e;
        }
        // On a cache hit, repeated requests for one service class on one URL return the same proxy
        // instance.
        if (holder.serviceCache.containsKey(service)) {
            return (T) holder.serviceCache.get(service);
        }
        T e = holder.retrofit.create(service);
        holder.serviceCache.put(service, e);
        return e;
    }


    /**
     * 使用init 方法初始化之后可以使用此方法来获取apiService，多次获取同一个则使用缓存
     */
    @NonNull
    public <T> T createService(@NonNull Class<T> service) {
        if (baseUrl == null) {
            throw new IllegalStateException("must init");
        }
        if (service == null) {
            throw new IllegalStateException("apiService cant be null");
        }
        // Delegates with the default URL, so these proxies share that URL's cache with
        // createServiceForUrl.
        return createServiceForUrl(baseUrl, service);
    }

    private class RetrofitHolder {
        private Retrofit retrofit;
        private Map<Class, Object> serviceCache = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization runs only once.
     */
    private static class SingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }
}
