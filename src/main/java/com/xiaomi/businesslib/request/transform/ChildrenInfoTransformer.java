package com.xiaomi.businesslib.request.transform;

import android.content.Context;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppEnvironment;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.DeviceUtils;

import java.util.Date;

import okhttp3.b0;
import okhttp3.h0;

public class ChildrenInfoTransformer extends AppInfoTransformer {
    private int gender, age;
    private Context context;
    private static String ptfCache;

    /**
     * Static and read on every transform, so a change applies from the next request on.
     */
    public static int level;

    public ChildrenInfoTransformer(Context context) {
        super(context);
        this.context = context;

        // Registered forever, once per instance. A null event resets gender and age; a
        // non-positive birthday keeps the previous age.
        LiveEventBus.get(ChildrenInfo.class).observeForever(ci -> {
            if (ci != null) {
                gender = ci.gender;
                //避免为空时出现时间体异常
                if(ci.birthday>0) {
                    int[] ageMonth = DateUtils.getAgeYearsMonths(new Date(ci.birthday));
                    if (ageMonth != null) {
                        age = ageMonth[0];
                    }
                }
            } else {
                gender = 0;
                age = 0;
            }
        });
    }

    /**
     * Computed once per process from the screen size, then cached.
     */
    public static String getPtf() {
        if (ptfCache == null) {
            ptfCache = DeviceUtils.isLargeScreen(AppEnvironment.getApplication()) ? "13304" : "13301";
        }
        return ptfCache;
    }

    @Override
    public h0 transform(h0 request) {
        b0.a_2 urlBuilder = request.k().s()
            .g("level", "" + level)
            .g("deviceid", DeviceUtils.getHashedMacAddress(context))
            .g("codever", "" + versionCode)
            .g("bizChannel", "MI_SUPERMAN")
            .g("ptf", getPtf());

        // Age and gender are only sent for ages of at least one year.
        if (age > 0) {
            urlBuilder.g("age", "" + age).g("gen", "" + gender);
        }

        b0 newUrl = urlBuilder.h();
        return request.h().s(newUrl).b();
    }
}
