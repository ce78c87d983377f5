/*
 * Base screen that wraps every page in a shared frame: onCreate inflates a layout holding a title
 * bar, a content frame and a state layout, and the setContentView overrides put the page's own
 * views into that content frame. Fragment navigation, back presses, touch dispatch and lifecycle
 * calls are forwarded to one SupportActivityDelegate, created with the activity. Intent parameters
 * are parsed before super.onCreate and handled in onPostCreate. Network events arrive through
 * LiveEventBus and can trigger onNetworkReconnected, and ResponseObserver maps loading and error
 * results onto the state layout. Subclasses shape it through the overridable hooks and switches.
 */
package com.xiaomi.businesslib.app;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseapp.base.BaseActivity;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.library.thread.ScreenAdapter;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 头部有标题、内容区域有预定义加载、错误状态的帧布局，为app默认Activity
 */
public class AppActivity extends BaseActivity implements 
        ISupportActivity,
        StatefulFrameLayout.OnReloadClickListener,
        NetworkStatusMonitor.NetworkChangeListener
{

    /**
     * titleBar, contentLayout and statefulLayout stay null until onCreate has inflated the base
     * layout, so title, state and setContentView calls must come after super.onCreate.
     */
    private TitleBar titleBar;
    private FrameLayout contentLayout;
    /**
     * Set to this in onCreate; null before then.
     */
    protected Context context;
    private StatefulFrameLayout statefulLayout;
    /**
     * Receives the activity's lifecycle, back and touch events from the overrides below; every
     * fragment operation of this class goes through it.
     */
    final SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);
    private static final String API_PARAM = "api";
    private static final String REF_PARAM = "ref";
    /**
     * The "api" value of the intent: the feed URL of the page.
     */
    protected String mFeedUrl;
    /**
     * The "ref" value of the intent, i.e. where the page was opened from (e.g. "kids_zone"); source
     * holds the same value.
     */
    protected String mRef;
    protected String source;
    /**
     * Only one listener is kept; setting another replaces it, and null removes it.
     */
    private OnBackPressedListener onBackPressedListener;

    /**
     * Consulted first on a back press; returning true consumes it.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    /**
     * Needs the views found in onCreate, and is called there right after the base layout becomes
     * the content view.
     */
    private void initBaseViews() {
        setViewBackgroundColor(getResources().getColor(R.color.mainPageBg));
        // The title bar starts hidden unless the screen asks for it; setTitle and showTitleBar make
        // it visible.
        titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
        // Routes the state layout's reload button to onReloadClick and so to loadData.
        statefulLayout.setOnReloadClickListener(this);
    }

    /**
     * Looks the fragment up in the activity's own fragment manager, not in any child fragment
     * manager.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment findTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /**
     * showPosition indexes toFragments, e.g. 0 shows the first one passed.
     */
    public void loadMultipleRootFragments(int containerId, int showPosition, ISupportFragment... toFragments) {
        fragmentDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        fragmentDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragmentOptions(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowRegisterSharedAnim) {
        fragmentDelegate.loadRootFragment(containerId, toFragment, addToBack, allowRegisterSharedAnim);
    }

    /**
     * A data URI's query parameter takes precedence over the extra of the same name. If neither is
     * present, mFeedUrl stays null. A found value is percent-decoded, e.g. "a%20b" becomes "a b".
     * The "ref" value is read the same way, without decoding.
     */
    protected void parseIntent(Intent intent) {
        // With a data URI, ref comes only from its query and the ref extra is ignored; without
        // one, mFeedUrl is reset to null so the extra fallback below decides it.
        if (intent.getData() != null) {
            mFeedUrl = intent.getData().getQueryParameter(API_PARAM);
            mRef = intent.getData().getQueryParameter(REF_PARAM);
        } else {
            mFeedUrl = null;
            mRef = intent.getStringExtra(REF_PARAM);
        }
        // Assigned before the early return, so source matches mRef even when no api value exists.
        source = mRef;
        // Only a value taken from the extra goes through Uri.decode; getQueryParameter already
        // returns its value decoded.
        if (mFeedUrl == null) {
            mFeedUrl = intent.getStringExtra(API_PARAM);
            if (mFeedUrl == null) {
                return;
            }
            mFeedUrl = Uri.decode(mFeedUrl);
        }
    }

    /**
     * Handles what the intent asks for; called with the starting intent once the screen is created
     * (onPostCreate).
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * (Re)loads the page's data; the state layout's retry button calls it.
     */
    public void loadData() {
    }

    /**
     * Hooks of the screens that build their views and data themselves.
     */
    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Called when the page is left (onPause), to send what the page has collected.
     */
    protected void flushStatistics() {
    }

    /**
     * Choices the screens declare: the default features, swipe-back and the title bar. The title
     * bar stays hidden until setTitle or showTitleBar.
     */
    protected boolean enableDefaultFeature() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * needTitleBar feeds shouldShowTitleBar, which feeds isTitleBarVisible; overriding any one of
     * the three changes what initBaseViews uses, and the default is false.
     */
    protected boolean needTitleBar() {
        return false;
    }

    protected boolean shouldShowTitleBar() {
        return needTitleBar();
    }

    protected boolean isTitleBarVisible() {
        return shouldShowTitleBar();
    }

    /**
     * Goes through onStateChanged, so the state layout is also made visible.
     */
    public void setState(StatefulFrameLayout.State state) {
        onStateChanged(state);
    }

    /**
     * Puts a fragment in the container as the root of its stack.
     */
    public void addFragment(int containerId, ISupportFragment fragment) {
        loadRootFragment(containerId, fragment);
    }

    /**
     * Shows a page of the container and hides another (null: every other one).
     */
    public void switchFragment(ISupportFragment show, ISupportFragment hide) {
        showHideFragment(show, hide);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    public void popAllFragments() {
        fragmentDelegate.pop();
    }

    /**
     * Empty hook, called by onNetworkChanged when the network goes from a non-connected state to
     * CONNECTED.
     */
    protected void onNetworkReconnected() {
    }

    @Override
    public void onBackPressedSupport() {
        // A null listener or a false result falls through to the delegate's default back handling.
        if (onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return;
        }
        fragmentDelegate.onBackPressedSupport();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public void popToWithCallback(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        fragmentDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /**
     * The callback runs after the pop transaction; popAnimDuration is handed to the delegate with
     * it.
     */
    public void popToWithCallbackDelay(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnimDuration) {
        fragmentDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnimDuration);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        fragmentDelegate.replaceFragment(toFragment, addToBackStack);
    }
  
    public void setFragmentBackground(@DrawableRes int backgroundRes) {
        fragmentDelegate.setDefaultFragmentBackground(backgroundRes);
    }

    /**
     * errorMsg, errorDetail and the retry choice are passed straight to the state layout's failure
     * tip.
     */
    public void showErrorState(String errorMsg, String errorDetail, boolean retry) {
        this.statefulLayout.showFailureTip(errorMsg, errorDetail, retry);
    }

    /**
     * Same effect as setTitle(String): the bar is made visible, then given its text, whatever
     * needTitleBar returned.
     */
    public void showTitleBar(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    @Override
    public void post(Runnable action) {
        fragmentDelegate.post(action);
    }

    /**
     * A String argument resolves to this overload rather than Activity.setTitle(CharSequence), so
     * only the title bar changes, not the window title.
     */
    public void setTitle(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated in this activity pass through
        // ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Calls the one-argument showHideFragment, which shows showFragment and hides the others in
     * its container.
     */
    public void hideFragment(ISupportFragment showFragment) {
        fragmentDelegate.showHideFragment(showFragment);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        fragmentDelegate.showHideFragment(showFragment, hideFragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees the event first; when it returns true the activity's views never
        // receive it.
        return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Starts fromFragment through the delegate's start, putting it on top of the stack.
     */
    public void popChildFragment(ISupportFragment fromFragment) {
        fragmentDelegate.start(fromFragment);
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public void onStateChanged(StatefulFrameLayout.State toState) {
        // Made visible on every change, whatever visibility it had, then switched to the new
        // state.
        statefulLayout.setVisibility(View.VISIBLE);
        statefulLayout.setState(toState);
    }

    public void startForResult(ISupportFragment targetFragment, int requestCode) {
        fragmentDelegate.startForResult(targetFragment, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Same call as startForResult: the delegate starts targetFragment expecting a result under
     * requestCode.
     */
    public void startWithPop(ISupportFragment targetFragment, int requestCode) {
        fragmentDelegate.startForResult(targetFragment, requestCode);
    }

    /**
     * Uses the delegate's startWithPop: toFragment is started and the current top fragment popped.
     */
    public void popFragment(ISupportFragment toFragment) {
        fragmentDelegate.startWithPop(toFragment);
    }

    /**
     * toFragment is started after popping back to targetFragmentClass, the target itself included
     * when includeTargetFragment is true.
     */
    public void popToChildFragment(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return fragmentDelegate.extraTransaction();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        fragmentDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return fragmentDelegate.getFragmentAnimator();
    }

    /**
     * 该方法代替了系统的onBack方法
     */
    @Override
    public final void onBackPressed() {
        // Final, so subclasses customise back handling through onBackPressedSupport or the
        // listener; the delegate decides how the press is handled.
        fragmentDelegate.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Parsed before super.onCreate so mFeedUrl, mRef and source are ready when a subclass's
        // onCreate continues after its super call; a parsing exception is printed and creation
        // goes on.
        if (getIntent() != null) {
            try {
                parseIntent(getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Density is adapted before super.onCreate and before the base layout is inflated, and
        // again in onResume, both times gated by isNetworkMonitorEnabled.
        if (isNetworkMonitorEnabled()) {
            ScreenAdapter.adaptActivityDensity(AppConfig.getApplication(), this);
        }
        super.onCreate(savedInstanceState);
        context = this;
        fragmentDelegate.onCreate(savedInstanceState);
        // Inflated without a parent; it becomes the whole window content, and pages live inside
        // its content frame.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_base_app, null);
        contentLayout = ((FrameLayout) contentView.findViewById(R.id.fl_content_base));
        titleBar = ((TitleBar) contentView.findViewById(R.id.tb_base));
        statefulLayout = ((StatefulFrameLayout) contentView.findViewById(R.id.stateLayout));
        // super is needed here because this class's setContentView overrides only add into
        // contentLayout.
        super.setContentView(contentView);
        initBaseViews();

        if (isStatusBarEnabled()) {
            OrientationUtils.initStatusBar(this);
        }

        if (isNavigationBarEnabled()) {
            OrientationUtils.hideNavigationBar(getWindow());
        }

        // The observer is bound to this activity's lifecycle; a null event is skipped and the
        // three states are passed on as received.
        LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observe(this, (event) -> {
            if (event != null) {
                onNetworkChanged(event.cur, event.pre, event.preConnect);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super.onPause on every pause, not only when the activity finishes.
        flushStatistics();
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the activity's own onDestroy.
        fragmentDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragmentDelegate.onPostCreate(savedInstanceState);
        // After the subclass's onCreate, so the screen it builds there is in place.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNetworkMonitorEnabled()) {
            ScreenAdapter.adaptActivityDensity(AppConfig.getApplication(), this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isStatusBarEnabled()) {
            // Refreshed on every focus change, gained or lost, while the status bar switch is on.
            OrientationUtils.refreshStatusBar(getWindow());
        }
    }

    /**
     * Reloads the page's data; subclasses may override it.
     */
    @Override
    public void onReloadClick() {
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adds into the content frame instead of replacing it, so repeated calls stack views;
        // inflated without a parent, the layout root's layout_ attributes are dropped and
        // FrameLayout's default match_parent params apply.
        contentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * 当网络状态发生变化时回调
     * @param cur     当前网络状态
     * @param pre     前一个网络状态
     * @param preConnect 上一个连接的网络状态
     */
    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState cur, NetworkStatusMonitor.NetworkState pre,
                  NetworkStatusMonitor.NetworkState preConnect) {
        // Example: pre DISCONNECTED and cur CONNECTED calls onNetworkReconnected; CONNECTED to
        // CONNECTED, or either state null, does nothing.
        if (null != cur && null != pre) {
            if (cur.state == NetworkInfo.State.CONNECTED
                  && pre.state != NetworkInfo.State.CONNECTED) {
                onNetworkReconnected();
            }
        }
    }

    @Override
    public void setContentView(View contentView) {
        // Added with FrameLayout's default params; the overload below keeps the caller's params.
        contentLayout.addView(contentView);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        contentLayout.addView(contentView, params);
    }

    /**
     * 隐藏导航栏开关
     */
    protected boolean isNavigationBarEnabled() {
        return true;
    }

    /**
     * 隐藏状态栏开关
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * In this class it gates only the density adaptation in onCreate and onResume; the
     * LiveEventBus observer is registered regardless.
     */
    protected boolean isNetworkMonitorEnabled() {
        return true;
    }

    /**
     * 用于响应器等待Response的状态改变
     */
    public abstract class ResponseObserver<T> implements Observer<Resource<T>> {
        /**
         * As an inner class, each observer drives its own activity's state layout. Error is
         * checked before loading, so a Resource flagged as both shows FAILED; on success only
         * onSuccess runs and the state layout keeps its current state.
         */
        @Override
        public void onChanged(@Nullable Resource<T> response) {
            if (response.isError()) {
                statefulLayout.setState(StatefulFrameLayout.State.FAILED);
            } else if (response.isLoading()) {
                statefulLayout.setState(StatefulFrameLayout.State.LOADING);
            } else {
                onSuccess(response.data);
            }
        }

        protected abstract void onSuccess(T data);
    }

}
