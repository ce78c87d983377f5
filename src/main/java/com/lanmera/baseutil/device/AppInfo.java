/*
 * Answers questions about this app and other installed packages through PackageManager: cache
 * directory, icon, label, APK path, version code and name, and whether a package is installed.
 * Several methods accept a null Context and then fall back to the static appContext, which
 * setAppContext must fill beforehand; until then the no-argument overloads return "", null or
 * false. The app label is cached after its first successful lookup. A version name given to
 * setVersionName replaces every later getVersionName lookup. Exceptions thrown by the
 * PackageManager lookups are caught and turned into null, "", -1 or false.
 */
package com.lanmera.baseutil.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLog;

import java.io.File;

public class AppInfo {
    /**
     * Set only through setVersionName with non-empty text; once set, getVersionName returns it
     * whatever package name is asked for.
     */
    private static String versionName;
    /**
     * Label cache; volatile so a value written inside the lock in getAppName is seen by the
     * unlocked read at its top.
     */
    private static volatile String appName;
    /**
     * Fallback used when a caller passes a null Context; null until setAppContext runs.
     */
    private static Context appContext;

    private AppInfo() {
    }

    /**
     * Tries the app's external cache directory, then its internal cache directory, then the system
     * download cache directory, taking the first one that is available.
     */
    public static String getCachePath(Context context) {
        if (context == null) {
            // With no context no app directory can be reached, so the system download cache
            // directory is returned.
            return Environment.getDownloadCacheDirectory().getAbsolutePath();
        }

        String cachePath = null;
        // The external cache is tried only while external storage is mounted; getExternalCacheDir
        // can still return null, which drops to the internal cache below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath();
            }
        }

        if (cachePath == null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath();
            }
        }

        if (cachePath == null) {
            return Environment.getDownloadCacheDirectory().getAbsolutePath();
        }

        return cachePath;
    }

    /**
     * 根据包名获取指定应用的图标
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        if (context == null) {
            context = appContext;
        }

        if (null == context) {
            return null;
        }

        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package; the catch
            // turns that into null.
            return context.getPackageManager().getApplicationIcon(pkgName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    public static Drawable getAppIcon(String pkgName) {
        return getAppIcon(appContext, pkgName);
    }

    /**
     * get application name
     */
    public static String getAppName() {
        return getAppName(appContext);
    }

    public static String getAppName(Context context) {
        // After one successful lookup the cached label is returned and the context argument is not
        // used.
        if (!StringUtils.isEmptyOrNullText(appName)) {
            return appName;
        }

        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return "";
        }

        // The lock is the DeviceUtils class object, so it is shared with any other code that locks
        // that class.
        synchronized (DeviceUtils.class) {
            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                // labelRes is 0 when the manifest gives the label as literal text; getString then
                // throws, and the method logs and returns null.
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = context.getResources().getString(labelRes);
                return appName;
            } catch (Exception ex) {
                XLog.info(ex.getMessage());
            }
            // A failed lookup gives null, while a missing context gives "".
            return null;
        }
    }

    /**
     * 获取当前应用的安装包文件路径
     */
    public static String getSourceDir() {
        return getSourceDir(appContext);
    }

    public static String getSourceDir(Context context) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return "";
        }

        return getSourceDir(context, context.getPackageName());
    }

    /**
     * Returns the path of the package's base APK; a null context or unknown package ends in the
     * catch and yields null.
     */
    public static String getSourceDir(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null ? packageInfo.applicationInfo.sourceDir : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前应用的内部版本号
     */
    public static int getVersionCode(Context context) {
        // The context must be non-null, because getPackageName is called outside any try block.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * 获取指定应用的内部版本号
     */
    public static int getVersionCode(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // -1 stands for "unknown": no package info or a failed lookup.
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (Exception ex) {
            XLog.info(ex.getMessage());
        }

        return -1;
    }

    /**
     * 获取当前应用的外部版本号
     */
    public static String getVersionName() {
        return getVersionName(appContext);
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        String packageName = context.getPackageName();
        return getVersionName(context, packageName);
    }

    public static String getVersionName(Context context, String pkgName) {
        // The PackageManager is queried only while no version name has been stored.
        if (StringUtils.isEmptyOrNullText(versionName)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                // "" when the lookup returns no info or throws, for example for a package that is
                // not installed.
                return packageInfo != null ? packageInfo.versionName : "";
            } catch (Exception ex) {
                XLog.info(ex.getMessage());
                return "";
            }
        }

        return versionName;
    }

    /**
     * An Activity is replaced by its application context so the static field does not keep the
     * Activity alive; any other context, including null, is stored as given.
     */
    public static void setAppContext(Context context) {
        if (context instanceof Activity) {
            AppInfo.appContext = context.getApplicationContext();
        } else {
            AppInfo.appContext = context;
        }
    }

    /**
     * 判断指定包名的应用是否已经安装到当前系统
     *
     * @param context     application context
     * @param packageName 指定的包名
     * @return 已经安装返回true，否则返回false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            context = appContext;
        }

        if (null == context) {
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // that case returns false through the catch.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isPackageInstalled(String packageName) {
        return isPackageInstalled(appContext, packageName);
    }

    /**
     * Null or empty text is ignored, so a stored name can't be cleared this way.
     */
    public static void setVersionName(String versionName) {
        if (StringUtils.isEmptyOrNullText(versionName)) {
            return;
        }
        AppInfo.versionName = versionName;
    }
}
