/*
 * Keeps all routing state in static fields: the page map, the root handler, scheme, host, base URL
 * and application context. init runs on the main thread; it builds the base URL, calls the
 * generated XRouterInit.init by reflection, merges the caller's pages, builds RootUriHandler from
 * pageMap and installs a DebounceInterceptor. Pages passed through registerPages must arrive
 * before init, because that method throws once initialized is set. addInterceptor,
 * prependInterceptor and every open method go through rootHandler, which stays null until init has
 * finished.
 */
package com.lanmera.xrouter.android;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmera.baseutil.device.DeviceUtils;
import com.lanmera.xrouter.android.builtin.DebounceInterceptor;
import com.lanmera.xrouter.android.components.ActivityLauncher;
import com.lanmera.xrouter.android.components.RouteFactory;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RootUriHandler;
import com.lanmera.xrouter.android.core.RouteInterceptor;
import com.lanmera.xrouter.android.core.RouteRequest;
import com.lanmera.xrouter.android.target.ActivityProvider;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class XRouter {
    private static final int INITIAL_CAPACITY = 8;
    /**
     * Volatile because init may be called from any thread, while the flag is only set on the main
     * thread.
     */
    private static volatile boolean initialized;

    private static String scheme;
    private static String host;
    private static String baseUrl;

    private static Context appContext;
    private static RootUriHandler rootHandler;
    /**
     * Created on first use by registerPage, registerPages or init, then handed to RootUriHandler
     * during init.
     */
    private static Map<String, String> pageMap;

    private static void installDebounceInterceptor() {
        rootHandler.addInterceptor(new DebounceInterceptor());
    }

    public static void addInterceptor(@NonNull RouteInterceptor interceptor) {
        rootHandler.addInterceptor(interceptor);
    }

    public static void prependInterceptor(@NonNull RouteInterceptor interceptor) {
        rootHandler.prependInterceptor(interceptor);
    }

    /**
     * Empty keys or class names are dropped without notice; unlike registerPages, this neither
     * checks initialized nor validates the class.
     */
    public static void registerPage(@NonNull String key, @NonNull String clazz) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(clazz)) {
            if (pageMap == null) {
                pageMap = new HashMap<>(INITIAL_CAPACITY);
            }
            pageMap.put(key, clazz);
        }
    }

    /**
     * An entry is stored only if its value names a class that loads and passes
     * RouteFactory.isValidTarget; empty values are skipped and keys are not checked. An unloadable
     * class name aborts the loop with IllegalStateException, and entries already copied stay in
     * pageMap.
     */
    public static void registerPages(Map<String, String> map) {
        if (initialized) {
            throw new IllegalStateException("Please add page mapping before xrouter init!");
        }
        // A null or empty map does nothing, which lets init pass its nullable argument straight
        // through.
        if (null == map || map.size() == 0) return;
        if (pageMap == null) {
            pageMap = new HashMap<>(INITIAL_CAPACITY);
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if (RouteFactory.isValidTarget((Class.forName(entry.getValue())))) {
                        pageMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Class is not found!");
        }
    }

    public static boolean canHandle(String url, String s) {
        return false;
    }

    public static void init(Context appContext, String scheme, String host,
                            @Nullable Map<String, String> map) {
        // Once init has succeeded, later calls return at once, so the first call's scheme, host
        // and context are kept.
        if (initialized) return;
        // Off the main thread the same arguments are posted to the main looper, so the caller
        // returns before routing is ready.
        if (DeviceUtils.isMainThread()) {
            XRouter.appContext = appContext;
            XRouter.scheme = scheme;
            XRouter.host = host;

            XRouter.baseUrl = XRouter.scheme + "://" + XRouter.host;

            if (pageMap == null) {
                pageMap = new HashMap<>(INITIAL_CAPACITY);
            }

            try {
                // The generated class needs a public static no-argument init method; a missing
                // class or method, or an exception thrown by that method, becomes a
                // RuntimeException.
                Class<?> routerModuleClass = Class.forName("com.lanmera.generated.XRouterInit");
                Method method = routerModuleClass.getMethod("init");
                method.invoke(null);
            } catch (Exception e) {
                throw new RuntimeException("init xrouter Error");
            }

            // This runs before initialized is set, so the guard in registerPages does not throw
            // here.
            registerPages(map);

            // Built only after the generated init and the map merge, so pageMap holds every entry
            // by this point.
            rootHandler = new RootUriHandler(pageMap);

            installDebounceInterceptor();

            // Set last, so if any step above throws, a later init call runs the whole sequence
            // again.
            initialized = true;
        } else {
            (new Handler(Looper.getMainLooper())).post(() -> init(appContext, scheme, host, map));
        }
    }

    public static String buildUrl(String path) {
        return baseUrl + path;
    }

    public static void openUriIn(Context context, Uri uri) {
        dispatch(context, null, uri, null);
    }

    public static void openRequestIn(Context context, RouteRequest request) {
        dispatch(context, null, null, request);
    }

    public static void openPathIn(Context context, String path) {
        dispatch(context, path, null, null);
    }

    /**
     * A non-null request takes priority; otherwise a non-empty path is used, and only then the
     * Uri.
     */
    private static void dispatch(Context context, String path, Uri uri,
                                 RouteRequest request) {
        if (request == null) {
            if (TextUtils.isEmpty(path)) {
                request = new RouteRequest(uri);
            } else {
                request = new RouteRequest(path);
            }
        }
        NavigationContext navigationContext =
                new NavigationContext(context, request);

        rootHandler.startRequest(navigationContext);
    }

    /**
     * The variants without a context argument use the application context that init stored.
     */
    public static void openUri(Uri uri) {
        openUriIn(appContext, uri);
    }

    public static void openRequest(RouteRequest request) {
        openRequestIn(appContext, request);
    }

    public static void openPath(String path) {
        openPathIn(appContext, path);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stored on the ActivityLauncher singleton; this does not depend on init.
     */
    public static void registerActivity(ActivityProvider provider) {
        ActivityLauncher.INSTANCE.setActivityProvider(provider);
    }
}
