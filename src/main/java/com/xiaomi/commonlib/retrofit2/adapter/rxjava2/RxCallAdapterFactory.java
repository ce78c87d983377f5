package com.xiaomi.commonlib.retrofit2.adapter.rxjava2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters of the app's Retrofit instances (synchronous calls; the caller picks the
 * thread). An Observable of one service call tells which request it sends, so HttpResource can key
 * its cache by it.
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rxJava2 = RxJava2CallAdapterFactory.create();

    private RxCallAdapterFactory() {
    }

    public static RxCallAdapterFactory create() {
        return new RxCallAdapterFactory();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rxJava2.get(returnType, annotations, retrofit);
        if (adapter == null || getRawType(returnType) != Observable.class) {
            return adapter;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return new RequestObservable<>((Observable<Object>) adapter.adapt(call), call.request());
            }
        };
    }

    /**
     * The Observable of one service call, with the request it sends.
     */
    public static final class RequestObservable<T> extends Observable<T> {
        private final Observable<T> source;
        private final Request request;

        RequestObservable(Observable<T> source, Request request) {
            this.source = source;
            this.request = request;
        }

        public Request request() {
            return request;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            source.subscribe(observer);
        }
    }
}
