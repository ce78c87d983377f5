/*
 * Shows a centred alert with an optional title, message, custom content view and up to two
 * buttons, and reports clicks through a DialogClickListener. Settings arrive in one of two ways.
 * The nested Builder can fill its fields and create() passes it to the constructor, or setters
 * called before onCreate lazily create a Builder and store their values in it. onCreate looks up
 * the views, wires the clicks, then applyBuilder copies the stored Builder into those views and
 * sets the cancel behaviour and window look. Setters called after onCreate write straight to the
 * views instead.
 */
package com.xiaomi.businesslib.common;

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
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.OrientationUtils;

public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CustomAlertDialog";

    SuperButton cancelButton;
    SuperButton confirmButton;

    TextView messageView;

    TextView titleView;

    ViewGroup contentFrame;

    ScrollView scrollView;

    ImageView closeImage;

    LinearLayout buttonWrapper;

    /**
     * Holds settings until onCreate, and stays null if no Builder was passed in and no setter ran
     * before onCreate.
     */
    private Builder builder;

    /**
     * Receives button and close-icon clicks; it is set by setButtons, or in applyBuilder by the
     * Builder when the Builder's own listener is non-null.
     */
    private DialogClickListener buttonListener;

    /**
     * Leaves builder null, so applyBuilder uses the cancelable defaults unless a setter called
     * before onCreate creates one to store its values.
     */
    public CustomAlertDialog(Context context) {
        super(context);

    }

    /**
     * Lazily creates the Builder so setters called before onCreate have a place to keep values; an
     * existing Builder is returned unchanged, so those setters also edit one passed to the
     * constructor.
     */
    private Builder ensureBuilder() {
        if (builder == null) {
            builder = new Builder(getContext());
        }
        return builder;
    }

    /**
     * View fields are null until onCreate, so a null messageView means the text must wait in the
     * Builder for applyBuilder.
     */
    public void setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            ensureBuilder().message = message;
        }
    }

    /**
     * An empty text hides a button that already exists; before onCreate it stores nothing, so the
     * Builder keeps whatever text it had and applyBuilder hides the button only if that text is
     * also empty.
     */
    protected void setButtons(String confirmText, String cancelText, DialogClickListener listener) {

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

        // Before onCreate, applyBuilder replaces this with the builder's click listener, if it has
        // one.
        this.buttonListener = listener;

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
     * After onCreate this always shows the title view, even for an empty title; before onCreate,
     * applyBuilder decides visibility from whether the stored title is empty.
     */
    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            ensureBuilder().title = title;
        }

    }

    /**
     * Runs at the end of onCreate once every view field is set; when a Builder exists, calling it
     * earlier would dereference null views.
     */
    protected void applyBuilder() {
        if (builder != null) {

            messageView.setText(builder.getMessage());

            // -100 is the Builder's default meaning no gravity was chosen, so the layout's own
            // message gravity is kept.
            if (builder.getGravity() != -100) {
                messageView.setGravity(builder.getGravity());
            }

            // A null text leaves the button blank, and the visibility checks below then hide it.
            cancelButton.setText(builder.getCancelText());
            confirmButton.setText(builder.getConfirmText());

            // A Builder listener overrides one given to setButtons, while a null one leaves that
            // listener in place.
            if (builder.getClickListener() != null) {
                buttonListener = builder.getClickListener();
            }

            titleView.setText(builder.getTitle());

            titleView.setVisibility(TextUtils.isEmpty(builder.getTitle()) ? View.GONE : View.VISIBLE);
            cancelButton.setVisibility(TextUtils.isEmpty(builder.getCancelText()) ? View.GONE : View.VISIBLE);
            confirmButton.setVisibility(TextUtils.isEmpty(builder.getConfirmText()) ? View.GONE : View.VISIBLE);

            // The custom view replaces everything in the content frame and keeps its own layout
            // params.
            if (builder.getCustomView() != null) {
                contentFrame.removeAllViews();
                contentFrame.addView(builder.getCustomView(), builder.getCustomView().getLayoutParams());
            }

            // Height 0 is the default and keeps the layout's height; any other value is used as-is
            // in pixels with full width, e.g. 600 makes a 600-pixel-high scroll area. The cast
            // needs the scroll view's parent to give it margin-capable params.
            if (builder.getHeight() != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = builder.getHeight();

                scrollView.setLayoutParams(layoutParams);
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout; closeIconVisible
            // defaults to false, so the icon is hidden unless the Builder turns it on.
            closeImage.setVisibility(builder.isCloseIconVisible() ? View.VISIBLE : View.INVISIBLE);

            setCancelable(builder.cancelable);
            setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            // Passes null through when no cancel listener was set.
            setOnCancelListener(builder.getCancelListener());

        } else {
            // Without a Builder, both back press and a touch outside can dismiss the dialog.
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        // These window settings apply in both branches: the window is centred, the background is
        // dimmed to 0.6, and decor padding is removed so the content's own size and margins set
        // the window edges.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0.6f);//背景变暗的程度，范围0～1

        getWindow().getDecorView().setPadding(0, 0, 0, 0);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_custom_alert;
    }


    /**
     * Every handled click dismisses first and then calls the listener; the close icon reports
     * cancel just like the cancel button.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Clicks that ClickThrottle.isFastClick flags are dropped entirely, without dismissing or
        // calling the listener.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        if (id == R.id.btn_cancel) {

            dismiss();
            if (buttonListener != null) {
                buttonListener.cancel();
            }

        } else if (id == R.id.btn_confirm) {

            dismiss();
            if (buttonListener != null) {
                buttonListener.onConfirm();
            }

        } else if (id == R.id.iv_dialog_close) {
            dismiss();
            if (buttonListener != null) {
                buttonListener.cancel();
            }
        }
    }

    /**
     * Sets the layout directly and fills every view field before applyBuilder, which needs them
     * all non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_alert, null));

        messageView = findViewById(R.id.tv_msg);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        titleView = findViewById(R.id.tv_title);
        contentFrame = findViewById(R.id.fl_content);
        scrollView = findViewById(R.id.sl_view);
        buttonWrapper = findViewById(R.id.ll_tv_wrap);
        closeImage = findViewById(R.id.iv_dialog_close);
        // A view with id title is hidden whenever the layout has one; the title text goes to
        // tv_title.
        View title = findViewById(R.id.title);
        if (title != null) {
            title.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        applyBuilder();
    }

    /**
     * Callbacks for button outcomes. cancel covers the cancel button and the close icon, while
     * back press and outside touches reach only the OnCancelListener.
     */
    public interface DialogClickListener {
        void onConfirm();

        void cancel();
    }

    /**
     * 显示前后调整窗口属性
     */
    @Override
    public void show() {
        // OrientationUtils prepares the window before super.show, and the full-screen and
        // finishing steps run on it after the dialog is showing.
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());

    }

    /**
     * Collects settings for the dialog. create() hands this same object to the dialog, so changes
     * made to it before the dialog's onCreate still take effect.
     */
    public static class Builder {

        /**
         * 提示信息
         */
        private String message;
        /**
         * 取消按钮
         */
        private String cancelText;
        /**
         * 确认按钮
         */
        private String confirmText;
        /**
         * 取消监听
         */
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * 是否可以取消，默认为true
         */
        private boolean cancelable = true;
        /**
         * 是否允许点击外面取消弹窗，默认为true
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * 自定义内容视图
         */
        private View customView;

        /**
         * 自定义高度
         */
        private int height;

        /**
         * 标题
         */
        private String title;

        /**
         * Defaults to false, which hides the close icon.
         */
        private boolean closeIconVisible;

        protected Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stores a Gravity value for the message text.
         */
        public Builder setGravity2(int gravity2) {
            this.gravity = gravity2;
            return this;
        }

        /**
         * Sentinel default that tells applyBuilder to skip setGravity.
         */
        private int gravity = -100;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancleText) {
            this.cancelText = cancleText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setClickListener(DialogClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }


        /**
         * 0 keeps the layout height; other values are pixels set on the scroll view.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public DialogClickListener getClickListener() {
            return clickListener;
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Returns void, unlike the other setters, so it can only end a chain.
         */
        public void setCloseIconVisible(boolean visible) {
            this.closeIconVisible = visible;
        }

        /**
         * 按钮点击监听
         */
        private DialogClickListener clickListener;

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getMessage() {
            return message;
        }

        public DialogInterface.OnCancelListener getCancelListener() {
            return cancelListener;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public int getHeight() {
            return height;
        }

        public int getGravity() {
            return gravity;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCloseIconVisible() {
            return closeIconVisible;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        /**
         * Builds only; the views are filled when the dialog's onCreate runs on show.
         */
        public CustomAlertDialog create() {
            return new CustomAlertDialog(context, this);
        }

    }

    /**
     * Keeps a reference to the Builder rather than a copy, and applyBuilder reads it in onCreate.
     */
    public CustomAlertDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

}
