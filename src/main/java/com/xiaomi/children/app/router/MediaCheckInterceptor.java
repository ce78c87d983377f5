package com.xiaomi.children.app.router;

import androidx.annotation.NonNull;
import androidx.annotation.o0;

import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router.RouterParam;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.library.thread.ThreadUtils;
import com.lanmera.xrouter.android.request.Interceptor;
import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;

public class MediaCheckInterceptor implements Interceptor {

    private void showToast(@o0 int stringId) {
        ThreadUtils.post(() -> ToastUtils.showToast(stringId));
    }

    @Override
    public void intercept(@NonNull RouteContext routeContext, @NonNull RouteCallback callback) {
        // The black-list check runs only when the query flag is "true".
        boolean checkBlackList = routeContext.getRequest().getBoolean(RouterParam.PARAM_CHECK_MEDIA_IN_BLACK_LIST, false);
        if (checkBlackList) {
            String mediaId = routeContext.getRequest().getString("mediaId");
            boolean inBlackList = BlackListModel.getInstance().isInBlackList(mediaId);
            if (inBlackList) {
                showToast(R.string.video_in_black_list);
                // This stops the chain. onNext is not called, so later interceptors do not run and
                // no RouterResult is posted.
                return;
            }
        }

        // The default is true, so a missing parameter passes. Only an explicit "false" stops
        // routing.
        boolean checkCopyRight = routeContext.getRequest().getBoolean(RouterParam.PARAM_CHECK_COPY_RIGHT, true);

        if (!checkCopyRight) {
            showToast(R.string.video_play_no_has_copy_right);
            return;
        }

        callback.onNext();
    }

}
