/*
 * Adds device, app and child-profile query parameters to each request. A ChildrenInfo observer on
 * LiveEventBus keeps age and gender current. transform reads them under the same monitor, so a
 * request gets both values from one update.
 */
package com.xiaomi.businesslib.request.transform;

import android.content.Context;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.DeviceUtils;

import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class ChildrenInfoTransformer extends AppInfoTransformer {
    private int gender, age;
    private Context context;
    private static String ptfCache;

    public static int level;

    public ChildrenInfoTransformer(Context context) {
        super(context);
        this.context = context;

        // observeForever stays registered for the object's lifetime; a null ChildrenInfo clears
        // both values, so requests stop carrying age and gen.
        LiveEventBus.get(ChildrenInfo.class).observeForever(ci -> {
            synchronized (this) {
                if (ci != null) {
                    gender = ci.gender;
                    //避免为空时出现时间体异常
                    if(ci.birthday>0) {
                        // Only the years part of the age is kept; a null result leaves the
                        // previous age in place.
                        int[] ageMonth = DateUtils.getAgeYearsMonths(new Date(ci.birthday));
                        if (ageMonth != null) {
                            age = ageMonth[0];
                        }
                    }
                } else {
                    gender = 0;
                    age = 0;
                }
            }
        });
    }

    public static String getPtf() {
        // Computed on the first call and then cached in a static field for the process.
        if (ptfCache == null) {
            ptfCache = DeviceUtils.isLargeScreen(AppConfig.getApplication()) ? "13304" : "13301";
        }
        return ptfCache;
    }

    @Override
    public Request transform(Request request) {
        // level is a public static read on every call, so a change applies to later requests; the
        // ptf value here matches the ptf header HeaderTransformer sends.
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
            .addQueryParameter("level", "" + level)
            .addQueryParameter("deviceid", DeviceUtils.getHashedMacAddress(context))
            .addQueryParameter("codever", "" + versionCode)
            .addQueryParameter("bizChannel", "MI_SUPERMAN")
            .addQueryParameter("ptf", getPtf());

        int curAge, curGender;
        synchronized (this) {
            curAge = age;
            curGender = gender;
        }
        // Age 0 means unknown, so age and gen are both omitted together.
        if (curAge > 0) {
            urlBuilder.addQueryParameter("age", "" + curAge).addQueryParameter("gen", "" + curGender);
        }

        HttpUrl newUrl = urlBuilder.build();
        return request.newBuilder().url(newUrl).build();
    }
}
