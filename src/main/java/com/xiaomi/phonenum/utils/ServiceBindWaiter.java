/*
 * Turns Android's asynchronous service binding into a blocking call. bindAndWait registers a
 * connection callback that stores the delivered binder in a one-slot array and releases a
 * one-count latch, while the calling thread waits on that latch up to a timeout. On success the
 * connection and binder are returned together so the caller can unbind later. If the bind is
 * refused, the wait is interrupted or it times out, an exception is thrown; in the last two cases
 * the connection is unbound first.
 */
package com.xiaomi.phonenum.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ServiceBindWaiter {

    public static class ServiceBindFailedException extends Exception {
        public ServiceBindFailedException(String error) {
            super(error);
        }
    }

    public static class ServiceBindTimeoutException extends Exception {
    }

    public static class ServiceBinding {

        public final ServiceConnection connection;
        public final IBinder binder;

        public ServiceBinding(ServiceConnection connection, IBinder binder) {
            this.connection = connection;
            this.binder = binder;
        }

        /**
         * The caller owns the returned binding and must call this once it has finished with the
         * binder, so the connection is released.
         */
        public void unbind(Context context) {
            context.unbindService(connection);
        }

    }

    /**
     * 绑定服务端, 阻塞等待服务IBinder返回。
     * 如果超过5秒或者服务没正确返回，会抛出相应异常
     */
    public static ServiceBinding bind(Context context, Intent intent) throws InterruptedException, ServiceBindTimeoutException, ServiceBindFailedException {
        // Fixed timeout of 5000 milliseconds.
        return bindAndWait(context, intent, 5000);
    }

    public static ServiceBinding bindAndWait(Context context, Intent intent, long timeout) throws ServiceBindFailedException, InterruptedException, ServiceBindTimeoutException {
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write the binder into a local that it
        // can only capture as effectively final.
        IBinder[] binders = new IBinder[1];
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is stored before countDown, so the latch makes it visible to the
                // thread returning from await.
                binders[0] = service;
                latch.countDown();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // A false return means no connection was set up, so nothing is unbound before throwing.
        if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            throw new ServiceBindFailedException("can not bind to service intent=" + intent);
        }
        boolean connected;
        try {
            connected = latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The bind already succeeded here, so the connection is unbound before rethrowing to
            // avoid leaving it registered.
            context.unbindService(conn);
            throw e;
        }
        if (connected) {
            return new ServiceBinding(conn, binders[0]);
        } else {
            context.unbindService(conn);
            throw new ServiceBindTimeoutException();
        }
    }
}
