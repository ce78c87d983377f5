/*
 * Base for dialogs tied to an Activity: the constructor drops the title, finds the context's
 * activity (throwing if none), keeps it weakly, sets the hook-given layout, applies window
 * settings and registers for component callbacks, then calls onInit. show proceeds only while that
 * activity is alive and then tells each DialogListener; dismiss closes the window while the
 * activity still has one, unregisters the callbacks and tells listeners only if the dialog was
 * showing. A lazily created map carries extras of any type.
 */
package com.lanmera.baseapp.base;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.baseutil.device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDialog extends AppCompatDialog implements ComponentCallbacks {

    protected WeakReference<Activity> activityRef;
    private Map<String, Object> extras;

    private List<DialogListener> listeners;

    public BaseDialog(Context context){
        this(context, 0);

    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // requestWindowFeature must come before any content is set, so it precedes
        // attachToActivity's setContentView.
        requestNoTitle();
        // The hooks used here run inside this constructor, before a subclass's field initializers,
        // so overrides must not depend on subclass fields; onInit runs after content and window
        // are set.
        attachToActivity(context);
        onInit();
    }

    protected void onInit(){

    }

    private void applyFullScreenWindow(final Window window) {
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(windowParams);
    }

    private void attachToActivity(Context context) {
        Activity activity = DeviceUtils.getActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("context must have a attach activity");
        }

        // Held weakly, so get() can return null once the activity is collected; show then does
        // nothing and dismiss skips the window work.
        activityRef = new WeakReference<>(activity);

        // A value of 0 or less sets no content, leaving it to the subclass.
        if(getLayoutResId() > 0) {
            setContentView(getLayoutResId());
        }

        setupWindow();
        // Unregistered in dismiss.
        activityRef.get().registerComponentCallbacks(this);
    }

    /**
     * The window's background, dim, gravity and size from the hooks below (done at construction;
     * dialogs that build their content themselves may apply it again).
     */
    protected void setupWindow() {
        setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        Window window = getWindow();
        if(window!=null) {
            window.setGravity(getGravity());
            if(shouldMakeBackgroundTransparent()) {
                window.getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
            }
            window.setDimAmount(getDimAmount());
            // Outside full screen, negative sizes, including the default MATCH_PARENT (-1), become
            // WRAP_CONTENT (-2); a getWidth of 600 stays 600 px.
            int w = getWidth();
            int h = getHeight();

            // In full screen, w and h are written unchanged below, replacing
            // applyFullScreenWindow's MATCH_PARENT; with the defaults both stay -1, which is
            // MATCH_PARENT.
            if(isFullScreen()){
                applyFullScreenWindow(window);
            }else {
                if(w < 0){
                    w = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if(h < 0){
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = w;
            layoutParams.height = h;
            window.setAttributes(layoutParams);

        }
    }

    //<editor-fold desc="Extra">
    public  <T> T removeExtra(String key) {
        if (extras == null) {
            return null;
        }

        // A stored null and a missing key both give null. The cast is unchecked, so a wrong T
        // fails with ClassCastException at the caller's assignment.
        Object obj = extras.remove(key);
        if (obj == null) {
            return null;
        }
        return (T) obj;
    }

    public void putExtra(String key, Object value) {
        // Rejects both null and empty keys; null values are accepted.
        if(TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be null");
        }
        if(extras == null){
            extras = new HashMap<>(4);
        }

        extras.put(key, value);
    }

    public  <T> T getExtra(String key) {
        if (extras == null) {
            return null;
        }

        Object obj = extras.get(key);
        if (obj == null) {
            return null;
        }
        return (T) obj;
    }
    //</editor-fold>

    //<editor-fold desc="Dialog Listener">
    public void addListener(DialogListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<>(2);
        }
        // Duplicates are kept and each entry is notified; removeListener drops one entry.
        listeners.add(listener);
    }

    public void removeListener(DialogListener listener) {
        if(listeners!=null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    @Override
    public void show() {
        // When the activity is not alive or already collected, nothing happens, onShow included.
        if(ActivityChecker.isAlive(activityRef.get())) {
            super.show();
            if (listeners != null && !listeners.isEmpty()) {
                // Callbacks must not add or remove listeners, as the for-each over the ArrayList
                // can throw ConcurrentModificationException.
                for (DialogListener listener : listeners) {
                    listener.onShow(this);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        boolean showing = isShowing();
        Activity activity = activityRef.get();
        if (activity != null) {
            // A finishing activity still has its windows, and a destroyed one until its onDestroy
            // has returned (its decor view is attached until then), so the window closes with it.
            if (!activity.isDestroyed() || activity.getWindow().getDecorView().isAttachedToWindow()) {
                super.dismiss();
            }

            // Registration happens only in the constructor, so a dialog shown again after dismiss
            // stays unregistered.
            activity.unregisterComponentCallbacks(this);
        }
        // Only the dismissal of a showing dialog reaches listeners, so a second dismiss (as
        // DialogHostFragment's teardown sends) is not told again.
        if (showing && listeners != null && !listeners.isEmpty()) {
            for (DialogListener listener : listeners) {
                listener.onDismiss(this);
            }
        }
    }
    //</editor-fold>

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Empty ComponentCallbacks bodies; subclasses override them to react to the activity's
     * configuration or memory events.
     */
    @Override
    public void onLowMemory() {

    }

    /**
     * Lets content lay out behind the status bar while the bars stay visible.
     */
    protected void applyImmersiveFlags(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Unlike applyImmersiveFlags, hides both bars; the sticky flag lets a swipe reveal them only
     * briefly.
     */
    protected void hideSystemUi(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    protected void requestNoTitle(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The dialog's layout; 0 when the dialog sets its content itself.
     */
    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected int getWidth(){
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight(){
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean shouldMakeBackgroundTransparent(){
        return true;
    }

    /**
     * Passed to Window.setDimAmount, where 0 leaves the activity undimmed and 1 makes it black.
     */
    protected float getDimAmount() {
        return 0.3f;
    }

    protected boolean isFullScreen(){
        return false;
    }

}
