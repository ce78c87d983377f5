/*
 * Shows a full-screen guide dialog that places a logo over the host activity's switch button and
 * records in preferences that the guide has been seen. onCreate inflates the layout and finds the
 * switch view in the activity window. It then posts a delayed margin adjustment that reads the
 * switch's position on screen. Tapping the content area, or any dismissal, writes false to a
 * shared flag. getShouldShowGuide reads that flag with a default of true, so the guide keeps
 * appearing until it is first dismissed.
 */
package com.xiaomi.children.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.PreferenceUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.ThreadUtils;
import com.xiaomi.businesslib.app.AppHelper;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.OrientationUtils;

public class GuideAudioDialog extends BaseDialog {
    private static final String TAG = "GuideAudioDialog";

    /**
     * Host activity, used to search its window for the switch view; the constructor casts the
     * given context, so a non-Activity context throws ClassCastException.
     */
    Activity activity;
    View ivAudioLogo;
    View audioContentView;
    View switchView;

    public GuideAudioDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    // Places the logo over the switch button of the host activity.
    private void adjustLogoMargin() {
        // Both margins are measured from the screen edges. For example, on a 1080-wide screen with
        // the switch at x=900 and a 100-wide logo, marginRight is 1080-900-100 = 80, which puts
        // the logo's left edge at x=900, level with the switch.
        int[] location = getSwitchLocation();
        int marginRight = ScreenUtils.getScreenWidth() - location[0] - ivAudioLogo.getWidth();
        // Distance from the switch's bottom edge to the screen bottom, so the logo's bottom lines
        // up with the switch's bottom before the dp offsets are applied.
        int marginBottom = ScreenUtils.getScreenHeight() - location[1] - switchView.getHeight();
        Logger2.log("Test1234", "marginBottom = " + marginBottom + " location[1] " + location[1] + " h = " + switchView.getHeight());
        // The cast needs the logo's parent to supply margin-capable layout params; the margins
        // only match screen coordinates because the dialog is full screen.
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) ivAudioLogo.getLayoutParams();
        // The extra 4dp on the right shifts the logo left, and subtracting 5dp from the bottom
        // shifts it down.
        mLayoutParams.rightMargin = marginRight + ScreenUtils.dpToPx(4.0F);
        mLayoutParams.bottomMargin = marginBottom - ScreenUtils.dpToPx(5.0F);
        ivAudioLogo.setLayoutParams(mLayoutParams);
    }

    /**
     * Defaults to true when the key has never been written, so the guide shows until something
     * stores false.
     */
    public static boolean getShouldShowGuide() {
        return PreferenceUtils.getBoolean(AppHelper.getContext(), "sp_audio_guide", true);
    }

    public static void setShouldShowGuide(boolean should) {
        PreferenceUtils.putBoolean(AppHelper.getContext(),"sp_audio_guide", should);
    }

    /**
     * Tapping the content marks the guide as seen before dismissing, so it is not shown again.
     */
    private View.OnClickListener contentClickListener = view -> {
        setShouldShowGuide(false);
        if (isShowing()) {
            dismiss();
        }
    };

    /**
     * Returns x then y of the switch's top-left corner in screen coordinates; switchView must
     * already be set by onCreate and laid out for the values to mean anything.
     */
    public int[] getSwitchLocation(){
        int []location = new int[2];
        switchView.getLocationOnScreen(location);
        return location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_guide_audio, null);
        setContentView(view);
        ivAudioLogo = view.findViewById(R.id.iv_audio_logo);
        audioContentView = view.findViewById(R.id.fl_audio_content);
        audioContentView.setOnClickListener(contentClickListener);
        // Searches the host activity's window rather than the dialog's, because the switch sits on
        // the screen beneath; adjustLogoMargin dereferences this view, so the activity layout must
        // contain iv_change_switch.
        switchView = activity.getWindow().getDecorView().findViewById(R.id.iv_change_switch);
        // Wait for layout so the switch position is known.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Also reads ivAudioLogo.getWidth, which stays 0 until the dialog's own layout
                // pass has run.
                adjustLogoMargin();
            }
        }, 100L);
        // Whatever path dismisses the dialog, this listener clears the flag.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setShouldShowGuide(false);
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void show() {
        // Calls the OrientationUtils helpers in a fixed order around super.show: one prepares the
        // window before it is shown, and two apply full screen and finish after it.
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }
}
