/*
 * Sets up the process on start. onCreate records the application instance, configures app
 * settings, logging, debug StrictMode and the web bridge's message parser, then initializes shared
 * libraries; attachBaseContext prepares DebugSettings even earlier. Library setup, density
 * listeners and the system-dialog receiver run only in the main process, while network, account,
 * module and downloader setup run on the IO executor. Screen density is re-adapted to the top
 * activity whenever the configuration changes or the default display turns to a landscape
 * rotation. The static app field is set in onCreate and read by getApp and refreshScreenAdapter.
 */
package com.xiaomi.children.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lanmera.baseapp.base.BaseActivity;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.xwebview.alduin.AlduinRegistry;
import com.lanmera.xwebview.alduin.JsMethodParam;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.businesslib.download.DownloadManager;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.SplashActivity;
import com.xiaomi.children.account.LogicAccountManager;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.module.ModuleManager;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.commonlib.http.HttpResource;
import com.xiaomi.commonlib.http.NetworkBoundResource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.library.thread.ScreenAdapter;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.netmanager.http.AliasRegistry;
import com.xiaomi.netmanager.http.AliasRequestHandler;
import com.xiaomi.netmanager.http.ResponseBodyWrapper;
import com.xiaomi.netmanager.http.ResponseConfig;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.Fragmentation;

import com.xiaomi.netmanager.http.interceptor.CmsInterceptor;
import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    /**
     * Set in onCreate; before then getApp returns null and refreshScreenAdapter passes null on.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application app;

    /**
     * Registered in initLibraries; each configuration change re-adapts screen density to the
     * current top activity.
     */
    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration configuration) {
            Logger2.debug("ScreenAdapterUtil", "onConfigurationChanged");
            refreshScreenAdapter();
        }

        @Override
        public void onLowMemory() {
            // intentionally blank.
        }
    };

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS. When the stored ref is exactly kids_zone, it
     * clears the ref and then calls restart; an empty or different ref leaves everything as it is.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) return;
            if (TextUtils.isEmpty(RefStore.getRef())) return;
            if (RefStore.getRef().equals("kids_zone")) {
                RefStore.setRef("");
                restart();
            }
        }
    };


    /**
     * Must run before anything reads AppConfig, since it sets the application, the debug flag, the
     * API key and the base URL.
     */
    private void initSdk() {
        AppConfig.setApiSecret("release");
        AppConfig.setApplication(this);
        AppConfig.setDebugMode(false);
        AppConfig.setUseMarketChannel(true);
        setChannel();
        SkyEyeHelper.enableSkyEyeIfNeeded();
        UrlConfig.setBaseUrl(UrlConfig.host("https://portal.example/"));
    }

    /**
     * On API 28 and up, sets ActivityThread's mHiddenApiWarningShown flag through reflection, so
     * the platform treats its hidden-API warning as already shown. The first block only makes a
     * PackageParser$Package constructor accessible. Each block catches and logs its own failure,
     * so one failing does not stop the other.
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                //noinspection all
                Class clazz = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setChannel() {
        AppConfig.setApiKey("ott_mitukids");
    }

    /**
     * The debug screen's frame-rate switch: the frame-rate monitor, and the main looper's message
     * timing, each restarting BlockMonitor, which logs the main thread's stack when it is stuck.
     */
    public static void startDebugMonitors() {
        FrameRateMonitor.startFrameMonitor();
        MessageLoggingInstaller.install();
    }

    public static void restart() {
        DebugSettings.INSTANCE.killProcess();
    }

    public static Application getApp() {
        return app;
    }

    /**
     * Builds a VM policy that only logs. Each detector is added only from the API level that
     * introduced it; for example, content-URI permission checks start at 26.
     */
    private StrictMode.VmPolicy.Builder buildVmPolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectLeakedSqlLiteObjects();
        if (Build.VERSION.SDK_INT >= 11) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            builder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        if (Build.VERSION.SDK_INT >= 26) {
            builder.detectContentUriWithoutPermission();
        }
        builder.penaltyLog();
        return builder;
    }

    /**
     * Registers the three host aliases, then gives Retrofit the response-wrapping, CMS and alias
     * interceptors in that order. HttpResource gets the main and IO executors plus a config that
     * supplies the user id (an empty string with no signed-in user) and the keys named by
     * getIgnoreKeys.
     */
    private void initNetwork() {
        AliasRegistry.init(this, UrlConfig.host("https://api.example/"), UrlConfig.host("https://orders.example/"), UrlConfig.host("https://assets.example/"));
        List<Interceptor> interceptors = new ArrayList<>(2);
        interceptors.add(new ResponseBodyWrapper(new ResponseConfig(200, "code")));
        interceptors.add(new CmsInterceptor());
        interceptors.add(new AliasRequestHandler());
        RetrofitManager.getInstance().init(UrlConfig.host("https://api.example/"), AppConfig.isDebugMode(), interceptors);
        HttpResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor(), new HttpResource.HttpConfigListener() {
            @Override
            public String getUserId() {
                return Account.INSTANCE.getUserInfo() != null ? Account.INSTANCE.getUserInfo().getUserId() : "";
            }

            @Override
            public String[] getIgnoreKeys() {
                return new String[]{"opaque", "timestamp", "ts"};
            }
        }, this);
        NetworkBoundResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor());
    }

    /**
     * Skipped entirely outside the main process, so other processes get no toasts, routing, font
     * injection, density listeners or close-dialog receiver.
     */
    private void initLibraries() {
        if (DebugSettings.INSTANCE.isMainProcess()) {
            AppContext.init(this, AppConfig.isDebugMode());
            ToastUtils.init(this);
            initAsync();
            ActivityMonitor.getInstance().register();
            NetworkStatusMonitor.getInstance().init(this);
            Router.getInstance().init(this);
            // Fragmentation's transaction exceptions after state save are routed to this handler,
            // which only logs them.
            Fragmentation.builder().stackViewMode(0).debug(AppConfig.isDebugMode()).handleException(e -> {
                Logger2.error("Fragmentation", "afterSaveInStateTransactionException: ", e);
            }).install();
            // Installs Calligraphy through ViewPump so inflated text views default to the
            // fonts_default font, overridable per view with the fontPath attribute.
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                            .setDefaultFontPath(getString(R.string.fonts_default))
                            .setFontAttrId(R.attr.fontPath)
                            .build()))
                    .build());
            registerComponentCallbacks(configCallbacks);
            listenDisplayChanges();
            if (DebugSettings.INSTANCE.isFpsTraceEnabled()) {
                startDebugMonitors();
            }

            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Runs off the main thread, with network setup first and then the account manager, module
     * managers and downloader in the same task. initLibraries does not wait for any of it.
     */
    private void initAsync() {
        MainThreadUtils.getIoExecutor().execute(() -> {
            initNetwork();
            LogicAccountManager.getInstance().initialize();
            initManagers();
            DownloadManager.initDownloader();
        });
    }

    /**
     * Modules are registered before ModuleManager.init, which receives the application.
     */
    private void initManagers() {
        ModuleManager.getInstance().registerModule(ParentCenterManager.getInstance());
        ModuleManager.getInstance().registerModule(BlackListModel.getInstance());
        ModuleManager.getInstance().registerModule(VipPageInfo.getInstance());
        ModuleManager.getInstance().init(this);
    }

    /**
     * Re-adapts screen density to the current top activity. BaseActivity and SplashActivity get
     * per-activity adaptation and any other activity the general one; with no top activity, the
     * exception is logged and nothing changes.
     */
    public static void refreshScreenAdapter() {
        try {
            Activity activity = ActivityMonitor.getInstance().getTopActivity();
            if (activity instanceof BaseActivity || activity instanceof SplashActivity) {
                ScreenAdapter.adaptActivityDensity(app, activity);
            } else {
                ScreenAdapter.adaptDensity(app, activity);
            }
        } catch (TopActivityNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only in debug mode. The thread policy's detectAll covers the disk and network checks as
     * well, and both policies only log.
     */
    private void applyStrictMode() {
        if (AppConfig.isDebugMode()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectAll()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(buildVmPolicy().build());
        }
    }

    /**
     * DebugSettings is initialised here, before onCreate, so its process checks are ready when
     * initLibraries runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DebugSettings.INSTANCE.init(this);
    }

    /**
     * Registered with a null handler from onCreate on the main thread, so callbacks arrive on the
     * main looper and the Handler created inside uses it too.
     */
    public void listenDisplayChanges() {

        DisplayManager displayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (displayId == Display.DEFAULT_DISPLAY) {

                    Display display = displayManager.getDisplay(displayId);
                    int rotation = display.getRotation();
                    if (rotation == -1) {
                        return;    //当值为-1时，代表屏幕方向未定义
                    }
                    WindowManager windowManager = (WindowManager) App.getApp().getSystemService(Context.WINDOW_SERVICE);
                    // Only landscape rotations trigger a refresh; turning to 0 or 180 leaves
                    // density as it was.
                    if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90 || windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                        // refresh after a short delay so the window display reports the new rotation
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshScreenAdapter();
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }
        }, null);
    }

    /**
     * Order matters: app is set before anything can call getApp, initSdk sets the debug flag
     * before logging and StrictMode read it, and the WebView directory suffix is set before any
     * WebView is created in this process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        if (Build.VERSION.SDK_INT >= 28) {
            // Gives each process its own WebView data directory, keyed by process name; from API
            // 28 the platform requires this when several processes use WebView.
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }

        initSdk();

        LogInitializer.init(this, AppConfig.isDebugMode());

        applyStrictMode();

        // A trackDiy call from module mitu is rebuilt by hand, with its param object's event and
        // params copied as strings; any other message is mapped straight onto JsMethodParam.
        // Malformed JSON, or a trackDiy call with no param object, throws JSONException, which is
        // logged and yields null.
        AlduinRegistry.init(data -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String method = jsonObject.optString("method");
                String module = jsonObject.optString("module");
                if ("trackDiy".equals(method) && "mitu".equals(module)) {
                    JsMethodParam param = new JsMethodParam();
                    Map<String, String> paramMap = new HashMap<>();
                    JSONObject paramJson = jsonObject.getJSONObject("param");
                    paramMap.put("event", paramJson.optString("event"));
                    paramMap.put("params", paramJson.optString("params"));
                    param.setParam(paramMap);
                    param.setMethod(method);
                    param.setModule(module);
                    return param;
                }
                return JsonUtils.fromJson(data, JsMethodParam.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        });

        initLibraries();

        WebView.setWebContentsDebuggingEnabled(AppConfig.isDebugMode());

        disableHiddenApiWarning();
    }
}
