/*
 * Device and process helpers: main-thread and permission checks, Activity lookup through wrapped
 * contexts, Android ID, APK signature digest, process name, hidden system properties, and saving
 * an image into the gallery. The static appContext here is separate from the ones in AppInfo and
 * ToastUtils, so this class's setAppContext must also be called before its no-argument overloads
 * are used. isMainProcess builds on getProcessName, and the String variant of getApkSignature
 * builds on the File variant.
 */
package com.lanmera.baseutil.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.baseutil.crypto.DigestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备信息管理类
 */
public class DeviceUtils {
    /**
     * Fallback context for the overloads without a Context; null until setAppContext runs.
     */
    private static Context appContext;

    private DeviceUtils() {
    }

    public static boolean isMainThread() {
        // True only on the thread whose Looper is the main Looper; a thread with no Looper gets
        // null here, which is unequal.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            // Throws rather than returning false, so checkPermission(String) throws until
            // setAppContext has stored a context.
            throw new IllegalArgumentException("context is null when check permission");
        }

        return (PackageManager.PERMISSION_GRANTED == androidx.core.content.ContextCompat.checkSelfPermission(context, permission));
    }

    public static boolean checkPermission(String permission) {
        return checkPermission(appContext, permission);
    }

    /**
     * 从传入的 context 中获取 {@link Activity}，如果失败返回 null
     */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until an Activity turns up; a
        // ContextThemeWrapper around an Activity yields that Activity, while an Application
        // context ends at a non-wrapper base and gives null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static String getAndroidId() {
        return getAndroidId(appContext);
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return "";
        }

        // Reads Settings.Secure.ANDROID_ID through the application context's ContentResolver; ""
        // only when no context is available.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取指定 apk 文件的签名信息
     */
    public static String getApkSignature(@NonNull Context context, @NonNull File file) {
        // The @NonNull annotations are not enforced at run time, so null is still checked here.
        if (file == null) {
            return "";
        }

        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo parses an APK file that need not be installed; it returns null
        // when the file can't be parsed.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);

        String signature = "";
        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            // Only the first signature is used; its bytes are reduced to an MD5 hex string, and ""
            // is returned when the archive has no signatures.
            Signature sign = packageInfo.signatures[0];
            signature = DigestUtil.md5Hex(sign.toByteArray());
        }

        return signature;
    }

    /**
     * 获取指定 apk 文件的签名信息
     *
     * @param apkFile apk 文件路径
     */
    public static String getApkSignature(@NonNull Context context, @NonNull String apkFile) {
        if (StringUtils.isEmptyOrNullText(apkFile)) {
            return "";
        }
        return getApkSignature(context, new File(apkFile));
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return "";
        }

        // Finds this process's entry by pid in the running-process list of the ActivityManager.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return processName;
        }

        // The loop doesn't stop at a match, so the last entry with this pid wins; "" remains when
        // no entry matches.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }

    public static String getProcessName() {
        return getProcessName(appContext);
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 调用 SystemProperties 的 get 方法获取系统属性
     *
     * @param key key
     * @return 如果获取成功，返回对应值，否则返回空字符串
     */
    public static String getSystemProperty(String key) {
        String value = "";

        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection.
            Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropClass.getMethod("get", String.class);
            // get(String) is static, so the receiver passed to invoke is ignored.
            value = (String) getMethod.invoke(sysPropClass, key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // "" when any reflective step fails.
        return value;
    }

    public static void setAppContext(Context context) {
        if (context instanceof Activity) {
            DeviceUtils.appContext = context.getApplicationContext();
        } else {
            DeviceUtils.appContext = context;
        }
    }

    public static boolean isMainProcess() {
        return isMainProcess(appContext);
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            context = appContext;
        }

        if (context == null) {
            return false;
        }

        String packageName = context.getApplicationContext().getPackageName();
        String processName = DeviceUtils.getProcessName(context);
        // The main process is named after the package unless the manifest sets another process
        // name; a secondary process such as "pkg:remote", or a "" from getProcessName, gives
        // false.
        return packageName.equals(processName);
    }

    /**
     * Does nothing without a context; otherwise the gallery insert and the scan broadcast run
     * together in one Runnable handed to ThreadUtils.executeOnWorker.
     */
    public static void saveImageToGallery(final Context context, final String imageUri, final String name, final String description) {
        if (context == null) {
            return;
        }

        ThreadUtils.executeOnWorker(new Runnable() {
            @Override
            public void run() {
                // insertImage with a String takes a file path and throws FileNotFoundException
                // when it doesn't exist; that case returns before the broadcast.
                try {
                    //把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), imageUri, name, description);
                } catch (FileNotFoundException e) {
                    return;
                }
                //通知图库更新
                File file = new File(imageUri);
                // imageUri is treated as a file path, not a content Uri; the broadcast asks the
                // media scanner to index that file.
                Uri mUri = Uri.fromFile(file);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(mUri);
                context.sendBroadcast(mediaScanIntent);
            }
        });
    }

    public static void saveImageToGallery(final String imageUri, final String name, final String description) {
        saveImageToGallery(appContext, imageUri, name, description);
    }
}
