/*
 * A parent verification math lock view that records a page_view event each time it is shown,
 * tagged with the app's version code and build type.
 */
package com.xiaomi.children.parentcheck;

import android.content.Context;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class ParentVerifyPopup extends MathLockView {

    public ParentVerifyPopup(Context context) {
        super(context);
    }

    @Override
    protected void onShown() {
        super.onShown();
        new TrackEventBuilder()
                .setBelongPage("家长验证弹窗")
                .setVip(AppConfig.getVersionCode())
                .setFreecard(AppConfig.getBuildType())
                .trackEvent("page_view");
    }
}
