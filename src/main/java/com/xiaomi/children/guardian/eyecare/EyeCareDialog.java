/*
 * Shows a fixed, non-dismissable eye-care alert: the message given to the constructor is put into
 * the layout's text view in onCreate, and the window is centred over a dimmed background. show()
 * wraps the base show between OrientationUtils calls on the window.
 */
package com.xiaomi.children.guardian.eyecare;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.OrientationUtils;

public class EyeCareDialog extends BaseDialog {
    String message;
    public EyeCareDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eyecare_alert);
        TextView textView = findViewById(R.id.textView);
        textView.setText(message);
        // Together these keep the alert on screen until code calls cancel() or dismiss(); the back
        // key and taps outside do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        applyWindowStyle();
    }

    @Override
    public void show() {
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_eyecare_alert;
    }

    protected void applyWindowStyle() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.6F);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }
}
