/*
 * Configurable alert dialog with a title, a message, optional custom content, confirm and cancel
 * buttons, and a close icon. Settings come from a Builder or from setters: before onCreate the
 * setters store values in the builder, and afterwards they change the views directly. onCreate
 * inflates the layout, finds the views and then calls applyBuilder, which copies the builder's
 * settings onto the views and the window. Button clicks are throttled, dismiss the dialog and then
 * reach a ButtonCallback. The cancel button and close icon call cancel, and the confirm button
 * calls onConfirm.
 */
package com.xiaomi.businesslib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.R;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.TopActivityNullException;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.library.thread.ScreenAdapter;

public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CustomAlertDialog";

    /**
     * Holds settings until the views exist. It is null after the one-argument constructor until a
     * setter needs to store a value.
     */
    private Builder builder;

    /**
     * These view fields stay null until onCreate. The setters test them to decide whether to write
     * to the view or to the builder.
     */
    TextView titleView;
    TextView messageView;
    LinearLayout wrapLayout;

    SuperButton cancelButton;
    SuperButton confirmButton;

    ScrollView scrollView;

    ViewGroup contentContainer;

    /**
     * Click callback, set by setButtons or replaced in applyBuilder by the builder's callback.
     */
    private ButtonCallback listener;

    ImageView closeView;

    /**
     * Without a builder, applyBuilder only makes the dialog cancelable, unless a setter creates a
     * builder before onCreate.
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    /**
     * Creates the builder on first use, so that setters called before onCreate have somewhere to
     * store values.
     */
    private Builder ensureBuilder() {
        if (builder == null) {
            builder = new Builder(getContext());
        }
        return builder;
    }

    /**
     * Runs ScreenAdapter density adaptation on the top activity from ActivityMonitor. When there
     * is no top activity, the exception's stack trace is printed and the step is skipped.
     */
    private void hideKeyboard() {
        try {
            Activity top = ActivityMonitor.getInstance().getTopActivity();
            ScreenAdapter.adaptActivityDensity(top.getApplication(), top);
        } catch (TopActivityNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置消息文本
     */
    public void setMessageText(String message) {
        // Views are null until onCreate, so earlier text goes to the builder, made here when the
        // one-argument constructor left it null.
        if (messageView != null) {
            messageView.setText(message);
        } else {
            ensureBuilder().message = message;
        }
    }

    /**
     * 设置按钮
     *
     * @param confirmText 确认按钮文本
     * @param cancelText  取消按钮文本 为空则隐藏按钮
     * @param l           点击事件
     */
    protected void setButtons(String confirmText, String cancelText, ButtonCallback l) {
        // Before onCreate, empty confirm text stores nothing. Any text already in the builder then
        // decides the button's visibility in applyBuilder.
        if (TextUtils.isEmpty(confirmText)) {
            if (confirmButton != null) {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            if (confirmButton != null) {
                confirmButton.setText(confirmText);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                ensureBuilder().confirmText = confirmText;
            }
        }
        // Before onCreate, applyBuilder replaces this with the builder's callback, if it has one.
        this.listener = l;

        // Same rule as for the confirm text: empty text hides a created button, and otherwise the
        // text goes to the view or to the builder.
        if (TextUtils.isEmpty(cancelText)) {
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            if (cancelButton != null) {
                cancelButton.setText(cancelText);
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                ensureBuilder().cancelText = cancelText;
            }
        }

    }

    /**
     * 设置标题文本
     */
    protected void setTitleText(String title) {
        // Once the views exist, setting a title also makes it visible, even when the text is
        // empty. Before onCreate, applyBuilder hides an empty title instead.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            ensureBuilder().title = title;
        }
    }

    /**
     * Writes to the view fields without null checks, so it must run after onCreate has found them.
     */
    protected void applyBuilder() {
        if (builder != null) {
            messageView.setText(builder.getMessage());
            // -100 is the builder's default and keeps the message gravity from the layout.
            if (builder.getGravity() != -100) {
                messageView.setGravity(builder.getGravity());
            }
            cancelButton.setText(builder.getCancelText());
            confirmButton.setText(builder.getConfirmText());
            if (builder.getCallback() != null) {
                this.listener = builder.getCallback();
            }
            titleView.setText(builder.getTitle());
            // Each element is shown only when it has text. For example, a builder with only a
            // message and confirm text gives a single-button dialog with no title.
            titleView.setVisibility(TextUtils.isEmpty(builder.getTitle()) ? View.GONE : View.VISIBLE);
            cancelButton.setVisibility(TextUtils.isEmpty(builder.getCancelText()) ? View.GONE : View.VISIBLE);
            confirmButton.setVisibility(TextUtils.isEmpty(builder.getConfirmText()) ? View.GONE : View.VISIBLE);
            // A custom view replaces everything in the content container and keeps its own layout
            // params.
            if (builder.getCustomView() != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(builder.getCustomView(), builder.getCustomView().getLayoutParams());
            }
            // A non-zero height fixes the scroll area's height in pixels and stretches it to full
            // width. A height of 0 keeps the layout's sizing.
            if (builder.getContentHeight() != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = builder.getContentHeight();
                scrollView.setLayoutParams(params);
            }
            // INVISIBLE, unlike GONE, keeps the close icon's space in the layout.
            closeView.setVisibility(builder.isShowCloseButton() ? View.VISIBLE : View.INVISIBLE);

            this.setCancelable(builder.cancelable);
            this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            this.setOnCancelListener(builder.getCancelListener());
        } else {
            // Without a builder, the dialog can be closed with back or by touching outside it.
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
        }
        // These window settings apply in both branches: the dialog is centred, the background is
        // dimmed to 0.6, and the decor view has no padding.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.6f);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_custom_alert;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Clicks that ClickThrottle judges too fast are dropped before any dismiss or callback.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        hideKeyboard();

        if (id == R.id.btn_cancel) {

            // The dialog is dismissed before the callback runs, so callbacks always see it already
            // closed.
            dismiss();
            if (listener != null) {
                listener.cancel();
            }

        } else if (id == R.id.btn_confirm) {

            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }

        } else if (id == R.id.iv_dialog_close) {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent. Its layout params are read after setContentView
        // attaches it, and the width is then forced to 326 dp converted to pixels.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_alert, null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(326f);
        contentView.setLayoutParams(layoutParams);

        messageView = (TextView) findViewById(R.id.tv_msg);
        cancelButton = (SuperButton) findViewById(R.id.btn_cancel);
        confirmButton = (SuperButton) findViewById(R.id.btn_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentContainer = (ViewGroup) findViewById(R.id.fl_content);
        scrollView = (ScrollView) findViewById(R.id.sl_view);
        wrapLayout = (LinearLayout) findViewById(R.id.ll_tv_wrap);
        closeView = (ImageView) findViewById(R.id.iv_dialog_close);

        // A separate view with id title is hidden if present. The local variable shadows the
        // titleView field, which holds tv_title.
        View titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        closeView.setOnClickListener(this);

        applyBuilder();

    }

    @Override
    public void show() {
        // Window preparation wraps super.show(): prepareBeforeShow runs first, applyFullScreen and
        // finishAfterShow run after the window exists.
        hideKeyboard();
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }

    /**
     * Mutable settings holder that applyBuilder reads. Defaults are cancelable with outside-touch
     * cancel, no close button, gravity -100 and content height 0. Setters return the builder for
     * chaining, except setShowCloseButton.
     */
    public static class Builder {
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private ButtonCallback callback;
        private View customView;
        private int contentHeight;
        private int gravity = -100;
        private boolean showCloseButton;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        protected Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

        public void setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
        }

        public Builder setGravity2(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public int getContentHeight() {
            return contentHeight;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Passes this builder itself, so changes made to it before the dialog's onCreate still
         * reach the dialog.
         */
        public CustomAlertDialog create() {
            return new CustomAlertDialog(context, this);
        }

        public int getGravity() {
            return gravity;
        }

        public ButtonCallback getCallback() {
            return callback;
        }

        public View getCustomView() {
            return customView;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getMessage() {
            return message;
        }

        public Builder setCallback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogInterface.OnCancelListener getCancelListener() {
            return cancelListener;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }
    }

    /**
     * Called after a button or the close icon has dismissed the dialog.
     */
    public interface ButtonCallback {
        void onConfirm();

        void cancel();
    }

    public interface BackPressCallback extends ButtonCallback {
        boolean onBackPressed();
    }
}
