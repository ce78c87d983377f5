/*
 * Builds a view Intent that opens the account family page in a webview, and returns it only if
 * some Activity can handle it. buildIntent turns a JsbRequest plus optional extras into query
 * parameters of a custom-scheme webview URI, and resolveFamilyIntent calls it with no extras
 * before asking the package manager.
 */
package com.xiaomi.passport.familyintent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.passport.jsb.JsbRequest;
import com.xiaomi.passport.utils.AppInfo;
import com.xiaomi.passport.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyIntents {

    /**
     * Not guaranteed return non-null Intent.
     */
    public static Intent resolveFamilyIntent(Context context) {
        // build target intent
        //         action -> ACTION_VIEW, data -> xiaomiaccount://webview with the request as query parameters.
        Intent targetIntent = buildIntent(new JsbRequest.Builder()
                .setUrl(URLs.URL_ACCOUNT_FAMILY)
                .setArgs(JsbRequest.JsbArgs.create(AppInfo.instance, true, "passport_h5"))
                .setEnabled(true)
                .build(), null);

        // check whether any Activity can handle this Intent.
        List<ResolveInfo> familyList = context.getPackageManager()
                .queryIntentActivities(targetIntent, 0);
        // When no Activity matches, null is returned instead of an Intent that would fail to
        // launch.
        if (familyList.isEmpty()) {
            return null;
        }

        return targetIntent;
    }

    public static Intent buildIntent(JsbRequest request, Bundle extraBundle) {
        Bundle extra = new Bundle();
        request.writeTo(extra);
        if (extraBundle != null) {
            // putAll runs after writeTo, so a key present in both bundles keeps the extraBundle
            // value.
            extra.putAll(extraBundle);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Map<String, String> extraMap = new HashMap<String, String>();
        for (String key : extra.keySet()) {
            // Each value is stored as its String.valueOf text, so a null value becomes "null" in
            // the URI.
            extraMap.put(key, String.valueOf(extra.get(key)));
        }
        intent.setData(Uri.parse(UrlUtils.buildUrl("xiaomiaccount://webview", extraMap)));
        return intent;
    }
}
