/*
 * Shows a full-screen prompt to buy a membership over a player, and can send an exposure report
 * when it is created. onCreate inflates and binds the views and then calls reportExposure. That
 * report is sent only if a MediaDataHolder is set and setShowReport(true) was called, so both
 * setters must run before the first show. The buy button reports an action and calls onConfirm,
 * the close icon dismisses and calls cancel, and tapping the content area dismisses unless
 * setDismissible(false) was called.
 */
package com.xiaomi.children.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.mi.playerlib.MediaDataHolder;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.roundwidget.RoundRelativeLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class VipTipDialog extends BaseDialog {
    private static final String TAG = "GuideAudioDialog";

    Activity activity;
    @BindView(R.id.btn_vip)
    SuperButton mBtnVip;
    @BindView(R.id.iv_video_vip_logo)
    ImageView mIvVideoVipLogo;
    @BindView(R.id.tv_net_error)
    TextView mTvNetError;
    @BindView(R.id.ll_content)
    RoundRelativeLayout mLlContent;
    @BindView(R.id.fl_audio_content)
    FrameLayout mFlAudioContent;
    @BindView(R.id.iv_audio_close)
    ImageView mIvAudioClose;
    /**
     * One callback serves buy, close and back press; if it also implements BackPressCallback, it
     * can intercept back presses.
     */
    private CustomAlertDialog.ButtonCallback dialogListener;
    private MediaDataHolder player;
    private boolean showReport;
    /**
     * Defaults to true; false keeps the dialog open when the content area is tapped.
     */
    private boolean dismissible = true;

    public VipTipDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    private void reportExposure() {
        // Returns early without reporting unless both a holder and the report flag were set.
        if (player == null || !showReport) {
            return;
        }
        long playListId = player.getTotalDuration();
        MediaBean mediaBean = player.getFirstMedia();
        long resId = 0;
        String resType = null;
        // A nonzero getTotalDuration selects the playList type with id 1; otherwise the first
        // media's mediaid is used with the album type.
        if (playListId != 0) {
            resId = 1;
            resType = "playList";
        } else {
            resId = mediaBean.mediaid;
            resType = "album";
        }

        int playType = player.getItemType();
        String exposureCode = null;
        // Item types 3 and 4 share one exposure code and types 1 and 2 share another; any other
        // type leaves the code null, and no event is sent.
        if (playType == 4 || playType == 3) {
            exposureCode = "115.29.1.1.9358";
        } else if (playType == 1 || playType == 2) {
            exposureCode = "115.30.1.1.9359";
        }
        if (!TextUtils.isEmpty(exposureCode))
            new TrackEventBuilder()
                .setTipAt1(exposureCode, String.valueOf(resId))
                .setAssetType(resType).
                trackExpose();
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public void setMediaDataHolder(MediaDataHolder player) {
        this.player = player;
    }

    @Override
    public void onBackPressed() {
        // With a BackPressCallback, the listener decides: returning true consumes the press and
        // keeps the dialog open, while false falls through to the default handling. Any other
        // callback, or none, gets the default handling.
        if (dialogListener instanceof CustomAlertDialog.BackPressCallback) {
            CustomAlertDialog.BackPressCallback listener = (CustomAlertDialog.BackPressCallback) dialogListener;
            boolean result = false;
            if (listener != null) {
                result = listener.onBackPressed();
                if (!result) {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_vip_tip, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Runs after binding on each creation, so it uses the holder and flag that were set before
        // the dialog was shown.
        reportExposure();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @OnClick({R.id.btn_vip, R.id.fl_audio_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_audio_content:
                // Returns early, so a non-dismissible dialog ignores the tap entirely.
                if (!dismissible) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.btn_vip:
                // Reports the buy action with a fixed label and the current player before
                // notifying; unlike the close icon, this click does not dismiss the dialog.
                VideoTrackHelper.reportPlayerMediaActionDefault("立即开通", "立即开通", "", -1, player);
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }

                break;
        }
    }

    @Override
    public void show() {
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }

    public void setCallback(CustomAlertDialog.ButtonCallback listener) {
        this.dialogListener = listener;
    }

    /**
     * Bound separately because it takes no view argument; it dismisses first and then calls
     * cancel.
     */
    @OnClick(R.id.iv_audio_close)
    public void onViewClicked() {
        if (isShowing()) {
            dismiss();
        }
        if (dialogListener != null) {
            dialogListener.cancel();
        }
    }
}
