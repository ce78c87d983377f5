/*
 * Immutable value that pairs a Status with optional data and an optional HttpException, used as
 * the element of the LiveData streams in this package. Each status has its own static factory:
 * error always has null data, and the other factories always have a null exception. The isX checks
 * compare only the status. equals and hashCode cover all three fields, so two states built from
 * equal parts compare equal.
 */
package com.xiaomi.commonlib.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import static com.xiaomi.commonlib.http.Status.ERROR;
import static com.xiaomi.commonlib.http.Status.LOADING;
import static com.xiaomi.commonlib.http.Status.LOCALDATA;
import static com.xiaomi.commonlib.http.Status.REMOVE_LOCALDATA;
import static com.xiaomi.commonlib.http.Status.SUCCESS;

public class Resource<T> {
    @NonNull
    private final Status status;
    @Nullable
    public final T data;
    @Nullable
    private final HttpException exception;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable HttpException exception) {
        this.status = status;
        this.data = data;
        this.exception = exception;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(SUCCESS, data, null);
    }

    /**
     * Carries no data, so an error state never holds an earlier result.
     */
    public static <T> Resource<T> error(HttpException exception) {
        return new Resource<>(ERROR, null, exception);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(LOADING, data, null);
    }

    public static <T> Resource<T> removeLocalData(@Nullable T data) {
        return new Resource<>(REMOVE_LOCALDATA, data, null);
    }

    public static <T> Resource<T> localData(@Nullable T data) {
        return new Resource<>(LOCALDATA, data, null);
    }

    public boolean isError() {
        return status == ERROR;
    }

    @Nullable
    public HttpException getException() {
        return exception;
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    /**
     * Generic type arguments are not checked at runtime, so for example success(null) built as two
     * different Resource types still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Resource)) return false;
        Resource<?> resource = (Resource<?>) o;
        return status == resource.status &&
                Objects.equals(exception, resource.exception) &&
                Objects.equals(data, resource.data);
    }

    public boolean isLocalData() {
        return status == LOCALDATA;
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, exception, data);
    }

    public boolean isRemoveLocalData() {
        return status == REMOVE_LOCALDATA;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", httpException=" + exception +
                ", data=" + data +
                '}';
    }
}
