/*
 * Runs one network request as soon as it is constructed and reports its progress as Resource
 * values through a LiveData. The constructor posts LOADING, gets an Observable from the subclass's
 * createCall, subscribes on the io executor and receives results on the ui executor. A successful
 * NetResponse goes to saveCallResult on the io executor, and then SUCCESS is posted with the data
 * field. A failed, null or erroring response posts ERROR instead. init must set the shared
 * executors before any instance is built.
 */
package com.xiaomi.commonlib.http;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * ResultType:  LiveData<ResultType>
 * ResponseType: 成功返回的数据类型
 */
public abstract class NetworkBoundResource<ResultType, RequestType, ResponseType> {
    /**
     * Shared by every instance: set through init and read each time a request is scheduled.
     */
    private static Executor uiExecutor;
    private static Executor ioExecutor;
    private final MediatorLiveData<Resource<ResultType>> mediatorResult = new MediatorLiveData<>();
    private LiveData<ResultType> result;
    /**
     * Starts as the local data passed in. SUCCESS posts whatever this holds after saveCallResult,
     * so a subclass sets it there to publish fresh results.
     */
    protected ResultType data;
    private RequestType request;

    @SuppressLint("CheckResult")
    @MainThread
    public NetworkBoundResource(ResultType localData, RequestType request) {
        if (uiExecutor == null && ioExecutor == null) {
            throw new IllegalStateException("sUI sIO is null,must call init method");
        }
        this.data = localData;
        this.request = request;
        // LiveData keeps its latest value, so observers that attach later through getResult still
        // receive this LOADING state.
        mediatorResult.postValue(Resource.loading(null));
        // createCall runs inside this constructor, before the subclass's own field initializers
        // and constructor body, so its fields are still unset at this point.
        Observable<NetResponse<ResponseType>> call = createCall(request);
        call.subscribeOn(Schedulers.from(ioExecutor))
                .observeOn(Schedulers.from(uiExecutor))
                .subscribe(successConsumer(), errorConsumer());

    }

    private Consumer<Throwable> errorConsumer() {
        return throwable -> {
            postError(new HttpException(throwable));
        };
    }

    public static void init(@NonNull Executor ui, @NonNull Executor io) {
        uiExecutor = ui;
        ioExecutor = io;
    }

    private void postError(HttpException e) {
        mediatorResult.postValue(Resource.error(e));
        e.printStackTrace();
    }

    /**
     * Hook run on the io executor just before SUCCESS is posted. The default does nothing, which
     * leaves data as the local value.
     */
    protected void saveCallResult(RequestType request, ResponseType item) {
    }

    private void handleResponse(ResponseType responseBean) {
        // Moves the save step off the ui executor that delivered the response, and posts SUCCESS
        // only after it returns.
        ioExecutor.execute(() -> {
            saveCallResult(request, responseBean);
            mediatorResult.postValue(Resource.success(data));
        });
    }

    @NonNull
    @MainThread
    protected abstract Observable<NetResponse<ResponseType>> createCall(RequestType request);


    private Consumer<NetResponse<ResponseType>> successConsumer() {
        return responseBean -> {
            // A response whose success() is true passes its payload on. Any other response becomes
            // an error with its message and code, and a null response gets a generic message.
            if (responseBean != null && responseBean.success()) {
                handleResponse(responseBean.getData());
            } else if (responseBean != null) {
                postError(new HttpException(responseBean.getMsg(), responseBean.getCode()));
            } else {
                postError(new HttpException("update data err"));
            }
        };
    }

    public final LiveData<Resource<ResultType>> getResult() {
        return mediatorResult;
    }

}
