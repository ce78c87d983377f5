/*
 * Runs the confirmation flows for adding one media item to the user's blacklist or removing items
 * from it. The add path filters by target URL and skips items opened from the kids_zone ref or
 * already in BlackListModel's local cache. It then requires a signed-in account and shows a dialog
 * whose confirm button calls BlackListModel.addToBlackList. Removal asks for sign-in and
 * confirmation the same way before calling removeFromBlackList. Results are observed on the
 * activity's lifecycle, and each success shows a toast and sends a blacklist tracking event.
 */
package com.xiaomi.children.guardian.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：BlackListHelper
 */
public class BlackListHelper {

    private static final String TAG = "BlackListHelper";

    /**
     * 黑名单逻辑：弹出确认对话框
     */
    public static void confirmAdd(ItemBean itemBean, @NonNull AppCompatActivity activity) {
        // A null item, target or url does nothing.
        if (itemBean == null || itemBean.target == null || itemBean.target.url == null) {
            return;
        }
        // Only non-filter /tv/lean/v targets and /api/fm/radio targets qualify: /tv/lean/v/123 and
        // /api/fm/radio/9 pass, while /tv/lean/v/filter/x does not. The item goes to the audio
        // list when its media type equals 3, the value BlackListApi defines as TYPE_AUDIO.
        if (!itemBean.target.url.startsWith("/tv/lean/v/filter")
                && (itemBean.target.url.startsWith("/tv/lean/v")
                || itemBean.target.url.startsWith("/api/fm/radio"))
        ) {
            confirmAddMedia(itemBean.stat.id, itemBean.title, activity, itemBean.getMediaType() == 3);
        }
    }

    /**
     * Same filtering as confirmAdd, but the caller decides whether the item goes to the audio list
     * or the video list.
     */
    public static void confirmAddAs(ItemBean itemBean, @NonNull AppCompatActivity activity, boolean isAudio) {
        if (itemBean == null || itemBean.target == null || itemBean.target.url == null) {
            return;
        }
        if (!itemBean.target.url.startsWith("/tv/lean/v/filter")
                && (itemBean.target.url.startsWith("/tv/lean/v")
                || itemBean.target.url.startsWith("/api/fm/radio"))
        ) {
            confirmAddMedia(itemBean.stat.id, itemBean.title, activity, isAudio);
        }
    }

    /**
     * Returns without a dialog when the current ref is kids_zone or the id is already cached for
     * that type. The cache check reads preference storage, so it only knows ids stored by the last
     * refresh or by a local add.
     */
    public static void confirmAddMedia(String mediaId, String mediaName, @NonNull AppCompatActivity activity, boolean isAudio) {
        if (!TextUtils.isEmpty(RefStore.getRef()) && RefStore.getRef().equals("kids_zone")) {
            return;
        }
        if (!isAudio) {
            //检查下师是否已经在黑名单中
            if (BlackListModel.getInstance().isInVideoBlackList(mediaId)) {
                return;
            }
        } else {
            if (BlackListModel.getInstance().isInAudioBlackList(mediaId)) {
                return;
            }
        }
        //是否已经登录
        if (!Account.INSTANCE.isLogin()) {
            //弹框提示
            LoginDialogs.showLoginDialog(activity, R.string.signin_add_black_list, null).show();
            return;
        }
        // The request carries only the media id; the bean's other fields keep their defaults.
        final List<ViewedVideoBean> blackList = new ArrayList<>(1);
        final ViewedVideoBean videoBean = new ViewedVideoBean();
        videoBean.mediaId = mediaId;
        blackList.add(videoBean);
        new CustomAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.add_black_list_title))
                .setMessage(activity.getString(R.string.add_black_list_msg))
                .setCancelText(activity.getString(R.string.mine_birthday_dialog_cancel))
                .setConfirmText(activity.getString(R.string.add_balck_list))
                .setCancelable2(true)
                .setCallback(new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Observing with the activity ties the callback to its lifecycle; results
                        // that are neither success nor error are ignored.
                        BlackListModel.getInstance()
                                .addToBlackList(blackList, isAudio)
                                .observe(activity, result -> {
                                    if (result.isSuccess()) {
                                        ToastUtils.showToast(R.string.add_balck_list_success);
                                        // The tracking event uses the id and name passed into this
                                        // method, not values from the server response.
                                        new TrackEventBuilder()
                                                .setTip(ElementStat.buildPageIdAlt("0", "0", "0", "3942"))
                                                .setState("add")
                                                .setElementId(mediaId)
                                                .setElementName(mediaName)
                                                .setElementType("album")
                                                .trackEvent("blacklist");
                                    } else if (result.isError()) {
                                        ToastUtils.showToast(R.string.add_balck_list_fail);
                                    }
                                });
                    }
                }).create().show();
    }

    /**
     * 黑名单逻辑：删除，弹出确认对话框
     */
    public static void confirmDelete(@NonNull AppCompatActivity activity,
                                     @NonNull final
                                     List<ViewedVideoBean> items, final boolean isAudio) {
        //是否已经登录
        if (!Account.INSTANCE.isLogin()) {
            //弹框提示
            LoginDialogs.showLoginDialog(activity, R.string.signin_add_black_list, null).show();
            return;
        }
        // Unlike the add path, there is no URL, ref or cache check; the items are sent as given
        // once the user confirms.
        new CustomAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_black_list))
                .setMessage(activity.getString(R.string.delete_black_list_msg))
                .setCancelText(activity.getString(R.string.mine_birthday_dialog_cancel))
                .setConfirmText(activity.getString(R.string.delete_confirm))
                .setCancelable2(true)
                .setCallback(new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onConfirm() {
                        BlackListModel.getInstance().removeFromBlackList(items, isAudio).observe(activity, result -> {
                            // A null result is ignored without logging.
                            if (result == null) {
                                return;
                            }
                            Logger2.log(TAG, "delete: " + result.isSuccess());
                            if (result.isSuccess()) {
                                ToastUtils.showToast(R.string.mine_black_list_delete_success);
                                // One tracking event is sent per removed item, using each bean's
                                // own mediaId and mediaName.
                                for (ViewedVideoBean item : items) {
                                    new TrackEventBuilder()
                                            .setTip(ElementStat.buildPageIdAlt("0", "0", "0", "3942"))
                                            .setState("delete")
                                            .setElementId(item.mediaId)
                                            .setElementName(item.mediaName)
                                            .setElementType("album")
                                            .trackEvent("blacklist");
                                }
                            } else if (result.isError()) {
                                ToastUtils.showToast(R.string.mine_black_list_delete_failure);
                            }
                        });
                    }
                }).create().show();
    }

}
