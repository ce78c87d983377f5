package com.xiaomi.children.app.router;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.library.thread.ThreadUtils;
import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteInterceptor;

public class MediaCheckInterceptor implements RouteInterceptor {

    /**
     * The toast is handed to ThreadUtils.post rather than shown directly.
     */
    private void showToast(@StringRes int stringId) {
        ThreadUtils.post(() -> ToastUtils.showToast(stringId));
    }

    @Override
    public void intercept(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        // The black-list lookup runs only when the request asks for it, since the flag defaults to
        // false.
        boolean checkBlackList = navigationContext.getRequest().getBoolean(Router.RouteFlags.checkMediaBlackListKey, false);
        if (checkBlackList) {
            String mediaId = navigationContext.getRequest().getString("mediaId");
            boolean inBlackList = BlackListModel.getInstance().isInVideoBlackList(mediaId);
            if (inBlackList) {
                showToast(R.string.video_in_black_list);
                // Returning without onNext ends the route here.
                return;
            }
        }

        boolean checkCopyRight = navigationContext.getRequest().getBoolean(Router.RouteFlags.checkCopyRightKey, true);

        if (!checkCopyRight) {
            showToast(R.string.video_play_no_has_copy_right);
            return;
        }

        callback.onNext();
    }

}
