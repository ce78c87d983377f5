/*
 * Shows a full-screen, one-time audio-mode guide over the hosting activity, with a logo lined up
 * against the activity's switch icon. The "seen" state lives in default shared preferences under
 * "sp_audio_guide" and reads true until the dialog is dismissed or its content is tapped. onCreate
 * inflates the layout, finds the switch in the activity's own window, and moves the logo after a
 * short delay.
 */
package com.xiaomi.children.video.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.SpUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.OrientationUtils;

/**
 * 音频模式引导弹窗
 */
public class GuideAudioDialog extends BaseDialog {
    private static final String TAG = "GuideAudioDialog";
    View logoView;
    View switchView;
    View contentView;
    Activity activity;

    public GuideAudioDialog(Context context) {
        super(context);
        // Any context that is not an Activity fails this cast with ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        // No layout id is given because onCreate inflates and sets the content view itself.
        return 0;
    }

    /**
     * 调整 logo的位置, 在switch的左侧.
     */
    private void adjustLogoMargin() {
        int[] switchPos = getSwitchLocation();

        int screenW = ScreenUtils.getScreenWidth();
        // 调整右边距, 对齐 switch icon.
        int rightMargin = screenW - switchPos[0] - logoView.getWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        logoView.setLayoutParams(layoutParams);
    }

    public static boolean shouldShowGuide() {
        return SpUtils.getDefaultBoolean(AppConfig.getApplication(), "sp_audio_guide", true);
    }

    public static void setShowGuide(boolean show) {
        SpUtils.putDefaultBoolean(AppConfig.getApplication(), "sp_audio_guide", show);
    }

    public int[] getSwitchLocation() {
        int[] pos = new int[2];
        switchView.getLocationOnScreen(pos);
        return pos;
    }

    /**
     * Tapping the content marks the guide seen and closes the dialog only if it is still showing.
     */
    private View.OnClickListener contentClickListener = v -> {
        setShowGuide(false);
        if (isShowing()) {
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(activityRef.get()).inflate(
                R.layout.dialog_guide_audio, null);
        setContentView(rootView);

        logoView = rootView.findViewById(R.id.iv_audio_logo);
        contentView = rootView.findViewById(R.id.fl_audio_content);
        contentView.setOnClickListener(contentClickListener);
        switchView = activity.getWindow().getDecorView().findViewById(R.id.iv_change_switch);

        // Widths and screen positions read as zero until layout has run, so the margin is computed
        // 100 ms later.
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLogoMargin();
            }
        }, 100);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setShowGuide(false);
            }
        });
    }

    @Override
    public void show() {
        // The orientation helpers bracket super.show(): one runs before the window is shown, two
        // after, in this order.
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }
}
