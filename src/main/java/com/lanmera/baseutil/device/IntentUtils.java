/*
 * Builds ready-to-start Intents for SMS, sharing, calls, dialing, shutdown, uninstall, app launch,
 * app settings, camera capture, explicit views and APK install, and reads values back from
 * incoming Intents. Builders taking a newTask flag end in applyNewTaskFlag, and the shorter
 * overloads pass false. The extra readers check extras first, retry the key in lower case, and
 * then fall back to query parameters of the Intent's data string through getQueryParam and
 * parseQuery. getParam and getQueryParams instead split the encoded query of the data Uri
 * themselves. The scheme helpers parse a data string as an intent: URI.
 */
package com.lanmera.baseutil.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentUtils {
    private IntentUtils() {
    }

    /**
     * a convenience method to create an intent to send a sms.
     *
     * @param source message body
     * @return an intent to send sms
     */
    public static Intent createSmsIntent(String phoneNumber, String source) {
        return createSmsIntent(phoneNumber, source, false);
    }

    public static Intent createSmsIntent(String phoneNumber, String source, boolean newTask) {
        // The phone number is concatenated unescaped into the smsto: Uri; the message text goes
        // into the "sms_body" extra.
        Uri smsUri = Uri.parse("smsto:" + phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra("sms_body", source);
        return applyNewTaskFlag(sendIntent, newTask);
    }

    /**
     * Returns null for a null intent or an empty key.
     */
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key) {
        if (!isArgsValid(intent, key)) {
            return null;
        }
        Serializable serializable = intent.getSerializableExtra(key);

        // fall back to the lower-case key
        if (serializable == null) {
            serializable = intent.getSerializableExtra(key.toLowerCase());
        }

        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) serializable;
    }

    public static Intent createShareIntent(String shareTitle, Uri uri) {
        return createShareIntent(shareTitle, uri, false);
    }

    public static Intent createShareIntent(String shareTitle, Uri uri, boolean newTask) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        return applyNewTaskFlag(shareIntent, newTask);
    }

    public static Intent createShareIntent(String shareTitle, File file) {
        return createShareIntent(shareTitle, file, false);
    }

    public static Intent createShareIntent(String shareTitle, File file, boolean newTask) {
        // Null for a missing path or a directory, so no Intent is built for them.
        if (file == null || !file.isFile()) {
            return null;
        }

        return createShareIntent(shareTitle, Uri.fromFile(file), newTask);
    }

    public static Intent createShareIntent(String shareTitle, String path) {
        return createShareIntent(shareTitle, path, false);
    }

    public static Intent createShareIntent(String shareTitle, String path, boolean newTask) {
        // Null for null or empty paths, before any File is created.
        if (path == null || path.length() == 0) {
            return null;
        }

        return createShareIntent(shareTitle, new File(path), newTask);
    }

    /**
     * Creates an intent to share text via third party applications.
     */
    public static Intent createShareTextIntent(final String text) {
        return createShareTextIntent(text, false);
    }

    public static Intent createShareTextIntent(final String text, boolean newTask) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return applyNewTaskFlag(shareIntent, newTask);
    }

    /**
     * Shortcut for issuing {@link Intent#ACTION_SHUTDOWN}.
     *
     * @return 用于关机系统的 intent
     */
    public static Intent createShutdownIntent() {
        return createShutdownIntent(false);
    }

    public static Intent createShutdownIntent(boolean newTask) {
        return applyNewTaskFlag(new Intent(Intent.ACTION_SHUTDOWN), newTask);
    }

    public static String getStringExtra(Intent intent, String key) {
        if (!isArgsValid(intent, key)) {
            return null;
        }

        String value = intent.getStringExtra(key);
        // An empty extra counts as missing, so a value in the data string's query can replace it.
        if (TextUtils.isEmpty(value)) {
            value = IntentUtils.getQueryParam(intent.getDataString(), key);
        }

        return value;
    }

    public static Intent createUninstallIntent(String packageName) {
        return createUninstallIntent(packageName, false);
    }

    public static Intent createUninstallIntent(String packageName, boolean newTask) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        // The package: Uri names the app for the system uninstall screen.
        uninstallIntent.setData(Uri.parse("package:" + packageName));
        return applyNewTaskFlag(uninstallIntent, newTask);
    }

    public static boolean isSchemeMismatch(@NonNull String dataString) {
        try {
            Uri uri = Uri.parse(dataString);
            Intent intent = Intent.parseUri(dataString, Intent.URI_INTENT_SCHEME);
            String intentScheme = intent.getScheme();
            String schemeInString = uri.getScheme();
            // A missing scheme on either side, like any parse exception, counts as a mismatch.
            if (TextUtils.isEmpty(schemeInString) || TextUtils.isEmpty(intentScheme)) {
                return true;
            }
            return !(schemeInString.equals(intentScheme));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static Map<String, String> parseQuery(String data) {
        if (TextUtils.isEmpty(data)) {
            return Collections.emptyMap();
        }

        try {
            // The whole string is decoded first, so an encoded "%26" inside a value becomes a real
            // "&" and splits that value.
            data = URLDecoder.decode(data, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return Collections.emptyMap();
        }

        try {
            // When the decoded text is not a valid URI, it is kept whole and treated as a bare
            // query string.
            URI uri = new URI(data);
            data = uri.getQuery();
        } catch (URISyntaxException e) {
        }

        if (!TextUtils.isEmpty(data)) {
            return StringUtils.parseQuery(data);
        }

        return null;
    }

    public static String normalizeScheme(@NonNull String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            try {
                Uri uri = Uri.parse(dataString);
                String schemeOfUri = uri.getScheme();

                Intent intent = Intent.parseUri(dataString, Intent.URI_INTENT_SCHEME);
                String schemeOfIntent = intent.getScheme();
                dataString = intent.getDataString();
                if (!TextUtils.isEmpty(schemeOfUri) && !TextUtils.isEmpty(schemeOfIntent)) {
                    dataString.replace(schemeOfUri, schemeOfIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dataString;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; any exception, such
     * as from a null context, gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return activities != null && activities.size() > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean isArgsValid(Intent intent, String key) {
        return intent != null && !TextUtils.isEmpty(key);
    }

    /**
     * Looks up the exact key, then its lower-case form; null when parseQuery returns nothing or
     * neither key is present.
     */
    @Nullable
    public static String getQueryParam(String dataString, String key) {
        String value = null;
        Map<String, String> queryParams = IntentUtils.parseQuery(dataString);
        if (queryParams != null && !queryParams.isEmpty()) {
            value = queryParams.get(key);
            // fall back to the lower-case key
            if (value == null) {
                value = queryParams.get(key.toLowerCase());
            }
        }

        return value;
    }

    /**
     * Example with key "userId": extras {"userid": 7} give 7 through the lower-case retry; a
     * String "7" in extras fails the int cast, so the data query "?userId=9" gives 9, and a
     * non-numeric or missing query value gives defaultValue.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (!isArgsValid(intent, key)) {
            return defaultValue;
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object obj = extras.get(key);
            if (obj == null) {
                obj = extras.get(key.toLowerCase());
            }

            if (obj != null) {
                try {
                    // Casting Object to int unboxes an Integer; any other type throws
                    // ClassCastException, which is swallowed so the query fallback below runs.
                    return (int) obj;
                } catch (Throwable ex) {
                }
            }
        }

        String param = IntentUtils.getQueryParam(intent.getDataString(), key);
        try {
            return param == null ? defaultValue : Integer.parseInt(param);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * addFlags returns the same Intent, so callers get their own object back;
     * FLAG_ACTIVITY_NEW_TASK is what lets the Intent start an Activity from a non-Activity
     * context.
     */
    private static Intent applyNewTaskFlag(Intent intent, boolean newTask) {
        if (newTask) {
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Example: "?page=3" gives 3, while "?page=abc" or a missing page gives defaultValue.
     */
    public static int getIntParam(Intent intentUri, String key, int defaultValue) {
        String paramString = getParam(intentUri, key);
        int ret = defaultValue;

        if (TextUtils.isEmpty(paramString)) {
            return ret;
        }

        try {
            ret = Integer.valueOf(paramString);
        } catch (Exception e) {
            ret = defaultValue;
        }

        return ret;
    }

    /**
     * Returns "" when the data Uri has no usable query, but null when a query exists without this
     * key; unlike getQueryParam there is no lower-case retry.
     */
    public static String getParam(Intent intentUri, String key) {
        Map<String, String> params = getQueryParams(intentUri);

        if (params == null || params.size() == 0) {
            return "";
        }

        return params.get(key);
    }

    public static Map<String, String> getQueryParams(Intent intent) {
        return getQueryParams(intent.getData());
    }

    @Nullable
    public static Map<String, String> getQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }

        // The encoded query is split, so escaped "&" and "=" inside values don't break the split;
        // only values are decoded.
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            Map<String, String> map = null;
            map = new HashMap<>();

            // Example: "a=1&b&c=x=y&d=%20" yields a to "1" and d to " "; "b" and "c=x=y" are
            // dropped because they don't split into exactly two parts.
            String[] params = query.split("&");
            for (String param : params) {
                String[] keyValue = param.split("=");

                if (keyValue.length == 2) {
                    map.put(keyValue[0], decodeUrl("" + keyValue[1]));
                }
            }

            return map;
        }

        return null;
    }

    /**
     * "" on UnsupportedEncodingException; a malformed escape such as "%zz" throws
     * IllegalArgumentException out of this method.
     */
    public static String decodeUrl(String url) {
        String decodeUrl = "";
        try {
            decodeUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
        }

        return decodeUrl;
    }

    public static Intent createLaunchIntent(Context context, String packageName) {
        return createLaunchIntent(context, packageName, false);
    }

    /**
     * Null when the package is not installed or has no launcher activity.
     */
    public static Intent createLaunchIntent(Context context, String packageName, boolean newTask) {
        Context appContext = context.getApplicationContext();
        PackageManager packageManager = appContext.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return null;
        }
        return applyNewTaskFlag(launchIntent, newTask);
    }

    public static Intent createAppDetailsIntent(String packageName) {
        return createAppDetailsIntent(packageName, false);
    }

    public static Intent createAppDetailsIntent(String packageName, boolean newTask) {
        Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + packageName));
        return applyNewTaskFlag(detailsIntent, newTask);
    }

    public static Intent createCallIntent(String phoneNumber) {
        return createCallIntent(phoneNumber, false);
    }

    /**
     * ACTION_CALL dials at once and needs the CALL_PHONE permission, whereas createDialIntent only
     * opens the dialer.
     */
    public static Intent createCallIntent(String phoneNumber, boolean newTask) {
        return applyNewTaskFlag(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)), newTask);
    }

    public static Intent createImageCaptureIntent(Uri output) {
        return createImageCaptureIntent(output, false);
    }

    public static Intent createImageCaptureIntent(Uri output, boolean newTask) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return applyNewTaskFlag(intent, newTask);
    }

    public static Intent createViewIntent(String packageName, String className) {
        return createViewIntent(packageName, className, null, false);
    }

    public static Intent createViewIntent(String packageName, String className, Bundle extras) {
        return createViewIntent(packageName, className, extras, false);
    }

    /**
     * Targets one explicit component with ACTION_VIEW and no data; the extras are copied into the
     * Intent when given.
     */
    public static Intent createViewIntent(String packageName, String className, Bundle extras, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.setComponent(new ComponentName(packageName, className));
        return applyNewTaskFlag(intent, newTask);
    }

    public static Intent createViewIntent(String packageName, String className, boolean newTask) {
        return createViewIntent(packageName, className, null, newTask);
    }

    public static Intent createDialIntent(String phoneNumber) {
        return createDialIntent(phoneNumber, false);
    }

    public static Intent createDialIntent(String phoneNumber, boolean newTask) {
        return applyNewTaskFlag(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)), newTask);
    }

    public static Intent createInstallIntent(Context context, File apk, String authority) {
        return createInstallIntent(context, apk, authority, false);
    }

    public static Intent createInstallIntent(Context context, File apk, String authority, boolean newTask) {
        if (apk == null) {
            return null;
        }

        Intent deployIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apk);
        } else {
            // setFlags replaces any flags set earlier; applyNewTaskFlag runs afterwards and only
            // adds, so both flags survive.
            deployIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // authority must match a FileProvider declared in the manifest whose paths cover apk;
            // otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), authority, apk);
        }

        // This MIME type routes the Intent to the package installer.
        deployIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        return applyNewTaskFlag(deployIntent, newTask);
    }

    public static Intent createInstallIntent(Context context, String apk, String authority) {
        return createInstallIntent(context, new File(apk), authority);
    }
}
